/*
 * Output sink for log lines: it takes an integer priority, a tag and the message text.
 */
package com.bravotra.networklib.interceptor.logging;

public interface LogPrinter {
    void log(int level, String tag, String msg);
}

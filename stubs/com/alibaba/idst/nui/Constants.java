/* Stand-in for the outside Alibaba NUI SDK class Constants: only the members this app calls; the engine log levels. */
package com.alibaba.idst.nui;

public class Constants {
    public enum LogLevel { LOG_LEVEL_VERBOSE }
}

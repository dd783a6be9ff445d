/*
 * A single notification with no arguments that something is ready.
 */
package com.bravotra.watermark.listener;

public interface PreparedListener {
    void prepared();
}

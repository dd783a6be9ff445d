/*
 * An action with no arguments, usable as a lambda or method reference.
 */
package com.bravotra.watermark.listener;

@FunctionalInterface
public interface Task {
    void run();
}

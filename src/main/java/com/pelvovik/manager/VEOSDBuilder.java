/*
 * Holds only OSDState, whose header and end values key camera trailer times.
 */
package com.pelvovik.manager;

public class VEOSDBuilder {
    public enum OSDState {header, end}
}

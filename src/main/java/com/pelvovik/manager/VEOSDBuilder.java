package com.pelvovik.manager;

/* Module entry: where a title card goes (opening or closing). */
public class VEOSDBuilder {
    public enum OSDState { header, end }
}

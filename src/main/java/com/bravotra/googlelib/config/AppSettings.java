package com.bravotra.googlelib.config;

/* Host settings of the billing library: whether its network calls are logged. */
public interface AppSettings {
    boolean isEnabled();
}

package com.bravotra.networklib.adapter;

/* Whether the network layer logs requests. */
public interface LogConfig {
    boolean isEnabled();
}

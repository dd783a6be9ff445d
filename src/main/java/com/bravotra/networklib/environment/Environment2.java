/*
 * Contract for a source of two base URLs: a primary one and an alternate one.
 */
package com.bravotra.networklib.environment;

/**
 * 环境类
 */
public interface Environment2 {
    String getBaseUrl();
    String getAltBaseUrl();
}

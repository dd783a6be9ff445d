/*
 * Holds one global, mutable app version string, null until assigned.
 */
package com.solnero.firebaselib;

public class AppConfig2 {
    public static String appVersion;
}

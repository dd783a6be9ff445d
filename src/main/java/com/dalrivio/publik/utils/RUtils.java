package com.dalrivio.publik.utils;

public class RUtils {
    /** true for a content/http uri, false for a file path or file:// */
    public static boolean isUri(String path) {
        return path != null && path.contains("://") && !path.startsWith("file://");
    }
}

package com.bravotra.watermark.util;

/** Whether a media path is a content:// or file:// URI. */
public class BitmapLoader {
    public static boolean isContentOrFileUri(String path) {
        return path != null && (path.startsWith("content://") || path.startsWith("file://"));
    }
}

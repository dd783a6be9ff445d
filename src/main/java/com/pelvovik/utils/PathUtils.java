/*
 * Builds paths under a single root, "<given folder>/vemulti", which initialize sets and which must
 * be set before any getter runs. Each folder getter goes through dir, which creates the subfolder
 * on demand, so callers can write into the returned path straight away.
 */
package com.pelvovik.utils;

import java.io.File;

/** Folders of the SDK under the cache folder given to SdkEntryVEMulti.initialize. */
public class PathUtils {
    private static File sRoot;

    public static void initialize(String root) {
        sRoot = new File(root, "vemulti");
    }

    /**
     * mkdirs runs on every call and leaves an existing folder as it is.
     */
    private static String dir(String name) {
        File d = new File(sRoot, name);
        d.mkdirs();
        return d.getPath();
    }

    public static String getAssetFileNameForSdcard(String name, String ext) {
        return new File(dir("asset"), name + ext).getPath();
    }

    public static String getTempFileNameForSdcard(String prefix, String ext) {
        // For example ("thumb_", "png") gives temp/thumb_<current millis>.png; two calls within
        // the same millisecond get the same name.
        return new File(getRdTempPath(), prefix + System.currentTimeMillis() + "." + ext).getPath();
    }

    public static String getRdTempPath() {
        return dir("temp");
    }

    public static String getFilePath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    public static String getFilePath(File file) {
        // Absolute, unlike the other getters, which keep whatever form the root was given in.
        return file.getAbsolutePath();
    }

    public static String getMusicPath() {
        return dir("music");
    }

    /** Local file for a music URL (named by the URL's hash, keeping its extension). */
    public static String getMusicPath(String url) {
        int dot = url.lastIndexOf('.');
        return new File(getMusicPath(), Integer.toHexString(url.hashCode()) + (dot > url.lastIndexOf('/') ? url.substring(dot) : "")).getPath();
    }

    /** Unpacked effects and transitions. */
    public static String getRdEffects() {
        return dir("effects");
    }

    public static String getExportPath() {
        return dir("export");
    }

    public static String getDownloadPath(String name) {
        return new File(dir("download"), name).getPath();
    }

    public static String getTemplatePath() {
        return dir("template");
    }
}

package com.pelvovik.utils;

import java.io.File;

/** Folders of the SDK under the cache folder given to SdkEntryVEMulti.initialize. */
public class PathUtils {
    private static File sRoot;

    public static void initialize(String root) {
        sRoot = new File(root, "vemulti");
    }

    private static String dir(String name) {
        File d = new File(sRoot, name);
        d.mkdirs();
        return d.getPath();
    }

    public static String getAssetFileNameForSdcard(String name, String ext) {
        return new File(dir("asset"), name + ext).getPath();
    }

    public static String getTempFileNameForSdcard(String prefix, String ext) {
        return new File(dir("temp"), prefix + System.currentTimeMillis() + "." + ext).getPath();
    }

    public static String getMusicPath() {
        return dir("music");
    }

    public static String getTemplatePath() {
        return dir("template");
    }
}

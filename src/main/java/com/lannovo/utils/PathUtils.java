package com.lannovo.utils;

import java.io.File;

public class PathUtils {

    /** A new file path in the temp folder of the app's root, e.g. temp/IMG_1700000000000.gif. */
    public static String getTempFileNameForSdcard(String prefix, String ext) {
        File root = com.dalrivio.common.utils.PathUtils.INSTANCE.getRootPath();
        File dir = new File(root != null ? root : new File(System.getProperty("java.io.tmpdir")), "temp");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + "." + ext).getAbsolutePath();
    }

    /** root/name joined; null when either part is empty. */
    public static String getFilePath(String root, String name) {
        return root == null || name == null || root.isEmpty() || name.isEmpty() ? null : new File(root, name).getAbsolutePath();
    }

    public static String getFilePath(File file) {
        return file == null ? null : file.getAbsolutePath();
    }

    /** Folder of downloaded templates. */
    public static String getDownTemplate() {
        File root = com.dalrivio.common.utils.PathUtils.INSTANCE.getRootPath();
        File dir = new File(root != null ? root : new File(System.getProperty("java.io.tmpdir")), "template/download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Folder of one downloaded template, named by its url. */
    public static String getDownTemplate(String url) {
        return new File(getDownTemplate(), String.valueOf(String.valueOf(url).hashCode())).getAbsolutePath();
    }

    /** Folder of templates the user made. */
    public static String getMimeTemplate() {
        File dir = new File(new File(getDownTemplate()).getParentFile(), "mime");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new folder for a template saved under name. */
    public static String getSaveTemplate(String name) {
        return new File(getMimeTemplate(), System.currentTimeMillis() + "_" + String.valueOf(name).hashCode()).getAbsolutePath();
    }

    public static void checkPath(File dir) {
        if (dir != null && !dir.exists()) dir.mkdirs();
    }
}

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
}

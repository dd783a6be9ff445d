package com.bravotra.watermark.util;

import java.io.File;

/** Files of the watermark editor, under the workspace set by MediaUtils.initMediaEnvironment. */
public class FileHelper {
    static String root = System.getProperty("java.io.tmpdir");

    public static String getFilePath(String name, String ext) {
        new File(root).mkdirs();
        return new File(root, name + "." + ext).getPath();
    }

    public static String getThumbnailPath() {
        return new File(root, "thumbs").getPath();
    }
}

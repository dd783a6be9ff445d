package com.lannovo.uisdk.util;

import java.io.File;

/** Download paths of the template UI. */
public class PathUtils {
    /** The zip file a template is downloaded to, named by the md5 of its name. */
    public static String getDownloadZip(String md5Name) {
        return new File(com.lannovo.utils.PathUtils.getDownTemplate(), md5Name + ".zip").getAbsolutePath();
    }
}

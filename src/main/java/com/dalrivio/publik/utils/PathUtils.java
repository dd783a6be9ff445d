package com.dalrivio.publik.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.dalrivio.api.BaseSdkEntry;

public class PathUtils {
    /** gallery folder (MediaStore relative path) of the exports */
    public static String getRerativePath() {
        String p = BaseSdkEntry.getSdkService().getExportConfig().getRelative_path();
        return TextUtils.isEmpty(p) ? Environment.DIRECTORY_DCIM + "/VE" : p;
    }
}

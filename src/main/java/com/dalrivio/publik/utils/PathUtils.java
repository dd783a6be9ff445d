package com.dalrivio.publik.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.dalrivio.api.BaseSdkEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PathUtils {
    /** gallery folder (MediaStore relative path) of the exports */
    public static String getRerativePath() {
        String p = BaseSdkEntry.getSdkService().getExportConfig().getRelative_path();
        return TextUtils.isEmpty(p) ? Environment.DIRECTORY_DCIM + "/VE" : p;
    }

    /** "audio_yyyyMMdd_HHmmss.mp3" */
    public static String createAudioDisplayName() {
        return "audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()) + ".mp3";
    }

    /** new audio file path in dir (created) */
    public static String getMp3(String dir) {
        new File(dir).mkdirs();
        return new File(dir, createAudioDisplayName()).getPath();
    }

    /** DCIM/VE folder (created) */
    public static String getVEDCIM() {
        File d = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VE");
        d.mkdirs();
        return d.getPath();
    }

    /** temp folder in the engine's cache (created) */
    public static String getTempPath() {
        File d = new File(com.alvaza.AlvaZa.getContext().getCacheDir(), "temp");
        d.mkdirs();
        return d.getPath();
    }

    /** new temp file path "<prefix>_<ms>.<ext>" */
    public static String getTempFileNameForSdcard(String prefix, String ext) {
        return new File(getTempPath(), prefix + "_" + System.currentTimeMillis() + "." + ext).getPath();
    }
}

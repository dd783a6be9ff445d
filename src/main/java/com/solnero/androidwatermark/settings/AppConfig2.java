/*
 * Holds static settings: server base URLs fixed when the class loads, and storage folder paths
 * that init(Context) fills in. Until init runs, the folder getters return empty strings. init
 * creates each folder and stores its absolute path with a trailing slash.
 */
package com.solnero.androidwatermark.settings;

import android.content.Context;

import java.io.File;

/* App settings: storage folders and server base URLs (all servers are the one set by system property localserver.url). */
public class AppConfig2 {
    /**
     * The default applies only when the system property is unset.
     */
    public static final String BASE_URL = System.getProperty("localserver.url", "http://127.0.0.1:18080/");
    public static final String CIPHERA = "goods_monthly";
    public static final String CIPHERB = "goods_yearly";
    public static final String CIPHERC = "goods_forever";
    /**
     * These fields are public and mutable and start equal to BASE_URL. Assigning wallpaperBaseUrl
     * changes what getWallpaperBaseUrl returns.
     */
    public static String wallpaperBaseUrl = BASE_URL;
    public static String convertBaseUrl = BASE_URL;
    public static String cacheDirPath = "";
    public static String picturesDirPath = "";
    private static String videoDirPath = "", filesDirPath = "";

    public static void init(Context context) {
        cacheDirPath = dir(context.getCacheDir(), "");
        filesDirPath = dir(context.getFilesDir(), "");
        // getExternalFilesDir can return null. In that case Pictures and Movies are created under
        // the internal files folder.
        File ext = context.getExternalFilesDir(null);
        picturesDirPath = dir(ext != null ? ext : context.getFilesDir(), "Pictures");
        videoDirPath = dir(ext != null ? ext : context.getFilesDir(), "Movies");
    }

    private static String dir(File parent, String name) {
        // An empty name means the parent folder itself. The result of mkdirs is not checked, so
        // the path is returned even if the folder could not be created.
        File d = name.isEmpty() ? parent : new File(parent, name);
        d.mkdirs();
        return d.getAbsolutePath() + "/";
    }

    public static String getApiBaseUrl() { return BASE_URL; }
    public static String getWallpaperBaseUrl() { return wallpaperBaseUrl; }
    public static String getCertificateBaseUrl() { return BASE_URL; }
    public static String getCacheDirPath() { return cacheDirPath; }
    public static String getPicturesDirPath() { return picturesDirPath; }
    public static String getVideoDirPath() { return videoDirPath; }
    public static String getFilesDirPath() { return filesDirPath; }
}

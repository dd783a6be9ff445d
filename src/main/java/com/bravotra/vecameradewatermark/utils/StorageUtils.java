/*
 * Keeps the app's storage layout in static fields. initRootDir picks a root directory, and
 * initDirectories creates subfolders under it and records the paths the getters later return.
 * Every folder it creates gets a .nomedia marker through ensureDirectory, which hides its contents
 * from media scanners. updateNoMedia with remove true lifts that marker for the public
 * DCIM/VECamera folder used by gallery photos. The new*Path methods build timestamped file names
 * inside these folders, and the getters return null until initRootDir has run.
 */
package com.bravotra.vecameradewatermark.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class StorageUtils {
    private static String shotImagesDir;
    private static String rootDir;
    private static String videoDir;
    private static String faceuDir;
    private static String filterDir;
    private static String assetDir;

    public static void ensureDirectory(File path) {
        updateNoMedia(path, false);
    }

    /**
     * Creates the directory tree if absent, then creates or deletes the .nomedia marker; a failure
     * to create the marker is ignored.
     */
    public static void updateNoMedia(File path, boolean remove) {
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(path, ".nomedia");
        if (remove) {
            if (file.exists()) {
                file.delete();
            }
        } else if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // isFile rules out directories, so a directory path is left untouched.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }


    /*获取asset下的特定文件名，如果子文件名不为空，则加上一个_*/
    public static String getAssetFilePath(String prefix, String name) {
        // assetDir is null until initRootDir has run, and new File then throws
        // NullPointerException.
        File dir = new File(getAssetDir());
        ensureDirectory(dir);
        if (TextUtils.isEmpty(prefix)) {
            return new File(dir, name).toString();
        } else {
            // Example: prefix "sticker" and name "a.png" give asset/sticker_a.png, while an empty
            // prefix gives asset/a.png.
            return new File(dir, String.format("%s_%s", prefix, name)).toString();
        }
    }

    public static String getAssetDir() {
        return assetDir;
    }


    public static String buildTimestampFileName(String prefix, String extension) {
        // The name pattern is prefix_yyyyMMdd_kkmmss.extension in local time, where kk is the hour
        // from 1 to 24. Two names built in the same second with the same prefix are therefore
        // equal.
        return String.format("%s_%s.%s", prefix, DateFormat.format("yyyyMMdd_kkmmss", new Date()), extension);
    }



    public static String getFaceuDir() {
        return faceuDir;
    }

    public static String getFilterDir() {
        return filterDir;
    }

    public static String newImagePath() {
        // galleryShow true removes any .nomedia from DCIM/VECamera, so photos saved here show up
        // in the gallery.
        return newFilePathInDir(StorageUtils.getVECameraDir(), "IMG", "jpg", true);
    }

    final static public String getShotImagesDir() {
        return shotImagesDir;
    }
    public static String newVideoPath() {
        return newFilePath(StorageUtils.getVideoDir(), "VIDEO", "mp4");
    }

    public static String newPhotoPath(boolean galleryShow) {
        // Photos meant for the gallery go to public DCIM/VECamera; all others go to the hidden
        // shotImages folder.
        if (galleryShow)
            return StorageUtils.newImagePath();
        else
            return StorageUtils.newFilePath(StorageUtils.getShotImagesDir(), "IMG", "jpg");
    }

    public static String newFilePath(String directory, String prefix, String extension) {
        // Passes galleryShow false, so the target directory always ends up with a .nomedia marker.
        return newFilePathInDir(directory, prefix, extension, false);
    }

    public static String newFilePathInDir(String directory, String prefix, String extension, boolean galleryShow) {
        File dir = new File(directory);
        updateNoMedia(dir, galleryShow);

        File saveFile = new File(dir, buildTimestampFileName(prefix, extension));
        return saveFile.toString();
    }


    public static String getVECameraDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VECamera");
        return file.getAbsolutePath();
    }
    final public static String getVideoDir() {
        return videoDir;
    }

    @SuppressLint("NewApi")
    public static void initRootDir(Context context, File rootPath) {
        // From Android M on, a custom root outside the app's own external area (the parent of
        // getExternalFilesDir(null)) needs the WRITE_EXTERNAL_STORAGE runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (null != rootPath) {
                File file = context.getExternalFilesDir(null);

                if ((null == file) || (!rootPath.getAbsolutePath().startsWith(
                        file.getParent()))) {
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Before the error is thrown, the folders are set up under the
                        // app-specific "ve" folder, so the static paths are usable even if the
                        // caller catches the error.
                        initDirectories(context, context.getExternalFilesDir("ve"));
                        throw new IllegalAccessError("Can`t get WRITE_EXTERNAL_STORAGE permission. " + rootPath.getAbsolutePath());
                    }
                }
            }
        }
        // A null root falls back to the app-specific "VECamera" folder, which needs no storage
        // permission.
        if (null == rootPath)
            rootPath = context.getExternalFilesDir("VECamera");
        initDirectories(context, rootPath);
    }

    private static void initDirectories(Context context, File path) {
        // getExternalFilesDir returns null when external storage is unavailable. In that case
        // nothing is created, and the static paths keep their previous values, which are null on
        // first use.
        if (context == null || path == null)
            return;
        ensureDirectory(path);
        rootDir = path.toString();
        // ROOT video path
        File file = new File(rootDir, "videos/");
        ensureDirectory(file);
        videoDir = file.toString();

        // shotImages sits under the app's external DCIM files folder rather than under rootDir, so
        // it does not move with a custom root.
        File shotImageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "shotImages/");
        ensureDirectory(shotImageDir);
        shotImagesDir = shotImageDir.toString();
        //ROOT Temp path
        file = new File(rootDir, "temp/");
        ensureDirectory(file);
        file.toString();
        // ROOT asset path
        file = new File(rootDir, "asset/");
        ensureDirectory(file);
        assetDir = file.toString();
        // ROOT download path
        file = new File(rootDir, "download/");
        ensureDirectory(file);
        file.toString();
        file.toString();
        // ROOT specail path
        file = new File(rootDir, "specail/");
        ensureDirectory(file);
        file.toString();
        //ROOT subs path
        file = new File(rootDir, "subs/");
        ensureDirectory(file);
        file.toString();
        // ROOT speciail path
        file = new File(rootDir, "specail/");
        ensureDirectory(file);
        file.toString();
        // ROOT ttf path
        file = new File(rootDir, "ttf/");
        ensureDirectory(file);
        file.toString();

        // ROOT theme path
        file = new File(rootDir, "theme/");
        ensureDirectory(file);
        file.toString();
        // ROOT  faceu
        file = new File(rootDir, "faceu/");
        ensureDirectory(file);
        faceuDir = file.toString();

        // ROOT mv
        file = new File(rootDir, "mv/");
        ensureDirectory(file);
        file.toString();
        //ROOT ae
        file = new File(rootDir, "ae/");
        ensureDirectory(file);
        file.toString();
        //ROOT filter
        file = new File(rootDir, "filter/");
        ensureDirectory(file);
        filterDir = file.toString();
        // ROOT transition
        file = new File(rootDir, "transition/");
        ensureDirectory(file);
        file.toString();
        // ROOT music
        file = new File(rootDir, "music/");
        ensureDirectory(file);
        file.toString();
        //ROOT draft/
        file = new File(rootDir, "draft/");
        ensureDirectory(file);
        file.toString();
        //ROOT anim/
        file = new File(rootDir, "anim/");
        ensureDirectory(file);
        file.toString();
        //ROOT thumbnail/
        file = new File(rootDir, "thumbnail/");
        ensureDirectory(file);
        file.toString();

        // ROOT compress
        file = new File(rootDir, "compress/");
        ensureDirectory(file);
        file.toString();

    }

}

/*
 * Measures and clears the app's internal and external cache directories. getTotalCacheSize sums
 * both trees with the recursive getDirSize and turns the byte count into short text through
 * formatSize. clearAppCache removes both trees with the recursive deleteDir, which deletes a
 * directory's children before the directory itself.
 */
package com.solnero.androidwatermark.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    //清空缓存：删除外部缓存目录与内部缓存目录
    public static void clearAppCache(Context context) {
        // The external cache is cleared when storage is mounted or is not removable; the internal
        // cache below is always cleared.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {//外部存储已挂载或不可移除
            //删除外部缓存
            CacheUtils.deleteDir(context.getExternalCacheDir());
        }
        //删除内部缓存
        CacheUtils.deleteDir(context.getCacheDir());
    }

    //递归删除指定目录文件
    private static boolean deleteDir(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory. The first
        // child that fails stops the walk and returns false, leaving the remaining entries in
        // place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        // A null dir, for example when getExternalCacheDir returned null, gives false without
        // touching anything.
        if (dir != null) {
            return dir.delete();
        } else {
            return false;
        }
    }

    //读取文件夹下的所有文件大小
    public static long getDirSize(File file) throws Exception {
        long size = 0;
        //如果是目录则递归计算其内容的总大小
        try {
            // Pass a directory. For a plain file, listFiles returns null and the exception is
            // caught, so the result is 0 rather than the file's length. A failure partway through
            // returns the sum counted so far.
            File[] fileList = file.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getDirSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();


        }
        return size;
    }

    //格式化单位
    public static String formatSize(double size) {
        // Each step divides by 1024 and stops at the first unit below 1, rounding half-up to two
        // places. For example, 500 bytes gives "0K", 1536 bytes gives "1.50K", and 5,242,880 bytes
        // gives "5.00M".
        double kiloByte = size / 1024;

        if (kiloByte < 1) {
            return "0K";

        }
        double megaByte = kiloByte / 1024;

        if (megaByte < 1) {
            // Double.toString keeps the short decimal form, so BigDecimal does not carry the
            // double's full binary expansion into the rounding.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";

        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    //返回内部与外部缓存的总大小（已格式化）
    public static String getTotalCacheSize(Context context) throws Exception {
        // The external cache is counted only when storage is mounted. The long total widens to
        // double when passed to formatSize.
        long cacheSize = CacheUtils.getDirSize(context.getCacheDir());


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += CacheUtils.getDirSize(context.getExternalCacheDir());
        }
        //将获取的整个缓存文件的大小再进行单位格式化
        return CacheUtils.formatSize(cacheSize);


    }
}

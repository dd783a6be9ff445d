/*
 * Turns bitmaps into Base64 text of their lossless PNG bytes, from a bitmap in hand or from a file
 * path first reduced by MediaUtil. It also starts a background URL load whose bitmap later reaches
 * a BitmapCallback on the main thread.
 */
package com.solnero.androidwatermark.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * bitmap通用工具类
 */

public class BitmapBase64Utils {
    public static String encodeBitmapToBase64(Bitmap bitmap){
        String result = "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,bos);
        byte[] bitmapByte = bos.toByteArray();
        result = new String(Base64.encode(bitmapByte,Base64.DEFAULT));
        // The caller's bitmap is recycled once its bytes are taken, so it must not be drawn or
        // reused after this call.
        bitmap.recycle();
        return result;
    }

    public static String encodePathToBase64(String path){
        String result = "";
        // Unlike encodeBitmapToBase64, the bitmap made here is not recycled.
        Bitmap bitmap = MediaUtil.INSTANCE.compressImage(path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        byte[] bitmapByte = bos.toByteArray();
        result = new String(Base64.encode(bitmapByte,Base64.DEFAULT));
        return result;
    }

    public void loadBitmapAsync(String url,BitmapCallback bitmapCallback){
        // A one-slot array lets UrlBitmapLoader store the decoded bitmap for DeliverRunnable to
        // read later.
        Bitmap[] bitmap = {null};
        TaskExecutor.getInstance().execute(new UrlBitmapLoader(url,bitmap,bitmapCallback));

    }

    public interface BitmapCallback{
        void getBitmap(Bitmap bitmap);
    }
}

/*
 * Downloads an image over HTTP on whatever thread runs it and decodes it into slot 0 of the shared
 * array. It then posts a DeliverRunnable to the main looper, so the callback receives the result
 * there.
 */
package com.solnero.androidwatermark.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class UrlBitmapLoader implements Runnable{
    final BitmapBase64Utils.BitmapCallback callback;
    final String url;
    final Bitmap[] bitmaps;

    UrlBitmapLoader(String url, Bitmap[] bitmaps, BitmapBase64Utils.BitmapCallback callback) {
        this.url = url;
        this.bitmaps = bitmaps;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            URL myfileurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myfileurl.openConnection();
            // The length is -1 when the server gives none. In that case the default buffer size is
            // used below.
            int length = conn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // 未知长度时使用默认缓冲大小
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);

            // decodeStream gives null for data it cannot decode, which DeliverRunnable passes on
            // unchanged.
            bitmaps[0] = BitmapFactory.decodeStream(bis);

            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The post is outside the try, so the callback still runs after a failure, with slot 0
        // left null.
        new Handler(Looper.getMainLooper()).post(new DeliverRunnable(this));
    }
}

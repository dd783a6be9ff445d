/*
 * Scans a bitmap's bytes as four-byte pixels, counts those whose fourth byte is 255, logs the
 * share and time taken, and tests that share against one percent.
 */
package com.lannovo.uisdk.analyzer.internal;

import android.graphics.Bitmap;
import android.util.Log;

import com.lannovo.uisdk.util.helper.BitmapUtil;

public class Util {
    private static final String TAG = "Util";

    /**
     * 完全不透明像素占比超过1%时返回true
     */
    public static boolean hasAlpha(Bitmap bitmap) {

        long ss = System.currentTimeMillis();
        byte[] pixels = BitmapUtil.BitmapToBytes(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int bytesPerPixel = 4;
        int alphaCount = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // alpha is at offset 3 within each pixel
                int alphaOffset = (y * width + x) * bytesPerPixel + 3;
                if (pixels[alphaOffset] == (byte) 255) {
                    alphaCount++;
                }

            }
        }
        Log.e(TAG, "hasAlpha: -----------> " + (float) alphaCount / ((float) (width * height)) + "  > " + alphaCount + " / " + width * height + "  " + (System.currentTimeMillis() - ss) + "");
        // The test is strict: of 10000 pixels, 101 matches give true and exactly 100 give false; a
        // zero-size bitmap gives 0/0 = NaN, hence false.
        return ((float) alphaCount / ((float) (width * height))) > 0.01f;
    }
}

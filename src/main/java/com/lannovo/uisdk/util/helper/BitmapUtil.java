package com.lannovo.uisdk.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvaza.models.PEImageObject;

import java.nio.ByteBuffer;

/** Bitmaps of media. */
public class BitmapUtil {
    /** The bitmap's pixels as RGBA bytes. */
    public static byte[] BitmapToBytes(Bitmap bitmap) {
        Bitmap b = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buf = ByteBuffer.allocate(b.getByteCount());
        b.copyPixelsToBuffer(buf);
        return buf.array();
    }

    /** The media's picture, scaled down so its longer side is at most maxSide. */
    public static Bitmap getBitmap(Context context, PEImageObject media, int maxSide) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.getMediaPath(), o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= maxSide) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(media.getMediaPath(), o);
        if (b == null) return Bitmap.createBitmap(Math.max(1, media.getWidth() / sample), Math.max(1, media.getHeight() / sample), Bitmap.Config.ARGB_8888);
        float s = Math.min(1f, maxSide / (float) Math.max(b.getWidth(), b.getHeight()));
        return s < 1 ? Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * s), Math.round(b.getHeight() * s), true) : b;
    }
}

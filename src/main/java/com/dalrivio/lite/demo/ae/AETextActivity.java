package com.dalrivio.lite.demo.ae;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dalrivio.lite.ae.model.AETextLayerInfo;
import com.dalrivio.publik.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Text editing of an AE template's text layer. */
public class AETextActivity {
    /** Draws text (font ttf, or the default) centred into a transparent picture of the layer's size; returns the PNG's path, null on a write error. */
    public static String fixAEText(AETextLayerInfo layer, String text, String ttf) {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, layer.getWidth()), Math.max(1, layer.getHeight()), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(ttf) && new File(ttf).isFile()) paint.setTypeface(Typeface.createFromFile(ttf));
        String s = text == null ? "" : text;
        paint.setTextSize(Math.min(bmp.getHeight() * 0.6f, bmp.getWidth() * 1.6f / Math.max(1, s.length())));
        new Canvas(bmp).drawText(s, bmp.getWidth() / 2f, (bmp.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        File out = new File(PathUtils.getTempPath(), "aetext_" + Integer.toHexString((s + ttf).hashCode()) + "_" + System.nanoTime() + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            return null;
        } finally {
            bmp.recycle();
        }
        return out.getPath();
    }
}

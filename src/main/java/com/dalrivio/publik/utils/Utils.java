package com.dalrivio.publik.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class Utils {
    private static Context sContext;
    private static String sCacheDir;

    public static void initialize(Context context, String cacheDir) {
        sContext = context.getApplicationContext();
        sCacheDir = cacheDir;
    }

    public static Context getContext() { return sContext; }

    /** this install's Android id */
    public static String getDeviceId() {
        return android.provider.Settings.Secure.getString(sContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static int s2ms(float s) { return Math.round(s * 1000); }

    public static float ms2s(int ms) { return ms / 1000f; }

    public static float ms2s(long ms) { return ms / 1000f; }

    public static <T extends android.view.View> T $(android.view.View parent, int id) { return parent.findViewById(id); }

    public static void autoToastNomal(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void cleanTempFile(String path) {
        if (!TextUtils.isEmpty(path)) new File(path).delete();
    }

    /** short buzz when an item is picked up */
    public static void onVibrator(Context context) {
        android.os.Vibrator v = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(50);
    }

    /** the media's rotation snapped to a right angle, for the blurred background behind it */
    public static int getBGShowAngle(int showAngle) {
        return (Math.round(showAngle / 90f) * 90 % 360 + 360) % 360;
    }

    /** picture of the media (first frame of a video) at most maxWidth wide, saved as a temp PNG; null when it can't be read */
    public static String fixThumb(Context context, com.alvaza.models.MediaObject media, int maxWidth) {
        android.graphics.Bitmap b;
        if (media.getMediaType() == com.alvaza.models.MediaType.MEDIA_IMAGE_TYPE) {
            b = android.graphics.BitmapFactory.decodeFile(media.getMediaPath());
        } else {
            android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
            try {
                r.setDataSource(media.getMediaPath());
                b = r.getFrameAtTime(0);
            } catch (RuntimeException e) {
                b = null;
            } finally {
                try { r.release(); } catch (Exception ignored) { }
            }
        }
        if (b == null) return null;
        if (b.getWidth() > maxWidth) b = android.graphics.Bitmap.createScaledBitmap(b, maxWidth, Math.max(1, b.getHeight() * maxWidth / b.getWidth()), true);
        String path = PathUtils.getTempFileNameForSdcard("thumb", "png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            return null;
        }
        return path;
    }

    private static int sEffectId;

    /** new id linking a timeline effect, its thumbnail rect and its tag */
    public static synchronized int getEffectId() { return ++sEffectId; }

    /** download id of a url */
    public static int getHash(String url) { return url == null ? 0 : url.hashCode(); }

    /** the effect covering ms: the one at pos if it does, else the last added */
    public static com.alvaza.models.EffectInfo getTopItemByEffectList(java.util.List<com.alvaza.models.EffectInfo> list, int ms, int pos) {
        if (list == null) return null;
        float t = ms2s(ms);
        if (pos >= 0 && pos < list.size() && list.get(pos).getStartTime() <= t && t <= list.get(pos).getEndTime()) return list.get(pos);
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).getStartTime() <= t && t <= list.get(i).getEndTime()) return list.get(i);
        return null;
    }
}

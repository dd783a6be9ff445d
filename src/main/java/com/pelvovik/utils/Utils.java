package com.pelvovik.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.Random;

public class Utils {
    private static final Random RANDOM = new Random();

    public static int getId() {
        return getRandomId();
    }

    public static int getRandomId() {
        return RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    public static <T extends View> T $(View parent, int id) {
        return parent.findViewById(id);
    }

    public static void autoToastNormal(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }

    /** Gap between col buttons of the given width after a leading margin maxSpace, spread over the screen width; at least minSpace. */
    public static int increaseDistance(int col, int width, int maxSpace, int minSpace) {
        if (col < 2) return minSpace;
        int w = com.alvaza.base.lib.utils.CoreUtils.getMetrics().widthPixels;
        return Math.max(minSpace, (w - 2 * maxSpace - col * width) / (col - 1));
    }

    /** The scene's background copy follows the clip's crop and angle and is blurred by blur (0..1; below 0 none). */
    public static void backgroundBlur(com.alvaza.models.MediaObject media, com.alvaza.models.MediaObject bg, float blur, int width, int height) {
        bg.setClipRectF(media.getClipRectF());
        bg.setAngle(media.getAngle());
        if (blur >= 0) bg.changeFilter(65548, blur);
    }

    /** A small PNG thumbnail (at most 256 px) of the media's first frame; null when none can be made. */
    public static String fixThumb(Context context, com.alvaza.models.MediaObject media) {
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
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (b == null) return null;
        float s = Math.min(1, 256f / Math.max(b.getWidth(), b.getHeight()));
        b = android.graphics.Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)), Math.max(1, Math.round(b.getHeight() * s)), true);
        String path = PathUtils.getTempFileNameForSdcard("thumb_", "png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            return null;
        }
        return path;
    }

    /** The caption shows the style's frames (its bubble) over its time. */
    public static void setCaptionStyle(com.pelvovik.model.StyleInfo style, com.pelvovik.model.WordInfo word) {
        java.util.ArrayList<com.alvaza.models.caption.CaptionLiteObject> list = word.getCaptionObject().getList();
        list.clear();
        if (style.frameArray.size() == 0) return;
        com.alvaza.models.caption.CaptionLiteObject lite = new com.alvaza.models.caption.CaptionLiteObject(null, style.frameArray.valueAt(0).pic);
        for (int i = 0; i < style.frameArray.size(); i++) lite.addMediaFilePath(style.frameArray.valueAt(i).time / 1000f, style.frameArray.valueAt(i).pic);
        lite.setTimelineRange(word.getStart() / 1000f, word.getStart() / 1000f + word.getDuration());
        list.add(lite);
    }

    /** A new random identifier (page / scene keys). */
    public static String getRandom() { return java.util.UUID.randomUUID().toString(); }
}

package com.bravotra.watermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import com.alvaza.base.gallery.IImage;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Media helpers of the watermark editor: its workspace and ms/seconds conversion of the player's times. */
public class MediaUtils {
    /** Makes the workspace folder where edits and thumbnails are written. */
    public static void initMediaEnvironment(Context context, String workspace) {
        File dir = new File(workspace == null ? context.getExternalFilesDir("").getPath() : workspace);
        dir.mkdirs();
        FileHelper.root = dir.getPath();
    }

    public static int toMillis(float seconds) {
        return Math.round(seconds * 1000);
    }

    public static float toSeconds(int ms) {
        return ms / 1000f;
    }

    private static final List<String> FORMATS = Arrays.asList("mp4", "3gp", "mov", "m4v", "mkv", "webm", "jpg", "jpeg", "png", "webp", "bmp", "gif", "heic");

    /** The file's extension is one the engine reads. */
    public static boolean isSupportedFormat(IImage image) {
        String p = image == null ? null : image.getDataPath();
        return p != null && FORMATS.contains(p.substring(p.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    /** A picture other than an animated GIF. */
    public static boolean isStaticImage(MediaObject media) {
        return media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE && !media.getMediaPath().toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(30);
    }

    /** Writes a PNG of the picture, scaled to the width, under the workspace; null when it can't be read. */
    public static String createThumbnail(Context context, MediaObject media, int width) {
        Bitmap src = BitmapFactory.decodeFile(media.getMediaPath());
        if (src == null || width <= 0) return null;
        Bitmap b = Bitmap.createScaledBitmap(src, width, Math.max(1, src.getHeight() * width / src.getWidth()), true);
        String path = FileHelper.getFilePath("thumb_" + System.nanoTime(), "png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (Exception e) {
            return null;
        }
    }

    public static android.view.View findView(android.view.View parent, int id) {
        return parent.findViewById(id);
    }
}

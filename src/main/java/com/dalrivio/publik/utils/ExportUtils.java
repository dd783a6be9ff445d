/*
 * Builds MediaStore column values for an exported file, using its name as both display name and
 * title. It then inserts them into the audio or video collection through the content resolver.
 */
package com.dalrivio.publik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** MediaStore rows of exported files (type 3 = audio, else video). */
public class ExportUtils {
    public static ContentValues createContentValue(int width, int height, int type, String artist, String name, int durationMs) {
        ContentValues v = new ContentValues();
        // Type 3 means audio/mpeg with no size columns; any other type is mp4 video with width and
        // height.
        boolean audio = type == 3;
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.TITLE, name);
        v.put(MediaStore.MediaColumns.MIME_TYPE, audio ? "audio/mpeg" : "video/mp4");
        // DATE_ADDED is in seconds, hence the division of the millisecond clock.
        v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (artist != null) v.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        if (!audio) {
            v.put(MediaStore.MediaColumns.WIDTH, width);
            v.put(MediaStore.MediaColumns.HEIGHT, height);
        }
        if (durationMs > 0) v.put(MediaStore.MediaColumns.DURATION, durationMs);
        return v;
    }

    /** registers the file at path in the media store */
    public static Uri insertToAlbumP(Context context, String path, int width, int height, int type, String artist, int durationMs) {
        ContentValues v = createContentValue(width, height, type, artist, new File(path).getName(), durationMs);
        // The file path and its current size are added only here, on top of the shared columns.
        v.put(MediaStore.MediaColumns.DATA, path);
        v.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        return context.getContentResolver().insert(type == 3 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }
}

/*
 * Builds one MediaStore Files query for non-empty pictures, videos or both, newest first, and
 * returns its cursor, which the caller must close; ContentResolver.query may also return null. The
 * selection string and its argument list grow together, so the placeholders and their arguments
 * stay in the same order.
 */
package com.solnero.androidwatermark.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welbetec.glalbum.MediaSelectConfig;

import java.util.ArrayList;
import java.util.List;

/* MediaStore query of the images/videos of one type (null = both), optionally of one bucket. */
class MediaQuery {
    static Cursor query(Context context, MediaSelectConfig.SelectType type, String bucketId, String[] projection) {
        List<String> args = new ArrayList<>();
        String sel = MediaStore.MediaColumns.SIZE + ">0 AND " + MediaStore.Files.FileColumns.MEDIA_TYPE;
        // Only IMAGE or VIDEO narrows the query to one media type; null or any other value keeps
        // both. For example, IMAGE with bucket "7" gives "_size>0 AND media_type=? AND
        // bucket_id=?" with args ["1", "7"].
        if (type == MediaSelectConfig.SelectType.IMAGE || type == MediaSelectConfig.SelectType.VIDEO) {
            sel += "=?";
            args.add(String.valueOf(type == MediaSelectConfig.SelectType.IMAGE ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        } else {
            sel += " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        // A null bucket or AlbumLoader.ALL adds no bucket filter.
        if (bucketId != null && !bucketId.equals(AlbumLoader.ALL)) {
            sel += " AND bucket_id=?";
            args.add(bucketId);
        }
        return context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, sel,
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }
}

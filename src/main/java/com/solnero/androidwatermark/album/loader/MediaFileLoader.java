/*
 * Reads the picture and video rows of one bucket, or of all buckets, from MediaStore into
 * MediaFile objects and hands the list to the listener. load runs MediaQuery.query with its own
 * column list, walks the cursor and closes it, so the query and the delivery both happen on the
 * caller's thread before load returns. setListener has to come before load, since load passes its
 * list straight on.
 */
package com.solnero.androidwatermark.album.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solnero.androidwatermark.album.entity.MediaFile;
import com.welbetec.glalbum.MediaSelectConfig;

import java.util.ArrayList;
import java.util.List;

/* Lists the media of one album (AlbumLoader.ALL = every album), newest first. */
public class MediaFileLoader {
    private final Context context;
    private final MediaSelectConfig.SelectType type;
    private LoaderCallbacks.ResultListener<MediaFile> listener;

    public MediaFileLoader(Context context, MediaSelectConfig.SelectType type) {
        this.context = context;
        this.type = type;
    }

    public void setListener(LoaderCallbacks.ResultListener<MediaFile> listener) {
        this.listener = listener;
    }

    public void load(String bucketId) {
        List<MediaFile> list = new ArrayList<>();
        // The getters below read columns by position, so this order (id, path, name, duration,
        // size, date added, media type) must match indexes 0 to 6.
        Cursor c = MediaQuery.query(context, type, bucketId, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE});
        // A null cursor still reaches the listener, as an empty list.
        if (c != null) {
            while (c.moveToNext()) {
                MediaFile m = new MediaFile();
                m.setUri(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), c.getLong(0)));
                m.setPath(c.getString(1));
                m.setName(c.getString(2));
                m.setDuration(c.getLong(3));
                m.setSize(c.getLong(4));
                m.setDateAdded(c.getLong(5));
                // MediaQuery only returns picture and video rows, so any row that is not a video
                // is taken as a picture.
                m.setSelectType(c.getInt(6) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? MediaSelectConfig.SelectType.VIDEO : MediaSelectConfig.SelectType.IMAGE);
                list.add(m);
            }
            c.close();
        }
        listener.onResult(list);
    }
}

/*
 * Shares the column names and the list-result callback type that AlbumLoader and MediaLoader use
 * for their MediaStore queries.
 */
package com.welbetec.glalbum.query;

import android.provider.MediaStore;

import java.util.List;

public abstract class QueryBase {

    protected static final String BUCKET_ID = "bucket_id";

    protected static final String MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;

    public interface Callback2<T>
    {
        void onResult(List<T> t);
    }
}

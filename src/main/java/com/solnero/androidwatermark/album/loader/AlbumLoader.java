/*
 * load runs a single query and groups its rows by bucket id, then hands the listener the combined
 * album followed by each bucket in the order it was first seen. setListener must be called before
 * load.
 */
package com.solnero.androidwatermark.album.loader;

import android.content.Context;
import android.database.Cursor;

import com.solnero.androidwatermark.album.entity.AlbumFolder;
import com.welbetec.glalbum.MediaSelectConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/* Lists the albums (MediaStore buckets) holding media of the type, the "all" album first. */
public class AlbumLoader {
    /**
     * Bucket id of the combined album that counts every row.
     */
    public static final String ALL = "-1";
    private final Context context;
    private final MediaSelectConfig.SelectType type;
    private LoaderCallbacks.ResultListener<AlbumFolder> listener;

    public AlbumLoader(Context context, MediaSelectConfig.SelectType type) {
        this.context = context;
        this.type = type;
    }

    public void setListener(LoaderCallbacks.ResultListener<AlbumFolder> listener) {
        this.listener = listener;
    }

    public void load() {
        // A LinkedHashMap keeps the buckets in the order their first row was returned.
        Map<String, AlbumFolder> buckets = new LinkedHashMap<>();
        AlbumFolder all = new AlbumFolder();
        // The projection fixes the columns: index 0 is the bucket id and index 1 is its display
        // name.
        Cursor c = MediaQuery.query(context, type, null, new String[]{"bucket_id", "bucket_display_name"});
        if (c != null) {
            while (c.moveToNext()) {
                String id = c.getString(0);
                AlbumFolder f = buckets.get(id);
                // The name is taken from the first row of each bucket.
                if (f == null) buckets.put(id, f = new AlbumFolder(id, c.getString(1)));
                f.setCount(f.getCount() + 1);
                // For example, rows from buckets A, B, A give All(3), A(2), B(1).
                all.setCount(all.getCount() + 1);
            }
            // When the cursor is null, the result is only the combined album, with count 0.
            c.close();
        }
        List<AlbumFolder> list = new ArrayList<>();
        list.add(all);
        list.addAll(buckets.values());
        // Runs on the same thread as load, once, with the combined album always first.
        listener.onResult(list);
    }
}

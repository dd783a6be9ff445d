/*
 * Serves a small files table through a fake content provider under the media authority, so the
 * album loader and the picker screen run their real SQL against it. One test checks the albums
 * AlbumLoader builds; the other starts the picker for a result, taps the first grid item and
 * checks the returned URI.
 */
package com.welbetec.glalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.glalbum.entity.MediaFile;
import com.welbetec.glalbum.entity.MediaInfo2;
import com.welbetec.glalbum.query.AlbumLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

    /** MediaStore files table the loaders query with their own SQL. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * In-memory database, one for each provider instance.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
                    + " mime_type TEXT, media_type INTEGER, _size INTEGER, datetaken INTEGER, _display_name TEXT, duration INTEGER)");
            // Each row is _id, bucket_id, bucket_display_name, date_added, media_type and _size.
            // Rows 1 to 3 are non-empty images (media_type 1), row 4 has media_type 3, the
            // MediaStore video type, and row 5 has a size of 0.
            Object[][] rows = {{1, 11, "Camera", 100, 1, 500}, {2, 22, "Screens", 200, 1, 500}, {3, 11, "Camera", 300, 1, 500},
                    {4, 11, "Camera", 400, 3, 900}, {5, 22, "Screens", 500, 1, 0}};
            for (Object[] r : rows)
                db.execSQL("INSERT INTO files VALUES (?,?,?,?,'image/png',?,?,?,'x.png',0)", new Object[]{r[0], r[1], r[2], r[3], r[4], r[5], r[3]});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so every URI under the authority reads the same table, with the
            // caller's projection, selection and sort order passed straight into SQL.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
    }

    @Test
    public void albumsCountNonEmptyImagesPerBucket() {
        List<String> seen = new ArrayList<>();
        AlbumLoader loader = new AlbumLoader(RuntimeEnvironment.getApplication(), MediaSelectConfig.SelectType.IMAGE);
        loader.setCallback(list -> {
            for (MediaInfo2 a : list) seen.add(a.getLabel() + ":" + a.getCount() + ":" + a.getKey());
        });
        // No looper idle comes between this call and the assertion, so the callback is expected to
        // have run by the time loadAlbums returns.
        loader.loadAlbums();
        // The leading entry, keyed -1, counts all three non-empty images, Camera holds rows 1 and
        // 3, and Screens holds row 2; the video row and the empty row are left out.
        assertEquals("[全部:3:-1, Camera:2:11, Screens:1:22]", seen.toString());
    }

    @Test
    public void pickerReturnsTappedImage() {
        Activity host = Robolectric.setupActivity(Activity.class);
        MediaSelectConfig.from(host).setSelectType(MediaSelectConfig.SelectType.IMAGE).forResult(7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = picker.findViewById(R.id.rv_media);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Measure and layout create the row views; without them findViewHolderForAdapterPosition
        // returns null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        MediaFile file = result.getParcelableExtra(MediaSelectConfig.EXTRA_RESULT);
        // Position 0 is image 3, the one with the highest date_added (300), so the grid lists the
        // newest first; its URI is the _id appended to the external files URI.
        assertEquals(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "3"), file.getUri());
    }
}

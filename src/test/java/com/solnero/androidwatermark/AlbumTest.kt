/*
 * Checks the album's media grid against a fake MediaStore. The fake is a content provider
 * registered under the media authority that answers every query from an in-memory SQLite files
 * table. The test shows MediaListFragment in a bare FragmentActivity, counts the grid items,
 * narrows the list through the album popup, and taps an item. It then reads the MediaFile the
 * fragment sets as the host's result.
 */
package com.solnero.androidwatermark

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.album.MediaListFragment
import com.solnero.androidwatermark.album.entity.MediaFile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlbumTest {
    /** MediaStore files table queried with the album's own SQL. */
    class FakeMediaStore : ContentProvider() {
        /**
         * SQLiteDatabase.create(null) opens a memory-only database, so the table and its rows live
         * only as long as this provider instance.
         */
        private val db = SQLiteDatabase.create(null)
        override fun onCreate(): Boolean {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, _data TEXT, _display_name TEXT, duration INTEGER, _size INTEGER, date_added INTEGER, media_type INTEGER)")
            // Each row holds id, bucket_id, bucket name, duration, size, date_added and
            // media_type. Rows 1, 3 and 4 share the Camera bucket, and row 4 has size 0, leaving
            // three non-empty rows for the grid. Row 2 is the only Clips entry and carries the
            // 75000 duration.
            for (r in listOf(arrayOf<Any>(1, "11", "Camera", 0, 500, 100, 1), arrayOf<Any>(2, "22", "Clips", 75000, 900, 300, 3),
                    arrayOf<Any>(3, "11", "Camera", 0, 500, 200, 1), arrayOf<Any>(4, "11", "Camera", 0, 0, 400, 1)))
                // Eight arguments fill the eight placeholders. The id is bound twice, so _data
                // becomes /m/ followed by the id, and every display name is f.
                db.execSQL("INSERT INTO files VALUES (?,?,?,'/m/'||?,'f',?,?,?,?)", arrayOf(r[0], r[1], r[2], r[0], r[3], r[4], r[5], r[6]))
            return true
        }
        /**
         * The Uri is ignored: projection, selection, arguments and sort order go straight to the
         * files table, so whatever SQL the album builds runs as is.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor = db.query("files", p, s, a, null, null, o)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The grid lists the non-empty media newest first; picking an album narrows it; a tap returns the file to the host. */
    @Test
    fun gridReturnsPickedFile() {
        // Registering under the media authority sends the fragment's MediaStore queries to this
        // fake.
        Robolectric.buildContentProvider(FakeMediaStore::class.java).create("media")
        val host = Robolectric.setupActivity(FragmentActivity::class.java)
        val fragment = MediaListFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idles the main looper so the grid is loaded before its item count is read.
        shadowOf(Looper.getMainLooper()).idle()
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.media_list)
        assertEquals(3, grid.adapter!!.itemCount)
        fragment.requireView().findViewById<TextView>(R.id.album_title).performClick()
        val albums = shadowOf(host.application).latestPopupWindow.contentView as ListView
        // Position 1 of the popup list is the Clips album; picking it leaves its single row in the
        // grid.
        albums.performItemClick(albums, 1, 1)
        assertEquals("Clips", fragment.requireView().findViewById<TextView>(R.id.album_title).text.toString())
        assertEquals(1, grid.adapter!!.itemCount)
        // The RecyclerView has no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920); grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        val file = shadowOf(host).resultIntent.getParcelableExtra<MediaFile>("extra_result_media_file")!!
        // The returned Uri is the external files content Uri with row id 2 appended, and the
        // duration comes from the same row.
        assertEquals(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "2"), file.uri)
        assertEquals(75000, file.duration)
    }
}

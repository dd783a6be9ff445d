/*
 * Tests the album data sources against a fake MediaStore and a local server. Before each test,
 * FakeMediaStore is registered under the media authority and AlbumSdkInit is set up with BASE_URL.
 * LiveData results are read with await, which observes the LiveData and pumps the main looper
 * until a value arrives.
 */
package com.lannovo.album

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import com.dalrivio.common.download.DownloadStatue
import com.lannovo.album.api.AlbumSdkInit
import com.solnero.androidwatermark.settings.AppConfig2
import com.lannovo.album.api.bean.MediaInfo
import com.lannovo.album.api.bean.MediaType
import com.lannovo.album.uisdk.viewmodel.source.AlbumSource
import com.lannovo.album.uisdk.viewmodel.source.DirectorySource
import com.lannovo.album.uisdk.viewmodel.source.MaterialSource
import com.lannovo.album.uisdk.viewmodel.source.TtfSource
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlbumSourcesTest {
    /** MediaStore images and videos tables as ImageManager queries them. */
    class FakeMediaStore : ContentProvider() {
        /**
         * create(null) opens an in-memory database, so each provider instance starts with only the
         * rows inserted in onCreate.
         */
        private val db = SQLiteDatabase.create(null)
        override fun onCreate(): Boolean {
            for (t in listOf("images", "video")) db.execSQL("CREATE TABLE $t (_data TEXT, _display_name TEXT, bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER, duration INTEGER)")
            // a.png dated 100 and c.mp4 dated 200 share bucket 11, Camera; b.png dated 300 is
            // alone in bucket 22, Shots; only the video has a duration, 4000.
            db.execSQL("INSERT INTO images VALUES ('/a.png','a.png','11','Camera',100,0), ('/b.png','b.png','22','Shots',300,0)")
            db.execSQL("INSERT INTO video VALUES ('/c.mp4','c.mp4','11','Camera',200,4000)")
            return true
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            db.query(if (uri.path!!.contains("video")) "video" else "images", p, s, a, null, null, o)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Before
    fun setUp() {
        Robolectric.buildContentProvider(FakeMediaStore::class.java).create("media")
        AlbumSdkInit.init(RuntimeEnvironment.getApplication(), "appkey", AlbumSdkInit.AlbumConfig(AppConfig2.BASE_URL))
    }

    private fun <T> LiveData<T>.await(): T {
        var v: T? = null
        // The observer is never removed, so v would take later values too; the loop stops at the
        // first non-null one.
        observeForever { v = it }
        val end = System.currentTimeMillis() + 15000
        while (v == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        // If no value arrives within 15 seconds, v is still null and the !! throws.
        return v!!
    }

    @Test
    fun albumListsMediaNewestFirstAndFolders() {
        val all = AlbumSource.getAllMedia(0, "").await()
        // Newest first by date_modified: 300, 200, 100 gives b.png, c.mp4, a.png, which puts the
        // video at index 1.
        assertEquals(listOf("/b.png", "/c.mp4", "/a.png"), all.map { it.media!!.dataPath })
        assertEquals(MediaType.TYPE_VIDEO, all[1].type)
        assertEquals(4000L, all[1].duration)
        // With the arguments 1 and "11", only c.mp4 comes back, although a.png shares bucket 11.
        assertEquals(listOf("/c.mp4"), AlbumSource.getAllMedia(1, "11").await().map { it.media!!.dataPath })
        val dirs = DirectorySource.getAllDirectory(0).await()
        // Each folder is written as name:count:cover path and the list is sorted, so folder order
        // is not checked; Camera holds two items, with its newest, c.mp4, as the cover.
        assertEquals(listOf("Camera:2:/c.mp4", "Shots:1:/b.png"), dirs.map { "${it.name}:${it.size}:${it.image!!.dataPath}" }.sorted())
    }

    @Test
    fun materialsAndFontsComeFromServer() {
        // The server is started on the BASE_URL port the sources use, and it is stopped in finally
        // even when an assertion fails.
        val server = LocalServer.start(java.net.URI.create(AppConfig2.BASE_URL).port)
        try {
            val items = MaterialSource.getMaterialData("").await().getOrThrow()
            assertTrue(items.isNotEmpty())
            assertTrue(items.all { it.downStatue == DownloadStatue.DOWN_NONE && it.url.startsWith(AppConfig2.BASE_URL) })
            assertTrue(MaterialSource.getMaterialSort("0").await().getOrThrow().isNotEmpty())
            assertTrue(TtfSource.getTtfData().await().getOrThrow().isNotEmpty())
        } finally {
            server.stop()
        }
    }

    @Test
    fun mediaInfoParcelKeepsPathDurationTypeButNotId() {
        val m = MediaInfo("/c.mp4", 4000, MediaType.TYPE_VIDEO)
        val p = android.os.Parcel.obtain()
        m.writeToParcel(p, 0); p.setDataPosition(0)
        val back = MediaInfo.CREATOR.createFromParcel(p)
        // For both assertions to pass, equals has to ignore id while the copy gets a different
        // one.
        assertEquals(m, back)
        assertTrue(m.id != back.id)
    }
}

/*
 * Drives the app's shell screens under Robolectric and checks each one only from the outside. The
 * screens are the VIP page, the media recovery service, the video viewer, the tool tab and its
 * storage explain dialog, my files, settings, and the course and about pages. Each test builds its
 * screen, idles the main looper so posted work runs, and taps views with performClick. It then
 * reads the outcome from shadows: started intents, dialogs, fragments, web view URLs and Room
 * rows. The picture tests write real PNG files into AppConfig2's pictures folder, so the recovery
 * service, the local media repository and the my files list all read the same files and the same
 * database.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.widget.TextView
import com.solnero.androidwatermark.data.local.AppDatabase
import com.solnero.androidwatermark.fragment.VipLowFragment
import com.solnero.androidwatermark.service.RecoveryMediaIntentService
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Runs on the JVM under Robolectric, which supplies the Android framework, the shadows and a main
 * looper that the tests drain by hand.
 */
@RunWith(RobolectricTestRunner::class)
class ShellScreensTest {
    /** The VIP page opens its price fragment; billing answers unpaid, so "continue" buys nothing and the page stays. */
    @Test
    fun vipPageStaysUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        // setup() takes the activity through create, start and resume, so any fragment transaction
        // made at creation is already queued.
        val activity = Robolectric.buildActivity(GoogleVipActivity::class.java,
            Intent(app, GoogleVipActivity::class.java).putExtra("hd_cashier_name", "test")).setup().get()
        // Idling the main looper runs the pending fragment commit and other posted work before the
        // fragment list is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is VipLowFragment })
        activity.findViewById<TextView>(R.id.tv_google_continue).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The page is not finishing and UserManager still reports no VIP, so the unpaid answer
        // neither closed the page nor granted the status.
        assertFalse(activity.isFinishing)
        assertFalse(UserManager.isVip())
    }

    /** RecoveryMediaIntentService (started by MainActivity) files a picture saved in the app's pictures folder as one "my files" row, once. */
    @Test
    fun recoveryServiceImportsSavedPictureOnce() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(AppConfig2.getPicturesDirPath(), "saved.png")
        // A real 30x20 ARGB bitmap compressed to PNG, so the service can read the type and width
        // from the file itself.
        file.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val service = Robolectric.buildService(RecoveryMediaIntentService::class.java).create().get()
        // onHandleIntent is protected on IntentService, so it is fetched by reflection and made
        // accessible, and the import then runs synchronously on the test thread instead of on the
        // service's worker.
        val handle = RecoveryMediaIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }
        // Handling two intents checks that the import is idempotent: the second pass must not add
        // another row for the same path.
        repeat(2) { handle.invoke(service, Intent(app, RecoveryMediaIntentService::class.java)) }
        // Rows are filtered by the file's absolute path, so rows for any other files in the
        // database do not affect the count.
        val rows = AppDatabase.getInstance(app).localDao().getAll().filter { it.filePath == file.absolutePath }
        assertEquals(1, rows.size)
        // fileType holds the extension without the dot, and imageWidth the decoded width, 30 from
        // the bitmap above.
        assertEquals("png", rows[0].fileType)
        assertEquals(30, rows[0].imageWidth)
    }

    /** The video viewer plays the video it is given. */
    @Test
    fun videoViewerShowsGivenVideo() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(VideoViewActivity::class.java,
            Intent(app, VideoViewActivity::class.java).putExtra("video_uri", "file:///sdcard/clip.mp4")).setup().get()
        // The shadow VideoView records the URI string it was given, so the check needs no actual
        // playback.
        assertEquals("file:///sdcard/clip.mp4", shadowOf(activity.findViewById<android.widget.VideoView>(R.id.vv_content)).videoURIString)
    }

    /** Tool tab: the grids show the tools; a tap asks for storage first, then configures the editor module (unlicensed) and opens its album for the tool's request code. */
    @Test
    fun toolTabOpensAlbumForTool() {
        // A bare FragmentActivity hosts ToolFragment, so the fragment runs without MainActivity's
        // own start-up.
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist when the next lines
        // look them up.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, com.solnero.androidwatermark.fragment.ToolFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvVideoEdit)
        // RecyclerView binds view holders only after measure and layout; a 1080x1000 box gives it
        // room to bind position 1.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1000)
        assertEquals(8, grid.adapter!!.itemCount)
        val crop = grid.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Crop video", crop.findViewById<TextView>(R.id.tvName).text.toString())
        // Storage is not granted yet, so the first tap shows the explain dialog and starts no
        // activity.
        crop.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("PermissionExplainDialog") != null)
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
        // Granting storage through the shadow application makes the next permission check pass, so
        // the second tap goes straight to the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        crop.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The album is started for a result with 2001 as request code, and its component is the
        // editor module's SelectMediaActivity.
        assertEquals(2001, started.requestCode)
        assertEquals(com.dalrivio.publik.SelectMediaActivity::class.java.name, started.intent.component!!.className)
    }

    /** The storage explain dialog, restored by a rotation without the caller's action, closes rather than offer an OK that does nothing. */
    @Test
    fun restoredExplainDialogCloses() {
        val controller = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        // The empty lambda is passed as the action to run after the grant.
        com.solnero.androidwatermark.adpter.ToolkitGroups.requestStoragePermissionWithExplain(controller.get()) {}
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("PermissionExplainDialog") != null)
        // recreate() destroys and rebuilds the activity as a rotation would, restoring its
        // fragments from saved state.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After the rebuild no fragment carries the dialog's tag, so the restored dialog removed
        // itself.
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("PermissionExplainDialog"))
    }

    /** My files: a saved picture is listed; its menu deletes the file and its row. */
    @Test
    fun myFilesDeletesSavedPicture() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(AppConfig2.getPicturesDirPath(), "mine.png")
        file.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // importImages adds the file's row directly, so the list has it without the recovery
        // service having run.
        com.solnero.androidwatermark.media.LocalMediaRepository(app).importImages()
        // Storage is granted before the screen opens, so its start-up already finds access
        // allowed.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.setupActivity(com.solnero.androidwatermark.activity.MyFileActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Measure and layout first, because an unlaid RecyclerView has no holder at position 0.
        val name = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_file_name)
        assertEquals("mine.png", name.text.toString())
        // Tapping the name opens the item menu as a dialog; ShadowDialog hands back the most
        // recent one.
        name.performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_delete).performClick()
        // The delete must remove both the file on disk and every Room row for its path.
        assertFalse(file.exists())
        assertEquals(0, AppDatabase.getInstance(app).localDao().countByPath(file.absolutePath))
    }

    /** Settings opens "manage permissions", which lists each permission with its state. */
    @Test
    fun settingsManagePermissionsShowsStates() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.setupActivity(com.solnero.androidwatermark.activity.SettingsActivity::class.java)
        // The click only records the start of ManagePermissionActivity; that captured intent is
        // then used to build the activity as the system would.
        settings.findViewById<android.view.View>(R.id.civ_manage_permission).performClick()
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(com.solnero.androidwatermark.activity.ManagePermissionActivity::class.java.name, next.component!!.className)
        // Storage is granted before the list is built, so row 0 is expected to read Allowed, while
        // row 1 reads Not asked yet.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(com.solnero.androidwatermark.activity.ManagePermissionActivity::class.java, next).setup().get()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.manage_permission_rv)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(4, list.adapter!!.itemCount)
        // A local helper that binds the row at position i and returns its status text.
        fun status(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.item_permission_status_tv).text.toString()
        assertEquals("Allowed", status(0))
        assertEquals("Not asked yet", status(1))
    }

    /** Course tab shows the course page of the help server; About opens the privacy page. */
    @Test
    fun courseTabAndAboutPrivacyPage() {
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, com.solnero.androidwatermark.fragment.CourseFragment()).commitNow()
        val web = host.findViewById<android.webkit.WebView>(R.id.web_course)
        // The shadow WebView records the last URL passed to loadUrl; the fragment and
        // CourseActivity must both load BASE_URL followed by help/course.html.
        assertEquals(AppConfig2.BASE_URL + "help/course.html", shadowOf(web).lastLoadedUrl)
        val course = Robolectric.setupActivity(com.solnero.androidwatermark.activity.home.CourseActivity::class.java)
        assertEquals(AppConfig2.BASE_URL + "help/course.html", shadowOf(course.findViewById<android.webkit.WebView>(R.id.web_course)).lastLoadedUrl)
        val about = Robolectric.setupActivity(com.solnero.androidwatermark.activity.AboutActivity::class.java)
        about.findViewById<TextView>(R.id.tv_privacy).performClick()
        val page = shadowOf(about).nextStartedActivity
        assertEquals(com.solnero.androidwatermark.activity.WebActivity::class.java.name, page.component!!.className)
        // The URL is looked for in the string form of the extras, so the check does not depend on
        // the extra's key.
        assertTrue(page.extras.toString().contains(AppConfig2.BASE_URL + "help/privacy.html"))
    }

    /** The course page's back arrow closes it. */
    @Test
    fun courseBackArrowCloses() {
        val course = Robolectric.setupActivity(com.solnero.androidwatermark.activity.home.CourseActivity::class.java)
        Thread.sleep(510)
        course.findViewById<com.solnero.androidwatermark.view.TitleBarView>(R.id.titleBarView).iv_left.performClick()
        // isFinishing turns true as soon as finish() is called, so the activity does not have to
        // be destroyed for this check.
        assertTrue(course.isFinishing)
    }
}

/*
 * Tests the main shell against a local server on port 18080, with storage already granted before
 * each test. It covers home cards, the erase pen broadcast, image and video saving with their
 * free-use, trial and VIP gates, the saved page's next-edit grid, the Mine tab, the promotion
 * countdown, permission results and the language page. Helpers build MainActivity past its first
 * started page, make PNGs in the cache, and open the image preview and tap save. Background work
 * is awaited with idleUntil, and results are read from intents the shadows record, from Room
 * counts by path and from UserManager.
 */
package com.solnero.androidwatermark

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.activity.AboutActivity
import com.solnero.androidwatermark.activity.RemoveVideoWatermarkActivity
import com.solnero.androidwatermark.activity.SelectLanguageActivity
import com.solnero.androidwatermark.activity.SettingsActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.data.local.AppDatabase
import com.solnero.androidwatermark.model.UserInfo
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.LanguageUtils
import com.task.easyphoto.activity.ErasePenActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShellmainTest {
    private lateinit var server: LocalServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = LocalServer.start(18080); shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) }
    /**
     * Stopping the server frees the port for the next test, and clearing the user undoes paid(),
     * so VIP state from one test never reaches the next.
     */
    @After fun stop() { server.stop(); UserManager.setUserInfo(null) }

    /**
     * Polls for up to 8 seconds of real time, each round sleeping 20 ms and then idling the main
     * looper, so that work done on background threads can post its result to the main thread. On
     * timeout it returns quietly, and the caller's next assertion fails instead.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Writes a 24x16 PNG into the cache dir and returns it; calling it again with the same name
     * overwrites the earlier file.
     */
    private fun png(name: String) = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * A VIP user whose expiry, in epoch seconds, lies 30 days ahead: now divided by 1000, plus
     * 86400 * 30 = 2,592,000 seconds.
     */
    private fun paid() = UserManager.setUserInfo(UserInfo(uid = 7, isVip = true, vipExpireTime = System.currentTimeMillis() / 1000 + 86400 * 30))

    /**
     * Builds MainActivity, idles its start-up work, then consumes the first started intent, so
     * later nextStartedActivity calls return only what the test itself triggers.
     */
    private fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main).nextStartedActivity // the VIP page every unpaid start opens
        return main
    }

    /**
     * Measures and lays out at 1080x1920 before asking for a holder, since an unlaid RecyclerView
     * has none; the !! fails the test if position i is still unbound.
     */
    private fun RecyclerView.item(i: Int): View { measure(0, 0); layout(0, 0, 1080, 1920); return findViewHolderForAdapterPosition(i)!!.itemView }

    /** Home card -> album with the card's code -> MainActivity routes the pick to HomeFragment, which opens the editor; other codes go to ActivityResultHandler. */
    @Test
    fun homeCardAlbumResultOpensEditor() {
        val main = main()
        // The card at position 10 must start the album for a result, with
        // HomeViewModel.removeVideoWatermarkId as the request code.
        main.findViewById<RecyclerView>(R.id.rv_home_toolkit).item(10).performClick()
        val album = shadowOf(main).nextStartedActivityForResult
        assertEquals(com.solnero.androidwatermark.viewmodel.HomeViewModel.removeVideoWatermarkId, album.requestCode)
        // receiveResult feeds album_result back through onActivityResult under that request code,
        // as if a clip had been picked.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("album_result", arrayListOf("/sdcard/clip.mp4")))
        val editor = shadowOf(main).nextStartedActivity
        assertEquals(RemoveVideoWatermarkActivity::class.java.name, editor.component!!.className)
        assertEquals("/sdcard/clip.mp4", editor.getStringExtra("videoPath"))
        // Starting MainActivity for request 102 only records an intent carrying that code, so the
        // following receiveResult can deliver an edit_result under 102.
        main.startActivityForResult(Intent(app, MainActivity::class.java), 102)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("edit_result", "/sdcard/out.mp4"))
        val preview = shadowOf(main).nextStartedActivity
        assertEquals(EditVideoSucceedActivity::class.java.name, preview.component!!.className)
        // An edit_result under 102 must open the video preview tagged VIDEO_UPDATE, with the
        // result path.
        assertEquals(FunctionType.VIDEO_UPDATE, preview.getSerializableExtra("functionType"))
    }

    /** The erase pen's "toSuccess" broadcast opens the image preview with its result. */
    @Test
    fun erasePenBroadcastOpensImagePreview() {
        val main = main()
        // The result path travels under the same key as the action; idling the looper delivers the
        // broadcast to MainActivity's receiver.
        main.sendBroadcast(Intent("toSuccess").setPackage(main.packageName).putExtra("toSuccess", "/sdcard/erased.png"))
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(EditImageSucceedActivity::class.java.name, next.component!!.className)
        assertEquals("/sdcard/erased.png", next.getStringExtra("imagePath"))
        assertEquals(FunctionType.ERASE_PEN, next.getSerializableExtra("functionType"))
    }

    /**
     * Opens the image preview for a file, tagged as a remove-image-watermark result.
     */
    private fun imagePreview(file: File) = Robolectric.buildActivity(EditImageSucceedActivity::class.java,
        Intent(app, EditImageSucceedActivity::class.java).putExtra("imagePath", file.path).putExtra("functionType", FunctionType.REMOVE_IMAGE_WATERMARK)).setup().get()

    /**
     * Waits 600 ms of real time, opens a fresh preview, taps save, and polls until the preview
     * starts something. The intent it returns shows which gate the save went through.
     */
    private fun save(file: File): Intent {
        Thread.sleep(600)
        val preview = imagePreview(file)
        preview.findViewById<View>(R.id.tv_save).performClick()
        idleUntil { shadowOf(preview).peekNextStartedActivity() != null }
        return shadowOf(preview).nextStartedActivity
    }

    /** Image save, unpaid: the day's free use (copy in the pictures folder, Room row, saved page), then the server's one free trial, then the VIP page; a paid user shares. */
    @Test
    fun imageSaveGatedByFreeUseTrialThenVip() {
        // With free uses set to 1, the first save goes through and leaves getFreeNum2 at 0.
        UserManager.setFreeNum(1)
        val saved = save(png("work1.png"))
        assertEquals(SaveSucceedActivity::class.java.name, saved.component!!.className)
        val copy = File(saved.getStringExtra("srcImagePath")!!)
        // The saved copy lies directly in the pictures folder rather than in the cache, where
        // png() wrote the source, and has one Room row by its path.
        assertEquals(File(AppConfig2.getPicturesDirPath()).path, copy.parent)
        assertEquals(1, AppDatabase.getInstance(app).localDao().countByPath(copy.path))
        assertEquals(0, UserManager.getFreeNum2())
        // The second save, with no free use left, returns to MainActivity; the third, with that
        // used too, opens the VIP page.
        assertEquals(MainActivity::class.java.name, save(png("work2.png")).component!!.className)
        assertEquals(GoogleVipActivity::class.java.name, save(png("work3.png")).component!!.className)
        paid()
        Thread.sleep(600)
        val preview = imagePreview(png("work4.png"))
        // For a paid user, share wraps an intent in a chooser, and the inner intent must carry
        // EXTRA_STREAM.
        preview.findViewById<View>(R.id.tv_share).performClick()
        val share = shadowOf(preview).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.hasExtra(Intent.EXTRA_STREAM))
    }

    /** Video save by a paid user: copy in the videos folder, Room row, saved page. */
    @Test
    fun videoSaveForPaidUserOpensSavedPage() {
        val video = File(app.cacheDir, "clip.mp4")
        // The clip is made by the host's ffmpeg as a 1 s, 160x120 test pattern at 10 fps;
        // inheritIO sends ffmpeg's errors to the test console, and the exit code must be 0.
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=1",
            "-pix_fmt", "yuv420p", video.path).inheritIO().start().waitFor())
        paid()
        val activity = Robolectric.buildActivity(EditVideoSucceedActivity::class.java, Intent(app, EditVideoSucceedActivity::class.java)
            .putExtra("videoPath", video.path).putExtra("functionType", FunctionType.VIDEO_COMPRESSION)).setup().get()
        Thread.sleep(600)
        activity.findViewById<View>(R.id.dynamic_video_wm_save_tv).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val saved = shadowOf(activity).nextStartedActivity
        assertEquals(SaveSucceedActivity::class.java.name, saved.component!!.className)
        val copy = File(saved.getStringExtra("srcVideoPath")!!)
        // The copy must have exactly the source's length, lie under the videos folder, and have
        // one watermarkDao row for its path.
        assertEquals(video.length(), copy.length())
        assertTrue(copy.path.startsWith(AppConfig2.getVideoDirPath()))
        assertEquals(1, AppDatabase.getInstance(app).watermarkDao().countByPath(copy.path))
    }

    /** The saved page shows the result and the next-edit grid; a card opens the album, the pick opens that editor. */
    @Test
    fun savedPageGridStartsNextEdit() {
        val image = png("saved.png")
        val page = Robolectric.buildActivity(SaveSucceedActivity::class.java, Intent(app, SaveSucceedActivity::class.java)
            .putExtra("srcImagePath", image.path).putExtra("class", EditImageSucceedActivity::class.java)).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.recyclerSaveSucceed)
        // The grid holds 13 cards; position 8 must be the erase pen.
        assertEquals(13, grid.adapter!!.itemCount)
        val erase = grid.item(8)
        assertEquals("Erase pen", erase.findViewById<TextView>(R.id.tvName).text.toString())
        erase.performClick()
        val album = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("album_result", arrayListOf(image.path)))
        val editor = shadowOf(page).nextStartedActivity
        assertEquals(ErasePenActivity::class.java.name, editor.component!!.className)
        // The editor receives the pick as a File under resultFile, equal by path to the source,
        // and the saved page finishes itself.
        assertEquals(image, editor.getSerializableExtra("resultFile"))
        assertTrue(page.isFinishing)
    }

    /** Mine tab: VIP state and free uses, clear cache, about, settings; language -> SelectLanguageActivity restarts MainActivity. */
    @Test
    fun mineTabStateCacheAndLanguage() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The Mine tab is opened while unpaid; paid() followed by pause and resume must then
        // refresh the VIP badge and the expiry date.
        main.findViewById<View>(R.id.tabMine).performClick()
        paid()
        controller.pause().resume()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_my_name_vip).visibility)
        assertEquals(UserManager.getVipExpireDate(), main.findViewById<com.solnero.commonalitylibrary.CommItemView>(R.id.civ_vip_expire_time).item_right)
        // A 2 KB file in the cache dir that clearing the cache must delete.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(2048)) }
        // Each tap waits 600 ms of real time, clicks, and returns the next started intent, or null
        // if none.
        fun tap(id: Int): Intent? { Thread.sleep(600); main.findViewById<View>(id).performClick(); return shadowOf(main).nextStartedActivity }
        tap(R.id.civ_clean_cache)
        // Clearing the cache asks for confirmation in an AlertDialog; its positive button starts
        // the clearing, and idling lets it finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(junk.exists())
        assertEquals(AboutActivity::class.java.name, tap(R.id.civ_about_us)!!.component!!.className)
        assertEquals(SettingsActivity::class.java.name, tap(R.id.civ_to_settings)!!.component!!.className)
        val pick = tap(R.id.civ_select_language)!!
        assertEquals(SelectLanguageActivity::class.java.name, pick.component!!.className)
        val language = Robolectric.buildActivity(SelectLanguageActivity::class.java, pick).setup().get()
        // Picking row 1 and confirming must store language 11 and restart MainActivity with
        // language_switch set to true.
        language.findViewById<RecyclerView>(R.id.rv_language).item(1).performClick()
        language.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(11, LanguageUtils.getLanguage())
        val restart = shadowOf(language).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.getBooleanExtra("language_switch", false))
    }

    /** A closed main page stops its promotion countdown: the stored remaining time no longer drops. */
    @Test
    fun closedMainStopsCountdown() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The activity goes through pause, stop and destroy before the remaining time is read.
        // Three seconds of looper time then run, and any countdown still posting ticks would lower
        // the stored value.
        controller.pause().stop().destroy()
        val left = UserManager.getReCountdownTime2()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(left, UserManager.getReCountdownTime2())
    }

    /** A storage request answered with no results, or a result for another request code, is no grant. */
    @Test
    fun permissionResultWithoutGrantIsNoSuccess() {
        var granted = 0
        val main = main()
        PermissionHelper.setCallback(object : PermissionHelper.PermissionCallback {
            override fun authorizationSuccess() { granted++ }
            override fun authorizationFailure() {}
        })
        // Request code 100 with empty arrays, then code 7 with a denied camera result; neither may
        // call authorizationSuccess, so the counter stays 0.
        main.onRequestPermissionsResult(100, arrayOf(), intArrayOf())
        main.onRequestPermissionsResult(7, arrayOf(Manifest.permission.CAMERA), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertEquals(0, granted)
    }

    /** Confirming the language page without picking a row keeps the stored language (Chinese stays 11). */
    @Test
    fun languageConfirmedUnchangedStays() {
        // The preference is loaded before 11 is saved, and the page is then confirmed without
        // tapping any row.
        LanguageUtils.loadLanguagePreference(app)
        LanguageUtils.saveLanguage(app, 11)
        val language = Robolectric.buildActivity(SelectLanguageActivity::class.java).setup().get()
        language.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(11, LanguageUtils.getLanguage())
    }
}

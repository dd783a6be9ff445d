/*
 * Drives MainActivity's home tool list under Robolectric with native graphics, a LocalServer on
 * port 18080 and write-storage permission granted. Tests open tools by id from ToolkitCatalog and
 * stand in for the module screens by handing their results back to MainActivity with
 * receiveResult. They then check the save page MainActivity opens next, with its functionType and
 * file path. Real MP4 files come from the ffmpeg and ffprobe programs, which must be on the path.
 * Several tests turn the AlvaZa licence flag on, and stop turns it off again after every test.
 */
package com.solnero.androidwatermark

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.AlvaZa
import com.bravotra.watermark.WatermarkEditTest
import com.dalrivio.lite.api.ToolScreensTest
import com.dalrivio.veflow.ui.activity.HomeActivity
import com.pelvovik.activity.TemplateActivity
import com.pelvovik.activity.TemplateUseActivity
import com.pelvovik.demo.picture.EditPictureActivity
import com.pelvovik.manager.TemplateManager
import com.solnero.androidwatermark.activity.AboutActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.commonalitylibrary.CommItemView
import com.zaltevio.inscriptionuimodule.activity.InscriptionMainActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeToolsTest {
    private lateinit var server: LocalServer
    /**
     * Reads the Robolectric application on each access; it serves as the context for the cache
     * directory, permissions and strings.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = LocalServer.start(18080); shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) }
    @After fun stop() { server.stop(); AlvaZa.setLicensedForTests(false) }

    /**
     * Polls done for up to 30 seconds, sleeping 20 ms and idling the main looper each round so
     * posted work can run. It then asserts done, so a timeout fails the test.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(done())
    }

    private fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Reading nextStartedActivity removes that intent from the queue, so the next open or
        // opened call sees the tool's own intent.
        shadowOf(main).nextStartedActivity // the VIP page every unpaid start opens
        return main
    }

    private fun tool(main: MainActivity, toolId: Int): View {
        val list = main.findViewById<RecyclerView>(R.id.rvFunction)
        // measure(0, 0) passes unspecified specs; the layout into a 1080 by 4000 box then binds
        // the rows that fit.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // An unknown toolId gives -1 here, and the null holder then throws at the !! below.
        val position = com.solnero.androidwatermark.adpter.ToolkitCatalog.toolkits.indexOfFirst { it.toolId == toolId }
        // Scrolling alone only records the position; the second layout binds the holder for that
        // row.
        list.scrollToPosition(position); list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns the next started-for-result intent after the click, or null when the tool uses a
     * plain start, as tool 18 does.
     */
    private fun open(main: MainActivity, toolId: Int) = tool(main, toolId).performClick().let { shadowOf(main).nextStartedActivityForResult }

    private fun mp4(name: String) = File(app.cacheDir, name).also {
        // Makes a 1 second 160x120 test pattern at 10 frames per second, overwriting any earlier
        // file, and asserts that ffmpeg exits with 0.
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=1",
            "-pix_fmt", "yuv420p", it.path).start().waitFor())
    }

    private fun opened(main: MainActivity) = shadowOf(main).nextStartedActivity

    /** Hands the module screen's answer to MainActivity as the result of [started]; returns the video save page opened, checked for [type]. */
    private fun savedVideo(main: MainActivity, started: Intent, module: Activity, type: FunctionType): Intent {
        // receiveResult delivers the module's result code and intent to MainActivity as the answer
        // to started; MainActivity then opens the save page.
        shadowOf(main).receiveResult(started, shadowOf(module).resultCode, shadowOf(module).resultIntent)
        val save = opened(main)
        assertEquals(EditVideoSucceedActivity::class.java.name, save.component!!.className)
        assertEquals(type, save.getSerializableExtra("functionType"))
        return save
    }

    /** The Home list shows the 17 tools with title and description; each tap opens the album with the tool's code or the tool's module. */
    @Test
    fun homeListShowsSeventeenToolsEachOpeningItsScreen() {
        AlvaZa.setLicensedForTests(true) // the video editor album and the flowing picture home are behind the engine licence
        val main = main()
        assertEquals(17, main.findViewById<RecyclerView>(R.id.rvFunction).adapter!!.itemCount)
        val book = tool(main, 20)
        assertEquals("Book video", book.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(app.getString(R.string.home_book_video_desc), book.findViewById<TextView>(R.id.tvDesc).text.toString())
        // Maps each tool id to the request code its tap must use. Together with tool 18, these
        // cover every id from 4 to 20, seventeen in all.
        val codes = mapOf(4 to 102, 5 to 3007, 6 to 3003, 7 to 3004, 8 to 3006, 9 to 2009, 10 to 2008, 11 to 2007, 12 to 2003, 13 to 2017,
            14 to 2026, 15 to 1021, 16 to 1020, 17 to 1027, 19 to 1025, 20 to 1026)
        for ((id, code) in codes) {
            assertTrue(tool(main, id).findViewById<TextView>(R.id.tvDesc).text.isNotEmpty())
            // The tool id in the message names the failing row.
            assertEquals("tool $id", code, open(main, id).requestCode)
        }
        // Tool 18 starts HomeActivity with a plain start, so its intent is read with opened rather
        // than open.
        tool(main, 18).performClick()
        assertEquals(HomeActivity::class.java.name, opened(main).component!!.className)
    }

    /** Opens tool [toolId]'s module [screen] from Home, hands it the answer of the screen it started under [code], and checks the video save page that follows. */
    private fun <T : Activity> moduleAnswerOpensSavePage(toolId: Int, screen: Class<T>, code: Int, extra: String, type: FunctionType) {
        val main = main()
        val started = open(main, toolId)
        assertEquals(screen.name, started.intent.component!!.className)
        // The module screen is built from the exact intent MainActivity started, so its extras
        // match the real launch.
        val module = Robolectric.buildActivity(screen, started.intent).setup().get()
        val video = mp4("answer.mp4")
        // Plays the answer of the screen the module itself started under code, carrying the video
        // path under extra. The module's own result is read from its shadow afterwards.
        shadowOf(module).callOnActivityResult(code, Activity.RESULT_OK, Intent().putExtra(extra, video.path))
        // The save page must carry the same path the module was handed.
        assertEquals(video.path, savedVideo(main, started.intent, module, type).getStringExtra("videoPath"))
    }

    /** Watermark template: the module's picker returns its editor's saved file, which opens the app's save page. */
    @Test
    fun watermarkTemplateResultOpensSavePage() {
        // The fake store is registered under the media authority before the module's picker screen
        // is built.
        Robolectric.buildContentProvider(WatermarkEditTest.FakeMediaStore::class.java).create("media")
        moduleAnswerOpensSavePage(15, com.bravotra.watermark.activity.SelectMediaActivity::class.java, 1021, "edit_result", FunctionType.WATERMARK_MODEL)
    }

    /** Teleprompter: the recording handed to its main page comes back as 1025 and opens the video save page. */
    @Test
    fun teleprompterRecordingOpensSavePage() =
        moduleAnswerOpensSavePage(19, InscriptionMainActivity::class.java, 9542, "intent_key_video_path", FunctionType.TEMPROM)

    /** Picture edit: album picture -> picture editor -> its saved picture opens the image save page. */
    @Test
    fun pictureEditResultOpensSavePage() {
        val main = main()
        val album = open(main, 17)
        // A 60 by 40 PNG, so its width can be checked again after the editor has saved it.
        val picture = File(app.cacheDir, "pic.png").apply { outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Answers the album, started under 1027, with the picture path; MainActivity then starts
        // the picture editor.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("album_result", arrayListOf(picture.path)))
        val edit = shadowOf(main).nextStartedActivityForResult
        assertEquals(EditPictureActivity::class.java.name, edit.intent.component!!.className)
        // visible() attaches the editor's window before its export button is pressed.
        val editor = Robolectric.buildActivity(EditPictureActivity::class.java, edit.intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(com.pelvovik.R.id.btnExport).performClick()
        // Export completes off the test thread; the editor finishing shows that its result is set.
        idleUntil { editor.isFinishing }
        shadowOf(main).receiveResult(edit.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        val save = opened(main)
        assertEquals(EditImageSucceedActivity::class.java.name, save.component!!.className)
        assertEquals(FunctionType.PICTURE_EDIT, save.getSerializableExtra("functionType"))
        // The saved picture decodes at width 60, the source width.
        assertEquals(60, android.graphics.BitmapFactory.decodeFile(save.getStringExtra("imagePath")).width)
    }

    /** Book video: the template screen opens for 1026; the template's exported video comes back and opens the video save page. */
    @Test
    fun bookTemplateVideoOpensSavePage() {
        val main = main()
        val templates = open(main, 20)
        assertEquals(TemplateActivity::class.java.name, templates.intent.component!!.className)
        assertTrue(templates.intent.getBooleanExtra("book", false))
        val dir = File(app.cacheDir, "tpl").apply { mkdirs() }
        // Writes a.mp4 inside the tpl directory, the media file named by the config's single
        // replace entry.
        mp4("tpl/a.mp4")
        // config.json marks the directory as a templateapi template with one scene, s1, of
        // duration 1000, locked to video, whose media is a.mp4.
        File(dir, "config.json").writeText("{\"type\":\"templateapi\",\"replace\":[{\"identifier\":\"s1\",\"type\":\"TypeScene\"," +
            "\"locking\":\"LockingVideo\",\"name\":\"1\",\"duration\":1000,\"group\":0,\"media\":\"a.mp4\"}]}")
        // The callback asserts that the local path was accepted.
        TemplateManager.getInstance().setLocalPath(dir.path) { assertTrue(it) }
        AlvaZa.setLicensedForTests(true)
        // Built with no intent. The test waits for it to finish and hands its result to
        // MainActivity as the answer to the template screen's intent.
        val use = Robolectric.buildActivity(TemplateUseActivity::class.java).setup().get()
        idleUntil { use.isFinishing }
        // The saved video path must name a file with content.
        assertTrue(File(savedVideo(main, templates.intent, use, FunctionType.BOOKVEDIO).getStringExtra("videoPath")!!).length() > 0)
    }

    /** Compress and Change MD5: the album's content Uri answer opens their screen, whose re-encoded video opens the save page. */
    @Test
    fun compressAndMd5OfContentUriOpenSavePage() {
        AlvaZa.setLicensedForTests(true)
        // Registers ToolScreensTest.Store under the media authority, which is the authority of the
        // content Uri the album answer carries below.
        Robolectric.buildContentProvider(ToolScreensTest.Store::class.java).create("media")
        // Makes a 2 second 320x240 clip at 30 frames per second with a sine audio track and 1
        // Mbit/s video. The clip is cut to the shorter stream and saved as film.mp4 in the cache.
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30:duration=2", "-f", "lavfi",
            "-i", "sine=duration=2", "-pix_fmt", "yuv420p", "-b:v", "1M", "-shortest", File(app.cacheDir, "film.mp4").path).start().waitFor())
        // Tool 13 is pressed through btnRight and tool 14 through btn_update. Each gets a fresh
        // MainActivity, so queued intents from the first pass cannot reach the second.
        for ((toolId, button) in listOf(13 to com.dalrivio.lite.R.id.btnRight, 14 to com.dalrivio.lite.R.id.btn_update)) {
            val main = main()
            val album = open(main, toolId)
            shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("album_result", arrayListOf("content://media/external/video/media/film")))
            val started = shadowOf(main).nextStartedActivityForResult
            // The screen class is read from the started intent, so the same loop body serves both
            // tools.
            val screen = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            screen.findViewById<View>(button).performClick()
            // Re-encoding completes off the test thread; the screen finishing shows that its
            // result is ready.
            idleUntil { screen.isFinishing }
            val video = savedVideo(main, started.intent, screen, FunctionType.VIDEO_UPDATE).getStringExtra("videoPath")
            val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video).start()
            // ffprobe prints only the container duration, which must stay within 0.3 of 2.0
            // seconds, the source clip's length.
            assertEquals("tool $toolId", 2.0, String(probe.inputStream.readBytes()).trim().toDouble(), 0.3)
        }
    }

    /** Mine tab: rows carry their labels, contact us opens its dialog, About shows the manifest's version. */
    @Test
    fun mineRowsLabelledAndContactUsOpensDialog() {
        val main = main()
        main.findViewById<View>(R.id.tabMine).performClick()
        val contact = main.findViewById<CommItemView>(R.id.civ_contact_us)
        assertEquals("Contact us", (contact.getChildAt(0) as TextView).text.toString())
        assertEquals("Clear cache", (main.findViewById<CommItemView>(R.id.civ_clean_cache).getChildAt(0) as TextView).text.toString())
        // Lets 600 ms of real time pass before each click.
        Thread.sleep(600)
        contact.performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvHotLine))
        Thread.sleep(600)
        main.findViewById<View>(R.id.civ_about_us).performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, opened(main)).setup().get()
        assertEquals("V1.0", about.findViewById<TextView>(R.id.tv_name_version).text.toString())
    }
}

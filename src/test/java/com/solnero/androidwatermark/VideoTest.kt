/*
 * Runs each video editing screen under Robolectric against a real clip rendered by the ffmpeg
 * command-line tool, with the platform player and metadata retriever faked to report that clip's 3
 * s and 320x240, and the editing SDKs' test licences switched on. Each test launches its screen
 * with the clip's path and file URI and works its controls through tap, touch and drag. Most then
 * call export, which taps the title bar's save and takes the output path from the result screen's
 * intent. Outputs are checked through run and rgb with ffprobe and ffmpeg, so both tools must be
 * on the path.
 */
package com.solnero.androidwatermark

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.TextView
import com.alvaza.AlvaZa
import com.lansosdk.videoeditor.LanSoEditor
import com.solnero.androidwatermark.activity.RemoveVideoWatermarkActivity
import com.solnero.androidwatermark.activity.VideoCanvasActivity
import com.solnero.androidwatermark.activity.VideoCompressionActivity
import com.solnero.androidwatermark.activity.VideoCuttingLengthActivity
import com.solnero.androidwatermark.activity.VideoCuttingSizeActivity
import com.solnero.androidwatermark.activity.VideoDownActivity
import com.solnero.androidwatermark.activity.VideoTransmissionActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.view.ColorSelectorView
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.video_view.VideoContainer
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import kotlin.math.abs

/** The video editor screens, each launched with a 3 s 320x240 clip (fading in from black, with sound) and driven through its controls. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * The Robolectric application; its cache directory holds the generated clips.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Clip handed to each screen: setUp writes src.mp4, and reverseScalesWideClipKeepingShape
     * points it at another file before launching.
     */
    private lateinit var src: File

    @Before
    fun setUp() {
        src = File(app.cacheDir, "src.mp4")
        // At 25 fps the 3 s clip has 75 frames, so fading in over frames 0 to 75 brightens it
        // across its whole length: frame 0 is black and the last frame is near full brightness,
        // which the reverse test relies on. -shortest ends the output with the shorter input, and
        // both are 3 s here.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3", "-f", "lavfi", "-i", "sine=duration=3",
            "-vf", "fade=in:0:75", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", src.path)
        // The test licence switches set here are turned back off in tearDown.
        LanSoEditor.setLicensedForTests(true)
        AlvaZa.initialize(app, app.cacheDir.path, "k", "s", null, false)
        AlvaZa.setLicensedForTests(true)
        // The device's player and retriever: they report the clip's length and size for any file handed to them.
        DataSource.setFileDescriptorTransform { _, _ -> "clip" }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("clip"), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        val frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)
        // Frame times are in microseconds, so ms * 1000 registers the same 32x24 bitmap at every
        // millisecond from 0 to 3000, 3001 frames in all, and a lookup at any whole millisecond
        // inside the clip finds one.
        for (ms in 0..3000) ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("clip"), ms * 1000L, frame)
        // MediaInfo(3000, 0) means 3000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // Each new player's shadow gets its videoWidth and videoHeight fields set by reflection,
        // so a screen asking the player for its picture size gets 320x240.
        ShadowMediaPlayer.setCreateListener { _, s -> ReflectionHelpers.setField(s, "videoWidth", 320); ReflectionHelpers.setField(s, "videoHeight", 240) }
    }

    @After
    fun tearDown() {
        // Resets both switches after every test.
        LanSoEditor.setLicensedForTests(false)
        AlvaZa.setLicensedForTests(false)
    }

    @Test
    fun trimKeepsDraggedRange() {
        val a = launch(VideoCuttingLengthActivity::class.java)
        val seek = a.findViewById<View>(R.id.doubleSeekView)
        // Polls until the seek view's msPerPixel is positive, meaning it has a time scale and the
        // pixel positions below correspond to times.
        waitFor { ReflectionHelpers.getField<Float>(seek, "msPerPixel") > 0 }
        val icon = 48f
        // 48 px is taken off each end and the rest of the width spans the 3 s clip: for a 1000 px
        // wide view, perSecond is (1000 - 96) / 3 = 301.3, so 1 s sits at x 349.3 and 2.5 s at x
        // 801.3.
        val perSecond = (seek.width - 2 * icon) / 3f
        // Each drag starts 30 px in from its own end of the view, on that end's handle.
        drag(seek, 30f, icon + perSecond)                  // start handle to 1 s
        drag(seek, seek.width - 30f, icon + perSecond * 2.5f) // end handle to 2.5 s
        val out = export(a, FunctionType.TIME_TO_CUT)
        // The kept range is 2.5 - 1 = 1.5 s, checked to within 0.25 s, and the picture size is
        // left at 320x240.
        assertEquals(1.5, duration(out), 0.25)
        assertEquals("320,240", size(out))
    }

    @Test
    fun cropKeepsChosenRatio() {
        val a = launch(VideoCuttingSizeActivity::class.java)
        surfaceReady(a.findViewById<VideoContainer>(R.id.video_container).textureView)
        tap(a.findViewById(R.id.radio_1_1))
        // 300 ms of looper time lets the screen act on the ratio change before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val out = export(a, FunctionType.CUT_SIZE)
        // A 1:1 crop of 320x240 keeps the full 240 height and 240 of the width, and the length
        // stays 3 s.
        assertEquals("240,240", size(out))
        assertEquals(3.0, duration(out), 0.2)
    }

    @Test
    fun reverseMutesAndPlaysBackwards() {
        val a = launch(VideoDownActivity::class.java)
        val down = a.findViewById<TextView>(R.id.tv_down)
        tap(down)
        waitFor { down.text == a.getString(R.string.positive_down) }
        val out = export(a, FunctionType.VIDEO_DOWN)
        // ffprobe prints one index per audio stream, so an empty reply means the output has no
        // audio track, while the source has one.
        assertEquals("", run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=index", "-of", "csv=p=0", out))
        assertEquals("320,240", size(out))
        assertEquals(3.0, duration(out), 0.2)
        // Both first frames are averaged down to one pixel. The source opens on the black start of
        // the fade, so the output's first frame must beat it by more than 150 in its R+G+B sum, as
        // it does when the output opens on the source's last, brightest frame.
        assertTrue(rgb(out, "scale=1:1:flags=area").sum() > rgb(src.path, "scale=1:1:flags=area").sum() + 150) // starts on the bright end of the fade
    }

    /** A wide clip over the size limit is reversed at a short side of 1080, keeping its shape. */
    @Test
    fun reverseScalesWideClipKeepingShape() {
        src = File(app.cacheDir, "wide.mp4")
        // A silent 1 s, 5 fps clip of 2400x1000, a ratio of 2.4.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=2400x1000:rate=5:duration=1", "-pix_fmt", "yuv420p", src.path)
        val a = launch(VideoDownActivity::class.java)
        val down = a.findViewById<TextView>(R.id.tv_down)
        tap(down)
        waitFor { down.text == a.getString(R.string.positive_down) }
        // A short side of 1080 at ratio 2.4 gives a long side of 2.4 x 1080 = 2592.
        assertEquals("2592,1080", size(export(a, FunctionType.VIDEO_DOWN)))
    }

    @Test
    fun speedTwiceHalvesLength() {
        val a = launch(VideoTransmissionActivity::class.java)
        surfaceReady(a.findViewById(R.id.video_textureView))
        val tab = a.findViewById<View>(R.id.slideTab)
        // A down and an up 8 px in from the slide tab's right end select the tab that sits there.
        touch(tab, MotionEvent.ACTION_DOWN, tab.width - 8f)
        touch(tab, MotionEvent.ACTION_UP, tab.width - 8f) // the 2x tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val out = export(a, FunctionType.VIDEO_TRANSMISSION)
        // 3 s played at twice the speed gives 1.5 s.
        assertEquals(1.5, duration(out), 0.2)
    }

    @Test
    fun compressFiftyPercentIsSmaller() {
        val a = launch(VideoCompressionActivity::class.java)
        val size = a.findViewById<TextView>(R.id.tv_compression_size)
        waitFor { size.text.isNotEmpty() } // 70 % is made on open
        // Clearing the label lets the next waitFor detect the result of the new choice rather than
        // the one made on open.
        size.text = ""
        tap(a.findViewById(R.id.rb_compression_50))
        waitFor { size.text.isNotEmpty() }
        val out = export(a, FunctionType.VIDEO_COMPRESSION)
        // Halving 320x240 gives 160x120. The expected height is 112, the largest multiple of 16
        // not above 120, while 160 already is one.
        assertEquals("160,112", size(out))
        // The output must also be smaller in bytes than the source.
        assertTrue(File(out).length() < src.length())
    }

    @Test
    fun canvasSquareOnChosenColour() {
        val a = launch(VideoCanvasActivity::class.java)
        // Picks the 1:1 proportion in its panel and confirms it.
        tap(a.findViewById(R.id.tv_proportion))
        tap(a.findViewById(R.id.rb_proportion_1_1))
        tap(a.findViewById(R.id.iv_ok))
        // Opens the canvas panel and chooses the theme colour option.
        tap(a.findViewById(R.id.tv_canvas))
        tap(a.findViewById(R.id.rb_theme))
        val colours = a.findViewById<ColorSelectorView>(R.id.colorSelectorView)
        // A press at the middle of the colour strip selects the swatch there, and selectColor is
        // read back to learn which colour that was.
        touch(colours, MotionEvent.ACTION_DOWN, colours.width / 2f)
        val colour = colours.selectColor
        tap(a.findViewById(R.id.iv_canvas_ok))
        val out = export(a, FunctionType.CANVAS_EDIT)
        assertEquals("240,240", size(out))
        // Fitting 320x240 into 240x240 scales it by 0.75 to 240x180, leaving 30 px bands above and
        // below, so the pixel at x 120, y 4 lies in the top band.
        val band = rgb(out, "format=rgb24,crop=1:1:120:4") // above the fitted 240x180 picture
        // The selected ARGB colour is split into its red, green and blue bytes, and each must be
        // within 24 of the band pixel's value, leaving room for encoding loss.
        listOf(colour shr 16 and 255, colour shr 8 and 255, colour and 255).forEachIndexed { i, c -> assertTrue(abs(c - band[i]) < 24) }
    }

    @Test
    fun canvasCloseAfterNoColourKeepsChosenColour() {
        val a = launch(VideoCanvasActivity::class.java)
        tap(a.findViewById(R.id.tv_canvas))
        tap(a.findViewById(R.id.rb_theme))
        val colours = a.findViewById<ColorSelectorView>(R.id.colorSelectorView)
        // A colour is picked and confirmed first, so there is a chosen colour to keep.
        touch(colours, MotionEvent.ACTION_DOWN, colours.width / 2f)
        val colour = colours.selectColor
        tap(a.findViewById(R.id.iv_canvas_ok))
        // The panel is reopened, the left-end swatch is touched and the panel is closed without
        // confirming. selectColor must then be back at the confirmed colour.
        tap(a.findViewById(R.id.tv_canvas))
        touch(colours, MotionEvent.ACTION_DOWN, 10f) // the no-colour swatch at the left end
        tap(a.findViewById(R.id.tv_canvas_close))
        assertEquals(colour, colours.selectColor)
    }

    @Test
    fun canvasColoursTakeShorterList() {
        val a = launch(VideoCanvasActivity::class.java)
        tap(a.findViewById(R.id.tv_canvas))
        tap(a.findViewById(R.id.rb_theme))
        val colours = a.findViewById<ColorSelectorView>(R.id.colorSelectorView)
        // Replaces the swatch list with two colours, and idle lets the view act on the new list
        // before it is touched.
        colours.setmColorList(mutableListOf(android.graphics.Color.RED, android.graphics.Color.BLUE))
        idle()
        // With only two swatches, a press 90 % of the way across is expected to land on the second
        // one, BLUE.
        touch(colours, MotionEvent.ACTION_DOWN, colours.width * 0.9f)
        assertEquals(android.graphics.Color.BLUE, colours.selectColor)
    }

    @Test
    fun removeWatermarkWithFreeUse() {
        // One free use lets the save go through to the result screen rather than to the VIP page.
        UserManager.setFreeNum(1)
        val a = launch(RemoveVideoWatermarkActivity::class.java)
        val out = export(a, FunctionType.REMOVE_VIDEO_WATERMARK)
        assertEquals("320,240", size(out))
        assertEquals(3.0, duration(out), 0.2)
    }

    @Test
    fun removeWatermarkClosesItsProgress() {
        UserManager.setFreeNum(1)
        val a = launch(RemoveVideoWatermarkActivity::class.java)
        export(a, FunctionType.REMOVE_VIDEO_WATERMARK)
        // Once the result screen has started, the progress dialog read by reflection must no
        // longer be showing.
        assertFalse(ReflectionHelpers.getField<android.app.Dialog>(a, "progressDialog").isShowing)
    }

    @Test
    fun removeWatermarkUnpaidGoesToVipPage() {
        // This test sets no free use, and the save tap is expected to open GoogleVipActivity
        // instead of exporting.
        val a = launch(RemoveVideoWatermarkActivity::class.java)
        tap(a.findViewById<TitleBarView>(R.id.titleBarView).tv_right)
        assertEquals(GoogleVipActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /**
     * Passes src both as videoPath and as a file URI under videoUri, runs the activity through
     * create, start, resume and visible, then idles briefly.
     */
    private fun <T : Activity> launch(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("videoPath", src.path).putExtra("videoUri", Uri.fromFile(src))).setup().get().also { idle() }

    /**
     * Advances the paused main looper's clock by 20 ms, running tasks due within that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The screens drop taps that come within 500 ms of the last one. */
    private fun tap(v: View) {
        // 510 ms of real sleep puts each click just past the 500 ms window, and idle afterwards
        // runs whatever the click posted.
        Thread.sleep(510)
        v.performClick()
        idle()
    }

    private fun touch(v: View, action: Int, x: Float) {
        // Down time and event time are both now, and the touch lands at the view's vertical
        // middle.
        val now = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, v.height / 2f, 0))
    }

    /** Draws the view (placing its handles), then drags from one x to another. */
    private fun drag(v: View, from: Float, to: Float) {
        // The bitmap only matches the view's size; the draw call is what counts, and its pixels
        // are thrown away.
        v.draw(Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)))
        touch(v, MotionEvent.ACTION_DOWN, from)
        touch(v, MotionEvent.ACTION_MOVE, to)
        touch(v, MotionEvent.ACTION_UP, to)
    }

    /** The display hands the preview its surface. */
    private fun surfaceReady(t: TextureView) {
        // SurfaceTexture(0) wraps texture name 0. The !! fails if the screen has not set a
        // listener yet, so this must come after launch.
        t.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), t.width, t.height)
        idle()
    }

    private fun waitFor(cond: () -> Boolean) {
        // Up to 600 rounds, each idling the looper 20 ms, checking cond and then sleeping 50 ms of
        // real time so work on other threads can finish. That is about 30 s of real time and 12 s
        // of looper time before it fails.
        for (i in 0 until 600) {
            idle()
            if (cond()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** Taps the title bar's save; the result screen gets the function type and the new file. */
    private fun export(a: Activity, type: FunctionType): String {
        tap(a.findViewById<TitleBarView>(R.id.titleBarView).tv_right)
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each poll sees only screens
        // started since the last poll, and the wait covers a result screen that starts only after
        // background work.
        waitFor { next = shadowOf(a).nextStartedActivity; next != null }
        assertEquals(EditVideoSucceedActivity::class.java.name, next!!.component!!.className)
        assertEquals(type, next!!.getSerializableExtra("functionType"))
        val out = next!!.getStringExtra("videoPath")!!
        // A different path shows that a new file was written rather than the source being passed
        // on.
        assertFalse(out == src.path)
        return out
    }

    private fun duration(path: String) = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).toDouble()

    /**
     * Width and height of the video stream joined by a comma, such as 320,240; csv=p=0 drops the
     * section name.
     */
    private fun size(path: String) = run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height", "-of", "csv=p=0", path)

    /** RGB of the first frame brought down to one pixel by the filter. */
    private fun rgb(path: String, vf: String): IntArray {
        // The frame is written to stdout as packed RGB at 3 bytes per pixel, so a filter that
        // leaves one pixel yields three values.
        val p = ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-vf", vf, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start()
        // Kotlin bytes are signed, so each one is masked with 255 to get a value from 0 to 255.
        return p.inputStream.readBytes().map { it.toInt() and 255 }.toIntArray()
    }

    private fun run(vararg cmd: String): String {
        // stderr goes to the test's own output. stdout is read to the end before waitFor so the
        // child cannot block on a full pipe, and a non-zero exit fails the test.
        val p = ProcessBuilder(*cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val out = p.inputStream.readBytes()
        assertEquals(0, p.waitFor())
        // The output is trimmed, so a reply with nothing in it compares equal to an empty string.
        return String(out).trim()
    }
}

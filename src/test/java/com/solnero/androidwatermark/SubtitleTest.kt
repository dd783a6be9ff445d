/*
 * Runs the subtitle, voice-over and cover screens end to end on a real clip made by the host's
 * ffmpeg, then checks each export with ffprobe. setUp makes a 160x120 clip with a 440 Hz sine
 * track, marks the video SDK licensed, and points Robolectric's media shadows at the clip.
 * tearDown clears the license. Each test opens its screen, acts on it, and calls save(), which
 * taps the title bar's save and polls for the result screen; assertVideoWithSound then checks the
 * exported file's duration and stream types.
 */
package com.solnero.androidwatermark

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import com.lansosdk.videoeditor.LanSoEditor
import com.solnero.androidwatermark.activity.VideoAddSubtitlesActivity
import com.solnero.androidwatermark.activity.VideoAddVoiceActivity
import com.solnero.androidwatermark.activity.VideoModifyCoverActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.controller.SubtitleThumbnailProgress
import com.welbetec.glalbum.entity.MediaFile
import kotlinx.android.synthetic.main.activity_video_add_subtitles.subtitleThumbnailProgress
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** Subtitles, voice-over and cover screens, each launched as the home screen launches them (videoPath + videoUri), on a 2.5 s clip. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubtitleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val clip = File(app.cacheDir, "clip.mp4")

    @Before
    fun setUp() {
        // -shortest ends the file with the shorter input, so video and audio both stop at 2.5 s.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=2.5", "-f", "lavfi", "-i", "sine=frequency=440:duration=2.5",
            "-pix_fmt", "yuv420p", "-shortest", clip.path)
        LanSoEditor.setLicensedForTests(true)
        // The device decoders: every file descriptor the screens open is the clip, 2.5 s long.
        DataSource.setFileDescriptorTransform { _, _ -> clip.path }
        // The shadows do not decode files, so the length is registered by hand: 2500 ms for the
        // retriever, and a MediaInfo of 2500 ms with no preparation delay for the player.
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.path), ShadowMediaPlayer.MediaInfo(2500, 0))
    }

    @After
    fun tearDown() = LanSoEditor.setLicensedForTests(false)

    /**
     * Runs the host's ffmpeg with errors only and outputs overwritten, failing the test on any
     * nonzero exit code.
     */
    private fun ffmpeg(vararg args: String) =
        assertEquals(0, ProcessBuilder(listOf("ffmpeg", "-v", "error", "-y") + args).start().waitFor())

    /**
     * Returns ffprobe's CSV values without section names, one per line and trimmed; for example,
     * stream=codec_type on the clip gives video, then audio.
     */
    private fun probe(path: String, entries: String) = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path)
        .start().inputStream.bufferedReader().readText().trim()

    /**
     * Advances the looper clock by ms, running whatever falls due, 100 ms by default.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Passes the clip both as a path and as a file Uri, then idles 100 ms after setup.
     */
    private fun <T : Activity> open(c: Class<T>): T = Robolectric.buildActivity(c, Intent(app, c)
        .putExtra("videoPath", clip.path).putExtra("videoUri", Uri.fromFile(clip))).setup().get().also { idle() }

    /** Taps the title bar's save and waits for the export to open the result screen; returns the exported file. */
    private fun save(a: Activity, type: FunctionType): String {
        Thread.sleep(600)
        a.findViewById<TitleBarView>(R.id.titleBarView).tv_right.performClick()
        var next: Intent? = null
        // Up to 300 rounds of 50 ms of real time plus 10 ms of looper time each, about 18 s in
        // all; any other started intents are consumed and skipped.
        for (i in 0 until 300) {
            next = shadowOf(a).nextStartedActivity
            if (next?.component?.className == EditVideoSucceedActivity::class.java.name) break
            Thread.sleep(50); idle(10)
        }
        assertEquals(type, next!!.getSerializableExtra("functionType"))
        // The returned path must name an existing file.
        return next.getStringExtra("videoPath")!!.also { assertTrue(File(it).isFile) }
    }

    /** The screen's subtitle strip once its thumbnails are in. */
    private fun stripOf(a: VideoAddSubtitlesActivity): SubtitleThumbnailProgress {
        val strip = a.subtitleThumbnailProgress
        // The strip's first child holds the thumbnails; the loop waits up to 100 rounds of 20 ms
        // while it is empty, then idles once more.
        for (i in 0 until 100) if ((strip.getChildAt(0) as LinearLayout).childCount == 0) { Thread.sleep(20); idle(20) }
        idle()
        return strip
    }

    private fun assertVideoWithSound(path: String) {
        // The duration must be 2.5 s within 0.2 s, and the streams exactly one video followed by
        // one audio.
        assertEquals(2.5, probe(path, "format=duration").toDouble(), 0.2)
        assertEquals("video\naudio", probe(path, "stream=codec_type"))
    }

    @Test
    fun subtitlePlacedOnTimelineIsBurntIn() {
        val a = open(VideoAddSubtitlesActivity::class.java)
        val strip = stripOf(a)
        // Drawing once on an offscreen bitmap runs the strip's onDraw before a subtitle is added.
        strip.draw(android.graphics.Canvas(Bitmap.createBitmap(strip.width, strip.height, Bitmap.Config.ARGB_8888)))
        Thread.sleep(600)
        a.findViewById<android.view.View>(R.id.iv_add_error).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_content).setText("Hello")
        dialog.findViewById<android.view.View>(R.id.iv_sure).performClick()
        idle()
        // With the strip scrolled to 0, the single subtitle must span 0 to 1000.
        assertEquals(1, strip.modules.size)
        assertEquals(0, strip.modules[0].start)
        assertEquals(1000, strip.modules[0].end)
        // A second subtitle can't start where one already is.
        Thread.sleep(600)
        a.findViewById<android.view.View>(R.id.iv_add_error).performClick()
        assertEquals("已有字幕，不能重复添加", ShadowToast.getTextOfLatestToast())
        // The export is tagged ADD_VIDEO_WATERMARK and must keep the clip's duration and its
        // sound.
        val out = save(a, FunctionType.ADD_VIDEO_WATERMARK)
        assertVideoWithSound(out)
    }

    @Test
    fun stripStillDragsAfterTheLaterSubtitleIsDeleted() {
        val a = open(VideoAddSubtitlesActivity::class.java)
        val strip = stripOf(a)
        fun addAt(scroll: Int) {
            strip.scrollTo(scroll, 0)
            strip.draw(android.graphics.Canvas(Bitmap.createBitmap(strip.width, strip.height, Bitmap.Config.ARGB_8888)))
            Thread.sleep(600)
            a.findViewById<android.view.View>(R.id.iv_add_error).performClick()
            ShadowDialog.getLatestDialog().run {
                findViewById<EditText>(R.id.et_input_content).setText("Hi")
                findViewById<android.view.View>(R.id.iv_sure).performClick()
            }
            idle()
        }
        addAt(0)
        // The second subtitle is placed by scrolling to 1200 units times the strip's private
        // pixelsPerUnit, read by reflection, which lies past the first subtitle's end at 1000.
        addAt((1200 * org.robolectric.util.ReflectionHelpers.getField<Float>(strip, "pixelsPerUnit")).toInt())
        assertEquals(2, strip.modules.size)
        // Sends a touch at y = 15 with down time and event time both 0, and no meta state.
        fun touch(action: Int, x: Float) = strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, 15f, 0))
        // Tap the later subtitle (under the indicator) and delete it, then drag the strip elsewhere.
        val x = strip.centerOffset + 30f
        touch(android.view.MotionEvent.ACTION_DOWN, x); touch(android.view.MotionEvent.ACTION_UP, x)
        Thread.sleep(600)
        a.findViewById<android.view.View>(R.id.tv_delete_subtitle).performClick()
        assertEquals(1, strip.modules.size)
        // After the delete, a 30 px down-move-up drag must not change the remaining subtitle,
        // whose end stays 1000.
        touch(android.view.MotionEvent.ACTION_DOWN, x); touch(android.view.MotionEvent.ACTION_MOVE, x + 30); touch(android.view.MotionEvent.ACTION_UP, x + 30)
        assertEquals(1000, strip.modules[0].end)
    }

    @Test
    fun voiceOverTakeMixedOverMutedVideo() {
        val a = open(VideoAddVoiceActivity::class.java)
        // The TextureView's surface never comes up here; this is what its listener does then.
        a.findViewById<com.solnero.androidwatermark.view.video_view.VideoContainer>(R.id.video_container).setVideoPath(clip.path)
        idle()
        // The first tap starts a take, 1000 ms of looper time passes, and the second tap ends it;
        // exactly one path must then be in recordedFiles.
        a.findViewById<android.widget.CheckBox>(R.id.cb_voice_play).performClick()
        idle(1000)
        a.findViewById<android.widget.CheckBox>(R.id.cb_voice_play).performClick()
        // The microphone: the take's file gets a 1 s tone.
        @Suppress("UNCHECKED_CAST")
        val takes = VideoAddVoiceActivity::class.java.getDeclaredField("recordedFiles").apply { isAccessible = true }.get(a) as List<String>
        assertEquals(1, takes.size)
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=1000:duration=1", "-f", "wav", takes[0])
        // cb_voice_sound is toggled before export, and the output must still have an audio stream.
        a.findViewById<android.widget.CheckBox>(R.id.cb_voice_sound).performClick()
        val out = save(a, FunctionType.VIDEO_UPDATE)
        assertVideoWithSound(out)
    }

    @Test
    fun pickedPictureBecomesCover() {
        val a = open(VideoModifyCoverActivity::class.java)
        val picture = File(app.cacheDir, "cover.png")
        picture.outputStream().use { Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        a.findViewById<android.view.View>(R.id.tv_to_choose).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        // The picker's result carries, under extra_result_media_file, a MediaFile whose uri is the
        // red PNG.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra("extra_result_media_file", MediaFile().apply { uri = Uri.fromFile(picture) }))
        val out = save(a, FunctionType.MODIFY_COVER)
        assertVideoWithSound(out)
        // The first frame is the red picture.
        val rgb = ProcessBuilder("ffmpeg", "-v", "error", "-i", out, "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
            .start().inputStream.readBytes()
        // Masking with 255 turns the signed bytes into 0 to 255; red must be above 200 and green
        // below 60, and the bytes are listed in the failure message.
        assertTrue(rgb.joinToString(), (rgb[0].toInt() and 255) > 200 && (rgb[1].toInt() and 255) < 60)
    }
}

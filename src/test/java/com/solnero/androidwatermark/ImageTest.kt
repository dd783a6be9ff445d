package com.solnero.androidwatermark

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lansosdk.videoeditor.LanSoEditor
import com.solnero.androidwatermark.activity.AddImageWatermarkActivity
import com.solnero.androidwatermark.activity.AiRemoveImageWatermarkActivity
import com.solnero.androidwatermark.activity.RemoveImageWatermarkActivity
import com.solnero.androidwatermark.activity.SmartCutoutActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.view.MyDragFrameLayout
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.sticker.StickerView
import localserver.LocalServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/* The image editors: cut-out over a background, AI and LanSong watermark removal, add watermark; each ends in EditImageSucceedActivity with the PNG it wrote. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-mdpi")
class ImageTest {
    companion object {
        private lateinit var server: LocalServer
        // the server where the app's settings point (another test class may have set localserver.url first)
        @BeforeClass @JvmStatic fun start() { server = LocalServer.start(java.net.URI(AppConfig2.BASE_URL).port) }
        @AfterClass @JvmStatic fun stop() { server.stop() }
    }

    private fun <T> await(get: () -> T?): T {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { if (it != false) return it }
            Thread.sleep(25)
        }
        fail("timed out"); throw IllegalStateException()
    }

    private fun png(w: Int, h: Int, draw: (Canvas) -> Unit): File {
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
        return File(RuntimeEnvironment.getApplication().cacheDir, "src${System.nanoTime()}.png").apply { outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    private fun <A : Activity> launch(cls: Class<A>, src: File, from: Int = 1): A =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("imagePath", src.path)
            .putExtra("imageUri", Uri.fromFile(src)).putExtra("from", from)).setup().get()

    private fun tap(v: View) { Thread.sleep(510); v.performClick() }

    private fun paint(c: Int) = Paint().apply { color = c }

    /** Waits for EditImageSucceedActivity with the function type; returns the PNG it was given. */
    private fun result(a: Activity, type: FunctionType): Bitmap {
        val i = await { shadowOf(a).nextStartedActivity }
        assertEquals(EditImageSucceedActivity::class.java.name, i.component!!.className)
        assertEquals(type, i.getSerializableExtra("functionType"))
        return BitmapFactory.decodeFile(i.getStringExtra("imagePath"))
    }

    private fun cutout(from: Int, type: FunctionType, src: File = png(120, 90) { it.drawColor(Color.WHITE); it.drawRect(40f, 20f, 80f, 70f, paint(Color.RED)) }) {
        val a = launch(SmartCutoutActivity::class.java, src, from)
        val sv = a.findViewById<StickerView>(R.id.stickerView)
        await { sv.stickerCount == 1 }
        a.findViewById<RecyclerView>(R.id.smart_recycler_view).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        tap(a.findViewById<TitleBarView>(R.id.titleBarView).tv_right)
        val out = result(a, type)
        assertEquals(sv.width, out.width)
        assertEquals(sv.height, out.height)
        assertEquals(Color.rgb(33, 150, 243), out.getPixel(1, 1))
        val c = out.getPixel(out.width / 2, out.height / 2)
        assertTrue(Color.red(c) > 200 && Color.green(c) < 60)
    }

    /** Portrait cut-out (upload): the object is cut from its white ground and laid over the chosen background. */
    @Test fun portraitCutoutOverBackground() = cutout(1, FunctionType.Portrait_Cutout)

    /** A portrait of 3 MB or more (near-white noise around a red box) is first compressed to a JPEG under the limit, then cut out. */
    @Test fun largePortraitIsCompressedBeforeCutout() {
        val rnd = java.util.Random(1)
        val src = png(1500, 1000) { c ->
            val b = Bitmap.createBitmap(IntArray(1500 * 1000) { Color.rgb(200 + rnd.nextInt(56), 200 + rnd.nextInt(56), 200 + rnd.nextInt(56)) }, 1500, 1000, Bitmap.Config.ARGB_8888)
            c.drawBitmap(b, 0f, 0f, null); c.drawRect(500f, 250f, 1000f, 750f, paint(Color.RED))
        }
        assertTrue(src.length() >= 3 * 1024 * 1024)
        cutout(1, FunctionType.Portrait_Cutout, src)
    }

    /** A wide 3000×2000 picture compressed for cut-out within a 2000 bound comes out no wider than 2000. */
    @Test fun compressionKeepsWidePictureWithinBound() {
        val out = File(RuntimeEnvironment.getApplication().cacheDir, "wide.jpg")
        com.solnero.androidwatermark.util.ImageUtils.compressImageFile(png(3000, 2000) { it.drawColor(Color.RED) }.path, out.path, 2000)
        assertTrue(BitmapFactory.decodeFile(out.path).width <= 2000)
    }

    /** Object cut-out (base64) ends the same way, as a smart cut-out. */
    @Test fun objectCutoutOverBackground() = cutout(0, FunctionType.Smart_Cutout)

    private fun watermarked() = png(100, 100) { it.drawColor(Color.GRAY); it.drawRect(9f, 9f, 16f, 16f, paint(Color.RED)) }

    /** AI removal: the marked box goes to the picture server, which fills the red mark from its grey surroundings. */
    @Test fun aiRemovesMarkedWatermark() {
        val a = launch(AiRemoveImageWatermarkActivity::class.java, watermarked())
        await { a.findViewById<MyDragFrameLayout>(R.id.myDragFrameLayout).childCount == 1 }
        tap(a.findViewById<TitleBarView>(R.id.titleBarView).tv_right)
        val out = result(a, FunctionType.AI_REMOVE_IMAGE_WATERMARK)
        assertEquals(400, out.width)
        val c = out.getPixel(50, 50)
        assertTrue(Color.red(c) < 200 && Color.green(c) > 60)
    }

    /** LanSong removal: the box, in picture pixels, is delogo'd by ffmpeg on the picture itself. */
    @Test fun lanSongRemovesMarkedWatermark() {
        LanSoEditor.setLicensedForTests(true)
        try {
            val a = launch(RemoveImageWatermarkActivity::class.java, watermarked())
            await { a.findViewById<MyDragFrameLayout>(R.id.myDragFrameLayout).childCount == 1 }
            tap(a.findViewById<TitleBarView>(R.id.titleBarView).tv_right)
            val out = result(a, FunctionType.REMOVE_IMAGE_WATERMARK)
            assertEquals(100, out.width)
            val c = out.getPixel(12, 12)
            assertTrue(Color.red(c) < 200 && Color.green(c) > 60)
        } finally { LanSoEditor.setLicensedForTests(false) }
    }

    /** Add watermark: a text sticker plus the tiled full-screen text, exported at the picture's own size. */
    @Test fun addTextAndTiledWatermark() {
        val navy = Color.rgb(0, 0, 128)
        val a = launch(AddImageWatermarkActivity::class.java, png(200, 150) { it.drawColor(navy) })
        await { a.findViewById<android.widget.ImageView>(R.id.iv_reproduction).drawable }
        fun confirm(text: String) = ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.et_input_content).setText(text); findViewById<View>(R.id.iv_sure).performClick()
        }
        tap(a.findViewById(R.id.tv_add_text)); confirm("MARK")
        assertEquals(1, a.findViewById<StickerView>(R.id.stickerView).stickerCount)
        a.findViewById<CheckBox>(R.id.cb_full_screen_watermark).performClick(); confirm("TILE")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_full_screen_watermark).visibility)
        tap(a.findViewById<TitleBarView>(R.id.titleBarView).tv_right)
        val out = result(a, FunctionType.ADD_IMAGE_WATERMARK)
        assertEquals(200, out.width); assertEquals(150, out.height)
        val px = IntArray(200 * 150).also { out.getPixels(it, 0, 200, 0, 0, 200, 150) }
        assertTrue(px.count { it != navy } > 300)
    }

    /** A text sticker's background colour fills its own box, not the whole layer; a text wider than the view still drags. */
    @Test fun textStickerBackgroundAndWideText() {
        val a = launch(AddImageWatermarkActivity::class.java, png(200, 150) { it.drawColor(Color.BLUE) })
        await { a.findViewById<android.widget.ImageView>(R.id.iv_reproduction).drawable }
        val sv = a.findViewById<StickerView>(R.id.stickerView)
        val corner = sv.createBitmap().getPixel(0, 0)
        fun add(text: String) {
            tap(a.findViewById(R.id.tv_add_text))
            ShadowDialog.getLatestDialog().run {
                findViewById<EditText>(R.id.et_input_content).run { setText(text); setBackgroundColor(Color.RED) }
                findViewById<View>(R.id.iv_sure).performClick()
            }
        }
        add("MARK")
        assertEquals(corner, sv.createBitmap().getPixel(0, 0))
        add("WATERMARK ".repeat(12))
        val y = sv.height / 2f
        listOf(android.view.MotionEvent.ACTION_DOWN to 100f, android.view.MotionEvent.ACTION_MOVE to 130f, android.view.MotionEvent.ACTION_UP to 130f)
            .forEach { (action, x) -> sv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0)) }
        assertEquals(2, sv.stickerCount)
    }

    /** Refusals: a portrait cut-out of a non-picture file closes at once; without a LanSong licence removal writes nothing. */
    @Test fun refusals() {
        val gif = File(RuntimeEnvironment.getApplication().cacheDir, "a.gif").apply { writeText("GIF89a") }
        assertTrue(launch(SmartCutoutActivity::class.java, gif).isFinishing)
        val a = launch(RemoveImageWatermarkActivity::class.java, watermarked())
        await { a.findViewById<MyDragFrameLayout>(R.id.myDragFrameLayout).childCount == 1 }
        tap(a.findViewById<TitleBarView>(R.id.titleBarView).tv_right)
        await { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == a.getString(R.string.changer_image_toast) }
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }
}

/*
 * Exercises the one-key collage screen under Robolectric with native graphics, using small
 * solid-colour PNGs written to the cache directory. open reproduces the album hand-off: it
 * dispatches an album result to ActivityResultHandler from a bare FragmentActivity host, then
 * builds OneKeyPuzzleActivity from the intent that host started. Tests drive the bottom bar and
 * its popups through tap, and read back the SquarePuzzleView layout, the bitmap list from
 * OneKeyPuzzleActivity.getBitmaps or the exported PNG. Popups are found through the application
 * shadow's latest popup window, so each lookup sees whichever popup opened last.
 */
package com.solnero.androidwatermark

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.gallery.IImage
import com.dalrivio.publik.fragment.PhotoSelectFragment
import com.dalrivio.publik.model.ImageItem
import com.solnero.androidwatermark.activity.home.OneKeyPuzzleActivity
import com.solnero.androidwatermark.dalrivio.ActivityResultHandler
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.puzzle.basic.ThreeCellLayout
import com.xiaopo.flying.puzzle.SquarePuzzleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PuzzleTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val main get() = shadowOf(Looper.getMainLooper())

    /**
     * Writes one 40×30 PNG per colour as p0.png, p1.png and so on; the names repeat between calls,
     * so a later call overwrites earlier files, and the ArrayList fits the album_result extra.
     */
    private fun photos(vararg colors: Int) = ArrayList(colors.mapIndexed { i, c ->
        File(app.cacheDir, "p$i.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.path
    })

    /** The album result (request 1020) opens the collage screen, as ActivityResultHandler does. */
    private fun open(paths: ArrayList<String>): OneKeyPuzzleActivity {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ActivityResultHandler.getInstance().dispatchActivityResult(1020, Activity.RESULT_OK, Intent().putStringArrayListExtra("album_result", paths), host)
        // The collage screen is built from the intent the dispatch made the host start; the idle
        // then runs work it posted during setup.
        val activity = Robolectric.buildActivity(OneKeyPuzzleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        main.idle()
        return activity
    }

    /** Taps wait out the screen's 500 ms double-tap guard (wall clock). */
    private fun tap(v: View) {
        Thread.sleep(600)
        // Idling after the click runs whatever the click posted before the caller's next step.
        v.performClick(); main.idle()
    }

    /** Three photos: a slanted layout picked from the layout list, then saved as a PNG of the collage that opens the image result page. */
    @Test
    fun collageOfThreePhotosExportsPng() {
        val activity = open(photos(Color.RED, Color.GREEN, Color.BLUE))
        val puzzle = activity.findViewById<SquarePuzzleView>(R.id.puzzle_view)
        assertEquals(3, puzzle.puzzleLayout.areaCount)
        tap(activity.findViewById<LinearLayout>(R.id.ll_layout))
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_content)
        // The popup list is not laid out by any window here, so it is measured and laid out by
        // hand in a 2000×200 box; without that findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0); list.layout(0, 0, 2000, 200)
        // Eight layouts are offered for three photos; position 6 is expected to be a
        // ThreeCellLayout.
        assertEquals(8, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        main.idle()
        assertTrue(puzzle.puzzleLayout is ThreeCellLayout)

        tap(activity.findViewById<TextView>(R.id.tv_right))
        var started: Intent? = null
        // Export finishes asynchronously: up to 50 rounds each advance the looper clock 100 ms and
        // sleep 50 ms, about 7.5 s of wall time at most, stopping at the first started activity.
        for (i in 0 until 50) { main.idleFor(Duration.ofMillis(100)); Thread.sleep(50); started = shadowOf(activity).nextStartedActivity; if (started != null) break }
        assertEquals(EditImageSucceedActivity::class.java.name, started!!.component!!.className)
        assertEquals(FunctionType.ONKEY_PUZZLE, started.getSerializableExtra("functionType"))
        val png = BitmapFactory.decodeFile(started.getStringExtra("imagePath"))
        // The PNG takes the width of the fl_content container, not the width of any photo.
        assertEquals(activity.findViewById<View>(R.id.fl_content).width, png.width)
        // Samples the middle column every fourth row; all three photo colours must appear, so each
        // cell was drawn into the file.
        val seen = (0 until png.height step 4).map { png.getPixel(png.width / 2, it) }.toSet()
        assertTrue(seen.containsAll(listOf(Color.RED, Color.GREEN, Color.BLUE)))
    }

    /** Frame popup: confirming after only a margin change keeps the padding the view shows, so a later close puts that padding back. */
    @Test
    fun frameConfirmKeepsUntouchedPadding() {
        val activity = open(photos(Color.RED, Color.GREEN, Color.BLUE))
        val puzzle = activity.findViewById<SquarePuzzleView>(R.id.puzzle_view)
        tap(activity.findViewById<LinearLayout>(R.id.ll_frame))
        val popup = shadowOf(app).latestPopupWindow.contentView
        // Only the margin control is changed (rb_weight selected, seekbar at 20); padding is left
        // as the view shows it.
        popup.findViewById<RadioButton>(R.id.rb_weight).isChecked = true
        popup.findViewById<SeekBar>(R.id.seekbar_frame).progress = 20
        tap(popup.findViewById<ImageView>(R.id.iv_confirm))
        tap(activity.findViewById<LinearLayout>(R.id.ll_frame))
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById<ImageView>(R.id.iv_close))
        // After confirm, reopen and close, padding is expected back at 5, the value shown before
        // the popup, and scaleX at 0.9 within 0.001, both as confirmed.
        assertEquals(5f, puzzle.piecePadding, 0f)
        assertEquals(0.9f, puzzle.scaleX, 0.001f)
    }

    /** After a delete, an add or a layout pick is closed, confirming the edit popup keeps the layout the view shows. */
    @Test
    fun closedChangesStayOutOfLaterConfirm() {
        val activity = open(photos(Color.RED, Color.GREEN, Color.BLUE))
        val puzzle = activity.findViewById<SquarePuzzleView>(R.id.puzzle_view)
        // assertSame compares identity, so even an equal but rebuilt layout object fails the later
        // checks.
        val shown = puzzle.puzzleLayout
        val popup = { shadowOf(app).latestPopupWindow.contentView }
        // Opens edit and confirms with no change, then opens and closes the layout popup; the view
        // must still hold the original layout instance.
        val confirmEditThenCloseLayouts = {
            tap(activity.findViewById<LinearLayout>(R.id.ll_edit)); tap(popup().findViewById<ImageView>(R.id.iv_confirm))
            tap(activity.findViewById<LinearLayout>(R.id.ll_layout)); tap(popup().findViewById<ImageView>(R.id.iv_close))
            assertSame(shown, puzzle.puzzleLayout)
        }
        tap(activity.findViewById<LinearLayout>(R.id.ll_edit))
        // An ACTION_UP at the centre picks the photo under it, so the following delete has a
        // target.
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, puzzle.width / 2f, puzzle.height / 2f, 0))
        tap(popup().findViewById<LinearLayout>(R.id.ll_delete)); tap(popup().findViewById<ImageView>(R.id.iv_close))
        confirmEditThenCloseLayouts()
        tap(activity.findViewById<LinearLayout>(R.id.ll_edit)); tap(popup().findViewById<LinearLayout>(R.id.ll_add))
        // Closes the album page that add opened, leaving the added cell unconfirmed.
        tap(activity.findViewById<ImageView>(R.id.iv_puzzle_close))
        confirmEditThenCloseLayouts()
        tap(activity.findViewById<LinearLayout>(R.id.ll_layout))
        val list = popup().findViewById<RecyclerView>(R.id.rv_content)
        list.measure(0, 0); list.layout(0, 0, 2000, 200)
        // Picks layout 6 and then closes the popup, so that pick must not reach the next confirm.
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick(); main.idle()
        tap(popup().findViewById<ImageView>(R.id.iv_close))
        confirmEditThenCloseLayouts()
    }

    /** A path that does not decode: its cell repeats a photo, and the photo list keeps only the photos that decoded. */
    @Test
    fun undecodablePathAddsNoPhotoCopies() {
        // Two good PNGs plus a text file named bad.png that does not decode.
        val paths = photos(Color.RED, Color.GREEN).apply { add(File(app.cacheDir, "bad.png").apply { writeText("x") }.path) }
        val activity = open(paths)
        assertEquals(3, activity.findViewById<SquarePuzzleView>(R.id.puzzle_view).puzzleLayout.areaCount)
        // Three cells remain, but getBitmaps holds only the two bitmaps that decoded.
        assertEquals(2, OneKeyPuzzleActivity.getBitmaps(activity).size)
    }

    /** A large photo picked in the album is scaled to the same 1000 px long side as the photos the screen opened with. */
    @Test
    fun addedLargePhotoScaledLikeOpenedOnes() {
        // A 2000×1500 PNG, whose long side is twice the 1000 px the screen scales to.
        val big = File(app.cacheDir, "big.png").apply { outputStream().use { Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
        val activity = open(arrayListOf(big, big))
        tap(activity.findViewById<LinearLayout>(R.id.ll_edit))
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.ll_add))
        val bitmaps = OneKeyPuzzleActivity.getBitmaps(activity)
        // add put a placeholder bitmap at index 2; the loop below watches by reference for that
        // slot to be replaced.
        val placeholder = bitmaps[2]
        // Gives the album page's posted work a second of looper time before its fragment is looked
        // up.
        main.idleFor(Duration.ofSeconds(1))
        activity.supportFragmentManager.fragments.filterIsInstance<PhotoSelectFragment>().first().onAdd(ImageItem(object : IImage {
            override fun getDataPath() = big
            override fun getDisplayName() = "big.png"
            override fun isValid() = true
        }))
        for (i in 0 until 50) { Thread.sleep(50); main.idle(); if (bitmaps[2] !== placeholder) break }
        // Every bitmap, opened or added, is 1000×750: 2000×1500 scaled by 0.5 so the long side is
        // 1000.
        assertEquals(List(3) { 1000 to 750 }, bitmaps.map { it.width to it.height })
    }

    /** Edit popup: saving is refused while it is open; delete needs a picked photo and more than two photos; close puts the confirmed photos back; add opens the album page and the photo picked there takes the placeholder cell. */
    @Test
    fun editPopupDeleteAndAdd() {
        val paths = photos(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        val activity = open(ArrayList(paths.take(3)))
        val puzzle = activity.findViewById<SquarePuzzleView>(R.id.puzzle_view)
        tap(activity.findViewById<LinearLayout>(R.id.ll_edit))
        val popup = shadowOf(app).latestPopupWindow.contentView
        // Saving while the edit popup is open only shows the edit_success_to_export toast.
        tap(activity.findViewById<TextView>(R.id.tv_right))
        assertEquals(activity.getString(R.string.edit_success_to_export), ShadowToast.getTextOfLatestToast())
        val delete = popup.findViewById<LinearLayout>(R.id.ll_delete)
        // No photo is picked yet, so delete only toasts select_remove_photo.
        tap(delete)
        assertEquals(activity.getString(R.string.select_remove_photo), ShadowToast.getTextOfLatestToast())
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, puzzle.width / 2f, puzzle.height / 2f, 0))
        tap(delete)
        assertEquals(2, puzzle.puzzleLayout.areaCount)
        // With two photos left, delete is refused with mini_need_photo.
        tap(delete)
        assertEquals(activity.getString(R.string.mini_need_photo), ShadowToast.getTextOfLatestToast())
        tap(popup.findViewById<ImageView>(R.id.iv_close))
        // Closing the popup puts back the three confirmed photos.
        assertEquals(3, puzzle.puzzleLayout.areaCount)

        tap(activity.findViewById<LinearLayout>(R.id.ll_edit))
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.ll_add))
        // add appends a fourth cell and shows the album bar at the bottom.
        assertEquals(4, puzzle.puzzleLayout.areaCount)
        assertEquals(View.VISIBLE, activity.findViewById<LinearLayout>(R.id.ll_album_bottom).visibility)
        main.idleFor(Duration.ofSeconds(1))
        activity.supportFragmentManager.fragments.filterIsInstance<PhotoSelectFragment>().first().onAdd(ImageItem(object : IImage {
            override fun getDataPath() = paths[3]
            override fun getDisplayName() = "p3.png"
            override fun isValid() = true
        }))
        // Renders the puzzle view to a bitmap and tests the pixel three quarters across and down,
        // where the fourth cell lies, for yellow.
        val yellow = { Bitmap.createBitmap(puzzle.width, puzzle.height, Bitmap.Config.ARGB_8888).also { puzzle.draw(Canvas(it)) }.getPixel(puzzle.width * 3 / 4, puzzle.height * 3 / 4) == Color.YELLOW }
        for (i in 0 until 50) { Thread.sleep(50); main.idle(); if (yellow()) break }
        assertTrue(yellow())
    }
}

/*
 * Exercises the veflow editor under Robolectric. It covers saving a crop as a draft, multi-finger
 * pinches on the crop view and on DragView, refusing a fake picture, the leave prompt, opening
 * each menu panel and replacing a subtitle template. It also covers style config parsing, the
 * speed ruler, content Uri decoding, anchor and flow tracks, the matting model fetch, GIF export
 * and undo/redo. Before each test FlowTestEnv is set up and the application is granted storage
 * read and write permissions. Most editor tests open PictureFlowActivity on a freshly cropped
 * draft through openEditor, and FlowTestEnv.waitUntil polls for work that finishes later.
 */
package com.dalrivio.veflow

import android.Manifest
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import com.dalrivio.veflow.db.AppDatabase
import com.dalrivio.veflow.ui.activity.CropActivity
import com.dalrivio.veflow.ui.activity.PictureFlowActivity
import com.solnero.androidwatermark.R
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlowEditorTest {
    /**
     * A getter, so the application is fetched each time it is used, from the environment of the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FlowTestEnv.init()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun cropSavesANewDraft() {
        val id = FlowTestEnv.cropDraft()
        // The DAO query runs on Dispatchers.IO inside runBlocking, and the draft's folder must
        // hold a non-empty cover.jpg.
        val draft = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { AppDatabase.getDatabase(app).getDraftDao().queryDraftInfo(id)!! }
        assertTrue(File(draft.localpath, "cover.jpg").length() > 0)
    }

    /** Three fingers on the crop picture, the first lifted, the other two (pointer ids 1 and 2) pinch on: the crop is still saved. */
    @Test
    fun cropPinchGoesOnAfterTheFirstOfThreeFingersLifts() {
        val crop = Robolectric.buildActivity(CropActivity::class.java, CropActivity.newInstance(app, pngFile("crop.png"))).setup().get()
        // A one-second pause with a condition that never holds, so the crop view can load before
        // touches arrive.
        FlowTestEnv.waitUntil(1000) { false }
        pinchWithFingersChanged(crop.findViewById(R.id.pcvView))
        crop.findViewById<View>(R.id.btnExport).performClick()
        assertTrue(FlowTestEnv.waitUntil { crop.isFinishing })
        // The result intent must carry a draft id above zero; -1 is the default used when the
        // extra is absent.
        assertTrue(shadowOf(crop).resultIntent.getLongExtra("draft_id", -1) > 0)
    }

    /** Down, two more fingers, the first lifted, the other two (ids 1 and 2) pinched apart and lifted. */
    private fun pinchWithFingersChanged(view: View) {
        val t = android.os.SystemClock.uptimeMillis()
        // Builds each event from pointer ids, placing the finger at index k at (100 + k*gap, 100 +
        // k*gap). With gap 40, three fingers sit at 100, 140 and 180 on both axes. With gap 60 the
        // two remaining fingers sit at 100 and 160, so their spread grows from 40 to 60 pixels per
        // axis, a factor of 1.5.
        val touch = { action: Int, ids: IntArray, gap: Float ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ids.size,
                Array(ids.size) { MotionEvent.PointerProperties().apply { id = ids[it] } },
                Array(ids.size) { MotionEvent.PointerCoords().apply { x = 100f + it * gap; y = 100f + it * gap } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        // ACTION_POINTER_INDEX_SHIFT puts the pointer index in the action's upper bits, so
        // ACTION_POINTER_DOWN or (1 shl shift) reports that the finger at index 1 went down.
        val shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT
        touch(MotionEvent.ACTION_DOWN, intArrayOf(0), 40f)
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl shift), intArrayOf(0, 1), 40f)
        touch(MotionEvent.ACTION_POINTER_DOWN or (2 shl shift), intArrayOf(0, 1, 2), 40f)
        // ACTION_POINTER_UP with no index bits means index 0, the finger with id 0, is lifted.
        // Later events list only ids 1 and 2, so the view must follow pointers by id, not by
        // index.
        touch(MotionEvent.ACTION_POINTER_UP, intArrayOf(0, 1, 2), 40f)
        touch(MotionEvent.ACTION_MOVE, intArrayOf(1, 2), 40f)
        touch(MotionEvent.ACTION_MOVE, intArrayOf(1, 2), 60f)
        touch(MotionEvent.ACTION_POINTER_UP, intArrayOf(1, 2), 60f)
        // The final ACTION_UP carries only id 2, the last finger still down.
        touch(MotionEvent.ACTION_UP, intArrayOf(2), 60f)
    }

    @Test
    fun cropRefusesATextFileNamedAsAPicture() {
        // The file is named .png but holds text, so the crop activity must finish without setting
        // a result.
        val text = File(app.cacheDir, "note.png").apply { writeText("not a picture") }
        val crop = Robolectric.buildActivity(CropActivity::class.java, CropActivity.newInstance(app, text.path)).setup().get()
        assertTrue(FlowTestEnv.waitUntil { crop.isFinishing })
        assertEquals(null, shadowOf(crop).resultIntent)
    }

    @Test
    fun backOnAFreshEditorAsksBeforeLeaving() {
        val flow = openEditor()
        // On a just-opened editor, back must show a dialog and leave the activity open.
        flow.onBackPressed()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()!!.isShowing)
        assertTrue(!flow.isFinishing)
    }

    private fun openEditor(): PictureFlowActivity {
        val id = FlowTestEnv.cropDraft()
        val flow = Robolectric.buildActivity(PictureFlowActivity::class.java, PictureFlowActivity.newInstance(app, id)).setup().get()
        // A fixed 1.5 s pause for the editor to load the draft; the condition never holds.
        FlowTestEnv.waitUntil(1500) { false }
        return flow
    }

    @Test
    fun editorOpensEveryPanel() {
        val flow = openEditor()
        val menus = listOf(R.id.menuAnim, R.id.menuEffect, R.id.menuAnimIn, R.id.menuSubtitle, R.id.menuSubtitleTemplate, R.id.menuSticker,
            R.id.menuToning, R.id.menuMosaic, R.id.menuAudio, R.id.menuPip, R.id.menuFilter, R.id.menuReplace)
        for (id in menus) {
            // Each menu must put a fragment into fragmentMenu within 3 s, and back closes it
            // before the next menu is opened.
            flow.onMenu(flow.findViewById(id))
            assertTrue(FlowTestEnv.waitUntil(3000) { flow.findViewById<FrameLayout>(R.id.fragmentMenu).childCount > 0 })
            flow.onBackPressed()
            FlowTestEnv.waitUntil(300) { false }
        }
    }

    /** With a subtitle template current, a template picked on the template page replaces it and records one undo step. */
    @Test
    fun replacingTheCurrentSubtitleTemplateRecordsAnUndoStep() {
        val flow = openEditor()
        val vm = androidx.lifecycle.ViewModelProvider(flow)[com.dalrivio.veflow.viewmodel.FlowViewModel::class.java]
        flow.onMenu(flow.findViewById(R.id.menuSubtitleTemplate))
        assertTrue(FlowTestEnv.waitUntil(3000) { flow.findViewById<FrameLayout>(R.id.fragmentMenu).childCount > 0 })
        val panel = flow.supportFragmentManager.fragments.first { it is com.dalrivio.veflow.ui.fragment.SubtitleTemplateFragment }
        // A template made here is added to the video and marked current, so the next pick on the
        // template page counts as a replacement of it.
        val current = com.dalrivio.veflow.bean.data.SubtitleExtInfo(vm.getShortVideo().asp, com.dalrivio.veflow.bean.Sort(), com.dalrivio.veflow.bean.NetworkData("first", "1"))
        vm.getShortVideo().subtitleTemplateList.add(current)
        androidx.lifecycle.ViewModelProvider(flow)[com.dalrivio.veflow.viewmodel.SubtitleTemplateViewModel::class.java].currentSubtitleTemplate.value = current
        panel.requireView().findViewById<android.view.View>(R.id.btnEdit).performClick()
        // btnEdit adds TemplateFragment through a transaction. Running pending transactions now
        // makes that fragment findable on the next line.
        panel.childFragmentManager.executePendingTransactions()
        val page = panel.childFragmentManager.fragments.first { it is com.dalrivio.veflow.ui.fragment.subtitle.TemplateFragment } as com.dalrivio.veflow.ui.fragment.subtitle.TemplateFragment
        page.setTemplate(com.dalrivio.veflow.bean.Sort(), com.dalrivio.veflow.bean.NetworkData("second", "2"))
        // The replacement must record exactly one undo step.
        assertTrue(FlowTestEnv.waitUntil { vm.getUndoSize() == 1 })
    }

    /** A sticker style whose video gives its chroma key as hex without '#' is still read, with the default key. */
    @Test
    fun styleWithAnUnreadableChromaKeyIsStillRead() {
        val dir = File(app.cacheDir, "style_video").apply { mkdirs() }
        // chroma_key_color is given as "00FF00" with no leading '#'. Parsing must still succeed,
        // leaving the key at 0 while merged_with_alpha is read as true.
        File(dir, "config.json").writeText("""{"asset_type": "video", "videos": [{"blend_mode": "chroma", "url": "v.mp4", "chroma_key_color": "00FF00", "merged_with_alpha": true}]}""")
        val style = com.dalrivio.veflow.bean.info.StyleInfo(null, null)
        style.parsingConfig(dir.path)
        assertTrue(style.styleVideoInfo!!.mergedWithAlpha)
        assertEquals(0, style.styleVideoInfo!!.chromaKeyColor)
    }

    /** The music speed ruler's thumb dragged to its left end reports the quarter speed of the default list. */
    @Test
    fun speedRulerAtItsLeftEndGivesTheQuarterSpeed() {
        val ruler = com.dalrivio.veflow.widget.SeekBarRulerView(app)
        // A 400 by 100 pixel size is set by hand so the ruler has a width for touch positions to
        // map onto.
        ruler.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        ruler.layout(0, 0, 400, 100)
        var end = 0f
        ruler.setOnSeekListener(object : com.dalrivio.veflow.widget.SeekBarRulerView.OnSeekListener {
            override fun onSeek(value: Float) {}
            override fun onSeekStart(value: Float) {}
            override fun onSeekEnd(value: Float) { end = value }
        })
        // The stroke ends at the ruler's left end, so onSeekEnd must report 0.25 within 0.001.
        FlowTestEnv.stroke(ruler, 0.5f, 0f, 0.5f)
        assertEquals(0.25f, end, 0.001f)
    }

    /** Pictures decoded from a content Uri leave no descriptor open. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun decodingContentUrisLeavesNoDescriptorOpen() {
        FlowTestEnv.picture = pngFile("album.png")
        Robolectric.buildContentProvider(FlowTestEnv.Store::class.java).create("media")
        // Counts this process's open file descriptors by listing /proc/self/fd, so the test needs
        // a /proc file system.
        val open = { File("/proc/self/fd").list()!!.size }
        val before = open()
        repeat(40) { assertNotNull(com.dalrivio.veflow.utils.FlowUtils.decodeFile(app, "content://media/external/images/media/7")) }
        // Forty decodes must add fewer than 20 descriptors; one left open per decode would add 40.
        assertTrue(open() - before < 20)
    }

    /** A sticker or subtitle frame pinched by the two fingers left after the first of three lifted grows, and is not thrown off. */
    @Test
    fun dragFramePinchAfterTheFirstOfThreeFingersLifts() {
        val view = com.dalrivio.veflow.widget.DragView(app, null)
        view.setListener(object : com.dalrivio.veflow.widget.DragView.OnDragListener {
            override fun onRectChange(rect: android.graphics.RectF, angle: Float) = true
            override fun getHeight() = 1920f
            override fun getWidth() = 1080f
            override fun onDelete() {}
            override fun onAlign(type: Int) {}
            override fun onEdit() {}
            override fun onClick(isItem: Boolean, x: Float, y: Float) {}
            override fun onClickOther(index: Int) {}
            override fun onTouchDown() {}
            override fun onTouchUp() {}
        })
        view.setControl(false)
        // The frame starts 200 pixels wide. The pinch spreads the two remaining fingers from 40 to
        // 60 pixels apart on each axis, a factor of 1.5, so the expected width is 300 within one
        // pixel.
        view.setShowRect(android.graphics.RectF(100f, 100f, 300f, 300f))
        pinchWithFingersChanged(view)
        assertEquals(300f, view.showRect.width(), 1f)
    }

    /** From the app's start: in the anchor (railing) mode the anchor button starts an anchor track, two taps on the picture give its points and the button ends it into a flow track. */
    @Test
    fun anchorButtonStartsAndEndsAnAnchorTrack() {
        val flow = FlowTestEnv.editorFromMain()
        val path = FlowTestEnv.flowPanel(flow)
        // btnRailing selects the anchor mode. btnAnchor's label then flips between the start and
        // end strings, which the test uses to tell which state it is in.
        flow.findViewById<View>(R.id.btnRailing).performClick()
        val anchor = flow.findViewById<android.widget.TextView>(R.id.btnAnchor)
        anchor.performClick()
        assertTrue(FlowTestEnv.waitUntil { anchor.text == app.getString(R.string.flow_menu_end_anchor) })
        // Two strokes on the flow panel give the anchor track its points.
        FlowTestEnv.stroke(path, 0.3f, 0.3f, 0.5f)
        FlowTestEnv.stroke(path, 0.7f, 0.7f, 0.5f)
        anchor.performClick()
        val vm = androidx.lifecycle.ViewModelProvider(flow)[com.dalrivio.veflow.viewmodel.FlowViewModel::class.java]
        // Ending the anchor must restore the start label and leave exactly one flow track.
        assertTrue(FlowTestEnv.waitUntil { anchor.text == app.getString(R.string.flow_menu_start_anchor) && vm.getShortVideo().trackInfo.size == 1 })
    }

    /** Two flow tracks drawn and the last one stepped back; a mere tap on the first in move mode leaves that step to redo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTapInMoveModeKeepsTheStepToRedo() {
        val flow = openEditor()
        val path = FlowTestEnv.flowPanel(flow)
        val t = android.os.SystemClock.uptimeMillis()
        // Coordinates are fractions of the panel's size. Each stroke goes right and down, then
        // back left, so both tracks start and end at x 0.2.
        val at = { action: Int, x: Float, y: Float -> path.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * path.width, y * path.height, 0)) }
        for (y in listOf(0.1f, 0.5f)) {
            at(MotionEvent.ACTION_DOWN, 0.2f, y)
            at(MotionEvent.ACTION_MOVE, 0.6f, y + 0.1f)
            at(MotionEvent.ACTION_MOVE, 0.2f, y + 0.3f)
            at(MotionEvent.ACTION_UP, 0.2f, y + 0.3f)
        }
        // revoke steps back the second of the two tracks, after which isUndo must be true.
        path.revoke()
        assertTrue(path.isUndo())
        flow.findViewById<View>(R.id.rbMove).performClick()
        // A tap at (0.3, 0.25) falls inside the area the first stroke covered (x 0.2 to 0.6, y 0.1
        // to 0.4). A tap with no move must leave isUndo true.
        at(MotionEvent.ACTION_DOWN, 0.3f, 0.25f)
        at(MotionEvent.ACTION_UP, 0.3f, 0.25f)
        assertTrue(path.isUndo())
    }

    /** From the app's start the editor fetches the matting model from the local server ("Model file does not exist" never shows); the Replace panel captures its picture and mats it. */
    @Test
    fun editorFetchesTheModelAndReplaceMatsThePicture() {
        val flow = FlowTestEnv.editorFromMain()
        // The model files must appear before the Replace panel is opened.
        assertTrue(FlowTestEnv.waitUntil { com.lannovo.analyzer.ModelAssetHelper.modelFiles() != null })
        flow.onMenu(flow.findViewById(R.id.menuReplace))
        // the matting stand-in finds no sky in the captured picture
        assertTrue(FlowTestEnv.waitUntil { org.robolectric.shadows.ShadowToast.showedToast("未识别") })
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast("Model file does not exist"))
    }

    @Test
    fun exportDialogWritesAGif() {
        val flow = openEditor()
        flow.findViewById<View>(R.id.btnExport).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // GIF is chosen in the export dialog. On success the editor finishes and returns the file
        // path under "media_path", within 20 s.
        dialog.findViewById<RadioButton>(R.id.btnGif).performClick()
        dialog.findViewById<View>(R.id.btnSure).performClick()
        assertTrue(FlowTestEnv.waitUntil(20000) { flow.isFinishing })
        val path = shadowOf(flow).resultIntent.getStringExtra("media_path")
        assertNotNull(path)
        assertTrue(File(path!!).length() > 0)
    }

    @Test
    fun undoRedoAndHistoryPopup() {
        val flow = openEditor()
        val vm = androidx.lifecycle.ViewModelProvider(flow)[com.dalrivio.veflow.viewmodel.FlowViewModel::class.java]
        // Records one toning step directly through the view model.
        vm.onModifyDraft(com.dalrivio.veflow.bean.info.ToningUndo("toning", vm.getShortVideo().toningInfo))
        assertTrue(FlowTestEnv.waitUntil { vm.getUndoSize() == 1 })
        // btnUndo moves the step from the undo list to the reduction list, and btnRevoke moves it
        // back, as the asserted sizes show.
        flow.findViewById<View>(R.id.btnUndo).performClick()
        assertTrue(FlowTestEnv.waitUntil { vm.getUndoSize() == 0 && vm.getReductionSize() == 1 })
        flow.findViewById<View>(R.id.btnRevoke).performClick()
        assertTrue(FlowTestEnv.waitUntil { vm.getUndoSize() == 1 && vm.getReductionSize() == 0 })
        // A long click on btnUndo must open the history popup window.
        flow.findViewById<View>(R.id.btnUndo).performLongClick()
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
    }
}

package com.dalrivio.veflow

import android.Manifest
import android.app.Activity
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlowEditorTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FlowTestEnv.init()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun cropSavesANewDraft() {
        val id = FlowTestEnv.cropDraft()
        val draft = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { AppDatabase.getDatabase(app).getDraftDao().queryDraftInfo(id)!! }
        assertTrue(File(draft.localpath, "cover.jpg").length() > 0)
    }

    @Test
    fun cropRefusesATextFileNamedAsAPicture() {
        val text = File(app.cacheDir, "note.png").apply { writeText("not a picture") }
        val crop = Robolectric.buildActivity(CropActivity::class.java, CropActivity.newInstance(app, text.path)).setup().get()
        assertTrue(FlowTestEnv.waitUntil { crop.isFinishing })
        assertEquals(null, shadowOf(crop).resultIntent)
    }

    @Test
    fun backOnAFreshEditorAsksBeforeLeaving() {
        val flow = openEditor()
        flow.onBackPressed()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()!!.isShowing)
        assertTrue(!flow.isFinishing)
    }

    private fun openEditor(): PictureFlowActivity {
        val id = FlowTestEnv.cropDraft()
        val flow = Robolectric.buildActivity(PictureFlowActivity::class.java, PictureFlowActivity.newInstance(app, id)).setup().get()
        FlowTestEnv.waitUntil(1500) { false }
        return flow
    }

    @Test
    fun editorOpensEveryPanel() {
        val flow = openEditor()
        val menus = listOf(R.id.menuAnim, R.id.menuEffect, R.id.menuAnimIn, R.id.menuSubtitle, R.id.menuSubtitleTemplate, R.id.menuSticker,
            R.id.menuToning, R.id.menuMosaic, R.id.menuAudio, R.id.menuPip, R.id.menuFilter, R.id.menuReplace)
        for (id in menus) {
            flow.onMenu(flow.findViewById(id))
            assertTrue(FlowTestEnv.waitUntil(3000) { flow.findViewById<FrameLayout>(R.id.fragmentMenu).childCount > 0 })
            flow.onBackPressed()
            FlowTestEnv.waitUntil(300) { false }
        }
    }

    /** From the app's start: in the anchor (railing) mode the anchor button starts an anchor track, two taps on the picture give its points and the button ends it into a flow track. */
    @Test
    fun anchorButtonStartsAndEndsAnAnchorTrack() {
        val flow = FlowTestEnv.editorFromMain()
        val path = FlowTestEnv.flowPanel(flow)
        flow.findViewById<View>(R.id.btnRailing).performClick()
        val anchor = flow.findViewById<android.widget.TextView>(R.id.btnAnchor)
        anchor.performClick()
        assertTrue(FlowTestEnv.waitUntil { anchor.text == app.getString(R.string.flow_menu_end_anchor) })
        FlowTestEnv.stroke(path, 0.3f, 0.3f, 0.5f)
        FlowTestEnv.stroke(path, 0.7f, 0.7f, 0.5f)
        anchor.performClick()
        val vm = androidx.lifecycle.ViewModelProvider(flow)[com.dalrivio.veflow.viewmodel.FlowViewModel::class.java]
        assertTrue(FlowTestEnv.waitUntil { anchor.text == app.getString(R.string.flow_menu_start_anchor) && vm.getShortVideo().trackInfo.size == 1 })
    }

    /** From the app's start the editor fetches the matting model from the local server ("Model file does not exist" never shows); the Replace panel captures its picture and mats it. */
    @Test
    fun editorFetchesTheModelAndReplaceMatsThePicture() {
        val flow = FlowTestEnv.editorFromMain()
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
        vm.onModifyDraft(com.dalrivio.veflow.bean.info.ToningUndo("toning", vm.getShortVideo().toningInfo))
        assertTrue(FlowTestEnv.waitUntil { vm.getUndoSize() == 1 })
        flow.findViewById<View>(R.id.btnUndo).performClick()
        assertTrue(FlowTestEnv.waitUntil { vm.getUndoSize() == 0 && vm.getReductionSize() == 1 })
        flow.findViewById<View>(R.id.btnRevoke).performClick()
        assertTrue(FlowTestEnv.waitUntil { vm.getUndoSize() == 1 && vm.getReductionSize() == 0 })
        flow.findViewById<View>(R.id.btnUndo).performLongClick()
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
    }
}

/*
 * Runs the veflow home screen and whole flows from the app's start. It covers the example, draft
 * and cloud tabs, opening an example into the editor and exporting it, and cropping an album
 * picture into a flow track and an mp4. It also covers backing up a draft to the cloud, with one
 * failed upload retried. Exports are checked by running an external ffprobe that must report a
 * video stream, so ffprobe has to be on the PATH. FlowTestEnv.init runs before each test, and
 * FlowTestEnv.editorFromMain and FlowTestEnv.home give the editor and home activities reached from
 * the start.
 */
package com.dalrivio.veflow

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solnero.androidwatermark.R
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.ui.activity.HomeActivity
import com.dalrivio.veflow.ui.activity.PictureFlowActivity
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlowHomeTest {
    @Before
    fun setUp() = FlowTestEnv.init()

    @Test
    fun homeShowsExampleDraftAndCloudTabs() {
        assertNotNull(FlowSdkInit.getHomeContracts())
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = home.findViewById<ViewPager2>(R.id.viewpager)
        // The pager has three pages; btnCloudDraft must select page 2 and btnExample page 0.
        assertEquals(3, pager.adapter!!.itemCount)
        home.findViewById<View>(R.id.btnCloudDraft).performClick()
        assertEquals(2, pager.currentItem)
        home.findViewById<View>(R.id.btnExample).performClick()
        assertEquals(0, pager.currentItem)
        val examples = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "ExampleFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        // The example page must load two examples before the first one is clicked.
        assertTrue(FlowTestEnv.waitUntil { home.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ExampleFragment" && it.view != null } && examples().adapter!!.itemCount == 2 })
        examples().itemChild(0, 0).performClick()
        // Opening an example may take up to 15 s. The started intent is only peeked here and is
        // taken on the next line.
        assertTrue(FlowTestEnv.waitUntil(15000) { shadowOf(home).peekNextStartedActivity() != null })
        val editor = shadowOf(home).nextStartedActivity
        // The example becomes a draft whose folder holds config.json, and its id comes from the
        // param_id extra.
        assertTrue(File(FlowTestEnv.draft(editor.getLongExtra("param_id", -1))!!.localpath, "config.json").exists())
        FlowSdkInit.flowConfig.vipFunction = true
        // The recorded intent is used to build the editor directly, since Robolectric only records
        // started activities.
        val flow = Robolectric.buildActivity(PictureFlowActivity::class.java, editor).setup().get()
        FlowTestEnv.waitUntil(1500) { false }
        exportsAnMp4(flow)
    }

    /** From MainActivity with native graphics: the album's picture is cropped 16:9 into the editor, whose flow panel captures its cover; a stroke on the picture becomes a flow track and export writes an mp4. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fromMainAPictureIsCroppedFlowedAndExported() {
        val flow = FlowTestEnv.editorFromMain()
        val vm = androidx.lifecycle.ViewModelProvider(flow)[com.dalrivio.veflow.viewmodel.FlowViewModel::class.java]
        // The picture is cropped 16:9 on the way in, so the aspect ratio is about 1.778, checked
        // within 0.01.
        assertEquals(16 / 9f, vm.getShortVideo().asp, 0.01f)
        val path = FlowTestEnv.flowPanel(flow)
        val magnifier = flow.findViewById<android.view.ViewGroup>(R.id.bottomContainer).getChildAt(0) as com.dalrivio.veflow.widget.MagnifierView
        // Waits until the magnifier holds its captured cover at the expected 405-pixel height.
        assertTrue(FlowTestEnv.waitUntil { magnifier.mShowBitmap?.height == 405 })
        FlowTestEnv.stroke(path, 0.3f, 0.7f, 0.5f)
        assertTrue(FlowTestEnv.waitUntil { vm.getShortVideo().trackInfo.size == 1 })
        exportsAnMp4(flow)
    }

    private fun exportsAnMp4(flow: PictureFlowActivity) {
        flow.findViewById<View>(R.id.btnExport).performClick()
        // Video export runs through btnVideo and then btnSure, and the editor finishes with the
        // path in the "media_path" result extra, within 30 s.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnVideo).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSure).performClick()
        assertTrue(FlowTestEnv.waitUntil(30000) { flow.isFinishing })
        val mp4 = shadowOf(flow).resultIntent.getStringExtra("media_path")!!
        // With csv and p=0, ffprobe prints one bare codec_type per stream, so the output contains
        // "video" only when the file has a video stream.
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", mp4).start()
        assertTrue(mp4.endsWith(".mp4") && probe.inputStream.bufferedReader().readText().contains("video"))
    }

    @Test
    fun backupUploadsPickedDraftToCloudAndRetriesAFailure() {
        val flow = FlowTestEnv.editorFromMain()
        val id = flow.intent.getLongExtra("param_id", -1)
        flow.onMenu(flow.findViewById(R.id.menuSubtitle)) // a new caption in the style of assets/text_sample.zip
        val editor = androidx.lifecycle.ViewModelProvider(flow)[com.dalrivio.veflow.viewmodel.FlowViewModel::class.java]
        // The new caption must be the only subtitle and must carry the text_sample style.
        assertTrue(FlowTestEnv.waitUntil { editor.getShortVideo().subtitleList.singleOrNull()?.styleInfo?.name == "text_sample" })
        flow.onBackPressed() // the caption panel saves the draft
        // The draft is saved when the panel closes, so its config.json must mention the style.
        assertTrue(FlowTestEnv.waitUntil { File(FlowTestEnv.draft(id)!!.localpath, "config.json").readText().contains("text_sample") })
        val home = FlowTestEnv.home
        home.onClickBackup()
        val list = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "BackupFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        assertTrue(FlowTestEnv.waitUntil { home.supportFragmentManager.fragments.any { it.javaClass.simpleName == "BackupFragment" && it.view != null } && list().adapter!!.itemCount == 1 })
        // Selects the single listed draft for backup.
        list().itemChild(0, R.id.cbSelected).performClick()
        val uuid = FlowSdkInit.flowConfig.uuid
        // The backup runs with an empty uuid, and the test then waits for the FAIL status. The
        // real uuid is put back before the retry.
        FlowSdkInit.flowConfig.uuid = ""
        home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "BackupFragment" }.requireView().findViewById<View>(R.id.btnBackup).performClick()
        val vm = androidx.lifecycle.ViewModelProvider(home).get(com.dalrivio.veflow.viewmodel.BackupViewModel::class.java)
        assertTrue(FlowTestEnv.waitUntil(20000) { vm.uploadList.singleOrNull()?.uploadStatue == com.dalrivio.veflow.bean.type.UploadStatue.FAIL })
        FlowSdkInit.flowConfig.uuid = uuid
        home.findViewById<View>(R.id.btnUpload).performClick()
        val tasks = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "UploadFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        assertTrue(FlowTestEnv.waitUntil { home.supportFragmentManager.fragments.any { it.javaClass.simpleName == "UploadFragment" && it.view != null } })
        // Tapping the status icon on the upload task retries it. Success must give the draft a
        // cloudId, after which the cloud tab lists one draft.
        tasks().itemChild(0, R.id.ivStatue).performClick()
        assertTrue(FlowTestEnv.waitUntil(20000) { FlowTestEnv.draft(id)?.cloudId != null })
        val cloud = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "DraftCloudFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        assertTrue(FlowTestEnv.waitUntil { cloud().adapter!!.itemCount == 1 })
    }
}

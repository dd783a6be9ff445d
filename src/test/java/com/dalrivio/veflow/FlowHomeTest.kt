package com.dalrivio.veflow

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solnero.androidwatermark.R
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.publik.SelectMediaActivity
import com.dalrivio.veflow.ui.activity.CropActivity
import com.dalrivio.veflow.ui.activity.HomeActivity
import com.dalrivio.veflow.ui.activity.PictureFlowActivity
import com.welbetec.glalbum.MediaSelectConfig
import com.welbetec.glalbum.entity.MediaFile
import android.app.Activity
import android.content.Intent
import android.net.Uri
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
        assertEquals(3, pager.adapter!!.itemCount)
        home.findViewById<View>(R.id.btnCloudDraft).performClick()
        assertEquals(2, pager.currentItem)
        home.findViewById<View>(R.id.btnExample).performClick()
        assertEquals(0, pager.currentItem)
        val examples = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "ExampleFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        assertTrue(FlowTestEnv.waitUntil { home.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ExampleFragment" && it.view != null } && examples().adapter!!.itemCount == 2 })
        examples().itemChild(0, 0).performClick()
        assertTrue(FlowTestEnv.waitUntil(15000) { shadowOf(home).peekNextStartedActivity() != null })
        val editor = shadowOf(home).nextStartedActivity
        assertTrue(File(FlowTestEnv.draft(editor.getLongExtra("param_id", -1))!!.localpath, "config.json").exists())
        FlowSdkInit.flowConfig.vipFunction = true
        val flow = Robolectric.buildActivity(PictureFlowActivity::class.java, editor).setup().get()
        FlowTestEnv.waitUntil(1500) { false }
        flow.findViewById<View>(R.id.btnExport).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnVideo).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSure).performClick()
        assertTrue(FlowTestEnv.waitUntil(30000) { flow.isFinishing })
        val mp4 = shadowOf(flow).resultIntent.getStringExtra("media_path")!!
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", mp4).start()
        assertTrue(mp4.endsWith(".mp4") && probe.inputStream.bufferedReader().readText().contains("video"))
    }

    @Test
    fun addPicksAPictureThroughTheAppAlbumAndOpensCrop() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btnAdd).performClick()
        val album = shadowOf(home).nextStartedActivityForResult.intent
        val select = Robolectric.buildActivity(SelectMediaActivity::class.java, album).setup().get()
        val picker = shadowOf(select).nextStartedActivityForResult.intent
        val picture = MediaFile().apply { uri = Uri.fromFile(File(pngFile("album.png"))) }
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra(MediaSelectConfig.EXTRA_RESULT, picture))
        shadowOf(home).receiveResult(album, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        val crop = shadowOf(home).nextStartedActivity
        assertEquals(CropActivity::class.java.name, crop.component!!.className)
        assertEquals(picture.uri.toString(), crop.getStringExtra("param_path"))
    }

    @Test
    fun backupUploadsPickedDraftToCloudAndRetriesAFailure() {
        val id = FlowTestEnv.cropDraft()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.onClickBackup()
        val list = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "BackupFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        assertTrue(FlowTestEnv.waitUntil { home.supportFragmentManager.fragments.any { it.javaClass.simpleName == "BackupFragment" && it.view != null } && list().adapter!!.itemCount == 1 })
        list().itemChild(0, R.id.cbSelected).performClick()
        val uuid = FlowSdkInit.flowConfig.uuid
        FlowSdkInit.flowConfig.uuid = ""
        home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "BackupFragment" }.requireView().findViewById<View>(R.id.btnBackup).performClick()
        val vm = androidx.lifecycle.ViewModelProvider(home).get(com.dalrivio.veflow.viewmodel.BackupViewModel::class.java)
        assertTrue(FlowTestEnv.waitUntil(20000) { vm.uploadList.singleOrNull()?.uploadStatue == com.dalrivio.veflow.bean.type.UploadStatue.FAIL })
        FlowSdkInit.flowConfig.uuid = uuid
        home.findViewById<View>(R.id.btnUpload).performClick()
        val tasks = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "UploadFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        assertTrue(FlowTestEnv.waitUntil { home.supportFragmentManager.fragments.any { it.javaClass.simpleName == "UploadFragment" && it.view != null } })
        tasks().itemChild(0, R.id.ivStatue).performClick()
        assertTrue(FlowTestEnv.waitUntil(20000) { FlowTestEnv.draft(id)?.cloudId != null })
        val cloud = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "DraftCloudFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        assertTrue(FlowTestEnv.waitUntil { cloud().adapter!!.itemCount == 1 })
    }
}

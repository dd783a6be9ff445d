package com.dalrivio.veflow

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solnero.androidwatermark.R
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.ui.activity.HomeActivity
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
        val id = shadowOf(home).nextStartedActivity.getLongExtra("param_id", -1)
        assertTrue(File(FlowTestEnv.draft(id)!!.localpath, "config.json").exists())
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
    }
}

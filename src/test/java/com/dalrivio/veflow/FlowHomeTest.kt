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
        assertTrue(FlowTestEnv.waitUntil { (home.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvDraft)?.adapter?.itemCount ?: 0) == 2 })
    }
}

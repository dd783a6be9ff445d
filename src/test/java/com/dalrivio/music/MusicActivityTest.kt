/*
 * Exercises MusicActivity's tabs on Robolectric: downloading and using a recommended track,
 * playing and closing over two openings, opening a category's second-level page, collecting a
 * track, and importing a local file. Before each test, setUp clears the music SDK's init flag and
 * database instance through reflection, initializes again, grants storage read permission and
 * opens the activity. Fragments are found by simple class name across the activity's manager and
 * one level of child managers. Their lists load asynchronously, so each check polls with
 * FlowTestEnv.waitUntil.
 */
package com.dalrivio.music

import android.Manifest
import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalrivio.music.entry.MusicSdkInit
import com.dalrivio.music.ui.activity.MusicActivity
import com.dalrivio.music.viewmodel.MusicViewModel
import com.dalrivio.veflow.FlowTestEnv
import com.dalrivio.veflow.itemChild
import com.solnero.androidwatermark.R
import androidx.lifecycle.ViewModelProvider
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
class MusicActivityTest {
    private lateinit var activity: MusicActivity
    /**
     * Kept so a test can drive the activity to destroyed and reopen it.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MusicActivity>

    @Before
    fun setUp() {
        FlowTestEnv.init()
        // Both private static fields are reset so init runs again and no database object from an
        // earlier test's application is kept.
        MusicSdkInit::class.java.getDeclaredField("isInitializer").apply { isAccessible = true }.setBoolean(MusicSdkInit, false)
        com.dalrivio.music.db.AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MusicSdkInit.init(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Precondition: after init the SDK exposes its contracts.
        assertNotNull(MusicSdkInit.getMusicContracts())
        open()
    }

    private fun open() {
        controller = Robolectric.buildActivity(MusicActivity::class.java, MusicActivity.newInstance(RuntimeEnvironment.getApplication())).setup()
        activity = controller.get()
    }

    /**
     * Looks only one level into child fragment managers, which is enough to reach fragments hosted
     * by a tab fragment.
     */
    private fun fragments(): List<Fragment> = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    /**
     * Returns null until a fragment of that class exists with a view, so callers poll on it.
     */
    private fun list(cls: String): RecyclerView? = fragments().firstOrNull { it.javaClass.simpleName == cls && it.view != null }?.view?.findViewById(R.id.rvMusic)

    @Test
    fun recommendTabDownloadsAndUsesATrack() {
        assertTrue(FlowTestEnv.waitUntil { (list("MusicRecommendFragment")?.adapter?.itemCount ?: 0) > 0 })
        val rv = list("MusicRecommendFragment")!!
        rv.itemChild(0, R.id.ivDown).performClick()
        // Waits until the first item's local file has content. A missing path reads as "", whose
        // length is 0.
        assertTrue(FlowTestEnv.waitUntil { fragments().isNotEmpty() && rv.adapter!!.itemCount > 0 && File(musicPath(rv)).length() > 0 })
        // Using the downloaded track finishes the activity with RESULT_OK and a "path" extra that
        // points at a non-empty file.
        rv.itemChild(0, R.id.btnUse).performClick()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(File(result.getStringExtra("path")!!).length() > 0)
    }

    @Test
    fun libraryClosesWithOneTapAndPlaysAgainWhenOpenedTwice() {
        // Each prepared track reports a 2000 ms duration with no preparation delay. ASSERT makes a
        // call in an invalid player state throw, so misuse of the static player across the reopen
        // fails the test.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0) }
        val player = com.dalrivio.music.manager.MusicPlayManager::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        shadowOf(player.get(null) as android.media.MediaPlayer).invalidStateBehavior = org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT
        // The first run downloads the first track. The second run reopens the activity and relies
        // on the download done in the first run.
        repeat(2) { run ->
            if (run == 1) open()
            assertTrue(FlowTestEnv.waitUntil { (list("MusicRecommendFragment")?.adapter?.itemCount ?: 0) > 0 })
            val rv = list("MusicRecommendFragment")!!
            if (run == 0) rv.itemChild(0, R.id.ivDown).performClick()
            // the tap plays only once the list marks the item downloaded, which comes after its file
            assertTrue(FlowTestEnv.waitUntil { ((rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data[0] as com.dalrivio.music.bean.MusicInfo).downStatue == com.dalrivio.common.download.DownloadStatue.DOWN_SUCCESS })
            rv.itemChild(0, R.id.ivPlay).performClick()
            assertTrue(FlowTestEnv.waitUntil { com.dalrivio.music.manager.MusicPlayManager.isPlaying() })
            activity.findViewById<android.view.View>(R.id.btnClose).performClick()
            assertTrue(activity.isFinishing)
            // Destroys the activity so the next run starts a new one while the static player
            // stays.
            controller.pause().stop().destroy()
        }
    }

    /**
     * A null localPath becomes "", so File("").length() is 0 and the download wait keeps polling.
     */
    private fun musicPath(rv: RecyclerView) = ((rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data[0] as com.dalrivio.music.bean.MusicInfo).localPath ?: ""

    @Test
    fun categoryPageListsItsTracksPaged() {
        assertTrue(FlowTestEnv.waitUntil { fragments().any { it.javaClass.simpleName == "MusicSortFragment" && it.view != null } })
        val vm = ViewModelProvider(activity)[MusicViewModel::class.java]
        // Opening the first sort category shows the second-level container, and back hides it
        // again.
        vm.refreshCategory(vm.getSortList()[0])
        assertTrue(FlowTestEnv.waitUntil { (list("MusicCategory2Fragment")?.adapter?.itemCount ?: 0) > 0 })
        assertEquals(android.view.View.VISIBLE, activity.findViewById<FrameLayout>(R.id.fragmentLevelTwo).visibility)
        activity.onBackPressed()
        // The condition is never true, so the call only lets queued work settle for up to 1500
        // before the visibility check.
        FlowTestEnv.waitUntil(1500) { false }
        assertEquals(android.view.View.GONE, activity.findViewById<FrameLayout>(R.id.fragmentLevelTwo).visibility)
    }

    @Test
    fun collectedTrackShowsInCollectTab() {
        assertTrue(FlowTestEnv.waitUntil { (list("MusicRecommendFragment")?.adapter?.itemCount ?: 0) > 0 })
        list("MusicRecommendFragment")!!.itemChild(0, R.id.ivCollage).performClick()
        // Page 1 is the collect tab, which should then list exactly the one collected track.
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        assertTrue(FlowTestEnv.waitUntil { (fragments().firstOrNull { it.javaClass.simpleName == "MusicCollectFragment" && it.view != null }?.view?.findViewById<RecyclerView>(R.id.rvMusic)?.adapter?.itemCount ?: 0) == 1 })
    }

    @Test
    fun localTabImportsAnAudioFile() {
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 3
        val local = { fragments().firstOrNull { it.javaClass.simpleName == "MusicLocalFragment" && it.view != null } }
        assertTrue(FlowTestEnv.waitUntil { local() != null })
        // Page 3 of the outer pager holds the local fragment, and page 2 of its inner pager holds
        // the import fragment.
        local()!!.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        val import = { local()!!.childFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == "ImportFragment" && it.view != null } }
        assertTrue(FlowTestEnv.waitUntil { import() != null })
        import()!!.requireView().findViewById<android.view.View>(R.id.btnImport).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        // 64 zero bytes are enough because only the path is checked.
        val mp3 = File(activity.cacheDir, "song.mp3").apply { writeBytes(ByteArray(64)) }
        // Hands the file Uri back to the pending open-document request. The activity's own result
        // should then carry the file's path.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(mp3)))
        FlowTestEnv.waitUntil(300) { false }
        assertEquals(mp3.path, shadowOf(activity).resultIntent.getStringExtra("path"))
    }
}

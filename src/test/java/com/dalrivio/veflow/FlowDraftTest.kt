/*
 * Drives the draft side of the veflow module in Robolectric. It covers the draft page's item menu
 * (open, rename, delete), multi-select delete, a rebuilt draft page view, copying a ProjectDraft,
 * the FlowSdkInit draft calls, copying a collage picture and the settings page. Each test starts
 * from FlowTestEnv.init and makes drafts with FlowTestEnv.cropDraft, whose result serves as a
 * draft id. Results are read back through FlowTestEnv.draft, which the deletion checks expect to
 * be null once a draft is gone. Fragments are found by class simple name, and asynchronous work is
 * awaited by polling with waitUntil.
 */
package com.dalrivio.veflow

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.entry.FlowSdkExportCallBack
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.ui.activity.HomeActivity
import com.dalrivio.veflow.ui.activity.PictureFlowActivity
import com.solnero.androidwatermark.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlowDraftTest {
    @Before
    fun setUp() = FlowTestEnv.init()

    @Test
    fun draftMenuOpensRenamesAndDeletesOneOrMany() {
        // Three drafts are made so that one rename, one single delete and a two-row multi-select
        // delete can all run on the same list.
        val ids = (1..3).map { FlowTestEnv.cropDraft() }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btnDraft).performClick()
        // This is a lambda, not a value, because the fragment and its RecyclerView may not exist
        // yet; each call looks them up again.
        val list = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "DraftFragment" }.requireView().findViewById<RecyclerView>(R.id.rvDraft) }
        assertTrue(FlowTestEnv.waitUntil { home.supportFragmentManager.fragments.any { it.javaClass.simpleName == "DraftFragment" && it.view != null } && list().adapter!!.itemCount == 3 })
        list().itemChild(0, R.id.ivMore).performClick()
        // The condition never holds, so this only gives the item menu time to show before an entry
        // is picked.
        FlowTestEnv.waitUntil(300) { false }
        // As the following assertions show, entry 2 leads to the rename dialog, entry 1 opens the
        // editor and entry 3 deletes.
        FlowTestEnv.pick(2)
        FlowTestEnv.waitUntil(300) { false }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etName).setText("Renamed")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSure).performClick()
        // The test does not fix which draft sits at row 0, so any of the three ids may carry the
        // new name.
        assertTrue(FlowTestEnv.waitUntil { ids.any { FlowTestEnv.draft(it)?.name == "Renamed" } })
        list().itemChild(0, R.id.ivMore).performClick()
        FlowTestEnv.waitUntil(300) { false }
        FlowTestEnv.pick(1)
        // Opening a draft starts PictureFlowActivity. Robolectric only records the intent, which
        // is checked by class name.
        assertEquals(PictureFlowActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        list().itemChild(0, R.id.ivMore).performClick()
        FlowTestEnv.waitUntil(300) { false }
        FlowTestEnv.pick(3)
        // After the single delete, two of the three drafts remain.
        assertTrue(FlowTestEnv.waitUntil { ids.count { FlowTestEnv.draft(it) != null } == 2 })
        FlowTestEnv.waitUntil(500) { false }
        // A long click on row 0 enters selection with that row chosen, and a click on row 1 adds
        // it. btnDelete must then remove both remaining drafts.
        list().itemChild(0, 0).performLongClick()
        list().itemChild(1, 0).performClick()
        home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "DraftFragment" }.requireView().findViewById<View>(R.id.btnDelete).performClick()
        assertTrue(FlowTestEnv.waitUntil { ids.all { FlowTestEnv.draft(it) == null } })
    }

    /** The draft page's view is torn down and rebuilt on the same fragment: the backup bar is inflated again and follows the list. */
    @Test
    fun draftPageViewRebuiltKeepsBackupBarAndList() {
        FlowTestEnv.cropDraft()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btnDraft).performClick()
        val page = { home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "DraftFragment" } }
        assertTrue(FlowTestEnv.waitUntil { page().view?.findViewById<RecyclerView>(R.id.rvDraft)?.adapter?.itemCount == 1 })
        val fragment = page()
        // Detaching and then attaching the same fragment destroys and recreates its view while the
        // fragment object stays. btnBackup must therefore be found again in the new view and
        // become enabled.
        home.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        home.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertTrue(FlowTestEnv.waitUntil { fragment.requireView().findViewById<View>(R.id.btnBackup)?.isEnabled == true })
    }

    /** A copy of a project is a new draft with the same edits; the original keeps its id and folder. */
    @Test
    fun projectCopyLeavesTheOriginalAndCarriesTheEdits() {
        val project = ProjectDraft(FlowTestEnv.draft(FlowTestEnv.cropDraft())!!)
        // The saved edits are loaded before copying, so there are an aspect ratio and a media path
        // to compare.
        FlowTestEnv.await { project.recoverDraftJson() }
        val id = project.draft.id
        val path = project.draft.localpath
        val copy = project.onCopy()
        // After onCopy the original keeps its id and local path. The copy must match the aspect
        // ratio exactly (delta 0) and point at the same media file.
        assertEquals(id, project.draft.id)
        assertEquals(path, project.draft.localpath)
        assertEquals(project.asp, copy.asp, 0f)
        assertEquals(project.mediaInfo.mediaObject!!.mediaPath, copy.mediaInfo.mediaObject?.mediaPath)
    }

    @Test
    fun sdkDraftApiBacksUpParsesExportsAndClears() {
        val draft = FlowTestEnv.draft(FlowTestEnv.cropDraft())!!
        var zip = ""
        // The success callback's first argument is the zip path. The failure callback throws, so
        // any failure fails the test inside await.
        FlowTestEnv.await { FlowSdkInit.backupDraft(draft, { path, _ -> zip = path }, { throw AssertionError(it) }) }
        assertTrue(File(zip).length() > 0)
        var parsed = -1L
        // The zip is parsed back in as a new draft, and the returned id must exist in the
        // database.
        FlowTestEnv.await { FlowSdkInit.draftParsing("copy", 1L, zip, "", { parsed = it }, { throw AssertionError(it) }) }
        assertTrue(FlowTestEnv.draft(parsed) != null)
        draft.name = "Updated"
        FlowTestEnv.await { FlowSdkInit.updateDraft(draft) }
        assertEquals("Updated", FlowTestEnv.draft(draft.id)!!.name)
        // A plain ComponentActivity is enough to host exportDraft, and the exported file must be
        // non-empty.
        val activity = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        var out: String? = null
        FlowTestEnv.await { FlowSdkInit.exportDraft(activity, draft, false, object : FlowSdkExportCallBack {
            override fun onSuccess(path: String) { out = path }
            override fun onFail(msg: String) { throw AssertionError(msg) }
        }) }
        assertTrue(File(out!!).length() > 0)
        FlowTestEnv.await { FlowSdkInit.deleteDraft(draft) }
        assertNull(FlowTestEnv.draft(draft.id))
        // Only checks that the cache size is not negative. clearCache and onExitApp just have to
        // complete without throwing.
        assertTrue(FlowSdkInit.getCacheSize() >= 0f)
        FlowSdkInit.clearCache()
        FlowSdkInit.onExitApp(activity)
    }

    @Test
    fun collagePictureWithoutExtensionIsCopiedIntoTheTemplate() {
        // The picture file has no extension. moveFile must still copy it into the Collage folder
        // made under the template root and return true.
        val root = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "template").path
        com.dalrivio.veflow.helper.TemplateHelper.mkDir(root, "Collage")
        assertTrue(com.dalrivio.veflow.bean.data.CollageInfo(pngFile("picture")).moveFile(root, "Collage"))
    }

    @Test
    fun settingsClearCacheThemeAndLanguage() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btnSetting).performClick()
        assertTrue(FlowTestEnv.waitUntil { home.findViewById<View>(R.id.llClearCache) != null })
        // A 2048-byte file under the module's temp folder that clearing the cache must delete.
        val junk = File(com.dalrivio.veflow.utils.FlowPathUtils.getRootPath(), "temp/junk.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        home.findViewById<View>(R.id.llClearCache).performClick()
        assertTrue(FlowTestEnv.waitUntil { !junk.exists() })
        home.findViewById<View>(R.id.llTheme).performClick()
        // Theme entry 2 must switch the default night mode to MODE_NIGHT_YES.
        FlowTestEnv.pick(2)
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode())
        home.findViewById<View>(R.id.llLanguage).performClick()
        // Language entry 2 must leave a language for which isZh is false, and the change finishes
        // the home activity.
        FlowTestEnv.pick(2)
        assertTrue(!com.lannovo.api.ChangeLanguageHelper.isZh(home))
        assertTrue(home.isFinishing)
    }
}

/*
 * Home screen that shows draft pages in a view pager and opens settings, upload and backup menus
 * in an overlay fragment area above it. The pager pages are changed only by the buttons, and every
 * page index moves up by one when MMkvHelper says the example page is shown. Three result
 * launchers form a chain: the album picker returns a path, the path contract turns it into a flow
 * id, and the id contract opens that flow and may return a message to toast. The init method ties
 * upload progress to the backup view model and reloads drafts and cloud data when a progress
 * update is null. Back presses go first to the overlay fragment, then to the pager adapter's start
 * page.
 */
package com.dalrivio.veflow.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ExportConfig
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowIDContracts
import com.dalrivio.veflow.entry.FlowPathContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.ExportHelper
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.helper.UploadDraftHelper
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.HomePagerAdapter
import com.dalrivio.veflow.ui.fragment.home.BackupFragment
import com.dalrivio.veflow.ui.fragment.home.SettingFragment
import com.dalrivio.veflow.ui.fragment.home.UploadFragment
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.flow_activity_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页
 */
class HomeActivity : BaseExportActivity(), OnDraftListener {
    /**
     * Stays null when SdkHelper gives no album contract, and then the add button does nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void?>? = null
    private var mFlowPathContracts: ActivityResultLauncher<String>? = null
    private var mFlowIDContracts: ActivityResultLauncher<Long>? = null

    private val mHomeViewModel: HomeViewModel by lazy {
        ViewModelProvider(this)[HomeViewModel::class.java]
    }
    private val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(this)[BackupViewModel::class.java]
    }
    /**
     * Registered as a lifecycle observer in init, and its progress LiveData drives the upload
     * button and the backup refresh.
     */
    private val mUploadHelper = UploadDraftHelper(this)

    /**
     * Compared by reference in changeMenuFragment, so it returns early only when the very same
     * instance is passed again.
     */
    private var mCurrentFragment: BaseFragment? = null
    private fun changeMenuFragment(fragment: BaseFragment) {
        if (mCurrentFragment == fragment) {
            return
        }
        mCurrentFragment = fragment
        // The replace is committed even after state has been saved; the cost is that the change
        // can be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.topFragment, fragment)
            .commitAllowingStateLoss()
        findViewById<View>(R.id.fragmentContainer).visibility = View.VISIBLE
    }

    /**
     * Closes the overlay for the fragment that asked, then reloads the draft list.
     */
    override fun onCancel(fragment: BaseFragment) {
        hideFragment(fragment)
        mHomeViewModel.freshDraft()
    }

    private fun hideFragment(f: BaseFragment) {
        // The fragment is removed only while the container is visible, but the top frame's child
        // views are cleared in every case.
        if (findViewById<View>(R.id.fragmentContainer).visibility == View.VISIBLE) {
            findViewById<View>(R.id.fragmentContainer).visibility = View.GONE
            supportFragmentManager.beginTransaction()
                .remove(f)
                .commitAllowingStateLoss()
        }
        findViewById<FrameLayout>(R.id.topFragment).removeAllViews()
    }

    private fun initPager() {
        mHomePagerAdapter = HomePagerAdapter(supportFragmentManager, lifecycle)
        viewpager.adapter = mHomePagerAdapter
        // Keeps up to two pages on each side alive; with swiping turned off, pages change only
        // from the buttons.
        viewpager.offscreenPageLimit = 2
        viewpager.isUserInputEnabled = false
    }

    private fun initView() {
        btnAdd.setOnClickListener {
            mAlbumContracts?.launch(null)
        }

        btnExample.setOnClickListener {
            viewpager.setCurrentItem(0, false)
        }

        // With the example page shown, the pages are example 0, drafts 1 and cloud 2; without it,
        // drafts 0 and cloud 1.
        if (!MMkvHelper.isShowExample()) {
            llExample.visibility = View.GONE
        }

        btnDraft.setOnClickListener {
            if (MMkvHelper.isShowExample()) {
                viewpager.setCurrentItem(1, false)
            } else {
                viewpager.setCurrentItem(0, false)
            }
        }

        btnCloudDraft.setOnClickListener {
            if (MMkvHelper.isShowExample()) {
                viewpager.setCurrentItem(2, false)
            } else {
                viewpager.setCurrentItem(1, false)
            }
        }

        btnSetting.setOnClickListener {
            changeMenuFragment(SettingFragment.newInstance())
        }

        btnUpload.setOnClickListener {
            changeMenuFragment(UploadFragment.newInstance())
        }
    }

    override fun onBackPressed() {
        // An open overlay takes the back press first; the pager is checked only when no overlay is
        // showing.
        if (findViewById<View>(R.id.fragmentContainer).visibility == View.VISIBLE) {
            mCurrentFragment?.let {
                // A result of -1 means the fragment did not handle the press, so the overlay is
                // closed.
                if (it.onBackPressed() == -1) {
                    hideFragment(it)
                }
            }
        } else {
            // startIndex is the drafts page, for example 1 when the example page is shown.
            val startIndex = if (MMkvHelper.isShowExample()) 1 else 0;
            if (viewpager.currentItem == startIndex) {
                // The adapter's page on the drafts tab can handle the press first; only -1 lets
                // the activity handle it by default.
                if (mHomePagerAdapter.onBackPressed(startIndex) == -1) {
                    super.onBackPressed()
                }
            } else {
                // On any other page the press goes straight to the default handling instead of
                // returning to the drafts page.
                super.onBackPressed()
            }
        }

    }

    private fun onClickFlowId(flowId: Long) {
        mFlowIDContracts?.launch(flowId)
        // Switches to the drafts page after starting the editor, so the user lands there when they
        // come back.
        viewpager.setCurrentItem(if (MMkvHelper.isShowExample()) 1 else 0, false)
    }

    private fun onClickFlowPath(path: String) {
        mFlowPathContracts?.launch(path)
    }

    private fun undoneDraft() {
        val flowId = FlowSdkInit.undoneDraft()
        // A value of -1 or lower means there is no unfinished draft to offer.
        if (flowId > -1) {
            OptionsDialog.create(
                this, getString(R.string.flow_continue_edit),
                getString(R.string.flow_continue_edit_prompt),
                getString(R.string.flow_give_on),
                getString(R.string.flow_give_up), true,
                true, object : PopupDialogListener {
                    override fun onDialogSure() {
                        onClickFlowId(flowId)
                    }

                    override fun onDialogCancel() {
                        // Giving up tells the SDK to drop the unfinished draft, so it is not
                        // offered again.
                        FlowSdkInit.cancelUndoneDraft()
                    }
                }, null
            ).show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_activity_home
    }

    override fun exportVideo(info: ExportConfig) {
        // Does nothing when no draft is selected; the draft JSON is restored on the IO thread,
        // then the export runs on the main thread.
        mHomeViewModel.currentDraft.value?.let {
            lifecycleScope.launch(Dispatchers.IO) {
                val project = ProjectDraft(it)
                project.recoverDraftJson()
                project.restoreRegistered()
                withContext(Dispatchers.Main) {
                    try {
                        val path =
                            ExportHelper(this@HomeActivity, info, project).onExport()
                        onToast(path)
                    } catch (e: Exception) {
                        // Any failure in the export is shown to the user as the exception text
                        // instead of crashing.
                        onToast(e.toString())
                    }
                }
            }
        }
    }

    /**
     * Assigned in initPager, so onBackPressed must not run before init has finished.
     */
    private lateinit var mHomePagerAdapter: HomePagerAdapter;
    override fun init() {
        // The upload helper is registered before the LiveData observers that use its progress.
        lifecycle.addObserver(mUploadHelper)
        initView()
        initPager()
        undoneDraft()

        mBackupViewModel.uploadLiveData.observe(this, {
            // Each emission starts the upload with the current list and shows the upload button
            // only while that list is not empty.
            mUploadHelper.startUpload(mBackupViewModel.uploadList)
            btnUpload.visibility =
                if (mBackupViewModel.uploadList.size > 0) View.VISIBLE else View.GONE
        })

        mUploadHelper.getProgress().observe(this, {
            // A non-null value updates the progress; null is handled as the end of uploading,
            // which reloads the local drafts and the cloud list for the configured uuid.
            if (it != null) {
                mBackupViewModel.refreshProgress(it)
            } else {
                btnUpload.visibility =
                    if (mBackupViewModel.uploadList.size > 0) View.VISIBLE else View.GONE
                mHomeViewModel.freshDraft()
                mBackupViewModel.freshCloud(FlowSdkInit.flowConfig.uuid)
                mBackupViewModel.refreshProgress()
            }
        })

        mHomeViewModel.draftLiveData.observe(this, mHomeDraft)
    }

    override fun initRegisterContract() {
        mFlowPathContracts = registerForActivityResult(FlowPathContracts()) {
            // A null result is ignored, a positive flow id opens that flow, and zero or a negative
            // id shows a generic error.
            it?.let { flowId ->
                if (flowId > 0) {
                    onClickFlowId(flowId = flowId)
                } else {
                    onToast(getString(R.string.flow_unknown_error))
                }
            }
        }
        mFlowIDContracts = registerForActivityResult(FlowIDContracts()) {
            // The editor's result string, when there is one, is shown as a toast.
            if (it != null) {
                onToast(it)
            }
        }
        SdkHelper.getAlbumContracts()?.let { contract ->
            mAlbumContracts = registerForActivityResult(contract) {
                // Only the first picked path is used; an empty list or a result of another type is
                // ignored.
                if (it is ArrayList<*>) {
                    if (it.size > 0) {
                        (it[0] as String).let { path -> onClickFlowPath(path) }
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }

    /**
     * Makes sure only the first draft list emission can move the pager.
     */
    private var mIsInit = true
    private val mHomeDraft = Observer<List<Draft>> {
        if (mIsInit) {
            mIsInit = false
            // The flag is cleared even when the first list is empty, so later lists that do have
            // drafts never switch the page.
            if (!it.isNullOrEmpty()) {
                if (MMkvHelper.isShowExample()) {
                    viewpager.setCurrentItem(1, false)
                } else {
                    viewpager.setCurrentItem(0, false)
                }
            }
        }
    }

    override fun onClickBackup() {
        changeMenuFragment(BackupFragment.newInstance())
    }

    override fun onClickExport() {
        // Exports with a default ExportConfig through exportVideo.
        exportVideo(ExportConfig())
    }

    override fun onClickFlow(flowId: Long) {
        onClickFlowId(flowId)
    }

}

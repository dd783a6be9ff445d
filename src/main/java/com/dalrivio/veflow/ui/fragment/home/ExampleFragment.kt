/*
 * Shows a two-column grid of example templates from the shared HomeViewModel and marks those
 * already on disk. When one is tapped, it either downloads that template's archive or unpacks it
 * into a project draft. Active downloads sit in mDownList under a key from CommonUtils.getKey, and
 * this fragment, as the DownloadListener, updates each entry's status and then removes it. Asset
 * URLs are copied on an IO coroutine and end in the same downloadCompleted path as network
 * downloads. A finished download for the item still checked in the adapter re-runs selection, so
 * the archive is unpacked, saved through BackupViewModel and passed to the host's OnDraftListener.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.CloudDraft
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.ExampleDraftAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists
import com.dalrivio.veflow.utils.fileNotExists
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap

class ExampleFragment : BaseFragment(), DownLoadHelper.DownloadListener {

    /**
     * Both view models are scoped to the activity, so the example list is shared with the activity
     * and outlives this fragment's view.
     */
    private val mHomeViewModel: HomeViewModel by lazy {
        ViewModelProvider(requireActivity())[HomeViewModel::class.java]
    }

    private val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity())[BackupViewModel::class.java]
    }

    private lateinit var mExampleAdapter: ExampleDraftAdapter

    /**
     * In-flight downloads keyed by CommonUtils.getKey(groupId, url); entries are added when a
     * download starts and removed on completion or failure.
     */
    private val mDownList: MutableMap<String, BaseDownload> = LinkedHashMap()

    /**
     * Inflated empty-state view; stays null until first needed and is cleared in onDestroyView
     * because it belongs to the destroyed view hierarchy.
     */
    private var mNotMedia: View? = null

    private var mNullPrompt: String? = null

    private var mListener: OnDraftListener? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_draft
    }

    override fun init() {
        // The host is registered only if its context implements OnDraftListener; otherwise drafts
        // are still unpacked and inserted, but no one is notified.
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener?
        }
        // Runs before the observer below is attached, because that observer calls
        // notifyDataSetChanged on the adapter created here.
        initExample()
        mNullPrompt = getString(R.string.flow_example_none)
        lifecycleScope.launch {
            mHomeViewModel.getExample().observe(viewLifecycleOwner) {
                // When the observed value is null, the elvis branch shows the empty-state view
                // instead.
                it?.onSuccess { categoryList ->
                    mNotMedia?.visibility = View.GONE
                    // Items whose template or archive already exists are flagged DOWN_SUCCESS
                    // before the list is stored, so the grid draws them as ready.
                    categoryList.forEach { category ->
                        if (isDownload(category)) {
                            category.downStatue = DownloadStatue.DOWN_SUCCESS
                        }
                    }
                    mHomeViewModel.setExampleList(categoryList)
                    mExampleAdapter.notifyDataSetChanged()
                } ?: run {
                    draftNull()
                }
            }
        }
        if (mHomeViewModel.getExampleList().size < 0)
            mHomeViewModel.freshExample()
    }

    /**
     * 草稿为空
     */
    private fun draftNull() {
        // A ViewStub can be inflated only once, so the first call inflates it and later calls just
        // make the kept view visible again.
        if (mNotMedia == null) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvPrompt)?.text = mNullPrompt
    }

    /**
     * 下载分类模板
     */
    private fun downloadCategory(mCategory: CategoryInfo) {
        context?.let {
            val url = mCategory.url
            val groupId = mCategory.networkData.id
            // downloadCompleted rebuilds this key from the checked item's id and file to tell
            // whether the finished download is the selected one.
            val key = CommonUtils.getKey(groupId, url)
            // Returns early when DownloadManager rejects the item, leaving its status and
            // mDownList untouched.
            if (!DownloadManager.isCanDownload(it, mCategory, key))
                return
            // 下载中的集合
            mCategory.downStatue = DownloadStatue.DOWN_ING
            mDownList[key] = mCategory
            mExampleAdapter.notifyDataSetChanged()
            val downPath = mCategory.downPath ?: return
            if (url.startsWith("asset://")) {
                lifecycleScope.launch(Dispatchers.IO) {
                    CoreUtils.assetRes2File(
                        it.assets,
                        url.substring(8), // 去掉 "asset://" 前缀
                        downPath
                    )
                    withContext(Dispatchers.Main) {
                        downloadCompleted(key, downPath)
                    }
                }
            } else {
                // 下载
                val baseDownload =
                    DownloadManager.addDownload(key, url, downPath, this)
                baseDownload.start()
            }
        }
    }

    /**
     * 判断这个模板是否下载
     */
    private fun isDownload(draft: CategoryInfo): Boolean {
        // Counts as downloaded if either the unpacked template directory (index 0) or the
        // downloaded archive exists.
        val templatePath = FlowPathUtils.getTemplatePath(draft.networkData.file, 0)
        if (templatePath != null && templatePath.fileExists()) {
            return true
        }
        val downPath = draft.downPath
        return downPath != null && downPath.fileExists()
    }

    private fun initExample() {
        // The adapter is built over the list that getExampleList returns at this moment.
        mExampleAdapter = ExampleDraftAdapter(mHomeViewModel.getExampleList())
        val recyclerView: RecyclerView = requireView().findViewById<RecyclerView>(R.id.rvDraft)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = mExampleAdapter
        // The checked position is recorded first so that downloadCompleted can later find this
        // item through mExampleAdapter.current.
        mExampleAdapter.setOnItemClickListener { _, _, position: Int ->
            mExampleAdapter.setLastChecked(position)
            val selectedDraft: CategoryInfo = mExampleAdapter.getItem(position)
            onSelectedDraft(selectedDraft)
        }
    }

    private fun onSelectedDraft(selectedDraft: CategoryInfo) {
        // updatetime fills two arguments and duration is passed as a string; DraftCloudInfo then
        // derives the archive path, and without one the tap does nothing.
        val cloudDraft = CloudDraft(
            FlowSdkInit.APP_KEY,
            FlowSdkInit.flowConfig.uuid,
            selectedDraft.networkData.id,
            selectedDraft.networkData.ufid,
            selectedDraft.networkData.name,
            selectedDraft.networkData.cover,
            selectedDraft.networkData.file,
            selectedDraft.networkData.duration.toString(),
            selectedDraft.networkData.updatetime,
            selectedDraft.networkData.updatetime,
        )
        val cloudInfo = DraftCloudInfo(cloudDraft)
        val downPath = cloudInfo.downPath ?: return
        // A missing archive starts a download; an existing one goes straight to unpacking.
        if (downPath.fileNotExists()) {
            downloadCategory(selectedDraft)
        } else {
            setExample(cloudInfo)
        }
    }

    /**
     * 选择模板
     */
    private fun setExample(example: DraftCloudInfo) {
        lifecycleScope.launch {
            flow {
                val exampleRoot =
                    FlowPathUtils.getTemplatePath(example.cloudDraft.file, 0) ?: return@flow
                // Clears any earlier unpacked copy so the unzip does not mix in stale files.
                FileUtils.deleteAll(exampleRoot)
                FileUtils.unzip(example.downPath, exampleRoot)
                val projectDraft = ProjectDraft.recoverDraftJson(exampleRoot)
                // The draft is stamped with the current user and time before it is saved and
                // inserted.
                projectDraft.draft.author = FlowSdkInit.flowConfig.uuid
                projectDraft.draft.updateTime = System.currentTimeMillis()
                projectDraft.draft.cloudTime = System.currentTimeMillis()
                projectDraft.saveDraftJson()
                // The insert result is what the collector hands to the listener.
                emit(mBackupViewModel.insertDraft(projectDraft))
            }
                .flowOn(Dispatchers.IO)
                .onStart {
                    // onStart, onCompletion, catch and collect sit after flowOn, so they run in
                    // the lifecycleScope's context while the block above runs on IO.
                    showLoading()
                }
                .onCompletion {
                    // onCompletion fires on both success and failure, so loading is hidden either
                    // way.
                    hideLoading()
                }
                .catch {
                    // Errors whose message is null are dropped without a toast.
                    onToast(it.message ?: return@catch)
                }.collect {
                    mListener?.onClickFlow(it)
                }
        }
    }


    override fun downloadCompleted(key: String, filePath: String) {
        val download = mDownList[key]
        // An unknown key only triggers a removal and a refresh.
        if (download == null) {
            mDownList.remove(key)
            mExampleAdapter.notifyDataSetChanged()
            return
        }
        download.downStatue = DownloadStatue.DOWN_SUCCESS
        // 如果就是当前选中的就直接使用
        val current: CategoryInfo? = mExampleAdapter.current
        // Auto-applies only when the finished key matches the currently checked item; other items
        // just stay marked DOWN_SUCCESS.
        if (current != null) {
            if (CommonUtils.getKey(current.networkData.id, current.networkData.file) == key) {
                onSelectedDraft(current)
            }
        }
        mDownList.remove(key)
        mExampleAdapter.notifyDataSetChanged()
    }

    override fun downloadFail(key: String, msg: String) {
        val download = mDownList[key]
        if (download != null) {
            // The failure count accumulates on the item itself, so it persists after the entry
            // leaves mDownList.
            download.failNum += 1
            download.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mExampleAdapter.notifyDataSetChanged()
    }

    override fun downloadProgress(key: String, progress: Float) {
        val download = mDownList[key] ?: return
        // Progress is stored without notifying the adapter, so the grid refreshes only on later
        // status changes.
        download.downloadProgress = progress
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mNotMedia = null
    }

    companion object {
        @JvmStatic
        fun newInstance(): ExampleFragment {
            return ExampleFragment()
        }
    }
}

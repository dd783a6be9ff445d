/*
 * Lists the user's cloud-backed drafts, downloads a draft's backup file when its row is tapped,
 * then unpacks it into a local template folder and passes the result to the host's
 * OnDraftListener. The adapter wraps BackupViewModel.cloudDraftList directly, so the LiveData
 * observer in init updates that list and then calls notifyDataSetChanged. Active downloads are
 * tracked in mDownList by key. The DownloadListener callbacks look entries up there to set status,
 * progress and failure counts, then remove them. An empty-state ViewStub is inflated the first
 * time the list is empty and is only shown or hidden after that.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.entry.FlowConfig
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.BackupDraftHelper
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.CloudDraftAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.fileExists
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel
import com.dalrivio.veflow.widget.dialog.SelectDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own download listener, so network callbacks arrive here with the same key
 * that downloadDraft stored in mDownList.
 */
class DraftCloudFragment : BaseFragment(), DownLoadHelper.DownloadListener {
    /**
     * Scoped to the activity, so other screens of the same activity share this instance.
     */
    private val mHomeViewModel: HomeViewModel by lazy {
        ViewModelProvider(requireActivity())[HomeViewModel::class.java]
    }
    /**
     * Activity-scoped, so the cloud draft list outlives this fragment's view; init relies on this
     * to skip reloading when drafts are already held.
     */
    private val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity())[BackupViewModel::class.java]
    }

    private lateinit var mCloudDraftAdapter: CloudDraftAdapter
    /**
     * Read once when the fragment is constructed; the swipe-refresh handler reads
     * FlowSdkInit.flowConfig again instead of using this field.
     */
    private var mFlowConfig: FlowConfig = FlowSdkInit.flowConfig
    /**
     * Keys come from CommonUtils.getKey(ubid, url). Entries are added in downloadDraft and removed
     * by downloadCompleted or downloadFail.
     */
    private val mDownList = mutableMapOf<String, DraftCloudInfo>()
    /**
     * Null until draftNull first inflates the stub; onDestroyView resets it because a new view
     * brings a fresh, uninflated stub.
     */
    private var mNotMedia: View? = null
    private var mSelectDialog: SelectDialog? = null
    /**
     * Public so a host can set it; init replaces it only when the context implements
     * OnDraftListener.
     */
    var mListener: OnDraftListener? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_draft_cloud
    }

    /**
     * initView and initDraft need the inflated view. Calling draftNull first shows the empty state
     * until data arrives.
     */
    override fun init() {
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }
        initView()
        initDraft()
        draftNull()
        // A failed Result gives null from getOrNull and falls through to the empty state. A
        // successful one is first scanned so that drafts already on disk are marked DOWN_SUCCESS.
        mBackupViewModel.cloudDraftLiveData.observe(viewLifecycleOwner) { result ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            val list = result.getOrNull()
            when {
                list != null -> {
                    val cloudList = mutableListOf<DraftCloudInfo>()
                    for (draftCloudInfo in list) {
                        if (isDownload(draftCloudInfo)) {
                            draftCloudInfo.downStatue = DownloadStatue.DOWN_SUCCESS
                        }
                        cloudList.add(draftCloudInfo)
                    }
                    mHomeViewModel.updateCloud(cloudList)
                    mBackupViewModel.setCloudDraftList(cloudList)
                    // The adapter was built on mBackupViewModel.cloudDraftList, so this redraws
                    // whatever that list holds after setCloudDraftList.
                    mCloudDraftAdapter.notifyDataSetChanged()
                    if (cloudList.size > 0) {
                        mNotMedia?.visibility = View.GONE
                    } else {
                        draftNull()
                    }
                }
                else -> {
                    draftNull()
                }
            }
        }
        // Fetches only when the shared list is empty, so returning to this screen reuses cached
        // drafts; swipe-to-refresh forces a reload.
        if (mBackupViewModel.cloudDraftList.size <= 0) {
            mBackupViewModel.freshCloud(mFlowConfig.uuid)
        }
    }

    /**
     * A ViewStub can be inflated only once, so later calls just make the inflated view visible
     * again.
     */
    private fun draftNull() {
        when {
            null == mNotMedia -> {
                mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
                // Looked up as nullable because the prompt text is set only if the inflated layout
                // contains tvPrompt.
                val tvPrompt = requireView().findViewById<TextView?>(R.id.tvPrompt)
                if (null != tvPrompt) {
                    tvPrompt.text = getString(R.string.flow_draft_cloud_none)
                }
            }
            else -> {
                mNotMedia?.visibility = View.VISIBLE
            }
        }
    }

    private fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            mBackupViewModel.freshCloud(FlowSdkInit.flowConfig.uuid)
        }
    }

    /**
     * 是否有已下载的草稿文件
     * @param draftCloudInfo DraftCloudInfo
     * @return Boolean ,true 草稿已经下载
     */
    private fun isDownload(draftCloudInfo: DraftCloudInfo): Boolean {
        // Checks two places: first the unpacked template folder, keyed by title and update time,
        // then the raw downloaded file at downPath. Either one existing returns true.
        val path = FlowPathUtils.getTemplatePath(
            draftCloudInfo.cloudDraft.title,
            FlowUtils.dateToLong(draftCloudInfo.cloudDraft.updatetime)
        )
        if (null != path && path.fileExists()) return true
        val filePath = draftCloudInfo.downPath
        return null != filePath && filePath.fileExists()
    }

    private fun initDraft() {
        mCloudDraftAdapter = CloudDraftAdapter(mBackupViewModel.cloudDraftList)
        val recycleDraft = requireView().findViewById<RecyclerView>(R.id.rvDraft)
        recycleDraft.layoutManager = LinearLayoutManager(requireContext())
        recycleDraft.adapter = mCloudDraftAdapter

        mCloudDraftAdapter.addChildClickViewIds(R.id.btnMore)
        mCloudDraftAdapter.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (view.id == R.id.btnMore) {
                val draftCloudInfo = mCloudDraftAdapter.data[position]
                showMenuDialog(draftCloudInfo)
            }
        }
        mCloudDraftAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val draftCloudInfo = mCloudDraftAdapter.data[position]
            val draftPath = draftCloudInfo.downPath
            when {
                // Opens the draft only if the file exists and its status is DOWN_SUCCESS. A file
                // that exists while the status is DOWN_ING or DOWN_FAIL goes through downloadDraft
                // again.
                null != draftPath && draftPath.fileExists() && draftCloudInfo.downStatue == DownloadStatue.DOWN_SUCCESS -> {
                    parsing(draftCloudInfo)
                }
                else -> {
                    downloadDraft(draftCloudInfo)
                }
            }

        }
    }

    private fun downloadDraft(draftCloudInfo: DraftCloudInfo) {
        val url = draftCloudInfo.url
        val key = CommonUtils.getKey(draftCloudInfo.cloudDraft.ubid, url)
        // If DownloadManager refuses, nothing changes: no status update and no mDownList entry.
        if (DownloadManager.isCanDownload(requireContext(), draftCloudInfo, key)) {
            draftCloudInfo.downStatue = DownloadStatue.DOWN_ING
            mCloudDraftAdapter.notifyDataSetChanged()
            mDownList[key] = draftCloudInfo
            val path = draftCloudInfo.downPath
            if (null != path) {
                when {
                    // Bundled asset URLs are copied on the IO dispatcher and then finish through
                    // downloadCompleted on the main thread, so they follow the same success path
                    // as network downloads.
                    url.startsWith("asset://") -> {
                        lifecycleScope.launch(Dispatchers.IO) {
                            CoreUtils.assetRes2File(
                                requireContext().assets,
                                url.substring("asset://".length),
                                path
                            )

                            withContext(Dispatchers.Main) {
                                downloadCompleted(key, path)
                            }
                        }
                    }
                    else -> {
                        // Progress, completion and failure come back to this fragment's
                        // DownloadListener methods under the same key.
                        DownloadManager.addDownload(key, url, path, this).start()
                    }
                }

            }
        }
    }

    private fun parsing(draftCloudInfo: DraftCloudInfo) {
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            // The target folder is derived from title and update time, the same path isDownload
            // checks. A null path ends the job quietly after hiding the loading indicator.
            val savePath = FlowPathUtils.getTemplatePath(
                draftCloudInfo.cloudDraft.title,
                FlowUtils.dateToLong(draftCloudInfo.cloudDraft.updatetime)
            ) ?: run {
                withContext(Dispatchers.Main) { hideLoading() }
                return@launch
            }
            val backupPath = draftCloudInfo.downPath
            if (backupPath == null) {
                hideLoading()
                onToast("path is null")
                return@launch
            }
            // Unpacks the downloaded backup at backupPath into savePath for this ubid. On success
            // the result goes to the host listener; on error a toast appears only when a message
            // is given.
            BackupDraftHelper.draftParsing(backupPath, savePath, draftCloudInfo.cloudDraft.ubid, {
                hideLoading()
                mListener?.onClickFlow(it)
            }, {
                hideLoading()
                it?.let {
                    onToast(it)
                }
            })
        }
    }

    private fun showMenuDialog(draftCloudInfo: DraftCloudInfo) {
        val context = requireContext()
        // Prevents stacking a second menu while one is already open.
        if (mSelectDialog?.isShowing == true) {
            return
        }
        // onSelect maps index 0 to delete and index 1 to download, matching the order in which
        // options are added below.
        val list = mutableListOf<SelectDialog.SelectOption>()
        //删除
        var drawable = ContextCompat.getDrawable(context, R.drawable.flow_ic_home_delete)
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            list.add(
                SelectDialog.SelectOption(
                    getString(R.string.flow_menu_delete),
                    drawable
                )
            )
        }
        //下载
        drawable = ContextCompat.getDrawable(context, R.drawable.flow_ic_draft_upload)
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            list.add(
                SelectDialog.SelectOption(
                    getString(R.string.flow_menu_down),
                    drawable
                )
            )
        }

        mSelectDialog = SelectDialog.Builder(context)
            .setOption(list)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setListener(object : SelectDialog.OnClickSelectListener {
                override fun onSelect(index: Int) {
                    mSelectDialog?.dismiss()
                    when (index) {
                        0 -> {//删除
                            // On success the row is removed, the empty state appears if no rows
                            // remain, and the remaining list is pushed to HomeViewModel. On
                            // failure a toast is shown.
                            mBackupViewModel.deleteCloudDraft(
                                mFlowConfig.uuid,
                                draftCloudInfo.cloudDraft.ubid
                            ).observe(this@DraftCloudFragment) { result ->
                                when {
                                    result.isSuccess -> {
                                        mCloudDraftAdapter.remove(draftCloudInfo)
                                        if (mCloudDraftAdapter.data.size <= 0) {
                                            draftNull()
                                        }
                                        mHomeViewModel.updateCloud(mCloudDraftAdapter.data)
                                    }
                                    else -> {
                                        val msg = getString(R.string.flow_cloud_draft_delete_error)
                                        onToast(msg)
                                    }
                                }
                            }
                        }
                        1 -> {//下载
                            // Clears downPath before downloadDraft, so the fresh download writes
                            // to that path again.
                            FileUtils.deleteAll(draftCloudInfo.downPath)
                            downloadDraft(draftCloudInfo)
                        }
                    }
                }

            })
            .create()
        mSelectDialog?.show()
    }

    /**
     * An unknown key only triggers a redraw. Otherwise the draft is marked DOWN_SUCCESS and parsed
     * at once, so a tap that started a download ends by opening the draft.
     */
    override fun downloadCompleted(key: String, filePath: String) {
        val draftCloudInfo = mDownList[key]
        if (null == draftCloudInfo) {
            mDownList.remove(key)
            mCloudDraftAdapter.notifyDataSetChanged()
            return
        }

        draftCloudInfo.downStatue = DownloadStatue.DOWN_SUCCESS
        parsing(draftCloudInfo)
        mDownList.remove(key)
        mCloudDraftAdapter.notifyDataSetChanged()
    }

    /**
     * failNum counts failures per draft. DOWN_FAIL lets the next tap retry through downloadDraft,
     * since only DOWN_SUCCESS leads to parsing.
     */
    override fun downloadFail(key: String, msg: String) {
        val draftCloudInfo = mDownList[key]
        if (null != draftCloudInfo) {
            draftCloudInfo.failNum++
            draftCloudInfo.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mCloudDraftAdapter.notifyDataSetChanged()
    }

    override fun downloadProgress(key: String, progress: Float) {
        // Stores progress on the item without notifying the adapter; rows show it at the next
        // notifyDataSetChanged.
        val draftCloudInfo = mDownList[key] ?: return
        draftCloudInfo.downloadProgress = progress
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mNotMedia = null
    }

    companion object {
        @JvmStatic
        fun newInstance(): DraftCloudFragment {
            return DraftCloudFragment()
        }
    }
}

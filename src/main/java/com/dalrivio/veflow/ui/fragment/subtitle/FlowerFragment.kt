/*
 * Shows a five-column grid of flower-text styles and applies the chosen one to the subtitle
 * currently being edited. The list comes from the activity-scoped SubtitleViewModel: init observes
 * its flower results, marks items already on disk as downloaded, and puts a "none" entry first. A
 * click applies a downloaded item through setFlower, which unzips the archive first if needed.
 * Otherwise the click starts a download, either an asset copy or a DownloadManager task. The
 * download callbacks find the item through mDownList by key and apply it if it is still the
 * selected cell.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.info.FlowerInfo
import com.dalrivio.veflow.entry.FlowConfig
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.ui.adapter.FlowerAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 花字容器
 */
class FlowerFragment : BaseFlowFragment(), DownLoadHelper.DownloadListener {
    companion object {

        @JvmStatic
        fun newInstance(): FlowerFragment {
            return FlowerFragment()
        }
    }

    /**
     * Scoped to the host activity, so the flower list and current subtitle outlive this fragment's
     * view and let init reuse an already loaded list.
     */
    private val mSubtitleViewModel: SubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }

    //下载列表
    private val mDownList = mutableMapOf<String, BaseDownload>()

    //适配器
    private lateinit var mFlowerAdapter: FlowerAdapter

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_flower
    }

    /**
     * initFlower must run before the observer is registered, because the observer calls
     * notifyDataSetChanged on mFlowerAdapter.
     */
    override fun init() {
        val mFlowConfig: FlowConfig = FlowSdkInit.flowConfig
        initFlower()
        //订阅花字网络请求
        mSubtitleViewModel.flowerLiveData.observe(viewLifecycleOwner, {
            // If the result holds no list, the only feedback is a toast, and only when the
            // configured base URL is empty.
            it.getOrNull()?.let { list ->
                val categoryInfoList = mutableListOf<CategoryInfo>()
                list.forEach { categoryInfo ->
                    if (isDownload(categoryInfo)) {
                        categoryInfo.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    categoryInfoList.add(categoryInfo)
                }
                // The "none" entry is inserted at position 0 and marked downloaded, so clicking it
                // goes to setFlower instead of a download, and position 0 is the fallback
                // selection in restoreSelected.
                val categoryInfo = CategoryInfo(NetworkData(getString(R.string.flow_none)))
                categoryInfo.downStatue = DownloadStatue.DOWN_SUCCESS
                categoryInfoList.add(0, categoryInfo)
                mSubtitleViewModel.setFlowerList(categoryInfoList)
                mFlowerAdapter.notifyDataSetChanged()
                restoreSelected()
            } ?: let {
                if (TextUtils.isEmpty(mFlowConfig.baseUrl)) {
                    onToast("Url is null")
                }
            }
        })

        //获取网络数据
        if (mSubtitleViewModel.getFlowerList().size > 0) {
            restoreSelected()
        } else {
            mSubtitleViewModel.refreshFlower()
        }
    }

    /**
     * 判断下载情况
     */
    private fun isDownload(categoryInfo: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(
            FlowPathUtils.getFlowerPath(categoryInfo.networkData.file)
        )
    }

    /**
     * 初始化花字
     */
    private fun initFlower() {
        mFlowerAdapter = FlowerAdapter(mSubtitleViewModel.getFlowerList())
        // An item is applied if it is marked downloaded or its archive exists at downPath.
        // Otherwise it is queued for download.
        mFlowerAdapter.setOnItemClickListener { _, _, position ->
            mFlowerAdapter.setLastChecked(position)
            mFlowerAdapter.current?.let {
                mFlowerAdapter.setLastChecked(position)
                val model = mFlowerAdapter.getItem(position)
                if (model.downStatue == DownloadStatue.DOWN_SUCCESS
                    || FlowPathUtils.isDownload(
                        model.downPath
                    )
                ) {
                    setFlower(model)
                } else {
                    downloadCategory(model)
                }
            }
        }
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rvFlower)
        // Five columns, scrolling vertically.
        recyclerView.layoutManager =
            GridLayoutManager(recyclerView.context, 5, GridLayoutManager.VERTICAL, false)
        recyclerView.adapter = mFlowerAdapter
        recyclerView.setHasFixedSize(true)
    }

    /**
     * 恢复选中
     */
    private fun restoreSelected() {
        // post defers the work until after the pending layout pass, so the adapter has bound the
        // new data before the selection is set and scrolled to.
        requireView().findViewById<RecyclerView>(R.id.rvFlower).post {
            // With a current subtitle, selection is matched by its flower's id, which is null when
            // it has no flower. Without a current subtitle, position 0 is selected.
            mSubtitleViewModel.currentSubtitle.value?.let { subtitle ->
                mFlowerAdapter.setLastChecked(subtitle.flower?.networkData?.id)
            } ?: let {
                mFlowerAdapter.setLastChecked(0)
            }
            val recycler = requireView().findViewById<RecyclerView>(R.id.rvFlower)
            recycler.scrollToPosition(mFlowerAdapter.getLastChecked())
        }
    }

    /**
     * 设置花字
     */
    private fun setFlower(categoryInfo: CategoryInfo?) {
        mSubtitleViewModel.currentSubtitle.value?.let {
            // A null item or id "0" clears the flower from the subtitle and refreshes its caption.
            if (categoryInfo == null || categoryInfo.networkData.id == "0") {
                it.setFlowerInfo(null)
                it.captionExtObject.refresh(false, false)
                return
            }

            val flowerInfo = FlowerInfo(categoryInfo.networkData)
            // An already extracted localPath is applied at once. Otherwise the downloaded archive
            // is unzipped into localPath on the IO dispatcher and then applied on Main. The
            // subtitle used is the one captured when setFlower was called.
            if (FlowPathUtils.isDownload(flowerInfo.localPath)) {
                it.setFlowerInfo(flowerInfo)
                it.captionExtObject.refresh(false, false)
            } else {
                val downPath = categoryInfo.downPath
                if (flowerInfo.localPath == null || downPath == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    lifecycleScope.launch(Dispatchers.IO) {
                        FileUtils.unzip(
                            downPath,
                            flowerInfo.localPath
                        )
                        withContext(Dispatchers.Main) {
                            it.setFlowerInfo(flowerInfo)
                            it.captionExtObject.refresh(false, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载分类
     */
    private fun downloadCategory(categoryInfo: CategoryInfo) {
        context?.let { context ->
            val uriOrFileName = categoryInfo.url
            // The same key identifies the item in mDownList and in every download callback.
            val key = CommonUtils.getKey(categoryInfo.networkData.id, uriOrFileName)
            // When isCanDownload refuses, nothing changes: the status is not set and no entry is
            // added.
            if (DownloadManager.isCanDownload(context, categoryInfo, key)) {
                categoryInfo.downStatue = DownloadStatue.DOWN_ING
                mFlowerAdapter.notifyDataSetChanged()
                mDownList[key] = categoryInfo
                categoryInfo.downPath?.let {
                    if (uriOrFileName.startsWith("asset://")) {
                        //本地资源
                        lifecycleScope.launch(Dispatchers.IO) {
                            CoreUtils.assetRes2File(
                                context.assets,
                                uriOrFileName.substring(8),
                                it
                            )
                            withContext(Dispatchers.Main) {
                                downloadCompleted(key, it)
                            }
                        }
                    } else {
                        //添加下载
                        DownloadManager.addDownload(
                            key,
                            uriOrFileName,
                            it,
                            this
                        ).start()
                    }
                }
            }
        }
    }

    //region 下载回调
    //下载完成
    override fun downloadCompleted(key: String, filePath: String) {
        // The finished item is applied only if its key matches the adapter's current selection.
        // Otherwise it is just marked downloaded.
        mDownList[key]?.let {
            it.downStatue = DownloadStatue.DOWN_SUCCESS
            mFlowerAdapter.current?.let { categoryInfo ->
                if (CommonUtils.getKey(
                        categoryInfo.networkData.id,
                        categoryInfo.url
                    ) == key
                ) {
                    setFlower(categoryInfo)
                }
            }
            mDownList.remove(key)
            mFlowerAdapter.notifyDataSetChanged()
        } ?: mDownList.remove(key).also { mFlowerAdapter.notifyDataSetChanged() }
    }

    //下载失败
    override fun downloadFail(key: String, msg: String) {
        mDownList[key]?.let {
            // failNum counts failures per item. With DOWN_FAIL set, a later click reaches
            // downloadCategory again unless the file already exists at downPath.
            it.failNum = it.failNum + 1
            it.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mFlowerAdapter.notifyDataSetChanged()
    }

    //下载中
    override fun downloadProgress(key: String, progress: Float) {
        // Progress is stored without notifying the adapter, so it shows on the next
        // notifyDataSetChanged.
        mDownList[key]?.let {
            it.downloadProgress = progress
        }
    }
    //endregion
}

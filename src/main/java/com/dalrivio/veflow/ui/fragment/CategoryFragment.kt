/*
 * Shows the horizontal list of categories for one Sort and either selects a tapped category or
 * downloads it first. Arguments read in initArguments pass the Sort to the view model. The init
 * step then observes the loaded data, adds download state to it and binds it to the adapter. A tap
 * on an item that is not yet downloaded starts an asset copy or a DownloadManager job. The item is
 * tracked in mDownList until one of the DownloadListener callbacks updates its state and refreshes
 * the list. The host gets selection events through the OnCategoryListener set with setListener.
 */
package com.dalrivio.veflow.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.CategoryAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.CategoryDataViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bundle keys shared by newInstance, which writes them, and initArguments, which reads them back.
 */
private const val PARAM_SORT = "sort"
private const val PARAM_NONE = "none"

private const val PARAM_GIF = "gif"

private const val PARAM_HIDE_NAME = "hideName"

private const val PARAM_HIDE_ADJUST = "hideAdjust"

/**
 * 分类列表
 */
class CategoryFragment : BaseFragment(), DownLoadHelper.DownloadListener {

    /**
     * Scoped to this fragment, so the view model and its category list are kept across
     * configuration changes.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this)[CategoryDataViewModel::class.java]
    }

    private var mAdapter: CategoryAdapter? = null
    private var mListener: OnCategoryListener? = null

    private var mIsNone = false

    private var mIsGif = false

    private var mHideName = false

    /**
     * Holds each item whose download is in progress, under the key from CommonUtils.getKey, so the
     * callbacks can find the item they refer to.
     */
    private val mDownList = LinkedHashMap<String, BaseDownload>()

    private var mHideAdjust = true

    fun setListener(itemListener: OnCategoryListener) {
        this.mListener = itemListener
    }

    /**
     * Missing hideName and hideAdjust keys fall back to false and true, which match the field and
     * newInstance defaults. The Sort may be null, and init still receives it.
     */
    override fun initArguments() {
        arguments?.run {
            val sort: Sort? = getParcelable(PARAM_SORT)

            mIsNone = getBoolean(PARAM_NONE)
            mIsGif = getBoolean(PARAM_GIF)
            mHideName = getBoolean(PARAM_HIDE_NAME, false)
            mHideAdjust = getBoolean(PARAM_HIDE_ADJUST, true)
            mViewModel.init(sort)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_category
    }

    override fun init() {
        initRecycler()
        // The result is a Result-style wrapper, and a failure only shows a toast with the
        // exception message.
        mViewModel.dataLiveData.observe(viewLifecycleOwner) {
            it.onSuccess { data ->
                val list = mutableListOf<CategoryInfo>()
                // The "none" entry sits at index 0 and is marked DOWN_SUCCESS, so tapping it
                // selects it at once and never starts a download.
                if (mIsNone) {
                    val networkData =
                        NetworkData(getString(R.string.flow_none))
                    val none = CategoryInfo(networkData)
                    none.downStatue = DownloadStatue.DOWN_SUCCESS
                    list.add(0, none)
                }
                val sort = mViewModel.sort
                // With no Sort the listener cannot be asked about download state, so items are
                // added unchanged.
                if (sort == null) {
                    list.addAll(data)
                } else {
                    for (category in data) {
                        // With no listener, every item counts as not downloaded and keeps its
                        // current state.
                        val isDownload = mListener?.isDownload(sort, category) ?: false
                        if (isDownload) {
                            category.downStatue = DownloadStatue.DOWN_SUCCESS
                        }
                        list.add(category)
                    }
                }
                // The list is stored before notifyDataSetChanged because the adapter was built
                // over mViewModel.categoryList.
                mViewModel.setCategoryList(list)
                mAdapter?.notifyDataSetChanged()
                // The restored selection is applied after the refresh, and the list then scrolls
                // to it. If nothing is checked, it scrolls to position 0.
                mAdapter?.setLastChecked(mListener?.getRestoreId(mViewModel.sort))
                requireView().findViewById<RecyclerView>(R.id.rvCategory)
                    .scrollToPosition(mAdapter?.getLastChecked() ?: 0)
            }.onFailure { e ->
                onToast(e.message ?: "$e")
            }
        }
        mViewModel.refreshCategoryData()
    }

    private fun initRecycler() {
        CategoryAdapter(mViewModel.categoryList).apply {
            this@CategoryFragment.mAdapter = this
            isGif = mIsGif
            hideName = mHideName
            hideAdjust = mHideAdjust
        }

        requireView().findViewById<RecyclerView>(R.id.rvCategory).apply {
            // The list scrolls horizontally and is not reversed.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter
            setHasFixedSize(true)
        }

        mAdapter?.apply {
            setOnItemClickListener { _, _, position ->
                setLastChecked(position)
                val category = getItem(position)
                // A file already on disk at downPath counts as downloaded even when the item's
                // state was never set to DOWN_SUCCESS.
                if (category.downStatue == DownloadStatue.DOWN_SUCCESS ||
                    FlowPathUtils.isDownload(category.downPath)
                ) {
                    setCategory(category, position)
                } else {
                    downloadCategory(category)
                }
            }
        }
    }

    private fun setCategory(data: CategoryInfo, position: Int) {
        // Without a Sort the listener is never told of a selection.
        val sort = mViewModel.sort ?: return
        mListener?.onCategory(sort, data, position)
    }

    private fun downloadCategory(info: CategoryInfo) {
        val context = context ?: return
        val url = info.url
        val key = CommonUtils.getKey(info.networkData.id, url)
        // If DownloadManager refuses the item, nothing changes: the state stays as it was and no
        // entry is added to mDownList.
        if (DownloadManager.isCanDownload(context, info, key)) {
            info.downStatue = DownloadStatue.DOWN_ING
            mAdapter?.notifyDataSetChanged()
            mDownList[key] = info

            // This return runs after the item is already marked DOWN_ING and placed in mDownList.
            val downPath = info.downPath ?: return

            if (url.startsWith("asset://")) {
                lifecycleScope.launch(Dispatchers.IO) {
                    CoreUtils.assetRes2File(
                        context.assets,
                        url.substring(8),
                        downPath
                    )
                    // The completion callback runs on the main thread because it touches the
                    // adapter.
                    withContext(Dispatchers.Main) {
                        downloadCompleted(key, downPath)
                    }
                }
            } else {
                DownloadManager.addDownload(
                    key,
                    url,
                    downPath,
                    this
                ).start()
            }
        }
    }

    /**
     * Also called directly by the asset copy path in downloadCategory, not only by
     * DownloadManager.
     */
    override fun downloadCompleted(key: String, filePath: String) {
        val dl = mDownList[key]
        // An unknown key, for example one arriving after onDestroyView cleared the map, only
        // triggers a list refresh.
        if (dl == null) {
            mDownList.remove(key)
            mAdapter?.notifyDataSetChanged()
            return
        }
        dl.downStatue = DownloadStatue.DOWN_SUCCESS
        // The finished item is applied only if it is still the adapter's current selection, so an
        // earlier tap on another item is not overridden.
        val selectedCategory = mAdapter?.current
        if (selectedCategory != null && CommonUtils.getKey(
                selectedCategory.networkData.id,
                selectedCategory.networkData.file
            ) == key
        ) {
            setCategory(selectedCategory, mAdapter?.getLastChecked() ?: 0)
        }
        mDownList.remove(key)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * failNum counts repeated failures for the item. The key is removed even when it was not
     * tracked.
     */
    override fun downloadFail(key: String, msg: String) {
        val dl = mDownList[key]
        if (dl != null) {
            dl.failNum++
            dl.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Progress is only stored on the item, and the list is not refreshed here.
     */
    override fun downloadProgress(key: String, progress: Float) {
        val dl = mDownList[key] ?: return
        dl.downloadProgress = progress
    }

    /**
     * Clears the adapter and pending downloads, so later download callbacks find no entry and only
     * refresh a null adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.release()
        mAdapter?.data?.clear()
        mAdapter = null
        mDownList.clear()
    }

    /**
     * 分类列表滚动
     *
     * @param end isEnd.
     */
    fun scrollTo(end: Boolean) {
        mAdapter?.run {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvCategory)
            // An empty list gives -1, which coerceAtLeast raises to 0 to keep the position valid.
            recyclerView.scrollToPosition(if (end) (data.size - 1).coerceAtLeast(0) else 0)
        }
    }

    /**
     * 分类选中，默认定位索引
     *
     * @param sort     对应的指定Sort
     * @param position 子项位置
     */
    fun setChecked(sort: Sort, position: Int) {
        // For a different Sort the selection is cleared: with the "none" entry that means index 0,
        // otherwise -1 for no selection.
        mAdapter?.setLastChecked(if (sort.id == mViewModel.sort?.id) position else {
            if (mIsNone) 0 else -1
        })
    }

    /**
     * 分类选中，默认定位索引
     *
     * @param sort  对应的指定Sort
     * @param id 子项id
     */
    fun setChecked(sort: Sort, id: String) {
        // Calls for any other Sort are ignored.
        if (sort.id == mViewModel.sort?.id) mAdapter?.setLastChecked(id)
    }

    companion object {

        /**
         * 初始化方法
         *
         * @param sort 要显示的sort分类
         * @param none 是否显示无
         */
        @JvmStatic
        fun newInstance(
            sort: Sort, none: Boolean,
            hideName: Boolean = false, hideAdjust: Boolean = true,
            gif: Boolean = false
        ): CategoryFragment {
            // Options are passed through arguments instead of constructor parameters, so they are
            // restored when the system recreates the fragment.
            val fragment = CategoryFragment()
            val args = Bundle()
            args.putParcelable(PARAM_SORT, sort)
            args.putBoolean(PARAM_NONE, none)
            args.putBoolean(PARAM_GIF, gif)
            args.putBoolean(PARAM_HIDE_NAME, hideName)
            args.putBoolean(PARAM_HIDE_ADJUST, hideAdjust)
            fragment.arguments = args
            return fragment
        }
    }
}

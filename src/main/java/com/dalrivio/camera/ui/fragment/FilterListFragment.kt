/*
 * Shows one category's filters, loaded from FilterViewModel once the page is bound to a Sort and
 * its view exists, and tracks downloads by key. Tapping a downloaded filter reports it at once;
 * otherwise it starts a download, and downloadCompleted reports the filter when it finishes.
 * Selection comes from the pager through refreshChecked, which marks a row only when the pager's
 * checked category is this page's.
 */
package com.dalrivio.camera.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.camera.R
import com.dalrivio.camera.bean.Sort
import com.dalrivio.camera.listener.OnFilterItemListener
import com.dalrivio.camera.ui.adapter.FilterAdapter
import com.dalrivio.camera.ui.adapter.FilterPagerAdapter
import com.dalrivio.camera.viewmodel.FilterViewModel
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import kotlinx.coroutines.launch

/** One category page: lists its filters, downloads a tapped filter, then reports it. */
class FilterListFragment : BaseFragment(), DownLoadHelper.DownloadListener {
    private var mSort: Sort? = null
    private var mPager: FilterPagerAdapter? = null
    private var mListener: OnFilterItemListener? = null
    private val mAdapter = FilterAdapter()
    /**
     * Scoped to the activity, so every category page uses the same view model instance.
     */
    private val mViewModel by lazy { ViewModelProvider(requireActivity())[FilterViewModel::class.java] }

    companion object {
        fun newInstance(index: Int) = FilterListFragment().apply { arguments = Bundle().apply { putInt("index", index) } }
    }

    fun bind(sort: Sort, pager: FilterPagerAdapter, listener: OnFilterItemListener) {
        // Rebinding to the same category id skips reloading. A new id reloads now if the view
        // exists; otherwise init() loads later.
        val changed = mSort?.id != sort.id
        mSort = sort
        mPager = pager
        mListener = listener
        if (changed && view != null) load()
    }

    fun refreshChecked() {
        // Any other category clears the selection to -1.
        mAdapter.check = if (mPager?.checkedSortId == mSort?.id) mPager?.checkedPosition ?: -1 else -1
    }

    override fun getLayoutId() = R.layout.camera_fragment_filter_list

    override fun init() {
        requireView().findViewById<RecyclerView>(R.id.rvFilter).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position -> onClick(position) }
        load()
    }

    private fun load() {
        val sort = mSort ?: return
        // Runs in the fragment's lifecycle scope, so the load is dropped if the fragment is
        // destroyed. refreshChecked follows setList so the selection applies to the new rows.
        lifecycleScope.launch {
            mViewModel.loadFilters(sort).onSuccess {
                mAdapter.setList(it)
                refreshChecked()
            }.onFailure { onToast(it.toString()) }
        }
    }

    private fun onClick(position: Int) {
        val info = mAdapter.getItem(position)
        val sort = mSort ?: return
        if (info.downStatue == DownloadStatue.DOWN_SUCCESS) {
            mListener?.onFilter(sort, info, position)
            return
        }
        // The key comes from id and url, the same key find() recomputes to match callbacks back to
        // rows.
        val key = CommonUtils.getKey(info.id, info.url)
        if (DownloadManager.isCanDownload(context, info, key)) {
            // Marked as downloading before start so the row shows its progress bar at once.
            info.downStatue = DownloadStatue.DOWN_ING
            mAdapter.notifyItemChanged(position)
            DownloadManager.addDownload(key, info.url, info.localPath, this).start()
        }
    }

    /**
     * Returns -1 when no row has the key, for example after the list was replaced; callbacks then
     * do nothing.
     */
    private fun find(key: String) = mAdapter.data.indexOfFirst { CommonUtils.getKey(it.id, it.url) == key }

    override fun downloadCompleted(key: String, filePath: String) {
        val i = find(key)
        if (i < 0) return
        val info = mAdapter.getItem(i)
        info.downStatue = DownloadStatue.DOWN_SUCCESS
        mAdapter.notifyItemChanged(i)
        mSort?.let { mListener?.onFilter(it, info, i) }
    }

    override fun downloadFail(key: String, msg: String) {
        val i = find(key)
        if (i < 0) return
        mAdapter.getItem(i).apply {
            // failNum counts failures per filter, and DOWN_FAIL hides the progress bar.
            failNum++
            downStatue = DownloadStatue.DOWN_FAIL
        }
        mAdapter.notifyItemChanged(i)
        onToast(msg)
    }

    override fun downloadProgress(key: String, progress: Float) {
        val i = find(key)
        // Stores progress without redrawing the row.
        if (i >= 0) mAdapter.getItem(i).downloadProgress = progress
    }
}

/*
 * Lets the user pick, change the strength of, or remove the filter on the short video held by the
 * activity-scoped FlowViewModel. init sets up the views and observers, then builds the category
 * pager from FilterViewModel's cached sort list or asks it to refresh and waits on sortLiveData. A
 * title strip and a ViewPager2 keep each other's selection in step. Picking a category goes
 * through onCategory, which copies the filter file if needed and then calls setFilter. setFilter
 * takes an undo snapshot with saveUndo, updates filterInfo, triggers a ProjectDraftEffect refresh
 * and reports the change with onModifyDraft.
 */
package com.dalrivio.veflow.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.alvaza.base.lib.utils.FileUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.FilterInfo
import com.dalrivio.veflow.bean.info.FilterUndo
import com.dalrivio.veflow.bean.type.ProjectDraftEffect
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FilterViewModel
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.widget.SeekBarExtView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilterFragment : BaseFlowFragment(), OnCategoryListener {

    private var mPagerAdapter: FragmentPagerAdapter? = null
    private lateinit var mTitleAdapter: TitleAdapter
    private var mListener: OnMenuListener? = null

    /**
     * Both view models are scoped to the activity, so this state is shared with the activity's
     * other fragments and outlives this fragment's view. They are resolved lazily, so they must
     * not be touched before the fragment is attached.
     */
    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }
    private val mFilterViewModel: FilterViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FilterViewModel::class.java)
    }

    companion object {

        @JvmStatic
        fun newInstance(): FilterFragment {
            return FilterFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_filter
    }

    /**
     * An empty list leaves the pager untouched. With a single sort, the title strip and the none
     * button are hidden and the adapter gets the extra true flag. With several sorts, the default
     * adapter is used.
     */
    private fun initPager(sortList: List<Sort>) {
        if (sortList.isEmpty()) return
        var visibility = View.VISIBLE
        if (sortList.size == 1) {
            visibility = View.GONE
            mPagerAdapter = FragmentPagerAdapter(
                childFragmentManager, sortList, this, lifecycle, true
            )
        } else mPagerAdapter = FragmentPagerAdapter(
            childFragmentManager, sortList, this, lifecycle
        )

        requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = visibility
        requireView().findViewById<ImageView>(R.id.ivNone).visibility = visibility
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Keeps up to two pages on each side of the current one alive while swiping.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // A swipe updates the title check, scrolls the strip and tells the adapter which
                // page is current, so swiping and tapping stay consistent.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)
                }
            })
    }

    /**
     * Must run before initPager or restoreSelected, because both use the lateinit mTitleAdapter.
     * The adapter reads mFilterViewModel.dataList, which the sortLiveData observer later fills.
     */
    private fun initSort() {
        mTitleAdapter = TitleAdapter(mFilterViewModel.dataList)
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mTitleAdapter
            setHasFixedSize(true)
        }

        // Clears the current filter through the same path used for deletion, so that path also
        // records an undo.
        requireView().findViewById<ImageView>(R.id.ivNone).setOnClickListener {
            setFilter(null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.flow_menu_filter)
        // Confirming goes through onBackPressed, which saves the draft and closes the menu through
        // the listener.
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<ImageView>(R.id.btnShrink).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.llMenu).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btnShrink)
                    .setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                requireView().findViewById<ImageView>(R.id.btnShrink)
                    .setImageResource(R.drawable.flow_ic_arrow_down)
                requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Chooses pause or start from the editor's live playing state. The icon is updated
        // separately by the mPlayStatue observer in init.
        requireView().findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            mListener?.let { listener ->
                if (listener.getEditorView().isPlaying) listener.onVideoPause() else listener.onVideoStart()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Starts disabled; restoreSelected or setFilter enables it once a filter is applied.
        requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(R.drawable.flow_ic_none_p)
        requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false

        requireView().findViewById<SeekBarExtView>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Holds the snapshot taken when a drag starts, so the whole drag is committed as a
            // single undo step in onStopTrackingTouch.
            var filterUndo: FilterUndo? = null
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set from code, as in init, arrives with fromUser false and does not
                // refresh the effect.
                if (fromUser) {
                    mFlowViewModel.getShortVideo().filterInfo?.apply {
                        // Maps the slider position to a 0 to 1 strength; for example, progress 30
                        // with max 100 gives 0.3. If no filter is applied, nothing happens.
                        defaultValue = progress / ((seekBar.max + 0.0F))
                        mFlowViewModel.onRefresh(ProjectDraftEffect)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                val name = getString(R.string.flow_undo_adjust) + " " + getString(R.string.flow_menu_filter)
                filterUndo = saveUndo(name)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // filterUndo is null when saveUndo found a modification already pending, and it is
                // passed on as is.
                mFlowViewModel.onModifyDraft(filterUndo)
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }

        })
    }

    /**
     * Returns early when no filter is applied. The work is posted to the pager so that it runs
     * after the adapter attached by initPager has laid out. setCheck takes the sort id, and the
     * resulting page index is then read back from lastCheck.
     */
    private fun restoreSelected() {
        val filterInfo = mFlowViewModel.getShortVideo().filterInfo ?: return
        requireView().findViewById<ViewPager2>(R.id.viewpager).post {
            mTitleAdapter.setCheck(filterInfo.sort.id)
            val position = mTitleAdapter.lastCheck
            requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .setCurrentItem(position, false)
            requireView().findViewById<ImageView>(R.id.ivNone)
                .setImageResource(R.drawable.flow_ic_none_n)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
        }

    }

    /**
     * Only the first change while mIsModify is false produces an undo. That undo holds a copy of
     * the current filter, or an empty list when there is none. Setting the flag makes later calls
     * return null while it stays true.
     */
    private fun saveUndo(name: String): FilterUndo? {
        if (!mIsModify) {
            val oldFilterInfoList = mutableListOf<FilterInfo>()
            mFlowViewModel.getShortVideo().filterInfo?.onCopy()?.let {
                oldFilterInfoList.add(it)
            }
            mIsModify = true
            return FilterUndo(name, oldFilterInfoList)
        }
        return null
    }

    /**
     * The views and title adapter are built before the observers and pager that depend on them.
     * With no filter, the slider is hidden; otherwise it shows defaultValue times max, so 0.75
     * with max 100 gives progress 75.
     */
    override fun init() {
        val flowConfig = FlowSdkInit.flowConfig
        initView()
        initSort()
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            requireView().findViewById<ImageView>(R.id.btnPlay)
                .setImageResource(if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play)
        }
        val filterInfo = mFlowViewModel.getShortVideo().filterInfo
        if (filterInfo == null) {
            requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.VISIBLE
            requireView().findViewById<SeekBarExtView>(R.id.seekBar).progress =
                (filterInfo.defaultValue * requireView().findViewById<SeekBarExtView>(R.id.seekBar).max).toInt()
        }
        // On success, the list is copied into the view model, the titles are redrawn, the pager is
        // built and the saved selection is restored. On failure, the toast shows "Url is null"
        // when no base URL is configured, and the exception text otherwise.
        mFilterViewModel.sortLiveData.observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.let {
                val datalist = ArrayList(it)
                mFilterViewModel.setDataList(datalist)
                mTitleAdapter.notifyDataSetChanged()
                initPager(it)
                restoreSelected()
            } ?: let {
                if (TextUtils.isEmpty(flowConfig.baseUrl)) onToast("Url is null")
                else onToast(result.exceptionOrNull().toString())
            }
        }
        // A cached list skips the request. Otherwise the result arrives later through the
        // sortLiveData observer above.
        val sortList = mFilterViewModel.dataList
        if (sortList.size > 0) {
            initPager(sortList)
            restoreSelected()
        } else mFilterViewModel.refresh(flowConfig.minVerFilter.toString())
    }

    /**
     * A category counts as downloaded when its filter file exists at the local filter path derived
     * from its network file.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getFilterPath(category.networkData.file))
    }

    /**
     * Saves the draft before notifying the listener, and always returns 0.
     */
    override fun onBackPressed(): Int {
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    /**
     * The item is marked checked immediately, even before the file is ready. If the file is
     * missing locally, it is copied from downPath on the IO dispatcher and then applied on the
     * main thread. A null source or destination only shows an error toast.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        mPagerAdapter?.setChecked(sort, position)
        val filterInfo = FilterInfo(sort, category.networkData)
        val dest = filterInfo.localPath
        if (FlowPathUtils.isDownload(dest)) {
            setFilter(filterInfo)
        } else {
            val source = category.downPath
            if (null == dest || null == source) {
                onToast(getString(R.string.flow_unknown_error))
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.syncCopyFile(File(source), File(dest), null)
                    withContext(Dispatchers.Main) {
                        setFilter(filterInfo)
                    }
                }
            }
        }
    }

    /**
     * Passing null removes the filter. A non-null filter is applied only if its file exists at
     * localPath; otherwise the slider is hidden and the filter is not applied. Every branch ends
     * with onModifyDraft, which may receive a null undo.
     */
    internal fun setFilter(info: FilterInfo?) {
        val undo: FilterUndo?
        val shortVideo = mFlowViewModel.getShortVideo()
        if (info == null) {
            undo = saveUndo(
                getString(R.string.flow_undo_delete)
                        + " " + getString(R.string.flow_menu_filter)
            )
            shortVideo.filterInfo = null
            mFlowViewModel.onRefresh(ProjectDraftEffect)

            requireView().findViewById<ImageView>(R.id.ivNone)
                .setImageResource(R.drawable.flow_ic_none_p)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
            requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.INVISIBLE
            // An empty Sort with position -1 clears the checked item in the pages.
            mPagerAdapter?.setChecked(Sort(), -1)
        } else {
            requireView().findViewById<ImageView>(R.id.ivNone)
                .setImageResource(R.drawable.flow_ic_none_n)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
            if (FlowPathUtils.isDownload(info.localPath)) {
                // The new filter takes its strength from the current slider position, so the
                // strength carries over when switching filters; for example, progress 40 of 100
                // gives 0.4.
                info.defaultValue = requireView().findViewById<SeekBarExtView>(R.id.seekBar).progress * 1f /
                        requireView().findViewById<SeekBarExtView>(R.id.seekBar).max
                undo = saveUndo(
                    if (shortVideo.filterInfo == null)
                        getString(R.string.flow_undo_increase) +
                                " " + getString(R.string.flow_menu_filter)
                    else {
                        getString(R.string.flow_undo_replace) +
                                " " + getString(R.string.flow_menu_filter)
                    }
                )
                shortVideo.filterInfo = info
                mFlowViewModel.onRefresh(ProjectDraftEffect)
                requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.VISIBLE
            } else {
                onToast(getString(R.string.flow_not_download))
                requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.INVISIBLE
                undo = null
            }
        }
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * Returns the applied filter's network id whatever sort is passed, or null when no filter is
     * applied.
     */
    override fun getRestoreId(sort: Sort): String? {
        return mFlowViewModel.getShortVideo().filterInfo?.networkData?.id
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the pager adapter and clears Glide's memory cache along with the view.
        mPagerAdapter?.release()
        Glide.get(requireActivity()).clearMemory()
    }

    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

}

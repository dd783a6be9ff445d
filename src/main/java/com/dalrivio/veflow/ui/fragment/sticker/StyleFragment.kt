/*
 * Lets the user pick a sticker style and applies it to the video being edited. Sort categories
 * from the activity-scoped StickerViewModel fill a horizontal title strip (rvSort) and a
 * ViewPager2 with one page per sort, and each of the two follows the other. Picking a category in
 * a page calls onCategory, which unzips the sticker files on the IO dispatcher if they are not yet
 * on disk. setSticker then parses the style config on IO and, on Main, either restyles the current
 * sticker or inserts a new one covering the whole video. Before either change it records an undo
 * snapshot. setListener supplies the editor video handed to DataManager.
 */
package com.dalrivio.veflow.ui.fragment.sticker

import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.info.StickerUndo
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.bean.info.UndoInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.StickerViewModel
import kotlinx.android.synthetic.main.flow_fragment_sticker_style.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StyleFragment : BaseFlowFragment(), OnCategoryListener {

    private lateinit var mTitleAdapter: TitleAdapter
    /**
     * Both view models are scoped to the activity, so the loaded sort list and the current sticker
     * persist when this fragment's view is recreated.
     */
    internal val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    internal val mStickerViewModel: StickerViewModel by lazy {
        ViewModelProvider(requireActivity())[StickerViewModel::class.java]
    }
    private var mPagerAdapter: FragmentPagerAdapter? = null
    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_sticker_style
    }

    /**
     * Null when no sticker is current; otherwise the network id of the current sticker's style.
     */
    override fun getRestoreId(sort: Sort): String? {
        return mStickerViewModel.currentSticker.value?.styleInfo?.networkData?.id
    }

    /**
     * initSort must run before the observer is registered, because the observer calls
     * mTitleAdapter.
     */
    override fun init() {
        var flowConfig = FlowSdkInit.flowConfig
        initSort()
        mStickerViewModel.sortLiveData.observe(viewLifecycleOwner, { result ->
            result.getOrNull()?.let {
                mStickerViewModel.setDataList(ArrayList(it))
                mTitleAdapter.notifyDataSetChanged()
                initPager(it)
                restoreSelected()
            } ?: run {
                // A failed load with an empty baseUrl shows a fixed message; any other failure
                // shows the exception's text.
                if (TextUtils.isEmpty(flowConfig.baseUrl)) {
                    onToast("Url is null")
                } else {
                    onToast(result.exceptionOrNull().toString())
                }
            }
        })
        // If the activity-scoped model already holds sorts, the pager is rebuilt from them and
        // nothing is fetched again.
        if (mStickerViewModel.dataList.size > 0) {
            initPager(mStickerViewModel.dataList)
            restoreSelected()
        } else {
            mStickerViewModel.refresh(flowConfig.minVerSticker.toString())
        }

    }

    /**
     * Can run on every sortLiveData emission, so it releases the previous adapter and unregisters
     * the previous callback before it creates new ones. Otherwise stale callbacks would pile up
     * and each one would fire on every page change. An empty list leaves the pager unchanged.
     */
    private fun initPager(sortList: List<Sort>) {
        if (sortList.isEmpty()) {
            return
        }
        mPagerAdapter?.release()
        mPagerAdapter = FragmentPagerAdapter(
            childFragmentManager,
            sortList, this, lifecycle
        )
        viewpager.adapter = mPagerAdapter
        // Keeps up to two pages on each side of the visible page alive.
        viewpager.offscreenPageLimit = 2
        mPageChangeCallback?.let { viewpager.unregisterOnPageChangeCallback(it) }
        val callback = object : ViewPager2.OnPageChangeCallback() {
            // Swiping keeps the title highlight and scroll position in step with the page and
            // tells the adapter which page is checked.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                rvSort.scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
            }
        }
        mPageChangeCallback = callback
        viewpager.registerOnPageChangeCallback(callback)
    }

    private fun initSort() {
        mTitleAdapter = TitleAdapter(mStickerViewModel.dataList)
        // Tapping a title animates the pager to that page. onPageSelected then repeats the
        // highlight and also scrolls the strip.
        mTitleAdapter.setOnItemClickListener { adapter, view, position ->
            viewpager.setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        rvSort.layoutManager = LinearLayoutManager(
            rvSort.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        rvSort.adapter = mTitleAdapter
        rvSort.setHasFixedSize(true)
    }


    /**
     * Marks the category as checked in its page before applying it. An already-extracted sticker
     * is applied at once; otherwise downPath is unzipped into the sticker path first.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        mPagerAdapter?.setChecked(sort, position)
        var stickerPath = FlowPathUtils.getStickerPath(category.url)
        if (FlowPathUtils.isDownload(stickerPath)) {
            setSticker(StyleInfo(sort, category.networkData))
        } else {
            var zipPath = category.downPath
            // If either path is missing there is nothing to extract, so only a generic error toast
            // is shown.
            if (stickerPath == null || zipPath == null) {
                var error = getString(R.string.flow_unknown_error)
                onToast(error)
            } else
                // unzip off the main thread, then apply the sticker on the main thread
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.unzip(zipPath, stickerPath)
                    withContext(Dispatchers.Main) {
                        setSticker(StyleInfo(sort, category.networkData))
                    }
                }
        }
    }

    /**
     * Uses the same path check that onCategory uses to decide whether unzipping can be skipped.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getStickerPath(category.url))
    }

    /**
     * Posted so that it runs after the current pass on the UI thread, once the pager has its
     * adapter. setCheck(id) selects the title whose sort id matches the current sticker's sort,
     * and lastCheck then gives the position used for both the strip and the pager. With no current
     * sticker, position 0 is used. The pager jumps without animation.
     */
    private fun restoreSelected() {
        viewpager.post {
            mStickerViewModel.currentSticker.value?.let { sticker ->
                var id = sticker.styleInfo.sort?.id
                mTitleAdapter.setCheck(id)
                var lastCheck = mTitleAdapter.lastCheck
                rvSort.scrollToPosition(lastCheck)
                viewpager.setCurrentItem(lastCheck, false)
            } ?: run {
                mTitleAdapter.setCheck(0)
                rvSort.scrollToPosition(0)
                viewpager.setCurrentItem(0, false)
            }
        }
    }

    /**
     * Dropping the adapter makes the next init build a fresh one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPagerAdapter?.release()
        mPagerAdapter = null
    }

    companion object {

        @JvmStatic
        fun newInstance(): StyleFragment {
            return StyleFragment()
        }
    }

    internal var mListener: OnMenuListener? = null
    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    /**
     * Records an undo snapshot only for the first change while mIsModify is false. Every existing
     * sticker is copied through onCopy. Once mIsModify is set, it returns null and no further
     * snapshot is taken.
     */
    internal fun saveUndo(name: String): StickerUndo? {
        if (!mIsModify) {
            var oldSticker = ArrayList<StickerInfo>()
            mFlowViewModel?.getShortVideo()?.stickerList?.let {
                for (sticker in it) {
                    oldSticker.add(sticker.onCopy())
                }
            }
            mIsModify = true
            return StickerUndo(name, oldSticker)
        }
        return null
    }

    /**
     * Does nothing when the style has no file. Config parsing happens on IO; all changes to
     * stickers and the draft happen on Main.
     */
    internal fun setSticker(styleInfo: StyleInfo) {
        styleInfo.networkData?.file?.let { file ->
            lifecycleScope.launch(Dispatchers.IO) {
                styleInfo.parsingConfig(FlowPathUtils.getStickerPath(file))
                withContext(Dispatchers.Main) {
                    var undoInfo: UndoInfo? = null
                    mStickerViewModel?.currentSticker?.value?.let { sticker ->
                        undoInfo = saveUndo(
                            getString(R.string.flow_undo_replace) + " "
                                    + getString(R.string.flow_menu_sticker)
                        )
                        // The sticker is removed from the editor video and reinserted around
                        // setStyle, so the editor ends up holding it with its new style.
                        DataManager.deleteSticker(mListener?.getEditorVideo(), sticker)
                        sticker.setStyle(styleInfo)
                        DataManager.inertSticker(mListener?.getEditorVideo(), sticker)
                        DragHelper.refreshFrame()
                    } ?: run {
                        undoInfo = saveUndo(
                            getString(R.string.flow_undo_increase) + " "
                                    + getString(R.string.flow_menu_sticker) + " "
                        )
                        val sticker = StickerInfo(styleInfo)
                        // A new sticker spans from 0 to the full video duration. It is inserted
                        // into the editor, added to the short video's list and made current.
                        sticker.setTimeline(0f, mFlowViewModel.getShortVideo().duration)
                        DataManager.inertSticker(mListener?.getEditorVideo(), sticker)
                        mFlowViewModel.getShortVideo().stickerList.add(sticker)
                        mStickerViewModel.setCurrent(sticker)
                    }
                    // undoInfo is null if an earlier change already set mIsModify.
                    mFlowViewModel.onModifyDraft(undoInfo)
                }
            }
        }
    }
}

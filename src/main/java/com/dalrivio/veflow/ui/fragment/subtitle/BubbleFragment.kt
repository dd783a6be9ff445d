/*
 * Shows bubble subtitle styles as a horizontal category strip kept in step with a ViewPager2 of
 * category pages, and applies the chosen bubble to the current subtitle. init builds the strip
 * over the view model's dataList, then either reuses cached categories or asks the view model to
 * refresh; the bubbleLiveData result fills the list, builds the pager once and restores the
 * selection. A page reports a pick through onCategory, which unzips the style when needed before
 * setSubtitle parses its config on IO and applies it on Main. Both view models are
 * activity-scoped, so the category list and current subtitle are shared with the activity's other
 * fragments.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.bean.info.SubtitleUndo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BubbleFragment : BaseFlowFragment(), OnCategoryListener {

    private val mFlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    private val mSubtitleViewModel by lazy {
        ViewModelProvider(requireActivity())[SubtitleViewModel::class.java]
    }
    /**
     * Set by initSort, which init calls before observing, so the observer and restoreSelected can
     * rely on it.
     */
    private lateinit var mTitleAdapter: TitleAdapter
    /**
     * Null until the first non-empty category list arrives, and reset in onDestroyView.
     */
    private var mPagerAdapter: FragmentPagerAdapter? = null

    override fun getLayoutId(): Int = R.layout.flow_fragment_subtitle_bubble

    /**
     * Yields null when the current subtitle, its style or its network data is missing.
     */
    override fun getRestoreId(sort: Sort): String? {
        return mSubtitleViewModel.currentSubtitle.value?.styleInfo?.networkData?.id
    }

    override fun init() {
        val config = FlowSdkInit.flowConfig
        initSort()


        // A successful result refreshes the strip, builds the pager if it has none yet and
        // restores the selection. A failed result only produces a toast.
        mSubtitleViewModel.bubbleLiveData.observe(viewLifecycleOwner) { result ->
            result.getOrNull().let {
                if (it != null) {
                    mSubtitleViewModel.setDataList(ArrayList(it))
                    mTitleAdapter.notifyDataSetChanged()
                    initPager(it.toMutableList())
                    restoreSelected()
                } else if (TextUtils.isEmpty(config.baseUrl)) {
                    onToast("Url is null")
                } else {
                    onToast(result.exceptionOrNull().toString())
                }
            }
        }
        // Cached categories skip the network request; otherwise the refresh is passed
        // minVerSubtitle as a string.
        if (mSubtitleViewModel.dataList.size > 0) {
            initPager(mSubtitleViewModel.dataList)
            restoreSelected()
        } else {
            mSubtitleViewModel.refresh(config.minVerSubtitle.toString())
        }
    }

    private fun initPager(sortList: MutableList<Sort>) {
        // An empty list leaves the pager without an adapter, and a view keeps the adapter it has.
        if (sortList.isEmpty() || mPagerAdapter != null) return
        mPagerAdapter = FragmentPagerAdapter(
            childFragmentManager, sortList, this, lifecycle,
            false,
            false,
            true
        )
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // A swipe moves the strip's highlight and scroll position and the adapter's
                // checked fragment together.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort)
                        .scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)
                }
            })
    }

    private fun initSort() {
        mTitleAdapter = TitleAdapter(mSubtitleViewModel.dataList).apply {
            // Tapping a title animates the pager. The resulting onPageSelected then repeats
            // setCheck and also scrolls the strip.
            setOnItemClickListener { _, _, position ->
                requireView().findViewById<ViewPager2>(R.id.viewpager)
                    .setCurrentItem(position, true)
                setCheck(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mTitleAdapter
            setHasFixedSize(true)
        }
    }

    private fun restoreSelected() {
        // Posted to the pager's queue so it runs after the adapter just set in initPager.
        requireView().findViewById<ViewPager2>(R.id.viewpager).post {
            val subtitle = mSubtitleViewModel.currentSubtitle.value
            if (subtitle != null) {
                val sort = subtitle.styleInfo?.sort?.id
                // The strip is checked by the style's sort id, and the resulting position is read
                // back from lastCheck to drive both views.
                mTitleAdapter.setCheck(sort)
                val checkPosition = mTitleAdapter.lastCheck
                requireView().findViewById<RecyclerView>(R.id.rvSort)
                    .scrollToPosition(checkPosition)
                requireView().findViewById<ViewPager2>(R.id.viewpager)
                    .setCurrentItem(checkPosition, false)
            } else {
                // With no current subtitle, the first category is selected.
                mTitleAdapter.setCheck(0)
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(0)
                requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(0, false)
            }
        }
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        mPagerAdapter?.setChecked(sort, position)

        val downloadFile = FlowPathUtils.getSubtitlePath(category.url)
        val unZipPath = category.downPath
        // An already downloaded style is applied at once. Otherwise it is unzipped on IO and
        // applied on Main, and a missing path gives a generic error toast.
        if (FlowPathUtils.isDownload(downloadFile)) {
            setSubtitle(StyleInfo(sort, category.networkData))
        } else if (downloadFile != null && unZipPath != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                FileUtils.unzip(unZipPath, downloadFile)
                withContext(Dispatchers.Main) {
                    setSubtitle(StyleInfo(sort, category.networkData))
                }
            }
        } else {
            onToast(getString(R.string.flow_unknown_error))
        }
    }

    private fun setSubtitle(styleInfo: StyleInfo) {
        // Nothing happens when there is no current subtitle.
        mSubtitleViewModel.currentSubtitle.value?.let { subtitle ->
            lifecycleScope.launch(Dispatchers.IO) {
                // Falls back to text_sample.zip when the style has no network data or file.
                val sampleFile = styleInfo.networkData?.file ?: "text_sample.zip"
                val path = FlowPathUtils.getSubtitlePath(sampleFile)
                styleInfo.parsingConfig(path)
                withContext(Dispatchers.Main) {
                    // The snapshot is taken before setBubble, so it holds the subtitles as they
                    // were before the change.
                    val undo = saveUndo(
                        getString(R.string.flow_undo_replace) + " " + getString(R.string.flow_menu_subtitle)
                    )
                    DragHelper.unRegisteredCaption()
                    subtitle.setBubble(styleInfo)
                    // 如果是自适应的就拿最新的宽高
                    if (subtitle.captionExtObject.isAutoSize) {
                        subtitle.captionExtObject.refresh(true, false)
                        DragHelper.refreshFrame()
                    } else {
                        // Fixed-size captions are switched over using DragHelper's receiver
                        // instead of being resized.
                        subtitle.captionExtObject.cutoverCaption(DragHelper.getReceiver())
                    }
                    // The undo passed here is null when the fragment has already recorded a
                    // modification.
                    mFlowViewModel.onModifyDraft(undo)
                }
            }
        }
    }

    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        val downloadFile = FlowPathUtils.getSubtitlePath(category.url)
        return FlowPathUtils.isDownload(downloadFile)
    }

    /**
     * Copies every subtitle of the short video through onCopy only when mIsModify is false or
     * isForce is set. It then sets mIsModify, so later calls return null until that flag is
     * cleared elsewhere.
     */
    private fun saveUndo(title: String, isForce: Boolean = false): SubtitleUndo? {
        return if (!mIsModify || isForce) {
            val list = arrayListOf<SubtitleInfo>()
            mFlowViewModel.getShortVideo().subtitleList.forEach { list.add(it.onCopy()) }
            mIsModify = true
            SubtitleUndo(title, list)
        } else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing and nulling the adapter lets initPager build a fresh one for a recreated view.
        mPagerAdapter?.release()
        mPagerAdapter = null
    }

    companion object {
        @JvmStatic
        fun newInstance(): BubbleFragment = BubbleFragment()
    }
}

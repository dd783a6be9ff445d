/*
 * Lets the user pick in, out and repeat animations for the current sticker and set the in and out
 * durations on a two-thumb seek bar. Both ViewModels are activity-scoped, so the short video and
 * the current sticker are shared with the other editor fragments. init builds the title list and
 * the pager from the animation sort list, which comes either from the cache or from a refresh
 * delivered through animLiveData. Picking a category leads through onCategory, which unzips the
 * file if needed, to setAnim. setAnim records at most one undo snapshot, applies the animation,
 * pushes the sticker to DataManager and resyncs the checked items and the bar through showTime.
 */
package com.dalrivio.veflow.ui.fragment.sticker

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.info.StickerUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.StickerViewModel
import com.dalrivio.veflow.widget.SeekBarDoubleView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sticker animation
 *
 */
class StickerAnimFragment : BaseFlowFragment(), OnCategoryListener {
    /**
     * ViewModel
     */
    private val mFlowViewModel: FlowViewModel by lazy {
        // Because it is scoped to the activity, this is the same instance that other fragments of
        // the editor activity get.
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    private val mStickerViewModel: StickerViewModel by lazy {
        // Its currentSticker is the sticker that every method here reads and edits.
        ViewModelProvider(requireActivity())[StickerViewModel::class.java]
    }
    private lateinit var mTitleAdapter: TitleAdapter
    private var mPagerAdapter: FragmentPagerAdapter? = null
    /**
     * Every use is null-safe, so without a listener nothing is paused and
     * DataManager.updateSticker receives a null editor video.
     */
    private var mListener: OnMenuListener? = null
    /**
     * Upper bound of the duration bar and the duration given to repeat animations. The value 10
     * only holds until init replaces it with the short video's duration.
     */
    private var mMaxDuration: Float = 10.0f
    /**
     * Lower bound of the bar, and also the threshold in setAnim at or below which a bar value is
     * replaced by 1.0.
     */
    private var mMinDuration: Float = 0.1f

    /**
     * Maps a sort name to a type. Any name other than "in", "out" or "repeat" falls back to
     * TYPE_IN.
     */
    internal fun getAnimType(nameID: String): AnimType {
        var type = AnimType.TYPE_IN
        when (nameID) {
            "in" -> {
                type = AnimType.TYPE_IN
            }
            "out" -> {
                type = AnimType.TYPE_OUT
            }
            "repeat" -> {
                type = AnimType.TYPE_GROUP
            }
        }
        return type
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_sticker_anim
    }

    /**
     * Gives the pager the id of the animation the current sticker already has for this sort's
     * type. It returns "0" for a null sort, no sticker or no animation, the same id onCategory
     * treats as "none".
     */
    override fun getRestoreId(sort: Sort?): String {
        var id = "0"
        if (sort == null) {
            return id
        }
        val info = mStickerViewModel.currentSticker.value
        val fxId = info?.getAnim(getAnimType(sort.name))?.networkData?.id
        if (fxId != null) {
            id = fxId
        }
        return id
    }

    override fun init() {
        val config = FlowSdkInit.flowConfig
        mMaxDuration = mFlowViewModel.getShortVideo().duration
        mMinDuration = 0.1f
        initView()
        initSort()
        // The observer is registered before the cache check, so a refresh started below still
        // reaches it. On failure it toasts either a missing base URL or the exception text.
        mStickerViewModel.animLiveData.observe(viewLifecycleOwner) {
            val sort = it.getOrNull()
            if (sort != null) {
                mStickerViewModel.setAnimList(ArrayList(sort))
                mTitleAdapter.notifyDataSetChanged()
                initPager(sort)
            } else {
                if (TextUtils.isEmpty(config.baseUrl)) {
                    onToast("Url is null")
                } else {
                    onToast(it.exceptionOrNull().toString())
                }
            }
        }
        // A non-empty cached list builds the pager at once, while an empty list triggers a refresh
        // answered by the observer above.
        val sorts = mStickerViewModel.getAnimList()
        if (sorts.size > 0) {
            initPager(sorts)
        } else {
            mStickerViewModel.refreshAnim()
        }
        // The bar starts as if the in tab were selected, reflecting whatever animations the
        // sticker already has.
        showTime(AnimType.TYPE_IN)
    }

    /**
     * The result depends only on the path built from the category's file name, not on the sort.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getAnimPath(category.networkData.file))
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        // Id "0" is the "none" entry: it clears this sort's animation type without any file work.
        if (category.networkData.id == "0") {
            setAnim(getAnimType(sort.name), null)
            return
        }
        val info = AnimInfo(sort, category.networkData)
        // An already unpacked animation is applied at once, while otherwise the downloaded archive
        // is first unzipped into localPath.
        if (FlowPathUtils.isDownload(info.localPath)) {
            setAnim(getAnimType(sort.name), info)
        } else {
            val downPath = category.downPath
            // Both paths are needed for the unzip, so a missing one ends with a generic error and
            // an unchanged sticker.
            if (info.localPath == null || downPath == null) {
                onToast(getString(R.string.flow_unknown_error))
                return
            }
            // unzip in the background, then apply on the main thread
            lifecycleScope.launch(Dispatchers.IO) {
                FileUtils.unzip(
                    downPath,
                    info.localPath
                )
                // setAnim reads and changes views, so it runs back on the main thread.
                withContext(Dispatchers.Main) {
                    setAnim(
                        getAnimType(sort.name),
                        info
                    )
                }
            }
        }
    }

    private fun initPager(sort: List<Sort>) {
        // An empty list leaves any existing pager as it is, while a non-empty list rebuilds the
        // adapter each time.
        if (sort.isEmpty()) {
            return
        }
        mPagerAdapter =
            FragmentPagerAdapter(
                childFragmentManager,
                sort,
                this, lifecycle, true
            )
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Keeps three pages on each side of the visible one alive.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 3
        // Keeps the title highlight, title scroll, checked fragment and bar in step. For example,
        // swiping to a page whose sort is "out" calls showTime(TYPE_OUT).
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)
                    showTime(getAnimType((mTitleAdapter.getItem(position)).name))
                }

            })
    }

    private fun initSort() {
        val sort = mStickerViewModel.getAnimList()
        mTitleAdapter = TitleAdapter(sort)
        // A tap only moves the pager, and the page callback above does the rest of the syncing.
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        with(requireView().findViewById<RecyclerView>(R.id.rvSort)) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mTitleAdapter
            setHasFixedSize(true)
        }
    }

    private fun initView() {
        // The left thumb edits the in-animation duration and the right one the out-animation
        // duration. Drags change the values live and only commit in onUp, and no undo is recorded
        // for them.
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).setMinValue(mMinDuration)
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).setMaxValue(mMaxDuration)
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).addDoubleListener(object :
            SeekBarDoubleView.OnDoubleDragListener {
            override fun onDown() {
                mListener?.onVideoPause()
            }

            override fun onLeft(pro: Float) {
                val info = mStickerViewModel.currentSticker.value ?: return
                val anim = info.getAnim(AnimType.TYPE_IN)
                anim?.animDuration = pro
            }

            override fun onRight(pro: Float) {
                val info = mStickerViewModel.currentSticker.value ?: return
                val anim = info.getAnim(AnimType.TYPE_OUT)
                anim?.animDuration = pro
            }

            override fun onUp() {
                val info = mStickerViewModel.currentSticker.value ?: return
                // The animation is rebuilt and sent to the editor once on release rather than on
                // every move.
                info.refreshAnim()
                DataManager.updateSticker(mListener?.getEditorVideo(), info, true)
            }
        })

    }

    /**
     * set animation
     */
    internal fun setAnim(type: AnimType, info: AnimInfo?) {
        // Playback is paused before the sticker changes.
        mListener?.onVideoPause()
        info?.registered()
        // undo is null when there is no current sticker, and otherwise it is whatever saveUndo
        // returned.
        val undo = mStickerViewModel.currentSticker.value?.let { sticker ->
            val undo = sticker.let {
                // A null info means removal, which falls to the elvis branch below with a "delete"
                // undo name.
                if (info == null) {
                    null
                } else {
                    // In takes the left value and out the right one, each only when greater than
                    // mMinDuration, else 1.0, and repeat spans mMaxDuration. For example, with min
                    // 0.1 a left value of 0.1 gives 1.0 s, while 2.5 stays 2.5 s.
                    info.animDuration = when (type) {
                        AnimType.TYPE_IN -> {
                            if (requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).leftProgress > mMinDuration)
                                requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).leftProgress else 1.0f
                        }
                        AnimType.TYPE_OUT -> {
                            if (requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).rightProgress > mMinDuration)
                                requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).rightProgress else 1.0f
                        }
                        AnimType.TYPE_GROUP -> mMaxDuration
                    }
                    // The name says revise when the sticker already has any animation and increase
                    // otherwise, with the anim label after it.
                    saveUndo(
                        (if (sticker.getAnimSize() > 0)
                            getString(R.string.flow_menu_sticker) + " " + getString(R.string.flow_undo_revise)
                        else getString(R.string.flow_menu_sticker) + " " + getString(R.string.flow_undo_increase))
                                + " " + getString(R.string.flow_menu_anim)
                    )
                }
            } ?: saveUndo(
                getString(R.string.flow_menu_sticker) + " " +
                        getString(R.string.flow_undo_delete) + " " + getString(R.string.flow_menu_anim)
            )
            // The animation is applied after saveUndo, so the snapshot holds the stickers as they
            // were before this change.
            sticker.setAnim(type, info)
            DataManager.updateSticker(mListener?.getEditorVideo(), sticker, true)
            undo
        }
        showTime(type)
        // Each sort's page is marked with the id now applied for its type, or "0" when there is
        // none.
        mStickerViewModel.getAnimList().forEach { sort ->
            val bean = mStickerViewModel.currentSticker.value?.getAnim(getAnimType(sort.name))
            if (bean == null || mPagerAdapter == null) {
                mPagerAdapter?.setChecked(sort, "0")
                return@forEach
            }
            mPagerAdapter?.setChecked(sort, bean.networkData.id)
        }
        // undo may be null here, either because a snapshot was already taken or because there is
        // no sticker.
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * saveUndo
     */
    private fun saveUndo(name: String): StickerUndo? {
        // Only the first edit takes a snapshot. Nothing in this file resets mIsModify, so later
        // edits return null.
        if (mIsModify) {
            return null
        }
        val list = ArrayList<StickerInfo>()
        // Copies every sticker of the short video through onCopy, not only the current one.
        mFlowViewModel.getShortVideo().stickerList.forEach {
            list.add(it.onCopy())
        }
        mIsModify = true
        return StickerUndo(name, list)
    }

    /**
     * Update the duration bar for the given animation type
     */
    private fun showTime(type: AnimType) {
        val animIn = mStickerViewModel.currentSticker.value?.getAnim(AnimType.TYPE_IN)
        val animOut = mStickerViewModel.currentSticker.value?.getAnim(AnimType.TYPE_OUT)
        // The bar is hidden first, and a missing animation shows as 0 with its thumb not drawn.
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).visibility = View.INVISIBLE
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).leftProgress = animIn?.animDuration ?: 0.0f
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).rightProgress = animOut?.animDuration ?: 0.0f
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).setIsDrawLeft(animIn != null)
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).setIsDrawRight(animOut != null)
        when (type) {
            // For in or out the bar reappears if either animation exists.
            AnimType.TYPE_IN -> {
                requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration)
                    .visibility = if (animIn != null || animOut != null) View.VISIBLE else View.INVISIBLE
            }
            AnimType.TYPE_OUT -> {
                requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration)
                    .visibility = if (animIn != null || animOut != null) View.VISIBLE else View.INVISIBLE
            }
            // For repeat the bar stays hidden, since its duration is fixed at mMaxDuration in
            // setAnim.
            AnimType.TYPE_GROUP -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is released with the view because initPager builds a new one for each view.
        mPagerAdapter?.release()
    }

    companion object {
        @JvmStatic
        fun newInstance(): StickerAnimFragment {
            // No arguments are passed, so the listener has to be given afterwards through
            // setListener.
            return StickerAnimFragment()
        }
    }

    /**
     * set OnMenuListener
     */
    fun setListener(listener: OnMenuListener?) {
        // Passing null detaches the listener, which turns off pausing and passes a null editor
        // video to DataManager.
        mListener = listener
    }
}

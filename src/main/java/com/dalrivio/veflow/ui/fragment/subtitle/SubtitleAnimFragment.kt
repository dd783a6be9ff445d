/*
 * Edits the in, out and repeat animations of the subtitle currently selected in SubtitleViewModel.
 * Categories arrive through animLiveData or a cached list and fill a title strip plus a ViewPager2
 * of category pages. Choosing an item calls onCategory, which unzips the item if needed and hands
 * it to setAnim. The sliders write durations straight into the subtitle's AnimInfo objects and
 * apply them through refreshAnim when released, while showTime reads them back to set the sliders
 * and the colour panel. Applied animations are reported to FlowViewModel via onModifyDraft, with
 * an undo snapshot only on the first edit.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.SeekBar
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
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.SubtitleUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import com.dalrivio.veflow.widget.ColorDragView
import com.dalrivio.veflow.widget.SeekBarDoubleView
import com.dalrivio.veflow.widget.SeekBarExtView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val ANIM_IN = "in"
private const val ANIM_OUT = "out"
private const val ANIM_REPEAT = "repeat"

class SubtitleAnimFragment : BaseFlowFragment(), OnCategoryListener {

    /**
     * Optional. It is used only to pause the video when a slider or colour is touched or an
     * animation is applied; when it is null, no pause happens.
     */
    private var mListener: OnMenuListener? = null
    private var mPagerAdapter: FragmentPagerAdapter? = null
    private lateinit var mTitleAdapter: TitleAdapter
    /**
     * Upper bound in seconds for a loop's cycle; init caps it to the video length.
     */
    private var mMaxCycleDuration = 5f
    /**
     * Replaced in init by the short video's duration. It is the right end of the in/out slider and
     * the animDuration given to repeat and isKok animations.
     */
    private var mMaxDuration = 10f
    /**
     * Smallest in/out duration the slider allows. setAnim treats a slider value at or below it as
     * unset and uses 1 s instead.
     */
    private var mMinDuration = 0.1f
    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    private val mSubtitleViewModel by lazy {
        ViewModelProvider(requireActivity())[SubtitleViewModel::class.java]
    }

    companion object {
        @JvmStatic
        fun newInstance(): SubtitleAnimFragment {
            return SubtitleAnimFragment()
        }
    }

    fun setListener(listener: OnMenuListener?) {
        this.mListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_anim
    }

    override fun init() {
        val flowConfig = FlowSdkInit.flowConfig
        // Example: for a 3 s video, mMaxDuration becomes 3 and the loop cap becomes min(5, 3) = 3;
        // for a 12 s video the cap stays 5.
        mMaxDuration = mFlowViewModel.getShortVideo().duration
        mMinDuration = 0.1f
        mMaxCycleDuration = mMaxCycleDuration.coerceAtMost(mMaxDuration)

        initView()
        initSort()
        // On success this delivers the category list. On failure it shows a toast: "Url is null"
        // when no base URL is configured, otherwise the exception text.
        mSubtitleViewModel.animLiveData.observe(viewLifecycleOwner) {
            val sortList = it.getOrNull()
            if (sortList != null) {
                val list = arrayListOf<Sort>()
                // Known categories get a localized display name, while nameEn keeps the raw key
                // because getAnimType and getRestoreId match on nameEn. Other names pass through
                // untouched.
                sortList.forEach { sort ->
                    when (sort.name) {
                        "repeat" -> {
                            sort.name = getString(R.string.flow_anim_repeat)
                            sort.nameEn = "repeat"
                        }

                        "in" -> {
                            sort.name = getString(R.string.flow_anim_in)
                            sort.nameEn = "in"
                        }

                        "out" -> {
                            sort.name = getString(R.string.flow_anim_out)
                            sort.nameEn = "out"
                        }
                    }
                    list.add(sort)
                }
                // The list is stored before the title strip is notified, then the pager is rebuilt
                // from the same list.
                mSubtitleViewModel.setAnimList(list)
                mTitleAdapter.notifyDataSetChanged()
                initPager(list)
            } else {
                val string = if (TextUtils.isEmpty(flowConfig.baseUrl)) {
                    "Url is null"
                } else {
                    "${it.exceptionOrNull()}"
                }
                onToast(string)
            }
        }
        // A cached list is used right away. Only an empty cache calls refreshAnim, whose result
        // comes back through the observer registered above.
        val sortList = mSubtitleViewModel.getAnimList()
        if (sortList.size > 0) {
            initPager(sortList)
        } else
            mSubtitleViewModel.refreshAnim()

        // Starts with the in-animation controls until a page is selected.
        showTime(getAnimType("in"))
    }

    /**
     * Maps a category's raw name to its animation slot; any other name falls back to TYPE_IN.
     */
    private fun getAnimType(name: String): AnimType {
        return when (name) {
            "repeat" -> AnimType.TYPE_GROUP
            "in" -> AnimType.TYPE_IN
            "out" -> AnimType.TYPE_OUT
            else -> AnimType.TYPE_IN
        }
    }

    /**
     * An empty list leaves the pager without an adapter. Each call builds a new
     * FragmentPagerAdapter, and offscreenPageLimit 3 keeps up to three pages on each side alive.
     */
    private fun initPager(list: List<Sort>) {
        if (list.isEmpty())
            return
        mPagerAdapter =
            FragmentPagerAdapter(childFragmentManager, list, this, lifecycle, none = true)
        requireView().findViewById<ViewPager2>(R.id.viewpager).apply {
            adapter = mPagerAdapter
            offscreenPageLimit = 3
            // Selecting a page keeps the title strip, the adapter's checked page and the visible
            // sliders in step with that page's category.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort)
                        .scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)
                    val sort = mTitleAdapter.getItem(position)
                    showTime(getAnimType(sort.nameEn))
                }
            })
        }
    }

    private fun initSort() {
        mTitleAdapter = TitleAdapter(mSubtitleViewModel.getAnimList())
        // A tap scrolls the pager with animation and checks the title at once; onPageSelected then
        // sets the same check again.
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).apply {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL, false
            )
            adapter = mTitleAdapter
            setHasFixedSize(true)
        }
    }

    private fun initView() {
        // The double slider runs from mMinDuration to the video length. Its left thumb edits the
        // in animation and its right thumb edits the out animation.
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).setMinValue(mMinDuration)
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).setMaxValue(mMaxDuration)
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration)
            .addDoubleListener(object : SeekBarDoubleView.OnDoubleDragListener {
                override fun onDown() {
                    mListener?.onVideoPause()
                }

                // For an isKok animation, the thumb value becomes cycleDuration and the animation
                // spans the whole video; otherwise the value becomes animDuration with cycle 0.
                // setAnim and showTime use the same mapping. Nothing changes if the subtitle has
                // no in animation.
                override fun onLeft(pro: Float) {
                    mSubtitleViewModel.currentSubtitle.value?.apply {
                        val animInfo = getAnim(AnimType.TYPE_IN)
                        animInfo?.apply {
                            if (isKok) {
                                cycleDuration = pro
                                animDuration = mMaxDuration
                            } else {
                                cycleDuration = 0f
                                animDuration = pro
                            }
                        }
                    }
                }

                override fun onRight(pro: Float) {
                    mSubtitleViewModel.currentSubtitle.value?.apply {
                        val animInfo = getAnim(AnimType.TYPE_OUT)
                        animInfo?.apply {
                            if (isKok) {
                                cycleDuration = pro
                                animDuration = mMaxDuration
                            } else {
                                cycleDuration = 0f
                                animDuration = pro
                            }
                        }
                    }
                }

                // Values change on the AnimInfo while the thumb is dragged, but refreshAnim
                // applies them only when it is released.
                override fun onUp() {
                    mSubtitleViewModel.currentSubtitle.value?.refreshAnim()
                }
            })



        requireView().findViewById<SeekBarExtView>(R.id.barCycleDuration)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Only user drags write back, so progress set by showTime does not change the
                // animation. Progress maps linearly to 0..mMaxCycleDuration: with max 100 and a 5
                // s cap, progress 40 gives 2 s, and progress 0 is raised to 0.01 so the cycle is
                // never zero.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        var pro =
                            progress * 1.0f /
                                    requireView().findViewById<SeekBarExtView>(R.id.barCycleDuration).max * mMaxCycleDuration
                        if (pro <= 0)
                            pro = 0.01f
                        mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_GROUP)
                            ?.apply { this.cycleDuration = pro }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    mListener?.onVideoPause()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    mSubtitleViewModel.currentSubtitle.value?.refreshAnim()
                }
            })
        // Sets ktvColor on every caption of the subtitle, or on none when captionAll is null; the
        // refresh runs either way.
        requireView().findViewById<ColorDragView>(R.id.colorView)
            .setChangedListener { color, _ ->
                mListener?.onVideoPause()
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    captionExtObject.captionAll?.forEach {
                        it.ktvColor = color
                    }

                    captionExtObject.refresh(false, false)
                }
            }
        // The value returned by setSelectColor is used as the x offset the colour strip scrolls
        // to.
        requireView().findViewById<HorizontalScrollView>(R.id.hsvColor).smoothScrollTo(
            requireView().findViewById<ColorDragView>(
                R.id.colorView
            ).setSelectColor(0), 0
        )
    }

    /**
     * Returns the id of the animation the current subtitle holds in this category's slot, or "0"
     * when the sort, subtitle or animation is missing; "0" is also the id that onCategory treats
     * as removal.
     */
    override fun getRestoreId(sort: Sort?): String {
        return sort?.let {
            mSubtitleViewModel.currentSubtitle.value?.getAnim(getAnimType(sort.nameEn))?.networkData?.id
                ?: "0"
        } ?: kotlin.run {
            "0"
        }
    }

    /**
     * Takes a snapshot only on the first edit: once mIsModify is set, it returns null unless
     * isDelete is true. The snapshot holds an onCopy of every subtitle of the short video.
     */
    private fun saveUndo(name: String, isDelete: Boolean = false): SubtitleUndo? {
        if (mIsModify && !isDelete)
            return null
        val list = arrayListOf<SubtitleInfo>()
        mFlowViewModel.getShortVideo().subtitleList.forEach {
            list.add(it.onCopy())
        }
        mIsModify = true
        return SubtitleUndo(name, list)
    }

    /**
     * Applies the animation of one type to the current subtitle, or removes it when animInfo is
     * null. The steps run in order: durations are set on animInfo, the undo snapshot is taken
     * while the subtitle still holds its old animation, and only then is the new one attached, so
     * the snapshot reflects the state before the change.
     */
    private fun setAnim(type: AnimType, animInfo: AnimInfo?) {
        mListener?.onVideoPause()
        animInfo?.registered()
        var textUndo: SubtitleUndo? = null
        mSubtitleViewModel.currentSubtitle.value?.apply {
            if (null == animInfo) {
                textUndo = saveUndo("${getString(R.string.flow_menu_subtitle)} ${
                    getString(
                        R.string.flow_undo_delete
                    )
                } ${
                    getString(
                        R.string.flow_menu_anim
                    )
                }")
            } else {
                // This when has no else, so it must cover every AnimType. A thumb at or below
                // mMinDuration gives 1 s, so a left thumb at 0.1 becomes 1 while 0.8 stays 0.8. A
                // repeat animation spans the whole video.
                var animDuration = when (type) {
                    AnimType.TYPE_IN -> {
                        val leftProgress =
                            requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).leftProgress
                        if (leftProgress <= mMinDuration) 1f else leftProgress
                    }

                    AnimType.TYPE_OUT -> {
                        val rightProgress =
                            requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).rightProgress
                        if (rightProgress <= mMinDuration) 1f else rightProgress
                    }

                    AnimType.TYPE_GROUP -> {
                        mMaxDuration
                    }

                }
                // Plain animations keep cycleDuration 0 unless they repeat. In that case the cycle
                // comes from the cycle slider, scaled as in onProgressChanged but without the 0.01
                // floor.
                if (!animInfo.isKok) {
                    var cycleDuration = 0f
                    if (type == AnimType.TYPE_GROUP) {
                        val progress = requireView().findViewById<SeekBarExtView>(
                            R.id.barCycleDuration
                        ).progress
                        cycleDuration = progress * 1.0f /
                                requireView().findViewById<SeekBarExtView>(
                                    R.id.barCycleDuration
                                ).max * mMaxCycleDuration
                    }
                    animInfo.cycleDuration = cycleDuration
                    animInfo.animDuration = animDuration
                } else {
                    // For isKok animations the roles swap: animDuration covers the whole video and
                    // the computed duration becomes the cycle.
                    animInfo.animDuration = mMaxDuration
                    animInfo.cycleDuration = animDuration
                }
                // The label says revise when the subtitle already has any animation, otherwise
                // add.
                textUndo = saveUndo(
                    if (getAnimSize() > 0) {
                        "${getString(R.string.flow_menu_subtitle)} ${
                            getString(
                                R.string.flow_undo_revise
                            )
                        } ${
                            getString(
                                R.string.flow_menu_anim
                            )
                        }"
                    } else {
                        "${getString(R.string.flow_menu_subtitle)} ${
                            getString(
                                R.string.flow_undo_increase
                            )
                        } ${
                            getString(
                                R.string.flow_menu_anim
                            )
                        }"
                    }
                )
            }
            // This runs after the durations are computed, so when an animation of this type and
            // the same karaoke kind already exists, the replacement keeps the old cycle length.
            val oldAnim = getAnim(type)
            if (null != oldAnim) {
                if (null != animInfo && animInfo.isKok == oldAnim.isKok)
                    animInfo.cycleDuration = oldAnim.cycleDuration
            }
            this.setAnim(type, animInfo)
        }
        // After the change, every category page re-marks its checked item with the held
        // animation's id, or "0" when there is none.
        showTime(type)
        mSubtitleViewModel.getAnimList().forEach { mSort ->
            val anim = mSubtitleViewModel.currentSubtitle.value?.getAnim(getAnimType(mSort.nameEn))
            if (null != anim) {
                mPagerAdapter?.setChecked(mSort, anim.networkData.id)
            } else
                mPagerAdapter?.setChecked(mSort, "0")
        }
        // textUndo is null after the first edit and is passed on unchanged.
        mFlowViewModel.onModifyDraft(textUndo)
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        // Id "0" is the none item and removes the animation of this category's type.
        if (category.networkData.id == "0") {
            setAnim(getAnimType(sort.nameEn), null)
        } else {
            val animInfo = AnimInfo(sort, category.networkData)
            // Already extracted animations apply at once. Otherwise both localPath and downPath
            // are required, and if either is missing an error toast is shown instead.
            if (FlowPathUtils.isDownload(animInfo.localPath)) {
                setAnim(getAnimType(sort.nameEn), animInfo)
            } else {
                val downPath = category.downPath
                if (null == animInfo.localPath || null == downPath) {
                    onToast(getString(R.string.flow_unknown_error))
                    return
                }
                // Unzips off the main thread, then switches back to Main because setAnim reads and
                // updates views.
                lifecycleScope.launch(Dispatchers.IO) {
                    @Suppress("DEPRECATION")
                    FileUtils.unzip(downPath, animInfo.localPath)
                    withContext(Dispatchers.Main) {
                        setAnim(getAnimType(sort.nameEn), animInfo)
                    }
                }
            }
        }
    }

    /**
     * Checks the path derived from the network file name, not an AnimInfo's localPath.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getAnimPath(category.networkData.file))
    }


    /**
     * Rebuilds the controls from the current subtitle. All three are hidden first. The thumbs are
     * then set from the in and out animations (cycleDuration for isKok, animDuration otherwise, 0
     * if absent), and each thumb is drawn only when its animation exists. Finally the control for
     * the given type is shown.
     */
    private fun showTime(type: AnimType) {
        val inAnim = mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_IN)
        val outAnim = mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_OUT)
        val cycleAnim = mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_GROUP)
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).visibility = View.GONE
        requireView().findViewById<SeekBarExtView>(R.id.barCycleDuration).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flColor).visibility = View.GONE
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).leftProgress =
            inAnim?.run {
                if (isKok) {
                    cycleDuration
                } else {
                    animDuration
                }
            } ?: kotlin.run {
                0f
            }

        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).rightProgress =
            outAnim?.run {
                if (isKok) {
                    cycleDuration
                } else {
                    animDuration
                }
            } ?: kotlin.run {
                0f
            }

        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).setIsDrawLeft(inAnim != null)
        requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).setIsDrawRight(outAnim != null)


        // With no loop animation the slider shows 1 s relative to the capped loop length. For
        // example, a 5 s cap on a max of 100 gives progress 20.
        requireView().findViewById<SeekBarExtView>(R.id.barCycleDuration).progress =
            (((cycleAnim?.cycleDuration ?: 1.0f) / mMaxCycleDuration) *
                    requireView().findViewById<SeekBarExtView>(R.id.barCycleDuration).max).toInt()

        // In/out pages show the double slider when either animation exists; the repeat page shows
        // the cycle slider only when a loop exists.
        when (type) {
            AnimType.TYPE_IN, AnimType.TYPE_OUT -> {
                requireView().findViewById<SeekBarDoubleView>(R.id.barAnimDuration).visibility =
                    if (inAnim == null && outAnim == null)
                        View.GONE
                    else
                        View.VISIBLE
            }

            AnimType.TYPE_GROUP -> {
                requireView().findViewById<SeekBarExtView>(R.id.barCycleDuration).visibility =
                    if (cycleAnim == null)
                        View.GONE
                    else
                        View.VISIBLE
            }
        }

        // The colour panel depends only on the in animation being isKok, whatever type is shown;
        // its colour comes from captionItem, or 0 when that is missing.
        if (inAnim != null && inAnim.isKok) {
            requireView().findViewById<FrameLayout>(R.id.flColor).visibility = View.VISIBLE
            requireView().findViewById<HorizontalScrollView>(R.id.hsvColor).smoothScrollTo(
                requireView().findViewById<ColorDragView>(
                    R.id.colorView
                ).setSelectColor(
                    mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.ktvColor
                        ?: 0
                ), 0
            )
        }
    }

    /**
     * The pager adapter is released together with the view, and initPager builds a new one on the
     * next init.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPagerAdapter?.release()
    }
}

/*
 * Lets the user pick an entrance, exit or combined animation for the current clip and tune the
 * entrance and exit durations on a two-thumb bar. The category list arrives through AnimViewModel,
 * is filtered, then feeds the tab row and the pager, and the previous selection is restored
 * afterwards. A page item reports back through onCategory, which may first unzip the package on
 * the IO dispatcher, then calls setAnim. setAnim writes to the activity-scoped short video,
 * refreshes check marks and the bar, and hands an undo entry to FlowViewModel. Only the first
 * change while the inherited mIsModify flag is false produces that undo entry.
 */
package com.dalrivio.veflow.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.info.MediaUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.AnimViewModel
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.widget.SeekBarDoubleView
import kotlinx.android.synthetic.main.flow_fragment_anim.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 入场、出场、组合动画
 */
class AnimFragment : BaseFlowFragment(), OnCategoryListener {

    /**
     * Set by the host; every use is null-safe, so playback calls before setListener do nothing.
     */
    private var mListener: OnMenuListener? = null

    /**
     * Activity-scoped, so the short video and draft edited here are the ones the host and other
     * fragments see.
     */
    private val mFlowViewModel by lazy {
        ViewModelProvider(
            requireActivity()
        ).get(FlowViewModel::class.java)
    }

    /**
     * Fragment-scoped, so a loaded dataList can be reused by init instead of fetching again.
     */
    private val mAnimViewModel by lazy { ViewModelProvider(this).get(AnimViewModel::class.java) }

    private lateinit var mTitleAdapter: TitleAdapter

    private var mPagerAdapter: FragmentPagerAdapter? = null

    /**
     * Upper bound of the duration bar, also used as the fixed duration of a combined animation.
     */
    private var mMaxDuration = 6f

    /**
     * Lower bound of the duration bar; setAnim treats a thumb at or below it as unset and falls
     * back to 1f.
     */
    private var mMinDuration = .1f

    /**
     * Any unknown name falls back to TYPE_IN, so such a category is handled as an entrance
     * animation.
     */
    internal fun getAnimType(name: String): AnimType {
        return when (name) {
            "入场" -> AnimType.TYPE_IN
            "出场" -> AnimType.TYPE_OUT
            "组合" -> AnimType.TYPE_GROUP
            else -> AnimType.TYPE_IN
        }
    }

    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    /**
     * 初始化碎片
     */
    private fun initPager(sortList: List<Sort>) {
        // With an empty list no adapter is created and mPagerAdapter stays null, so later adapter
        // calls are skipped.
        if (sortList.isEmpty()) return
        // A single category hides the tab row; init keeps only one category name, so one match
        // hides it.
        rvSort.visibility = if (sortList.size == 1) View.GONE else View.VISIBLE
        mPagerAdapter = FragmentPagerAdapter(
            childFragmentManager, sortList, this, lifecycle, true, true
        )
        viewpager.adapter = mPagerAdapter
        viewpager.offscreenPageLimit = 2
        // Each page change keeps the tab check, tab scroll, checked page and duration bar in step
        // with the pager.
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                rvSort.scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
                showTime(getAnimType(mTitleAdapter.getItem(position).name))
            }
        })
    }

    /**
     * 初始化分类
     */
    private fun initSort() {
        mTitleAdapter = TitleAdapter(mAnimViewModel.dataList)
        // Tapping a tab smooth-scrolls the pager; the page callback then repeats the check and
        // updates the bar.
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            viewpager.setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        rvSort.apply {
            layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false
            )
            adapter = mTitleAdapter
            setHasFixedSize(true)
        }
    }

    private fun initView() {
        tvTitle.text = getString(R.string.flow_menu_anim_in)
        btnSure.setOnClickListener {
            onBackPressed()
        }
        btnShrink.setOnClickListener {
            if (llMenu.visibility == View.VISIBLE) {
                llMenu.visibility = View.GONE
                btnShrink.setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                btnShrink.setImageResource(R.drawable.flow_ic_arrow_down)
                llMenu.visibility = View.VISIBLE
            }
        }
        btnPlay.setOnClickListener {
            mListener?.let {
                if (it.editorView.isPlaying)
                    it.onVideoPause()
                else
                    it.onVideoStart()
            }
        }

        barAnimDuration.setMinValue(mMinDuration)
        barAnimDuration.setMaxValue(mMaxDuration)
        // A thumb changes a duration only when that animation exists; with no entrance animation,
        // dragging the left thumb changes nothing.
        barAnimDuration.addDoubleListener(object : SeekBarDoubleView.OnDoubleDragListener {
            override fun onLeft(pro: Float) {
                mFlowViewModel.getShortVideo().mediaInfo.getAnim(AnimType.TYPE_IN)?.animDuration = pro
            }

            override fun onRight(pro: Float) {
                mFlowViewModel.getShortVideo().mediaInfo.getAnim(AnimType.TYPE_OUT)?.animDuration =
                    pro
            }

            // Playback is paused while dragging, and the animation is rebuilt once on release
            // rather than on every move.
            override fun onDown() {
                mListener?.onVideoPause()
            }

            override fun onUp() {
                mFlowViewModel.getShortVideo().mediaInfo.refreshAnim()
            }
        })
    }

    /**
     * 恢复选中ID
     */
    private fun restoreSelected() {
        // Posted so the pager has its adapter before the page is set; the tab adapter turns the
        // sort id into the index stored in lastCheck.
        mFlowViewModel.getShortVideo().effectInfo?.apply {
            viewpager.post {
                mTitleAdapter.setCheck(sort.id)
                val lastCheck = mTitleAdapter.lastCheck
                rvSort.scrollToPosition(lastCheck)
                viewpager.setCurrentItem(lastCheck, false)
            }
        }
    }

    /**
     * The snapshot is copied before setAnim changes mediaInfo, so it holds the state before the
     * first edit; later calls return null.
     */
    private fun saveUndo(name: String): MediaUndo? {
        if (!mIsModify) {
            mIsModify = true
            return MediaUndo(
                name,
                mFlowViewModel.getShortVideo().mediaInfo.onCopy()
            )
        }
        return null
    }

    internal fun setAnim(type: AnimType, animInfo: AnimInfo?) {
        val mediaInfo = mFlowViewModel.getShortVideo().mediaInfo
        var undo: MediaUndo? = null
        if (animInfo != null) {
            animInfo.registered()
            if (FlowPathUtils.isDownload(animInfo.localPath)) {
                // For example, a left thumb at 0.05 gives 1f, at 2.5 gives 2.5, and TYPE_GROUP
                // always gives 6f.
                val animDuration = when (type) {
                    AnimType.TYPE_IN -> {
                        if (barAnimDuration.leftProgress > mMinDuration) {
                            barAnimDuration.leftProgress
                        } else 1f
                    }
                    AnimType.TYPE_OUT -> {
                        if (barAnimDuration.rightProgress > mMinDuration) {
                            barAnimDuration.rightProgress
                        } else 1f
                    }
                    AnimType.TYPE_GROUP -> mMaxDuration
                }
                animInfo.animDuration = animDuration
                // The undo label says revise when any animation already exists and increase
                // otherwise, checked before the new one is set.
                undo = saveUndo((if (mediaInfo.getAnimSize() > 0) {
                    getString(R.string.flow_undo_media) + " " + getString(R.string.flow_undo_revise) + " " +
                            getString(R.string.flow_menu_anim)
                } else {
                    getString(R.string.flow_undo_media) + " " + getString(R.string.flow_undo_increase) + " " +
                            getString(R.string.flow_menu_anim)
                }))
                mediaInfo.setAnim(type, animInfo)
            } else
                onToast(getString(R.string.flow_not_download))
        } else {
            // A null animInfo means removal; Sort() with -1 clears the current check mark.
            undo = saveUndo(getString(R.string.flow_undo_media) + " " + getString(R.string.flow_undo_delete) + " " +
                    getString(R.string.flow_menu_anim))
            mediaInfo.setAnim(type, null)
            mPagerAdapter?.setChecked(Sort(), -1)
        }
        // Restarts preview from the beginning so the changed animation is seen at once.
        mListener?.editorView?.seekTo(0f)
        mListener?.onVideoStart()
        showTime(type)
        // Every category is re-checked from mediaInfo; "0" is the same no-animation id that
        // onCategory and getRestoreId use.
        mAnimViewModel.dataList.forEach {
            val info = mediaInfo.getAnim(getAnimType(it.name))
            if (info != null) {
                mPagerAdapter?.setChecked(it, info.networkData.id)
            } else {
                mPagerAdapter?.setChecked(it, "0")
            }
        }
        // undo is null when nothing was recorded, for example on the second edit or when the
        // package was not downloaded.
        mFlowViewModel.onModifyDraft(undo)
    }

    private fun showTime(
        type: AnimType
    ) {
        val animInInfo = mFlowViewModel.getShortVideo().mediaInfo.getAnim(AnimType.TYPE_IN)
        val animOutInfo = mFlowViewModel.getShortVideo().mediaInfo.getAnim(AnimType.TYPE_OUT)
        // Hidden first, then shown only for TYPE_IN or TYPE_OUT when at least one of the two
        // exists; a missing side is set to 0 and not drawn.
        barAnimDuration.visibility = View.INVISIBLE
        barAnimDuration.leftProgress = animInInfo?.animDuration ?: 0f
        barAnimDuration.rightProgress = animOutInfo?.animDuration ?: 0f
        barAnimDuration.setIsDrawLeft(animInInfo != null)
        barAnimDuration.setIsDrawRight(animOutInfo != null)
        when (type) {
            AnimType.TYPE_IN -> barAnimDuration.visibility =
                if (animInInfo != null || animOutInfo != null) View.VISIBLE else View.INVISIBLE
            AnimType.TYPE_OUT -> barAnimDuration.visibility =
                if (animInInfo != null || animOutInfo != null) View.VISIBLE else View.INVISIBLE
            else -> {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_anim
    }

    /**
     * Gives the pager the id to mark as checked for a category; "0" means none, also for a null
     * sort.
     */
    override fun getRestoreId(sort: Sort?): String {
        if (sort == null)
            return "0"
        val info = mFlowViewModel.getShortVideo().mediaInfo.getAnim(getAnimType(sort.name))
        return if (info != null) {
            info.networkData?.id ?: "0"
        } else "0"
    }

    /**
     * initSort must run before the observers, because the sort observer and restoreSelected use
     * mTitleAdapter.
     */
    override fun init() {
        val flowConfig = FlowSdkInit.flowConfig

        /****初始化分类***/
        initSort()

        /****初始化视图***/
        initView()

        //播放状态监听
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner, Observer {
            btnPlay.setImageResource(if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play)
        })

        //从网络上获取分类
        mAnimViewModel.sortLiveData.observe(viewLifecycleOwner, Observer {
            // On failure, an empty baseUrl gets its own message; otherwise the exception text is
            // shown.
            val data = it.getOrNull()
            if (data != null) {
                val filterList = ArrayList<Sort>()
                // Only categories named 入场 are kept, so exit and combined categories never appear
                // as tabs.
                data.forEach { sort -> if ("入场" == sort.name) filterList.add(sort) }
                mAnimViewModel.setDataList(filterList)
                mTitleAdapter.notifyDataSetChanged()
                initPager(filterList)
                restoreSelected()
            } else {
                if (TextUtils.isEmpty(flowConfig.baseUrl)) {
                    onToast("Url is null")
                } else {
                    onToast(it.exceptionOrNull().toString())
                }
            }
        })

        //初始化分类数据
        if (mAnimViewModel.dataList.size > 0) {
            initPager(mAnimViewModel.dataList)
            restoreSelected()
        } else {
            mAnimViewModel.refresh()
        }

        // Shows the bar for whatever in and out animations the clip already has.
        showTime(AnimType.TYPE_IN)
    }

    /**
     * A category counts as downloaded when its effect path for the network file exists, checked
     * through FlowPathUtils.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getEffectPath(category.networkData.file))
    }

    /**
     * Saves the draft before the host closes the menu.
     */
    override fun onBackPressed(): Int {
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        mPagerAdapter?.setChecked(sort, position)
        // Id "0" is the no-animation item and removes the animation of this type.
        if (category.networkData.id == "0") {
            setAnim(getAnimType(sort.name), null)
        } else {
            val info = AnimInfo(sort, category.networkData)
            if (FlowPathUtils.isDownload(info.localPath)) {
                setAnim(getAnimType(sort.name), info)
            } else {
                val downPath = category.downPath
                // Without both a local path and a download path there is nothing to unzip, so the
                // choice is dropped with a toast.
                if (info.localPath == null || downPath == null) {
                    onToast(getString(R.string.flow_unknown_error))
                    return
                }
                // 后台解压，完成后回到主线程应用动画
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.unzip(downPath, info.localPath)
                    withContext(Dispatchers.Main) {
                        setAnim(getAnimType(sort.name), info)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pager adapter is released together with the view that shows it.
        mPagerAdapter?.release()
    }

    companion object {
        @JvmStatic
        fun newInstance(): AnimFragment {
            return AnimFragment()
        }
    }
}

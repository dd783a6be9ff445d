/*
 * Lets the user add, select, move, rotate, restyle, animate and delete subtitles over a video
 * preview. The subtitle list lives in the short video held by FlowViewModel, and the selection
 * lives in SubtitleViewModel.currentSubtitle. Selection changes go through onClickSelected into
 * that LiveData, whose observer updates the menu mask, DragHelper, the list's check mark and any
 * open secondary menu. A DragView added to the listener's container turns drags into normalized
 * rectangles for the selected caption, and taps into hit tests that choose a subtitle. Each edit
 * snapshots the list with saveUndo before changing it and hands the snapshot to onModifyDraft.
 */
package com.dalrivio.veflow.ui.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Matrix
import android.graphics.RectF
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.SubtitleUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.ui.fragment.subtitle.BubbleFragment
import com.dalrivio.veflow.ui.fragment.subtitle.FlowerFragment
import com.dalrivio.veflow.ui.fragment.subtitle.PositionFragment
import com.dalrivio.veflow.ui.fragment.subtitle.StyleInfoFragment
import com.dalrivio.veflow.ui.fragment.subtitle.SubtitleAnimFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import com.dalrivio.veflow.widget.DragView

import kotlinx.android.synthetic.main.flow_fragment_subtitle.*

/**
 * 字幕操作界面
 */
class SubtitleFragment : BaseFlowFragment() {

    // Both view models are obtained from the activity, so any other fragment of the same activity
    // that asks for them gets the same subtitle list and selection.
    private val mFlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }
    private val mSubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }

    private lateinit var mSubtitleAdapter: BaseInfoAdapter<SubtitleInfo>
    private lateinit var mDragView: DragView
    // Created in initAdded and fed the raw touch events of the subtitle list.
    private var mGestureDetector: GestureDetector? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle
    }

    // Order matters: initView creates mDragView and initAdded creates mSubtitleAdapter before the
    // observers below use them, since LiveData with a value delivers it as soon as it is observed.
    override fun init() {
        initView()
        initAdded()

        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
            btnPlay.setImageResource(if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play)
        }
        mSubtitleViewModel.currentSubtitle.observe(viewLifecycleOwner) {
            it?.run {
                menuMask.visibility = View.GONE
                DragHelper.selectedSubtitle(this)
                // Seeks the preview to the end of the in-animation so the subtitle is shown fully
                // entered; when isKok is true the cycle duration is used instead of the animation
                // duration.
                getAnim(AnimType.TYPE_IN)?.run {
                    mListener?.editorView?.seekTo(if (isKok) cycleDuration else animDuration)
                }
                mSubtitleAdapter.setLastChecked(markId)
            } ?: run {
                menuMask.visibility = View.VISIBLE
                mDragView.setShowRect(RectF())
                DragHelper.selectedSubtitle(null)
                mSubtitleAdapter.setLastChecked(-1)
                DragHelper.onBackPressed()
                if (topFragment.visibility == View.VISIBLE) {
                    if (mCurrentFragment?.onBackPressed() == -1) { //返回键上一级未处理，执行关闭
                        mCurrentFragment?.run {
                            hideFragment(this)
                        }
                    }
                }
            }
        }
        // Starts with no selection; when the list is empty a first subtitle is created, which also
        // selects it.
        onClickSelected(null)
        if (mFlowViewModel.getShortVideo().subtitleList.size <= 0) {
            newSubtitle()
        }
        // The receiver is registered with the local broadcast manager here and unregistered in
        // onDestroyView.
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_input")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(mInputReceiver, intentFilter)
    }

    // Initialized with the fragment, so it already exists when init registers it; on an
    // "action_input" broadcast it redraws the whole subtitle list.
    private val mInputReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "action_input")) {
                mSubtitleAdapter.notifyDataSetChanged()
            }
        }

    }

    // Back is handled in three tiers: a result of 0 from DragHelper means it consumed the press,
    // then an open secondary menu gets a chance and is closed if it returns -1, and otherwise the
    // draft is saved and the listener cancels. Every path returns 0.
    override fun onBackPressed(): Int {
        if (DragHelper.onBackPressed() == 0) {
            return 0
        }
        if (topFragment.visibility == View.VISIBLE) {
            if (mCurrentFragment?.onBackPressed() == -1) { //返回键上一级未处理，执行关闭
                mCurrentFragment?.run {
                    hideFragment(this)
                }
            }
        } else {
            mFlowViewModel.saveDraft()
            mListener?.onCancel()
        }
        return 0
    }

    // Stays set after hideFragment, so whether a secondary menu is open is judged by topFragment's
    // visibility, not by this field.
    private var mCurrentFragment: BaseFragment? = null

    /**
     * 更改菜单层级显示
     * @param fragment Fragment
     */
    private fun changeMenuLevel(fragment: BaseFragment) {
        // replace swaps out whatever secondary menu was shown; the play button stays hidden until
        // hideFragment restores it.
        mCurrentFragment = fragment
        topFragment.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(R.id.topFragment, fragment)
            .commitAllowingStateLoss()
        btnPlay.visibility = View.INVISIBLE
    }

    /**
     * 隐藏二级Fragment及恢复播放按钮显示
     * @param fragment Fragment
     */
    private fun hideFragment(fragment: BaseFragment) {
        topFragment.run {
            // The visibility check keeps a second call from removing the fragment again once the
            // container is already gone.
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                childFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
            }
        }
        btnPlay.visibility = View.VISIBLE
    }

    /**
     * 已添加的字幕列表
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initAdded() {
        // Tapping an item selects that subtitle through onClickSelected.
        mSubtitleAdapter = BaseInfoAdapter(mFlowViewModel.getShortVideo().subtitleList).apply {
            setOnItemClickListener { _, _, position ->
                onClickSelected(getItem(position))
            }
        }
        rvAdded.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mSubtitleAdapter
            setHasFixedSize(true)
        }
        mGestureDetector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {

            // A single tap that reaches this listener clears the selection, but only when
            // something is selected.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                mSubtitleViewModel.currentSubtitle.value?.run {
                    onClickSelected(null)
                }
                return false
            }
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return false
            }
        })
        // 单击列表取消当前选中
        rvAdded.setOnTouchListener { view, event ->
            if (view is RecyclerView) {
                // The detector only watches; the listener returns false so the RecyclerView still
                // handles scrolling and item clicks.
                mGestureDetector?.onTouchEvent(event)
            }
            false
        }

    }

    /**
     * 初始化视图
     */
    private fun initView() {
        tvTitle.text = getString(R.string.flow_menu_subtitle)
        btnSure.setOnClickListener {
            onBackPressed()
        }
        btnShrink.setOnClickListener {
            // Toggles the menu panel and flips the arrow icon to match.
            if (flMenu.visibility == View.VISIBLE) {
                flMenu.visibility = View.GONE
                btnShrink.setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                btnShrink.setImageResource(R.drawable.flow_ic_arrow_down)
                flMenu.visibility = View.VISIBLE
            }
        }
        btnPlay.setOnClickListener {
            mListener?.run {
                // Only starts or pauses playback; the button icon and drag view visibility follow
                // from the mPlayStatue observer.
                if (editorView.isPlaying) {
                    onVideoPause()
                } else {
                    onVideoStart()
                }
            }
        }

        // The drag view fills the preview container; the sizes reported below come from
        // ValueManager and are used to turn pixel positions into fractions of the preview.
        mDragView = DragView(context, null)
        mDragView.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        mListener?.container?.addView(mDragView)
        DragHelper.initSubtitle(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {
            override fun getWidth() = ValueManager.previewWidth
            override fun getHeight() = ValueManager.previewHeight

            // Snapshot taken on touch down and committed on touch up; saveUndo may return null,
            // which is passed on as is.
            var subtitleUndo: SubtitleUndo? = null
            override fun onTouchDown() {
                subtitleUndo =
                    saveUndo(getString(R.string.flow_undo_adjust) + " " + getString(R.string.flow_menu_subtitle))
            }

            override fun onTouchUp() {
                DragHelper.closeDragBorder()
                mFlowViewModel.onModifyDraft(subtitleUndo)
            }

            // Pixel rect is divided by the preview size, then passed through
            // DragHelper.dragBorder. Example: preview 1000x500 with rect 250,100,750,200 gives
            // 0.25,0.2,0.75,0.4. The result and the rotation are written to the selected caption
            // and it is redrawn. Always returns true.
            override fun onRectChange(showRectF: RectF?, rotate: Float): Boolean {
                showRectF?.run {
                    mShowRectF.set(
                        left / getWidth(), top / getHeight(), right / getWidth(), bottom / getHeight()
                    )
                    mShowRectF.set(DragHelper.dragBorder(mShowRectF))
                    mSubtitleViewModel.currentSubtitle.value?.run {
                        captionExtObject.rotateCaption = rotate
                        captionExtObject.refreshShowRectF(mShowRectF, true)
                        captionExtObject.refresh(false, false)
                    }
                }
                return true
            }

            override fun onAlign(align: Int) {
            }

            // One RectF reused for every move event instead of allocating per event.
            private val mShowRectF = RectF()
            override fun onDelete() {
                onClickDelete()
            }

            override fun onEdit() {
                DragHelper.startSubtitle()
            }

            override fun onClickOther(index: Int) {
            }

            var time = 0L
            var clickNum = 0
            // A single tap hit-tests the list from the end, so the last subtitle in the list wins
            // where they overlap. The normalized tap point is rotated by the negative of each
            // caption's rotation around its rect center, undoing that rotation, and then tested
            // against the unrotated rect. No hit selects null, and any single tap resets the
            // double-tap count.
            override fun onClick(isDouble: Boolean, x: Float, y: Float) {
                if (!isDouble) {
                    var selectSubtitle: SubtitleInfo? = null
                    for (info in mFlowViewModel.getShortVideo().subtitleList.reversed()) {
                        val showRectF = RectF(info.captionExtObject.showRectF)
                        val matrix = Matrix()
                        matrix.setRotate(
                            -info.captionExtObject.rotateCaption,
                            (showRectF.centerX()),
                            (showRectF.centerY())
                        )
                        val points = FloatArray(2)
                        matrix.mapPoints(
                            points,
                            floatArrayOf(x / getWidth(), y / getHeight())
                        )
                        if (showRectF.contains(points[0], points[1])) {
                            selectSubtitle = info
                            break
                        }
                    }
                    time = 0L
                    clickNum = 0
                    onClickSelected(selectSubtitle)
                } else {
                    // A tap counts toward editing if it comes within 300 ms of the previous one,
                    // or if time is 0 (the first tap or just after a single click). Two counted
                    // taps open the editor. Example: taps at t=0 and t=200 give clickNum 1 then 2,
                    // and onEdit runs. A gap of 300 ms or more restarts the count from that tap.
                    if (System.currentTimeMillis() - time < (300) || time == 0L) {
                        clickNum++
                    } else {
                        clickNum = 1
                    }
                    if (clickNum >= 2) {
                        clickNum = 0
                        onEdit()
                    }
                    time = System.currentTimeMillis()
                }
            }

        })
        btnAdd.setOnClickListener {
            newSubtitle()
        }
        btnKeyboard.setOnClickListener {
            DragHelper.startSubtitle()
        }
        btnBubble.setOnClickListener {
            changeMenuLevel(BubbleFragment.newInstance())
        }
        btnPosition.setOnClickListener {
            changeMenuLevel(PositionFragment.newInstance())
        }
        btnStyle.setOnClickListener {
            changeMenuLevel(StyleInfoFragment.newInstance())
        }
        btnFlower.setOnClickListener {
            changeMenuLevel(FlowerFragment.newInstance())
        }
        btnDelete.setOnClickListener {
            val subtitleUndo =
                saveUndo(getString(R.string.flow_undo_delete) + " " + getString(R.string.flow_menu_subtitle), true)
            onClickDelete()
            mFlowViewModel.onModifyDraft(subtitleUndo)
        }
        btnReset.setOnClickListener {
            val subtitleUndo =
                saveUndo(getString(R.string.flow_undo_reset) + " " + getString(R.string.flow_menu_subtitle), true)
            // Resets the selected subtitle, redraws its caption and then refreshes the drag frame
            // so the border matches.
            mSubtitleViewModel.currentSubtitle.value?.onReset()
            mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.refresh(false, false)
            DragHelper.refreshFrame()
            mFlowViewModel.onModifyDraft(subtitleUndo)
        }
        btnAnim.setOnClickListener {
            val fragment = SubtitleAnimFragment.newInstance()
            // Only the animation menu is given the listener, since it drives preview playback.
            fragment.setListener(mListener)
            changeMenuLevel(fragment)
        }
    }

    /**
     * 添加字幕
     */
    private fun newSubtitle() {
        // Playback is paused and the snapshot is taken before the list grows, so undo restores the
        // list without the new subtitle.
        mListener?.onVideoPause()
        val subtitleUndo =
            saveUndo(getString(R.string.flow_undo_increase) + " " + getString(R.string.flow_menu_subtitle))
        val subtitleInfo = SubtitleInfo()
        subtitleInfo.init(
            mListener?.editorVideo,
            mListener?.editorView,
            getString(R.string.flow_subtitle_hint)
        )
        mFlowViewModel.getShortVideo().subtitleList.add(subtitleInfo)
        val currentIn = 0f
        // The new subtitle is selected and opened for editing, then its timeline spans 0 to the
        // full video duration; for a 15000 duration it shows from 0 to 15000.
        mSubtitleViewModel.setCurrent(subtitleInfo)
        DragHelper.selectedSubtitle(subtitleInfo)
        DragHelper.startSubtitle()
        subtitleInfo.captionExtObject.setTimeline(
            currentIn,
            mFlowViewModel.getShortVideo().duration
        )
        subtitleInfo.captionExtObject.refreshMeasuring()
        mFlowViewModel.onModifyDraft(subtitleUndo)
    }

    /**
     * 删除当前选中字幕
     */
    private fun onClickDelete() {
        // Takes the caption object out of the preview, refreshes the view, removes the first list
        // entry with the same markId and then clears the selection; with nothing selected it does
        // nothing.
        mSubtitleViewModel.currentSubtitle.value?.let { subtitle ->
            subtitle.captionExtObject.removeListLiteObject()
            mListener?.editorView?.refresh()
            val iterator =
                mFlowViewModel.getShortVideo().subtitleList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.markId == subtitle.markId) {
                    iterator.remove()
                    break
                }
            }
            onClickSelected(null)
        }
    }

    /**
     * 选中及取消
     * @param info SubtitleInfo?
     */
    private fun onClickSelected(info: SubtitleInfo?) {
        // Binds the caption to the current editor video and view before selecting it; null just
        // clears the selection.
        info?.captionExtObject?.setVirtualVideo(mListener?.editorVideo, mListener?.editorView)
        mSubtitleViewModel.setCurrent(info)
    }

    // Once mIsModify is true, calls without isModify set return null, so drags and additions after
    // the first edit add no new snapshot while deletes and resets always do. Each subtitle is
    // copied with onCopy so later edits do not change the snapshot.
    private fun saveUndo(
        msg: String,
        isModify: Boolean = false
    ): SubtitleUndo? {
        if (mIsModify && !isModify) {
            return null
        }
        val list =
            ArrayList<SubtitleInfo>()
        for (info in mFlowViewModel.getShortVideo().subtitleList) {
            list.add(info.onCopy())
        }
        mIsModify = true
        return SubtitleUndo(msg, list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases DragHelper, clears the shared selection and unregisters the receiver registered
        // in init.
        DragHelper.release()
        mSubtitleViewModel.setCurrent(null)
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(mInputReceiver)
    }

    // All uses are null-safe: without a listener, playback control, seeking and attaching the drag
    // view are skipped.
    private var mListener: OnMenuListener? = null
    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): SubtitleFragment {
            return SubtitleFragment()
        }
    }
}

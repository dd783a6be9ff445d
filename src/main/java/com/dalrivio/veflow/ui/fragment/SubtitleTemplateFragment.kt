/*
 * Runs the subtitle template menu: a horizontal list of the short video's subtitle templates, a
 * DragView placed over the listener's preview container for moving, rotating, tapping and deleting
 * captions, and a second-level panel (topFragment) that hosts a TemplateFragment. Selection goes
 * one way: list taps, preview taps and deletions call onClickSelected, which writes the current
 * template into SubtitleTemplateViewModel. The observer set up in init then updates the menu mask,
 * the list check mark and DragHelper's border from that value. Each edit takes a snapshot through
 * saveUndo and hands it to FlowViewModel.onModifyDraft.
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
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.info.SubtitleExtUndo
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.ui.fragment.subtitle.TemplateFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.SubtitleTemplateViewModel
import com.dalrivio.veflow.widget.DragView
import kotlinx.android.synthetic.main.flow_fragment_subtitle_template.*

/**
 * 字幕模板列表管理页面
 */
class SubtitleTemplateFragment : BaseFlowFragment() {
    // Scoped to the activity, so the play state and the short video outlive this fragment's view
    // and are shared with other fragments of the same activity.
    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    // Activity-scoped as well, so the current template survives this view unless onDestroyView
    // clears it.
    private val mSubtitleTemplateViewModel: SubtitleTemplateViewModel by lazy {
        ViewModelProvider(requireActivity())[SubtitleTemplateViewModel::class.java]
    }
    // Built in initView and used by the observers in init, so initView has to run before them.
    private lateinit var mDragView: DragView

    // Wraps the short video's subtitleTemplateList itself rather than a copy. setLastChecked takes
    // a markId, and -1 means no item is checked.
    private lateinit var mSubtitleAdapter: BaseInfoAdapter<SubtitleExtInfo>
    // Used only to turn a single tap on the list into clearing the current selection.
    private var mGestureDetector: GestureDetector? = null

    // The child currently shown in topFragment, kept so that back presses and deselection can be
    // forwarded to it.
    private var mCurrentFragment: BaseFragment? = null
    private var mListener: OnMenuListener? = null

    // Redraws every list item when a local "action_input" broadcast arrives. It is registered at
    // the end of init and unregistered in onDestroyView.
    private val mInputReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "action_input")) {
                mSubtitleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_template
    }

    // Both observers touch mDragView and mSubtitleAdapter, so initView and initAdded must come
    // first.
    override fun init() {
        initView()
        initAdded()

        // While playing, the drag overlay is made invisible and the button shows the pause icon.
        // When paused, the overlay is visible again and the button shows the play icon.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            mDragView.visibility =
                if (it)
                    View.INVISIBLE
                else
                    View.VISIBLE
            btnPlay.setImageResource(
                if (it)
                    R.drawable.flow_ic_pause
                else
                    R.drawable.flow_ic_play
            )
        }
        // A non-null template hides the mask over the menu buttons, draws its border through
        // DragHelper and checks it in the list. Null does the reverse, and if the second-level
        // panel is open it asks the child to handle back, hiding the panel only when the child
        // returns -1.
        mSubtitleTemplateViewModel.currentSubtitleTemplate.observe(viewLifecycleOwner) {
            if (it != null) {
                menuMask.visibility = View.GONE
                //设置显示边框
                DragHelper.selectedSubtitleTemplate(it)
                mSubtitleAdapter.setLastChecked(it.markId)
            } else {
                menuMask.visibility = View.VISIBLE
                //隐藏边框
                mDragView.showRect = RectF()
                DragHelper.selectedSubtitleTemplate(null)
                mSubtitleAdapter.setLastChecked(-1)
                DragHelper.onBackPressed()
                val subtitleFragment = mCurrentFragment
                //如果在二级页面修改，则隐藏
                if (topFragment.visibility == View.VISIBLE
                    && subtitleFragment != null
                ) {
                    if (subtitleFragment.onBackPressed() == -1)
                        hideFragment(subtitleFragment)
                }
            }
        }
        // Starts with nothing selected, so the null branch above sets the mask and the unchecked
        // list when the menu opens.
        onClickSelected(null)
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(mInputReceiver, IntentFilter("action_input"))
    }

    // Back is handled in tiers. DragHelper gets it first, and a result of 0 ends here. Next, an
    // open panel forwards it to the child. Only when neither applies is the draft saved and the
    // listener told to cancel. Every path returns 0.
    override fun onBackPressed(): Int {
        if (DragHelper.onBackPressed() == 0)
            return 0
        //第二页
        if (topFragment.visibility == View.VISIBLE) {
            val subtitleFragment = mCurrentFragment
            //如果二级页面没处理事件，则隐藏
            if (subtitleFragment != null) {
                if (subtitleFragment.onBackPressed() == -1)
                    hideFragment(subtitleFragment)
            }
            return 0
        }
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    // The ViewModel is activity-scoped, so the selection is cleared here to keep a later instance
    // of this menu from opening with a stale template.
    override fun onDestroyView() {
        super.onDestroyView()
        DragHelper.release()
        mSubtitleTemplateViewModel.setCurrent(null)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mInputReceiver)
    }

    // Replaces whatever topFragment holds and hides the play button while the panel is open.
    private fun changeMenuLevel(fragment: BaseFragment) {
        mCurrentFragment = fragment
        topFragment.visibility = View.VISIBLE
        childFragmentManager.beginTransaction()
            .replace(R.id.topFragment, fragment)
            .commitAllowingStateLoss()
        btnPlay.visibility = View.GONE
    }

    // The remove is committed only while the panel is visible, so a second call does nothing
    // except show the play button.
    private fun hideFragment(fragment: BaseFragment) {
        if (topFragment.visibility == View.VISIBLE) {
            topFragment.visibility = View.GONE
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
        btnPlay.visibility = View.VISIBLE
    }

    private fun initView() {
        tvTitle.text = getString(R.string.flow_menu_subtitle_template)
        btnSure.setOnClickListener {
            onBackPressed()
        }
        // Collapses or expands flMenu. The arrow points up while collapsed and down while
        // expanded.
        btnShrink.setOnClickListener {
            if (flMenu.visibility == View.VISIBLE) {
                flMenu.visibility = View.GONE
                btnShrink.setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                btnShrink.setImageResource(R.drawable.flow_ic_arrow_down)
                flMenu.visibility = View.VISIBLE
            }
        }
        // Decides between pause and start from editorView.isPlaying, not from mPlayStatue.
        btnPlay.setOnClickListener {
            mListener?.let {
                if (it.editorView.isPlaying) {
                    it.onVideoPause()
                } else {
                    it.onVideoStart()
                }
            }
        }

        // A full-size overlay. It is added to the container only if setListener was called before
        // init.
        mDragView = DragView(context, null).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        mListener?.container?.addView(mDragView)

        DragHelper.initSubtitleTemplate(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {
            // A reused buffer for the caption rectangle in fractions of the preview size. time and
            // clickNum count taps for the double tap below.
            private val mShowRectF = RectF()
            var time: Long = 0
            var clickNum = 0
            // Preview size in pixels, used to turn touch and rectangle coordinates into fractions.
            override fun getWidth(): Float = ValueManager.previewWidth.toFloat()
            override fun getHeight(): Float = ValueManager.previewHeight.toFloat()


            // Divides the pixel rectangle by the preview size. For example, left 270 on a
            // 1080-wide preview becomes 0.25. It passes the result through DragHelper.dragBorder,
            // then stores the rotation and rectangle on the current template and refreshes its
            // caption. It returns true whether or not rect is null.
            override fun onRectChange(rect: RectF?, rotate: Float): Boolean {
                rect?.let {
                    mShowRectF.set(
                        it.left.div(width),
                        it.top.div(height),
                        it.right.div(width),
                        it.bottom.div(height)
                    )
                    mShowRectF.set(DragHelper.dragBorder(mShowRectF))
                    mSubtitleTemplateViewModel.currentSubtitleTemplate.value?.let { subtitle ->
                        subtitle.captionExtObject.rotateCaption = rotate
                        subtitle.captionExtObject.refreshShowRectF(mShowRectF, true)
                        subtitle.captionExtObject.refresh(false, false)
                    }
                }
                return true
            }

            // Taken when the finger goes down, before any movement, so undo restores the state as
            // it was before the drag. It is null when saveUndo skips the snapshot.
            var subtitleExtUndo: SubtitleExtUndo? = null
            override fun onTouchDown() {
                subtitleExtUndo = saveUndo(
                    "${getString(R.string.flow_undo_adjust)} ${getString(
                        R.string.flow_menu_subtitle_template
                    )}"
                )
            }

            // Hands the snapshot from onTouchDown, possibly null, to the draft.
            override fun onTouchUp() {
                DragHelper.closeDragBorder()
                mFlowViewModel.onModifyDraft(subtitleExtUndo)
            }

            override fun onClick(other: Boolean, x: Float, y: Float) {
                if (other) {
                    // A first tap (time == 0) or a tap within 300 ms of the previous one raises
                    // clickNum. A slower tap counts as a new first tap and sets it to 1. Reaching 2
                    // opens the editor and starts counting again.
                    if ((System.currentTimeMillis() - time) < 300 || time == 0L) {
                        clickNum++
                    } else clickNum = 1
                    if (clickNum >= 2) {
                        clickNum = 0
                        onEdit()
                    }
                    time = System.currentTimeMillis()
                    return
                }
                // Finds the last list entry under the tap. The tap is turned into fractions
                // (540,960 on a 1080x1920 preview gives 0.5,0.5) and rotated by minus the
                // caption's angle around its rectangle centre, so the point can be tested against
                // the unrotated rectangle.
                val index = mFlowViewModel.getShortVideo().subtitleTemplateList.indexOfLast { subtitle ->
                    val showRect = subtitle.captionExtObject.showRectF
                    val matrix = Matrix()
                    matrix.setRotate(
                        -subtitle.captionExtObject.rotateCaption,
                        showRect.centerX(),
                        showRect.centerY()
                    )
                    val dstPoint = floatArrayOf(x.div(width), y.div(height))
                    matrix.mapPoints(dstPoint, dstPoint)
                    showRect.contains(dstPoint[0], dstPoint[1])
                }
                // Resets the double-tap count so a tap that changes the selection starts a fresh
                // count. A tap on no caption selects null.
                time = 0
                clickNum = 0
                onClickSelected(
                    if (index < 0)
                        null
                    else
                        mFlowViewModel.getShortVideo().subtitleTemplateList[index]
                )
            }

            // Forwards the position to DragHelper and redraws the whole list.
            override fun onClickOther(position: Int) {
                DragHelper.onClickOther(position)
                mSubtitleAdapter.notifyDataSetChanged()
            }

            override fun onDelete() {
                onClickDelete()
            }

            override fun onEdit() {
                DragHelper.startSubtitleTemplate()
            }

            override fun onAlign(align: Int) {
            }
        })

        btnAdd.setOnClickListener {
            //新增字幕模板
            newSubtitleTemplate()
        }
        btnKeyboard.setOnClickListener {
            DragHelper.startSubtitleTemplate()
        }
        btnEdit.setOnClickListener {
            onClickSubtitle()
        }

        // Passes modify = true, so a snapshot is taken even after an earlier change set mIsModify.
        // The snapshot comes before the removal so that it still holds the deleted template.
        btnDelete.setOnClickListener {
            val undo = saveUndo(
                "${getString(R.string.flow_undo_delete)} ${
                    getString(R.string.flow_menu_subtitle_template)
                }", true
            )
            onClickDelete()
            mFlowViewModel.onModifyDraft(undo)
        }
        // The snapshot is taken even when nothing is selected. In that case the reset and refresh
        // calls below do nothing to any template.
        btnReset.setOnClickListener {
            val undo = saveUndo(
                "${getString(R.string.flow_undo_reset)} ${
                    getString(R.string.flow_menu_subtitle_template)
                }",
                true
            )
            mSubtitleTemplateViewModel.currentSubtitleTemplate.value?.onReset()
            mSubtitleTemplateViewModel.currentSubtitleTemplate.value?.captionExtObject?.refresh(false, false)
            DragHelper.refreshFrame()
            mFlowViewModel.onModifyDraft(undo)
        }
    }

    // Clears the border, the DragHelper selection and the list check the same way the null branch
    // does, but leaves the ViewModel's current value as it is before opening the panel.
    private fun newSubtitleTemplate() {
        menuMask.visibility = View.VISIBLE
        mDragView.showRect = RectF()
        DragHelper.selectedSubtitleTemplate(null)
        mSubtitleAdapter.setLastChecked(-1)
        onClickSubtitle()
    }

    // Does nothing when no template is selected. Otherwise it removes the caption's objects and
    // refreshes the editor, then removes the first entry with the same markId. The break stops the
    // loop right after the removal, so iteration does not continue over the changed list. Finally
    // the selection is cleared.
    private fun onClickDelete() {
        mSubtitleTemplateViewModel.currentSubtitleTemplate.value?.let {
            it.captionExtObject.removeListLiteObject()
            mListener?.editorView?.refresh()
            for (other in mFlowViewModel.getShortVideo().subtitleTemplateList) {
                if (other.markId == it.markId) {
                    mFlowViewModel.getShortVideo().subtitleTemplateList.remove(other)
                    break
                }
            }

            onClickSelected(null)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initAdded() {
        // Item clicks select the tapped template through the same path as taps on the preview.
        mSubtitleAdapter = BaseInfoAdapter(mFlowViewModel.getShortVideo().subtitleTemplateList)
        mSubtitleAdapter.setOnItemClickListener { _, _, position ->
            onClickSelected(mSubtitleAdapter.getItem(position))
        }
        rvAdded.layoutManager = LinearLayoutManager(
            rvAdded.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        rvAdded.adapter = mSubtitleAdapter
        rvAdded.setHasFixedSize(true)

        // Only onSingleTapUp acts. Every callback returns false, so the detector never claims the
        // gesture.
        mGestureDetector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent?) {
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if(mSubtitleTemplateViewModel.currentSubtitleTemplate.value!=null){
                    onClickSelected(null)
                }
                return false
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return false
            }

        })
        // Feeds the RecyclerView's touches to the detector and returns false, so the RecyclerView
        // still scrolls as usual.
        rvAdded.setOnTouchListener { v, event ->
            when (v) {
                is RecyclerView -> mGestureDetector?.onTouchEvent(event)
            }
            false
        }
    }

    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    // Gives the caption the listener's editorVideo and editorView before it is published, so the
    // observer and DragHelper receive it already set up.
    private fun onClickSelected(select: SubtitleExtInfo?) {
        select?.captionExtObject?.setVirtualVideo(mListener?.editorVideo, mListener?.editorView)
        mSubtitleTemplateViewModel.setCurrent(select)
    }

    // Keeps to one panel: nothing happens while topFragment is already visible.
    private fun onClickSubtitle() {
        if (topFragment.visibility == View.VISIBLE)
            return
        val fragment = TemplateFragment.newInstance()
        mListener?.let { fragment.setListener(it) }
        changeMenuLevel(fragment)
    }

    // When mIsModify is already set and modify is false, it returns null. For example, a first
    // drag takes a snapshot and sets the flag, and every later drag gets null. Otherwise it
    // collects onCopy of every template into a new list, sets mIsModify and returns the snapshot
    // under the given name.
    private fun saveUndo(
        name: String,
        modify: Boolean = false
    ): SubtitleExtUndo? {
        if (mIsModify && !modify) return null
        val subtitles = arrayListOf<SubtitleExtInfo>()
        for (subtitle in mFlowViewModel.getShortVideo().subtitleTemplateList) {
            subtitles.add(subtitle.onCopy())
        }
        mIsModify = true
        return SubtitleExtUndo(
            name, subtitles
        )
    }

    companion object {
        @JvmStatic
        fun newInstance() = SubtitleTemplateFragment()
    }
}

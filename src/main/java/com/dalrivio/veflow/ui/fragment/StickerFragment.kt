/*
 * Runs the sticker editing screen. A full-screen DragView overlay is added to the listener's
 * container and turns drags, taps and double taps into changes on the selected sticker, while a
 * horizontal list shows the short video's stickers. The selection lives in the activity-scoped
 * StickerViewModel, and the observer registered in init reacts to each change by updating
 * DragHelper, the list's checked item, the menu mask and the preview position. Edits follow a
 * fixed order: take a snapshot of all stickers with saveUndo, change the sticker, push it through
 * DataManager, refresh the editor view and DragHelper frame, then pass the snapshot to
 * FlowViewModel.onModifyDraft. Sub-menus are swapped into the topFragment container, and the play
 * button is hidden while one is shown.
 */
package com.dalrivio.veflow.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.FlipType
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.info.StickerUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.ui.fragment.sticker.StickerAnimFragment
import com.dalrivio.veflow.ui.fragment.sticker.StyleFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.StickerViewModel
import com.dalrivio.veflow.widget.DragView

class StickerFragment : BaseFlowFragment() {

    /**
     * Must be set through setListener before init runs: initView adds the overlay to its
     * container, and onClickEditSticker dereferences it with !!.
     */
    private var mListener: OnMenuListener? = null

    /**
     * Created in initView and made invisible whenever mPlayStatue reports playback.
     */
    private lateinit var mDragView: DragView

    /**
     * Used only to spot single taps on the added-stickers list.
     */
    private var mGestureDetector: GestureDetector? = null

    /**
     * Scoped to the activity, so any other fragment of the same activity that asks for it gets
     * this same instance.
     */
    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }
    private val mStickerViewModel: StickerViewModel by lazy {
        ViewModelProvider(requireActivity())[StickerViewModel::class.java]
    }

    /**
     * The sub-menu last placed in topFragment. It is kept after being hidden, so callers check
     * that the container is visible before using it.
     */
    private var mCurrentFragment: BaseFragment? = null
    /**
     * Set by newSticker before it clears the selection, so the null-selection observer does not
     * close an open sub-menu for that event. The observer resets it on every null selection.
     */
    private var mNewAddSticker = false

    /**
     * Backed by the short video's own stickerList, the same list that copy and delete change.
     */
    private lateinit var mStickerAdapter: BaseInfoAdapter<StickerInfo>

    /**
     * replace drops whichever sub-menu was in topFragment. INVISIBLE keeps the play button's
     * layout space while it is hidden.
     */
    private fun changeMenuLevel(fragment: BaseFragment) {
        mCurrentFragment = fragment
        val fragmentTransaction = childFragmentManager.beginTransaction()
        requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.VISIBLE
        fragmentTransaction.replace(R.id.topFragment, fragment).commitAllowingStateLoss()
        requireView().findViewById<ImageView>(R.id.btnPlay).visibility = View.INVISIBLE
    }

    /**
     * The fragment is removed only while the container is visible, but the play button is restored
     * in every case.
     */
    private fun hideFragment(fragment: BaseFragment) {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).isVisible) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.GONE
            fragmentTransaction.remove(fragment).commitAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.btnPlay).visibility = View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initAdded() {
        mStickerAdapter = BaseInfoAdapter(mFlowViewModel.getShortVideo().stickerList)
        mStickerAdapter.setOnItemClickListener { _, _, position ->
            val item = mStickerAdapter.getItem(position)
            onClickSelected(item)
        }

        requireView().findViewById<RecyclerView>(R.id.rvAdded).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mStickerAdapter
            setHasFixedSize(true)
        }


        // Only onSingleTapUp acts. A single tap on the list clears any current selection; a tap on
        // an item also reaches the adapter's click listener, which selects that item.
        mGestureDetector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (mStickerViewModel.currentSticker.value != null) {
                    onClickSelected(null)
                }
                return false
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {

            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return false
            }
        })

        // Returning false leaves the event to the RecyclerView, so scrolling and item clicks keep
        // working while the detector only observes.
        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnTouchListener { v, event ->
            if (v is RecyclerView) {
                mGestureDetector?.onTouchEvent(event)
            }
            false
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.flow_menu_sticker)

        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        //缩起
        requireView().findViewById<ImageView>(R.id.btnShrink).setOnClickListener {
            // Collapsing hides flMenu and shows the up arrow; expanding does the reverse.
            if (requireView().findViewById<FrameLayout>(R.id.flMenu).isVisible) {
                requireView().findViewById<FrameLayout>(R.id.flMenu).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btnShrink).setImageResource(
                    R.drawable.flow_ic_arrow_up
                )
            } else {
                requireView().findViewById<ImageView>(R.id.btnShrink).setImageResource(
                    R.drawable.flow_ic_arrow_down
                )
                requireView().findViewById<FrameLayout>(R.id.flMenu).visibility = View.VISIBLE
            }
        }

        requireView().findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            mListener?.let {
                // Play and pause follow the editor view's own isPlaying state rather than
                // mPlayStatue.
                if (it.editorView.isPlaying) {
                    it.onVideoPause()
                } else {
                    it.onVideoStart()
                }
            }
        }

        //显示 贴纸操作界面
        mDragView = DragView(context, null)//自绘全屏 操作层
        // MATCH_PARENT makes the overlay cover the whole container, so it receives touches
        // anywhere on the preview.
        mDragView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        // If no listener is set yet, the overlay is never attached.
        mListener?.getContainer()?.addView(mDragView)

        //操作层初始化贴纸操作
        DragHelper.initSticker(mDragView)

        mDragView.setListener(object : DragView.OnDragListener {
            // Reused buffer holding the sticker rect as fractions (0 to 1) of the preview size,
            // the unit that StickerInfo.showRectF uses.
            private val mShowRectF = RectF()
            private var clickNum = 0
            private var time = 0L

            // Snapshot taken on touch down and reported on touch up. It is null once the draft is
            // already marked modified (see saveUndo).
            private var stickerUndo: StickerUndo? = null

            // Preview size in pixels. Dividing by it converts overlay coordinates into the
            // fractional space of showRectF.
            override fun getWidth(): Float {
                return ValueManager.previewWidth
            }

            override fun getHeight(): Float {
                return ValueManager.previewHeight
            }

            // With a 1080×1920 preview, a pixel rect of left 270 and top 480 becomes 0.25 and
            // 0.25. DragHelper.dragBorder may adjust this before it is stored. If nothing is
            // selected, only the buffer changes, but the refresh still runs. It returns true in
            // every case.
            override fun onRectChange(showRectF: RectF?, angle: Float): Boolean {
                showRectF?.let {
                    mShowRectF.set(
                        it.left / getWidth(),
                        it.top / getHeight(),
                        it.right / getWidth(),
                        it.bottom / getHeight()
                    )

                    mShowRectF.set(DragHelper.dragBorder(mShowRectF))
                    mStickerViewModel.currentSticker.value?.run {
                        this.angle = angle
                        this.showRectF.set(mShowRectF)
                    }
                    refreshSticker()
                }
                return true
            }

            override fun onTouchDown() {
                stickerUndo = saveUndo("${getString(R.string.flow_undo_adjust)} ${getString(R.string.flow_menu_sticker)}")
            }

            override fun onTouchUp() {
                // The border is closed before the undo is reported, so the drag's feedback ends
                // even when stickerUndo is null.
                DragHelper.closeDragBorder()
                mFlowViewModel.onModifyDraft(info = stickerUndo)
            }

            override fun onClickOther(position: Int) {
            }

            override fun onAlign(align: Int) {
            }

            // A marked click counts toward a double tap only if it comes within 300 ms of the
            // previous one, or if time is 0 (the first tap, or just after a tap on another spot).
            // Taps at 0 ms and 200 ms raise clickNum to 2 and open the editor; a gap of 300 ms or
            // more restarts the count from the current tap.
            override fun onClick(mark: Boolean, x: Float, y: Float) {
                if (mark) {
                    val spanTime = System.currentTimeMillis() - time
                    if (spanTime >= 300 && time != 0L) {
                        clickNum = 1
                    } else {
                        clickNum++
                    }

                    if (clickNum >= 2) {
                        //双击
                        clickNum = 0
                        onEdit()
                    }
                    // Stamped after counting, so the next tap is measured from this one. After a
                    // double tap clickNum is 0, so a third quick tap only counts as 1.
                    time = System.currentTimeMillis()
                } else {
                    // Topmost sticker whose rotated rect contains the tapped point
                    val findLast = mFlowViewModel.getShortVideo().stickerList.findLast {
                        val showRectF = it.showRectF
                        val matrix = Matrix()
                        // The tap is rotated by -angle around the rect's centre, which undoes the
                        // sticker's rotation so a plain axis-aligned contains test works. Both the
                        // point and the rect are in 0–1 fractions.
                        matrix.setRotate(-it.angle, showRectF.centerX(), showRectF.centerY())
                        val dst = FloatArray(2)
                        val src = floatArrayOf(x / getWidth(), y / getHeight())

                        matrix.mapPoints(dst, src)

                        showRectF.contains(dst[0], dst[1])
                    }
                    // Resetting time to 0 makes the next marked tap count as the first of a pair.
                    // A tap that hits no sticker selects null and clears the selection.
                    time = 0
                    clickNum = 0
                    onClickSelected(findLast)
                }
            }

            override fun onDelete() {
                onClickDelete()
            }

            override fun onEdit() {
                onClickEditSticker()
            }


        })

        requireView().findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            newSticker()
        }

        requireView().findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
            onClickEditSticker()
        }


        requireView().findViewById<ImageView>(R.id.btnCopy).setOnClickListener {
            onClickCopy()
        }

        // Toggles between NONE and HORIZONTAL; any other flip type becomes NONE. needModify = true
        // forces a snapshot even after earlier edits.
        requireView().findViewById<ImageView>(R.id.btnMirroring).run {
            setOnClickListener {
                mStickerViewModel.currentSticker.value?.run {
                    val undo = saveUndo("${getString(R.string.flow_undo_adjust)} ${getString(R.string.flow_menu_sticker)}", true)
                    if (flipType == FlipType.FLIP_TYPE_NONE) {
                        flipType = FlipType.FLIP_TYPE_HORIZONTAL
                    } else {
                        flipType = FlipType.FLIP_TYPE_NONE
                    }

                    refreshSticker()
                    mFlowViewModel.onModifyDraft(info = undo)
                }
            }
        }


        //重置变换
        requireView().findViewById<ImageView>(R.id.btnReset).setOnClickListener {
            // The snapshot is taken and reported even when no sticker is selected, in which case
            // the reset itself does nothing.
            val undo = saveUndo("${getString(R.string.flow_undo_reset)} ${getString(R.string.flow_menu_sticker)}", true)
            mStickerViewModel.currentSticker.value?.onReset()
            refreshSticker()

            mFlowViewModel.onModifyDraft(info = undo)
        }

        requireView().findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            // The snapshot is taken before removal, so it still contains the deleted sticker.
            val undo = saveUndo("${getString(R.string.flow_undo_delete)} ${getString(R.string.flow_menu_sticker)}", true)
            onClickDelete()
            mFlowViewModel.onModifyDraft(info = undo)
        }

        //动画效果
        requireView().findViewById<ImageView>(R.id.btnAnim).setOnClickListener {
            val fragment = StickerAnimFragment.newInstance()
            fragment.setListener(mListener)
            changeMenuLevel(fragment)
        }

        // Clicking the list outside its items clears the selection.
        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnClickListener {
            onClickSelected(null)
        }
    }

    /**
     * Pauses playback and opens the style editor with no current sticker. The flag keeps the
     * null-selection observer from closing a sub-menu that is already open.
     */
    private fun newSticker() {
        mListener?.onVideoPause()
        mNewAddSticker = true
        mStickerViewModel.setCurrent(null)
        onClickEditSticker()
    }

    /**
     * The copy is inserted into the editor video, appended to the shared list, and then selected.
     */
    private fun onClickCopy() {
        mStickerViewModel.currentSticker.value?.run {
            val onCopy = onCopy()
            DataManager.inertSticker(mListener?.editorVideo, onCopy)
            mFlowViewModel.getShortVideo().stickerList.add(onCopy)
            onClickSelected(onCopy)
        }
    }

    /**
     * Stickers are matched by markId. The loop breaks right after remove, because continuing to
     * iterate a list after changing it would throw ConcurrentModificationException.
     */
    private fun onClickDelete() {
        mStickerViewModel.currentSticker.value?.let { sticker ->
            DataManager.deleteSticker(mListener?.editorVideo, sticker)
            mListener?.editorView?.refresh()

            val stickerList = mFlowViewModel.getShortVideo().stickerList
            for (info in stickerList) {
                if (info.markId == sticker.markId) {
                    stickerList.remove(info)
                    break
                }
            }

            onClickSelected(null)
        }
    }

    /**
     * Returns early while any sub-menu is shown, so add, edit and double tap never stack editors.
     */
    private fun onClickEditSticker() {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).isVisible) {
            return
        }
        val fragment = StyleFragment.newInstance()
        fragment.setListener(mListener!!)
        changeMenuLevel(fragment)
    }

    private fun onClickSelected(stickerInfo: StickerInfo?) {
        mStickerViewModel.setCurrent(stickerInfo)
    }

    /**
     * The editor video is updated first, then the preview is redrawn, then DragHelper redraws its
     * frame around the changed sticker.
     */
    private fun refreshSticker() {
        DataManager.updateSticker(mListener?.editorVideo, mStickerViewModel.currentSticker.value, true)
        mListener?.editorView?.refresh()
        DragHelper.refreshFrame()
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_sticker
    }

    /**
     * initView runs before initAdded, and both run before the observers, which rely on mDragView
     * and mStickerAdapter. The final null selection starts the screen with nothing selected and
     * the menu mask shown.
     */
    override fun init() {
        initView()
        initAdded()

        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) { isStart ->
            mDragView.visibility = if (isStart) View.INVISIBLE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnPlay).setImageResource(
                if (isStart) R.drawable.flow_ic_pause else R.drawable.flow_ic_play
            )
        }

        mStickerViewModel.currentSticker.observe(viewLifecycleOwner) {
            if (it != null) {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.GONE
                DragHelper.selectedSticker(it)
                // When the sticker has an entry animation, the preview seeks to its length:
                // cycleDuration if isKok, otherwise animDuration.
                it.getAnim(AnimType.TYPE_IN)?.let { anim ->
                    val time = if (anim.isKok) anim.cycleDuration else anim.animDuration
                    mListener?.editorView?.seekTo(time)
                }
                mStickerAdapter.setLastChecked(it.markId)
            } else {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
                mDragView.setShowRect(RectF())
                DragHelper.selectedSticker(null)
                mStickerAdapter.setLastChecked(-1)
                //选择空的时候
                if (!mNewAddSticker && requireView().findViewById<FrameLayout>(R.id.topFragment).isVisible) {
                    // The open sub-menu is hidden only when its own onBackPressed returns -1.
                    mCurrentFragment?.let {
                        if (it.onBackPressed() == -1) hideFragment(it)
                    }
                }
                mNewAddSticker = false
            }
        }

        onClickSelected(null)
    }

    /**
     * Returns 0 in every case. A visible sub-menu is handled first; only when none is shown is the
     * draft saved and the menu closed through onCancel.
     */
    override fun onBackPressed(): Int {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).isVisible) {
            if (mCurrentFragment?.onBackPressed() == -1) {
                this.mCurrentFragment?.run { hideFragment(this) }
            }
        } else {
            mFlowViewModel.saveDraft()
            mListener?.onCancel()
        }
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Selection is cleared because the view model outlives this view, being scoped to the
        // activity.
        DragHelper.release()
        mStickerViewModel.setCurrent(null)
    }

    fun setListener(listener: OnMenuListener) {
        this.mListener = listener
    }

    /**
     * mIsModify comes from the base class. After the first snapshot, later calls without
     * needModify return null. For example, a first drag yields an undo entry and later drags yield
     * null, while mirror, reset and delete always snapshot. Every sticker is deep-copied with
     * onCopy, so later edits do not alter the snapshot.
     */
    private fun saveUndo(comment: String, needModify: Boolean = false): StickerUndo? {
        if (mIsModify && !needModify) return null
        val undoList = ArrayList<StickerInfo>()
        mFlowViewModel.getShortVideo().stickerList.forEach {
            undoList.add(it.onCopy())
        }
        mIsModify = true
        return StickerUndo(comment, undoList)
    }

    companion object {
        @JvmStatic
        fun newInstance(): StickerFragment {
            return StickerFragment()
        }
    }
}

/*
 * Edits the picture-in-picture overlays (collages) of the video being edited, from a bottom menu
 * plus a drag overlay laid on the preview. The selected collage lives in the activity-scoped
 * CollageViewModel, and every selection change goes through onClickSelected. The observer in init
 * then updates the menu mask, the adapter highlight and DragHelper. Edits write straight into the
 * collage's mediaObject and then call refreshCollage, while adds, copies, replacements and deletes
 * also go through DataManager against the editor video. setListener must be called before init,
 * because initView attaches the DragView through mListener and skips it when the listener is null.
 */
package com.dalrivio.veflow.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.listener.menu.OnAlphaListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.ui.contracts.CropContracts
import com.dalrivio.veflow.ui.fragment.collage.MaskFragment
import com.dalrivio.veflow.ui.fragment.common.AlphaFragment
import com.dalrivio.veflow.viewmodel.CollageViewModel
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.widget.DragView
import com.dalrivio.veflow.widget.SwitchButton

class CollageFragment : BaseFlowFragment() {

    /**
     * Host callbacks that supply the preview container, editor view and editor video. Calls made
     * through ?. are skipped while it is null.
     */
    private var mListener: OnMenuListener? = null

    /**
     * Null when SdkHelper.getAlbumContracts() returns null, and then the add and replace buttons
     * launch nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void?>? = null

    /**
     * Its result is a crop rect in 0..1 fractions, which the callback in initRegisterContract
     * applies to the selected collage.
     */
    private var mCropContracts: ActivityResultLauncher<MediaObject>? = null

    /**
     * Scoped to the activity, so the short video and play state are shared with the other
     * fragments of that activity.
     */
    private val mFlowViewModel by lazy {
        ViewModelProvider(requireActivity())[FlowViewModel::class.java]
    }

    private val mCollageViewModel by lazy {
        ViewModelProvider(requireActivity())[CollageViewModel::class.java]
    }

    private var mGestureDetector: GestureDetector? = null
    /**
     * Backed directly by the short video's collageList, so adds and removes on that list change
     * what the adapter holds.
     */
    private lateinit var mCollageAdapter: BaseInfoAdapter<CollageInfo>

    /**
     * The sub-menu last shown in topFragment. It is not cleared on hide, so checks of topFragment
     * visibility decide whether it is really open.
     */
    private var mCurrentFragment: BaseFragment? = null
    private lateinit var mDragView: DragView
    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_collage
    }

    /**
     * initView must run before initAdded and both before the observers, since the observers use
     * mDragView and mCollageAdapter.
     */
    override fun init() {
        initView()
        initAdded()
        // Hides the drag handles while playing and swaps the play and pause icon.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnPlay).setImageResource(
                if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play
            )
        }
        mCollageViewModel.currentCollage.observe(viewLifecycleOwner) {
            if (it != null) {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.GONE
                DragHelper.selectedCollage(it)
                mCollageAdapter.setLastChecked(it.markId)
            } else {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
                mDragView.showRect = RectF()
                DragHelper.selectedCollage(null)
                mCollageAdapter.setLastChecked(-1)
                if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
                    if (mCurrentFragment?.onBackPressed() == -1) {
                        mCurrentFragment?.let { fragment ->
                            hideFragment(fragment)
                        }
                    }
                }
            }
        }
        // Starts with nothing selected, which drives the observer's null branch.
        onClickSelected(null)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle)
            .setText(getString(R.string.flow_menu_pip))
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        // Toggles the menu panel; the arrow points up when it is collapsed and down when it is
        // expanded.
        requireView().findViewById<ImageView>(R.id.btnShrink).setOnClickListener {
            if (requireView().findViewById<FrameLayout>(R.id.flMenu).visibility == View.VISIBLE) {
                requireView().findViewById<FrameLayout>(R.id.flMenu).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btnShrink)
                    .setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                requireView().findViewById<ImageView>(R.id.btnShrink)
                    .setImageResource(R.drawable.flow_ic_arrow_down)
                requireView().findViewById<FrameLayout>(R.id.flMenu).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            mListener?.let {
                if (it.getEditorView().isPlaying()) {
                    it.onVideoPause()
                } else {
                    it.onVideoStart()
                }
            }
        }
        // Full-size overlay added on top of the preview container; it receives the touches used
        // for hit testing, dragging and rotating.
        mDragView = DragView(context, null)
        mDragView.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mListener?.getContainer()?.addView(mDragView)

        DragHelper.initCollage(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {
            override fun onTouchDown() {

            }

            override fun onTouchUp() {
                DragHelper.closeDragBorder()
            }

            override fun onEdit() {
            }

            override fun onAlign(align: Int) {
            }

            override fun onDelete() {
                onClickDelete()
            }

            // Tap state shared by successive onClick calls; time is 0 until the selected collage
            // has been tapped once.
            var time = 0L
            var clickNum = 0
            override fun onClick(isClickOther: Boolean, x: Float, y: Float) {
                if (!isClickOther) {
                    // pick the topmost collage under the touch point
                    var collage: CollageInfo? = null
                    // Each tap point is divided by the preview size to get 0..1 fractions and
                    // rotated by -showAngle about the rect center, then tested against showRectF.
                    // For a 1000x500 preview, a tap at (500, 250) becomes (0.5, 0.5), which hits
                    // an unrotated rect (0.4, 0.4, 0.6, 0.6). With no hit, collage stays null and
                    // the selection is cleared.
                    for (info in mFlowViewModel.getShortVideo().collageList.reversed()) {
                        val rectF = info.mediaObject.showRectF
                        val matrix = Matrix()
                        matrix.setRotate(
                            -info.mediaObject.showAngle.toFloat(),
                            rectF.centerX(),
                            rectF.centerY()
                        )
                        val point = floatArrayOf(x / width, y / height)
                        val floats = FloatArray(2)
                        matrix.mapPoints(floats, point)
                        if (rectF.contains(floats[0], floats[1])) {
                            collage = info
                            break
                        }
                    }
                    // Clearing the tap state makes the first tap after a new selection count
                    // toward a double tap.
                    time = 0
                    clickNum = 0
                    onClickSelected(collage)
                } else {
                    // A tap on the selected collage counts toward a double tap when it comes
                    // within 300 ms of the last one or right after a selection. The second counted
                    // tap calls onEdit and resets the count. A slower tap restarts the count from 1.
                    if (System.currentTimeMillis() - time >= 300 && time != 0L) {
                        clickNum = 1
                    } else {
                        clickNum++
                        if (clickNum >= 2) {
                            clickNum = 0
                            onEdit()
                        }
                    }
                    time = System.currentTimeMillis()
                }
            }

            override fun onClickOther(position: Int) {

            }

            // A single buffer reused by every onRectChange call and assigned as the collage's
            // showRectF.
            private val mShowRectF = RectF()
            override fun onRectChange(rectF: RectF?, angle: Float): Boolean {
                // Converts the pixel rect to preview fractions, e.g. left 540 in a 1080-wide
                // preview gives 0.5, then passes it through DragHelper.dragBorder. The angle is
                // stored with its sign inverted. The method returns true whether or not rectF is
                // null.
                rectF?.let { rect ->
                    mShowRectF.set(
                        rect.left / width,
                        rect.top / height,
                        rect.right / width,
                        rect.bottom / height
                    )
                    mShowRectF.set(DragHelper.dragBorder(mShowRectF))
                    mCollageViewModel.currentCollage.value?.let {
                        it.mediaObject.showAngle = -angle.toInt()
                        it.mediaObject.showRectF = mShowRectF
                    }
                    refreshCollage()
                }
                return true
            }

            // The preview size used as the divisor in both hit testing and rect normalization.
            override fun getWidth(): Float {
                return ValueManager.previewWidth
            }

            override fun getHeight(): Float {
                return ValueManager.previewHeight
            }
        })

        requireView().findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            newCollage()
        }

        requireView().findViewById<ImageView>(R.id.btnMirroring)
            .setOnClickListener {
                mCollageViewModel.currentCollage.value?.let {
                    // Only NONE becomes HORIZONTAL; any other flip type goes back to NONE.
                    if (it.mediaObject.flipType == FlipType.FLIP_TYPE_NONE) {
                        it.mediaObject.flipType = FlipType.FLIP_TYPE_HORIZONTAL
                    } else {
                        it.mediaObject.flipType = FlipType.FLIP_TYPE_NONE
                    }
                    refreshCollage()
                }
            }

        requireView().findViewById<ImageView>(R.id.btnReset)
            .setOnClickListener {
                mCollageViewModel.currentCollage.value?.onReset()
                refreshCollage()
            }

        requireView().findViewById<ImageView>(R.id.btnDelete)
            .setOnClickListener {
                onClickDelete()
            }



        requireView().findViewById<ImageView>(R.id.btnAlpha)
            .setOnClickListener {
                // The alpha sub-menu reads its start value from the collage and writes each change
                // back live.
                mCollageViewModel.currentCollage.value?.let { collage ->
                    val fragment = AlphaFragment.newInstance()
                    fragment.setListener(object : OnAlphaListener {
                        override fun getInitValue(): Float {
                            return collage.mediaObject.alpha
                        }

                        override fun onChange(alpha: Float) {
                            collage.mediaObject.alpha = alpha
                            refreshCollage()
                        }

                    })
                    changeMenuLevel(fragment)
                }
            }

        requireView().findViewById<ImageView>(R.id.btnCopy)
            .setOnClickListener {
                onClickCopy()
            }



        requireView().findViewById<ImageView>(R.id.btnReplace)
            .setOnClickListener {
                // With a collage selected, the album result goes to startCollage, which replaces
                // that collage's media.
                mCollageViewModel.currentCollage.value?.let {
                    mAlbumContracts?.launch(null)
                }
            }
        requireView().findViewById<ImageView>(R.id.btnMask)
            .setOnClickListener {
                val fragment = MaskFragment.newInstance()
                fragment.setListener(mListener!!)
                changeMenuLevel(fragment)
                requireView().findViewById<LinearLayout>(R.id.llSwitch).visibility = View.VISIBLE
                // The invert switch is preset from the selected collage's mask info, or false when
                // there is none.
                requireView().findViewById<SwitchButton>(R.id.swInvert).setChecked(mCollageViewModel.currentCollage.value?.maskInfo?.invert ?: false)
            }

        requireView().findViewById<ImageView>(R.id.btnEdit)
            .setOnClickListener {
                mCollageViewModel.currentCollage.value?.let {collage ->
                    mCropContracts?.launch(collage.mediaObject)
                }
            }

        // A click on the list background clears the selection.
        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnClickListener {
            onClickSelected(null)
        }

        // When the collage has no maskInfo, maskObject is set to null.
        requireView().findViewById<SwitchButton>(R.id.swInvert).setOnCheckedChangeListener { _, isChecked ->
            mCollageViewModel.currentCollage.value?.let {
                it.maskInfo?.invert = requireView().findViewById<SwitchButton>(R.id.swInvert).isChecked
                it.mediaObject.maskObject = it.maskInfo?.getMaskObject()
                it.mediaObject.refresh()
            }

        }
    }

    /**
     * Swaps the drag overlay and play button for a sub-menu fragment. commitAllowingStateLoss does
     * not throw if it runs after the state is saved.
     */
    private fun changeMenuLevel(f: BaseFragment) {
        mDragView.visibility = View.GONE
        mCurrentFragment = f
        requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.VISIBLE
        childFragmentManager
            .beginTransaction()
            .replace(R.id.topFragment, f)
            .commitAllowingStateLoss()
        requireView().findViewById<ImageView>(R.id.btnPlay).visibility = View.INVISIBLE
    }

    /**
     * Removes the fragment only while the container is visible. The switch row, drag overlay and
     * play button are restored in either case.
     */
    private fun hideFragment(f: BaseFragment) {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.GONE
            childFragmentManager
                .beginTransaction()
                .remove(f)
                .commitAllowingStateLoss()
        }
        requireView().findViewById<LinearLayout>(R.id.llSwitch).visibility = View.GONE
        mDragView.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnPlay).visibility = View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initAdded() {
        mCollageAdapter = BaseInfoAdapter(mFlowViewModel.getShortVideo().collageList)
        mCollageAdapter.setOnItemClickListener { _, _, position ->
            onClickSelected(mCollageAdapter.getItem(position))
        }
        requireView().findViewById<RecyclerView>(R.id.rvAdded).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mCollageAdapter
            setHasFixedSize(true)
        }
        // Only onSingleTapUp acts: tapping the list while a collage is selected clears the
        // selection.
        mGestureDetector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                mCollageViewModel.currentCollage.value?.let {
                    onClickSelected(null)
                }
                return false
            }

            override fun onShowPress(e: MotionEvent) {

            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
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
        requireView().findViewById<RecyclerView>(R.id.rvAdded)
            .setOnTouchListener { v, event ->
                if (v is RecyclerView) {
                    mGestureDetector?.onTouchEvent(event)
                }
                // Returning false leaves scrolling and item clicks to the RecyclerView itself.
                false
            }
    }

    /**
     * Clears the shared selection so the activity-scoped view model keeps none after this view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DragHelper.release()
        mCollageViewModel.setCurrent(null)
    }

    /**
     * Clears the drag rect, DragHelper selection and highlight before opening the album, but does
     * not call setCurrent.
     */
    private fun newCollage() {
        requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
        mDragView.showRect = RectF()
        DragHelper.selectedCollage(null)
        mCollageAdapter.setLastChecked(-1)
        mAlbumContracts?.launch(null)
    }

    /**
     * The copy is registered with the editor video, appended to the list and then selected.
     */
    private fun onClickCopy () {
        mCollageViewModel.currentCollage.value?.let {
            val newCollage = it.onCopy()
            DataManager.updateCollage(mListener?.getEditorVideo(), newCollage)
            mFlowViewModel.getShortVideo().collageList.add(newCollage)
            onClickSelected(newCollage)
        }
    }
    /**
     * Removes the collage from the editor first, then from the list by markId.
     */
    private fun onClickDelete() {
        mCollageViewModel.currentCollage.value?.let {
            DataManager.deleteCollage(mListener?.getEditorVideo(), it)
            mListener?.getEditorView()?.refresh()
            val collageList = mFlowViewModel.getShortVideo().collageList
            for (c in collageList) {
                if (c.markId == it.markId) {
                    collageList.remove(c)
                    // Needed because removing inside a for-each loop would fail on the next
                    // iteration.
                    break
                }
            }
            onClickSelected(null)
        }
    }

    /**
     * The currentCollage observer in init applies the UI side of the change.
     */
    private fun onClickSelected(info: CollageInfo?) {
        mCollageViewModel.setCurrent(info)
    }

    /**
     * Refreshes the media object, then redraws the drag frame through DragHelper.
     */
    internal fun refreshCollage() {
        mCollageViewModel.currentCollage.value?.mediaObject?.refresh()
        DragHelper.refreshFrame()
    }

    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }

    private fun startCollage(path: String) {
        // With a collage selected, it is deleted from the editor, given the new path and added
        // back. Otherwise a new collage covering 0 to the video duration is appended, registered
        // and selected.
        mCollageViewModel.currentCollage.value?.let {
            DataManager.deleteCollage(mListener?.getEditorVideo(), it)
            it.replace(path)
            DataManager.updateCollage(mListener?.getEditorVideo(), it)
        } ?: run {
            val collageInfo = CollageInfo(path)
            collageInfo.setTimeline(
                0f,
                mFlowViewModel.getShortVideo().duration
            )
            mFlowViewModel.getShortVideo().collageList.add(collageInfo)
            DataManager.updateCollage(mListener?.getEditorVideo(), collageInfo)
            onClickSelected(collageInfo)
        }
    }

    override fun initRegisterContract() {
        SdkHelper.getAlbumContracts()?.let { contract ->
            mAlbumContracts = registerForActivityResult(contract) {
                // The album result is cast to a list, and only its first entry is used as the
                // path; null or empty results are ignored.
                if (it != null && (it as List<*>).isNotEmpty()) {
                    startCollage(it[0] as String)
                }
            }
        }
        mCropContracts = registerForActivityResult(CropContracts()) {
            if (it != null) {
                // The crop fractions are scaled by the media size into clipRectF. A new showRectF
                // then fits that aspect into 60% of the preview, centered.
                mCollageViewModel.currentCollage.value?.let { collage ->
                    val rectF = RectF(
                        it.left * collage.mediaObject.width,
                        it.top * collage.mediaObject.height,
                        it.right * collage.mediaObject.width,
                        it.bottom * collage.mediaObject.height
                    )
                    collage.mediaObject.clipRectF = rectF
                    val asp = ValueManager.previewAsp
                    val objectAsp = rectF.width() / rectF.height()
                    // For a 16:9 preview and a square crop, asp 1.778 > 1, so radio = 0.6 / 1.778
                    // = 0.3375. The rect becomes (0.331, 0.2, 0.669, 0.8): 0.3375 x 1.778 = 0.6 of
                    // the height in pixels, keeping the crop square.
                    val showRectF = if (asp > objectAsp) {
                        //宽屏
                        val radio = 1f * 0.6f * objectAsp / asp
                        RectF(
                            (1f - radio) / 2,
                            0.2f,
                            (1f + radio) / 2,
                            0.8f
                        )
                    } else {
                        //高度
                        val radio = 1f * 0.6f * asp / objectAsp
                        RectF(
                            0.2f,
                            (1f - radio) / 2,
                            0.8f,
                            (1f + radio) / 2
                        )
                    }
                    collage.mediaObject.showRectF = showRectF
                    DataManager.updateCollage(mListener?.getEditorVideo(), collage)
                    refreshCollage()
                }
            }
        }
    }

    /**
     * While a sub-menu is open, it hides only when the sub-menu returns -1. Otherwise the draft is
     * saved and the host is told to close this menu. The method returns 0 in every case.
     */
    override fun onBackPressed(): Int {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            if (mCurrentFragment?.onBackPressed() == -1) {
                mCurrentFragment?.let {
                    hideFragment(it)
                }
            }
        } else {
            mFlowViewModel.saveDraft()
            mListener?.onCancel()
        }
        return 0
    }

    companion object {
        @JvmStatic
        fun newInstance(): CollageFragment {
            return CollageFragment()
        }
    }
}

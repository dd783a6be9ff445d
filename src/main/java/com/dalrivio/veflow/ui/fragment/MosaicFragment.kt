/*
 * Lets the user place, select, restyle, copy and delete mosaic regions over a short video's
 * preview. The selected region lives in MosaicViewModel.currentMosaic, and its observer keeps the
 * menu mask, DragHelper and the adapter's checked item in step with it. A DragView over the
 * preview reports taps and rectangle changes in pixels. These are divided by the preview size into
 * fractions, stored on the selected MosaicInfo, and followed by refreshMosaic. setListener must
 * run before init, or the drag view is never added to a container; copy and create also
 * dereference the listener with !!.
 */
package com.dalrivio.veflow.ui.fragment

import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.DewatermarkObject
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.MosaicInfo
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.MosaicViewModel
import com.dalrivio.veflow.widget.DragView
import com.dalrivio.veflow.widget.SeekBarExtView

class MosaicFragment : BaseFlowFragment() {

    /**
     * Both view models are fetched from the activity, so their state is shared beyond this
     * fragment's view.
     */
    private val mFlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }

    private val mMosaicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MosaicViewModel::class.java)
    }

    /**
     * Stays null until setListener; most calls go through ?. and quietly do nothing without it.
     */
    private var mListener: OnMenuListener? = null
    private lateinit var mDragView: DragView

    override fun getLayoutId(): Int = R.layout.flow_fragment_mosaic

    /**
     * initView creates mDragView and initAdded creates mMosaicAdapter, and both observers use
     * them, so both must run before observing; the final onClickSelected(null) starts with nothing
     * selected.
     */
    override fun init() {
        initView()
        initAdded()

        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner, {
            // INVISIBLE rather than GONE hides the overlay during playback without changing
            // layout, while the play button shows the action it will perform.
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnPlay).setImageResource(
                    if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play
            )
        })

        mMosaicViewModel.currentMosaic.observe(viewLifecycleOwner, {
            // A non-null value hides the mask that blocks the edit menu and marks the item by
            // markId; null shows the mask, empties the drag rectangle and uses -1 for "no checked
            // item".
            if (it != null) {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.GONE
                DragHelper.selectedMosaic(it)
                mMosaicAdapter.setLastChecked(it.markId)
            } else {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
                mDragView.setShowRect(RectF())
                DragHelper.selectedMosaic(null)
                mMosaicAdapter.setLastChecked(-1)
                // The style panel is closed only if it is open, and then the whole list is
                // redrawn.
                if (requireView().findViewById<View>(R.id.llStyle).visibility == View.VISIBLE) {
                    requireView().findViewById<View>(R.id.llStyle).visibility = View.GONE
                    mMosaicAdapter.notifyDataSetChanged()
                }
            }
        })
        onClickSelected(null)
    }

    private lateinit var mMosaicAdapter: BaseInfoAdapter<MosaicInfo>
    @SuppressLint("ClickableViewAccessibility")
    private fun initAdded() {
        // The adapter is given the short video's mosaicList, which copy, delete and setStyle later
        // change.
        mMosaicAdapter = BaseInfoAdapter(mFlowViewModel.getShortVideo().mosaicList)
        mMosaicAdapter.setOnItemClickListener { _, _, position ->
            onClickSelected(mMosaicAdapter.getItem(position))
        }
        requireView().findViewById<RecyclerView>(R.id.rvAdded).apply {
            layoutManager = LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false)
            adapter = mMosaicAdapter
            setHasFixedSize(true)
        }

        // Only single taps matter here: tapping the added list while a mosaic is selected clears
        // the selection. Every callback returns false, so the detector consumes nothing.
        mGestureDetector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) {
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (mMosaicViewModel.currentMosaic.value != null) {
                    onClickSelected(null)
                }
                return false
            }

            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
            }

        })

        // Returning false lets the RecyclerView still scroll and deliver item clicks after the
        // detector sees the event.
        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnTouchListener { v, event ->
            if (v is RecyclerView) {
                mGestureDetector?.onTouchEvent(event)
            }
            false
        }
    }

    private var mGestureDetector: GestureDetector? = null


    private fun initView() {

        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.flow_menu_mosaic)

        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }

        // Collapses or expands flMenu; the arrow points the way the next tap will move the menu.
        requireView().findViewById<ImageView>(R.id.btnShrink).setOnClickListener {
            if (requireView().findViewById<FrameLayout>(R.id.flMenu).visibility == View.VISIBLE) {
                requireView().findViewById<FrameLayout>(R.id.flMenu).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btnShrink).setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                requireView().findViewById<ImageView>(R.id.btnShrink).setImageResource(R.drawable.flow_ic_arrow_down)
                requireView().findViewById<FrameLayout>(R.id.flMenu).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            mListener?.let {
                // Asks the editor view whether it is playing, so the button works even if
                // mPlayStatue is out of date.
                if (it.editorView.isPlaying) {
                    it.onVideoPause()
                } else {
                    it.onVideoStart()
                }
            }
        }

        // The overlay is built in code and added to the listener's container, so a null listener
        // leaves it unattached; DragHelper gets it next.
        mDragView = DragView(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        mListener?.container?.addView(mDragView)
        DragHelper.initMosaic(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {

            // Double-tap state that belongs to this listener object: the number of taps counted
            // and the time of the last tap, with 0 meaning none.
            var clickNum = 0
            var time = 0L
            override fun onAlign(align: Int) {

            }

            override fun getWidth(): Float = ValueManager.previewWidth
            override fun getHeight(): Float = ValueManager.previewHeight

            // x and y are preview pixels. Without a selection they are turned into fractions to
            // match showRectF; for example, a tap at (250,100) on a 1000x500 preview tests
            // (0.25,0.2). The list is walked in reverse, so the last added region wins, and a miss
            // passes null, which clears the selection.
            override fun onClick(isSelected: Boolean, x: Float, y: Float) {
                if (!isSelected) {
                    val mosaicList = mFlowViewModel.getShortVideo().mosaicList
                    // pick the topmost mosaic under the tap
                    var info: MosaicInfo? = null
                    val fs = floatArrayOf(x / getWidth(), y / getHeight())
                    for (item in mosaicList.reversed()) {
                        if (item.showRectF.contains(fs[0], fs[1])) {
                            info = item
                            break
                        }
                    }
                    time = 0L
                    clickNum = 0
                    onClickSelected(info)
                    return
                }
                // two taps within 300 ms open the style editor
                val currentTimeMillis = System.currentTimeMillis()
                // A time of 0 means no tap has been seen since selection. A gap of 300 ms or more
                // restarts the count from that tap.
                if (currentTimeMillis - time >= 300L && time != 0L) {
                    clickNum = 1
                } else {
                    // Example: a tap at 1000 ms right after selection has time 0, so clickNum
                    // becomes 1; a tap at 1200 ms is 200 ms later, so clickNum becomes 2, onEdit
                    // runs and the count goes back to 0.
                    clickNum++
                    if (clickNum >= 2) {
                        clickNum = 0
                        onEdit()
                    }
                }
                time = System.currentTimeMillis()
            }

            // One buffer is reused for every rect change, so the same RectF object is passed to
            // setShowRectF each time.
            private val mShowRectF: RectF = RectF()
            // The pixel rectangle becomes fractions of the preview; for example, (100,50,600,300)
            // on 1000x500 gives (0.1,0.1,0.6,0.6). The angle is ignored, and true is returned even
            // when rectF is null.
            override fun onRectChange(rectF: RectF?, angle: Float): Boolean {
                if (rectF != null) {
                    mShowRectF.set(rectF.left / getWidth(), rectF.top / getHeight(),
                            rectF.right / getWidth(), rectF.bottom / getHeight())
                    mMosaicViewModel.currentMosaic.value?.setShowRectF(mShowRectF)
                    refreshMosaic()
                }
                return true
            }

            override fun onDelete() {
                onClickDelete()
            }

            override fun onEdit() {
                onClickEditMosaic()
            }

            override fun onClickOther(position: Int) {
            }

            override fun onTouchDown() {
            }

            override fun onTouchUp() {
            }
        })
        requireView().findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            newMosaic()
        }
        requireView().findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
            onClickEditMosaic()
        }
        requireView().findViewById<ImageView>(R.id.btnCopy).setOnClickListener {
            onClickCopy()
        }

        requireView().findViewById<ImageView>(R.id.btnReset).setOnClickListener {
            // Reset is done by the selected MosaicInfo; it does nothing without a selection,
            // though the redraw still runs.
            mMosaicViewModel.currentMosaic.value?.onReset()
            refreshMosaic()
        }

        requireView().findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            onClickDelete()
        }

        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnClickListener {
            onClickSelected(null)
        }

        // Setting isChecked in code, as onClickEditMosaic does, also fires this listener when the
        // checked button changes, and that reapplies the style to the current mosaic.
        requireView().findViewById<RadioGroup>(R.id.rgMenu).setOnCheckedChangeListener { _, checkedId ->
            setStyle(checkedId)
        }

        requireView().findViewById<SeekBarExtView>(R.id.seekBar).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only user drags change strength, so the progress set in code by setStyle
                        // and onClickEditMosaic is not written back. Progress becomes 0..1 as
                        // progress/max; for example, 30 of 100 gives 0.3.
                        if (fromUser) {
                            mMosaicViewModel.currentMosaic.value?.markObject?.setValue(
                                    progress.div(seekBar.max + 0f))
                            refreshMosaic()
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        // Playback is paused as soon as a strength drag begins.
                        mListener?.onVideoPause()
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                    }
                }
        )
    }

    /**
     * Clears the selection and opens the style panel, then calls setStyle with no current mosaic,
     * which creates a new one. If no radio is checked the id is -1, and setStyle's else branch
     * picks pixel art.
     */
    private fun newMosaic() {
        mMosaicViewModel.setCurrent(null)
        requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
        mDragView.setShowRect(RectF())
        DragHelper.selectedMosaic(null)
        mMosaicAdapter.setLastChecked(-1)
        requireView().findViewById<View>(R.id.llStyle).visibility = View.VISIBLE
        setStyle(requireView().findViewById<RadioGroup>(R.id.rgMenu).checkedRadioButtonId)
    }

    /**
     * The copy is added at the end of the list, so it is the topmost for hit tests, and it becomes
     * the selection. This needs a listener with non-null editorVideo and editorView.
     */
    private fun onClickCopy() {
        mMosaicViewModel.currentMosaic.value?.let { mosaicInfo ->
            val info = mosaicInfo.onCopy(mListener!!.editorVideo!!,mListener!!.editorView!!)
            mFlowViewModel.getShortVideo().mosaicList.add(info)
            onClickSelected(info)
            refreshMosaic()
        }
    }

    /**
     * Takes the mark out of the editor, redraws, then removes the first list entry with the same
     * markId. The break right after remove stops the loop from going on over the changed list.
     */
    private fun onClickDelete() {
        mMosaicViewModel.currentMosaic.value?.let { mosaicInfo ->
            mosaicInfo.markObject.remove()
            mListener?.editorView?.refresh()
            val mosaicList = mFlowViewModel.getShortVideo().mosaicList
            for (item in mosaicList) {
                if (item.markId == mosaicInfo.markId) {
                    mosaicList.remove(item)
                    break
                }
            }
            onClickSelected(null)
        }
    }

    /**
     * Returns early if the panel is already open, so a further double-tap does not reset the
     * controls.
     */
    private fun onClickEditMosaic() {
        if (requireView().findViewById<View>(R.id.llStyle).visibility == View.VISIBLE) return
        requireView().findViewById<View>(R.id.llStyle).visibility = View.VISIBLE
        mMosaicViewModel.currentMosaic.value?.let { mosaicInfo ->
            when (mosaicInfo.markObject.type) {
                DewatermarkObject.Type.watermark -> {
                    requireView().findViewById<RadioButton>(R.id.btnDewatermark).isChecked = true
                }
                DewatermarkObject.Type.mosaic -> {
                    requireView().findViewById<RadioButton>(R.id.btnPixelArt).isChecked = true
                }
                else -> {
                    requireView().findViewById<RadioButton>(R.id.btnBlur).isChecked = true
                }
            }
            requireView().findViewById<SeekBarExtView>(R.id.seekBar).apply {
                // Example: max 100 and value 0.42 set progress to 42.
                progress = (max * mosaicInfo.markObject.value).toInt()
            }
        }
    }

    /**
     * Attaches the editor's video and view to the mark before it becomes current, so later changes
     * reach the editor.
     */
    private fun onClickSelected(item: MosaicInfo?) {
        if (item != null) {
            item.markObject?.setVirtualVideo(mListener?.editorVideo,mListener?.editorView)
        }
        mMosaicViewModel.setCurrent(item)
    }

    /**
     * Called after every change to geometry, style or strength: it ends caption-edit mode on the
     * selected mark, refreshes the editor and redraws DragHelper's frame.
     */
    private fun refreshMosaic() {
        mMosaicViewModel.currentMosaic.value?.markObject?.quitEditCaptionMode(true)
        mListener?.editorView?.refresh()
        DragHelper.refreshFrame()
    }

    /**
     * Maps a radio id to an effect type, name and icon. Dewatermark hides the strength bar with
     * INVISIBLE, keeping its space, and an unknown id falls back to pixel art.
     */
    private fun setStyle(checkedId: Int) {
        val type: DewatermarkObject.Type
        val title: String
        val iconId: Int
        when (checkedId) {
            R.id.btnBlur -> {
                requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.VISIBLE
                type = DewatermarkObject.Type.blur
                title = getString(R.string.flow_blur)
                iconId = R.drawable.flow_ic_mosaic_blur_n
            }
            R.id.btnPixelArt -> {
                requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.VISIBLE
                type = DewatermarkObject.Type.mosaic
                title = getString(R.string.flow_pixel_art)
                iconId = R.drawable.flow_ic_mosaic_pixel_n
            }
            R.id.btnDewatermark -> {
                requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.INVISIBLE
                type = DewatermarkObject.Type.watermark
                title = getString(R.string.flow_dewatermark)
                iconId = R.drawable.flow_ic_mosaic_dewatermark_n
            }
            else ->{
                requireView().findViewById<SeekBarExtView>(R.id.seekBar).visibility = View.VISIBLE
                type = DewatermarkObject.Type.mosaic
                title = getString(R.string.flow_pixel_art)
                iconId = R.drawable.flow_ic_mosaic_pixel_n
            }
        }
        val mosaicInfo = mMosaicViewModel.currentMosaic.value
        // An existing mosaic keeps its strength: the bar is set from it before the restyle.
        // Otherwise a new mosaic is made over the whole video duration, takes its strength from
        // the bar's current fraction, is appended and is selected.
        if (mosaicInfo != null) {
            requireView().findViewById<SeekBarExtView>(R.id.seekBar).progress =
                    (requireView().findViewById<SeekBarExtView>(R.id.seekBar).max * mosaicInfo.markObject.value).toInt()
            mosaicInfo.setStyle(type)
            mosaicInfo.markName = title
            mosaicInfo.markCoverId = iconId
        } else {
            val info = MosaicInfo()
            info.init(mListener!!.editorVideo!!,mListener!!.editorView!!)
            info.setTimeline(0f, mFlowViewModel.getShortVideo().duration)
            info.setStyle(type)
            info.markName = title
            info.markCoverId = iconId
            info.markObject.setValue(
                    requireView().findViewById<SeekBarExtView>(R.id.seekBar).progress * 1f / requireView().findViewById<SeekBarExtView>(R.id.seekBar).max)
            mFlowViewModel.getShortVideo().mosaicList.add(info)
            onClickSelected(info)
            info.markObject.quitEditCaptionMode(true)
        }

        refreshMosaic()
    }

    /**
     * Back first closes the style panel only; the next back saves the draft and leaves through the
     * listener. Both paths return 0.
     */
    override fun onBackPressed(): Int {
        if (requireView().findViewById<View>(R.id.llStyle).visibility == View.VISIBLE) {
            requireView().findViewById<View>(R.id.llStyle).visibility = View.GONE
            mMosaicAdapter.notifyDataSetChanged()
            return 0
        }
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // DragHelper is released only after the view is gone, so it is not left holding this
        // fragment's drag view.
        DragHelper.release()
    }
    companion object {
        @JvmStatic
        fun newInstance(): MosaicFragment = MosaicFragment()
    }

    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }
}

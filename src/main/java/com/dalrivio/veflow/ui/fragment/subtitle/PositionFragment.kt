/*
 * Lets the user place the current subtitle's box in the video frame, either by snapping it to one
 * of nine anchor positions or by nudging it in small steps. Both click listeners read the selected
 * subtitle from the activity-scoped SubtitleViewModel and compute a new rectangle in normalized
 * 0..1 coordinates. They write it back through refreshShowRectF, refresh the caption and then
 * redraw the drag frame. The box keeps its size and only its position changes, and a click does
 * nothing when no subtitle is selected.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.graphics.RectF
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider

import com.dalrivio.veflow.R
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.viewmodel.SubtitleViewModel

class PositionFragment : BaseFlowFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): PositionFragment {
            return PositionFragment()
        }
    }

    /**
     * Scoped to the activity, so it is the same SubtitleViewModel instance that
     * SubtitleAnimFragment and other fragments of that activity get. It is created on the first
     * click, which needs the fragment to be attached.
     */
    private val mSubtitleViewModel: SubtitleViewModel by lazy { ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_position
    }

    override fun init() {
        initView()
    }

    /**
     * Shared by all nine anchor buttons: the clicked view's id picks the anchor in getFixCenter,
     * and an id it does not know leaves the rect where it is.
     */
    private val mAlignedListener = View.OnClickListener {
        val info = mSubtitleViewModel.currentSubtitle.value
        if (info != null) {

            val src = info.captionExtObject.showRectF
            val dst = getFixCenter(src, it.id)

            // The new rect is stored first, so the caption refresh and the frame redraw that
            // follow both see the new position.
            info.captionExtObject.refreshShowRectF(dst, true)

            info.captionExtObject.refresh(false, false)

            DragHelper.refreshFrame()
        }


    }

    /**
     * Returns a rect of the same size as [src], aligned to the position chosen by the button
     * (normalized 0..1 coordinates); unknown ids return [src] unchanged.
     */
    private fun getFixCenter(src: RectF, viewid: Int): RectF {
        // Width and height always come from src. For example, a 0.4 x 0.1 box with
        // btn_center_bottom becomes (0.3, 0.9, 0.7, 1.0). Results are not clamped, so a box wider
        // than 1 gets a negative left edge.
        return when (viewid) {
            R.id.btn_left_top -> {
                RectF(0f, 0f, src.width(), src.height())
            }
            R.id.btn_right_top -> {
                RectF(1 - src.width(), 0f, 1f, src.height())
            }
            R.id.btn_left_bottom -> {
                RectF(0f, 1 - src.height(), src.width(), 1f)
            }
            R.id.btn_right_bottom -> {
                RectF(1 - src.width(), 1 - src.height(), 1f, 1f)
            }
            R.id.btn_center_bottom -> {
                RectF(
                    0.5f - src.width() / 2,
                    1 - src.height(),
                    0.5f + src.width() / 2,
                    1f
                )
            }
            R.id.btn_center_top -> {
                RectF(0.5f - src.width() / 2, 0f, 0.5f + src.width() / 2, src.height())
            }
            R.id.btn_center -> {
                RectF(
                    0.5f - src.width() / 2,
                    0.5f - src.height() / 2,
                    0.5f + src.width() / 2,
                    0.5f + src.height() / 2
                )
            }
            R.id.btn_left_center -> {
                RectF(
                    0f,
                    0.5f - src.height() / 2,
                    src.width(),
                    0.5f + src.height() / 2
                )
            }
            R.id.btn_right_center -> {
                RectF(
                    1 - src.width(),
                    0.5f - src.height() / 2,
                    1f,
                    0.5f + src.height() / 2
                )
            }
            else -> {
                src
            }
        }
    }

    /**
     * Each click moves the box by 0.01 of the frame in normalized units; for example, a left edge
     * at 0.30 moves to 0.29 after btn_move_left. The size is kept and nothing is clamped, so
     * repeated clicks can push the box past 0 or 1.
     */
    private val mMoveListener = View.OnClickListener {

        val info = mSubtitleViewModel.currentSubtitle.value
        if (info != null) {

            val src = info.captionExtObject.showRectF
            // offset changes src in place. An unknown id leaves it as it is, but the refresh below
            // still runs.
            when (it.id) {
                R.id.btn_move_left -> {
                    src.offset(-0.01f, 0f)
                }
                R.id.btn_move_right -> {
                    src.offset(0.01f, 0f)
                }
                R.id.btn_move_top -> {
                    src.offset(0f, -0.01f)
                }
                R.id.btn_move_bottom -> {
                    src.offset(0f, 0.01f)
                }
            }

            // Same order as the anchor buttons: store the rect, refresh the caption, then redraw
            // the drag frame.
            info.captionExtObject.refreshShowRectF(src, true)
            info.captionExtObject.refresh(false, false)
            DragHelper.refreshFrame()
        }


    }

    /**
     * The nine anchor buttons share mAlignedListener and the four arrow buttons share
     * mMoveListener. requireView needs the layout from getLayoutId to be inflated, and every id
     * here must exist in it, or the setOnClickListener call fails on a null view.
     */
    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btn_left_top).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_right_top)
                .setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_left_bottom)
                .setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_right_bottom)
                .setOnClickListener(mAlignedListener)

        requireView().findViewById<ImageView>(R.id.btn_center_top)
                .setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_center_bottom)
                .setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_left_center).setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_right_center)
                .setOnClickListener(mAlignedListener)
        requireView().findViewById<ImageView>(R.id.btn_center).setOnClickListener(mAlignedListener)

        requireView().findViewById<ImageView>(R.id.btn_move_top).setOnClickListener(mMoveListener)
        requireView().findViewById<ImageView>(R.id.btn_move_bottom)
                .setOnClickListener(mMoveListener)
        requireView().findViewById<ImageView>(R.id.btn_move_left).setOnClickListener(mMoveListener)
        requireView().findViewById<ImageView>(R.id.btn_move_right).setOnClickListener(mMoveListener)
    }
}

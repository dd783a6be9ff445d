/*
 * Forwards gestures to the current MaskRender and redraws it. Every move event shifts the mask by
 * pointer 0's travel. When two fingers were down on both this event and the last, it also scales
 * the mask by the ratio of the finger spreads. The listener then gets the render's live key frame.
 */
package com.dalrivio.veflow.widget.mask

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.alvaza.models.MaskObject

/** Shows the current MaskRender; one finger moves the mask, two fingers scale it. */
class MaskView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    interface OnMaskListener {
        fun onChange(frame: MaskObject.KeyFrame?)
        fun onDown()
    }

    private var mRender: MaskRender? = null
    private var mListener: OnMaskListener? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastDist = 0f

    val keyFrame: MaskObject.KeyFrame?
        get() = mRender?.keyframe

    fun setListener(listener: OnMaskListener) {
        mListener = listener
    }

    fun setMaskRender(render: MaskRender) {
        mRender = render
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        mRender?.draw(canvas)
    }

    private fun dist(e: MotionEvent) = if (e.pointerCount < 2) 0f else Math.hypot((e.getX(0) - e.getX(1)).toDouble(), (e.getY(0) - e.getY(1)).toDouble()).toFloat()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no render set, the gesture is not consumed.
        val render = mRender ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y; mListener?.onDown() }
            MotionEvent.ACTION_POINTER_DOWN -> lastDist = dist(event)
            MotionEvent.ACTION_POINTER_UP -> {
                val i = if (event.actionIndex == 0) 1 else 0
                // Tracking continues from the finger that stays, so the next move does not jump by
                // the gap between the fingers; scaling stops until another finger lands.
                lastX = event.getX(i); lastY = event.getY(i); lastDist = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                val d = dist(event)
                // A spread of 100px on the last event and 120px now gives a scale of 1.2.
                val scale = if (d > 0 && lastDist > 0) d / lastDist else 1f
                render.move(event.x - lastX, event.y - lastY, scale)
                lastX = event.x; lastY = event.y; lastDist = d
                invalidate()
                mListener?.onChange(render.keyframe)
            }
        }
        return true
    }
}

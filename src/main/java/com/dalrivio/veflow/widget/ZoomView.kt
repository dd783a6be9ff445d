/*
 * Turns touches into pan or zoom callbacks. ACTION_DOWN stores the start point and resets
 * startDist, and a second finger stores the finger distance. While startDist is 0, moves report
 * pan. Once it is set, moves with two or more fingers report zoom. After the fingers drop back to
 * one, no pan is reported until the next gesture.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View

/** Touch overlay of the flow panel: one finger pans (offset as a fraction of the view since the touch began), two fingers zoom about their midpoint. */
class ZoomView(context: Context) : View(context) {
    interface OnFlowTouchListener {
        fun onDown()
        fun onMove(x: Float, y: Float)
        fun onZoom(zoom: Float, x: Float, y: Float)
    }

    private var mListener: OnFlowTouchListener? = null
    private var downX = 0f
    private var downY = 0f
    private var startDist = 0f

    fun setListener(listener: OnFlowTouchListener) {
        mListener = listener
    }

    /**
     * Distance between pointers 0 and 1; it is only called when at least two pointers are down.
     */
    private fun dist(e: MotionEvent) = Math.hypot((e.getX(0) - e.getX(1)).toDouble(), (e.getY(0) - e.getY(1)).toDouble()).toFloat()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y; startDist = 0f; mListener?.onDown() }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) { startDist = dist(event); mListener?.onDown() }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount >= 2 && startDist > 0) {
                // Zoom is the ratio to the starting spread: 200px apart at start and 300px now
                // gives 1.5.
                mListener?.onZoom(dist(event) / startDist, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
            } else if (startDist == 0f && width > 0 && height > 0) {
                // Pan is a fraction of the view since touch-down: 50px right on a 500px-wide view
                // gives 0.1.
                mListener?.onMove((event.x - downX) / width, (event.y - downY) / height)
            }
        }
        return true
    }
}

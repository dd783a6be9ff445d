/*
 * Makes an image view that places its picture with its own matrix. While canErasePen is true,
 * which is the default, it ignores touches and returns false. Once that is turned off, a pinch
 * scales the picture about the focus point and a one-finger drag moves it.
 */
package com.task.easyphoto.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/** Picture view with its own image matrix: while the pen is off, drag moves and pinch zooms the picture. */
open class ErasePhotoView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var canErasePen = true
    private var lastX = 0f
    private var lastY = 0f
    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // Works on a copy of the current matrix and assigns it back, so the change goes
            // through setImageMatrix.
            imageMatrix = android.graphics.Matrix(imageMatrix).apply { postScale(d.scaleFactor, d.scaleFactor, d.focusX, d.focusY) }
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setCanErasePen(canErasePen: Boolean) {
        this.canErasePen = canErasePen
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (canErasePen) return false
        scaler.onTouchEvent(event)
        // A drag applies only with one pointer down and no scale in progress, so a pinch does not
        // also move the picture.
        if (event.actionMasked == MotionEvent.ACTION_MOVE && event.pointerCount == 1 && !scaler.isInProgress)
            imageMatrix = android.graphics.Matrix(imageMatrix).apply { postTranslate(event.x - lastX, event.y - lastY) }
        // When the first pointer (index 0) lifts, the remaining finger sits at index 1, so its
        // position becomes the new reference and the next move does not jump.
        val i = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
        lastX = event.getX(i)
        lastY = event.getY(i)
        return true
    }
}

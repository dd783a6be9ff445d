/*
 * Each draw fills the view with a half-transparent rounded rectangle and a 270° white arc in its
 * centre, then, while shown, turns the arc and schedules the next frame.
 */
package com.dalrivio.common.widget.loading

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Download overlay of a list item: a dim rounded cover with a turning arc. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80000000.toInt() }
    private val mArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        // A 3 dp stroke, in pixels.
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val mRect = RectF()
    private var mRound = 0f
    private var mAngle = 0f

    fun setRound(round: Int) {
        mRound = round.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(mRect, mRound, mRound, mBgPaint)
        // The arc radius is a sixth of the shorter side: a 120×90 view gives 15, so the arc's box
        // is 30 wide.
        val r = minOf(width, height) / 6f
        mRect.set(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r)
        canvas.drawArc(mRect, mAngle, 270f, false, mArcPaint)
        if (isShown) {
            // Turning 10° every 30 ms takes 36 frames per turn; while hidden no frame is
            // scheduled, and turning resumes on the next draw.
            mAngle = (mAngle + 10f) % 360f
            postInvalidateDelayed(30)
        }
    }
}

/*
 * Draws a rounded stroke border around the view while it is selected and draws nothing extra
 * otherwise. Stroke color, width and corner radius live in public fields that onDraw copies onto
 * the paint each time it draws.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R

/**
 * <pre>
 *
 * 描述：绘制选中边框
 *
 * </pre>
 */
class FrameView : View {

    private val mPaint = Paint()
    private val mRectF = RectF()
    var mFrameColor = Color.parseColor("#ffdc4d")
        set(value) {
            field = value
        }
    var mFrameWidth = 6f
        set(value) {
            field = value
        }
    var mFrameRound = CommonUtils.dip2px(4f)
        set(frameRound) {
            field = frameRound
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        // Replaces the hex default set in the field initializer.
        mFrameColor = ContextCompat.getColor(context, R.color.flow_main)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint.color = mFrameColor
        mPaint.strokeWidth = mFrameWidth
        if (isSelected) {
            // The rectangle is computed once, on the first selected draw, and reused afterwards.
            if (mRectF.isEmpty) {
                // Insets by half the stroke so the line stays inside the bounds: width 6 on a
                // 100x50 view gives the rect (3,3,97,47).
                val offset = mFrameWidth / 2
                mRectF.set(offset, offset, width - offset, height - offset)
            }
            canvas.drawRoundRect(mRectF, mFrameRound.toFloat(), mFrameRound.toFloat(), mPaint)
        }
    }
}

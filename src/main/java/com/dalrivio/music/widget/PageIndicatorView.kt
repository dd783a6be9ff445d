/*
 * Draws count dots centered horizontally, the current one white and the rest gray. init sets the
 * count and can hide the view for a single page; setCurrentPosition moves the highlight and
 * redraws.
 */
package com.dalrivio.music.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Dots for the pages of the category pager; the current one is highlighted. */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var count = 0
    private var current = 0
    private var hideSingle = true

    fun init(count: Int, hideSingle: Boolean, loop: Boolean) {
        this.count = count
        this.hideSingle = hideSingle
        // With hideSingle, a count of 0 or 1 hides the view and frees its space.
        visibility = if (hideSingle && count <= 1) GONE else VISIBLE
        invalidate()
    }

    fun setCurrentPosition(position: Int) {
        current = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is a quarter of the height and each dot takes 4r. Example: height 20, width
        // 200, 3 dots give r 5, start 70 and centers at 80, 100 and 120.
        val r = height / 4f
        val start = (width - count * r * 4) / 2
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.GRAY
            canvas.drawCircle(start + r * 2 + i * r * 4, height / 2f, r, paint)
        }
    }
}

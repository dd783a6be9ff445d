/*
 * Fills a blue bar from the left in proportion to progress; either setter redraws it.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A thin progress line: progress of maxProgress. */
class LineProView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.rgb(61, 123, 255) }
    var maxProgress: Long = 100
        set(value) { field = value; invalidate() }
    var progress: Long = 0
        set(value) { field = value; invalidate() }

    override fun onDraw(canvas: Canvas) {
        // A zero or negative maximum draws nothing, so it is never divided by.
        if (maxProgress <= 0) return
        // The bar is capped at full width: progress 30 of 120 on a 200px view fills 50px, and 150
        // of 120 fills 200px.
        canvas.drawRect(0f, 0f, width * Math.min(1f, progress.toFloat() / maxProgress), height.toFloat(), paint)
    }
}

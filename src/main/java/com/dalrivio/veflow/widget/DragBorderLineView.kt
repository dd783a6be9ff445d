/*
 * Draws up to two yellow guide lines through the view's centre. drawHorLine and drawVerLine each
 * toggle one line on its own and request a redraw.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Shows the horizontal / vertical centre lines while a caption snaps to them. */
class DragBorderLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.YELLOW; strokeWidth = 2f }
    private var hor = false
    private var ver = false

    fun drawHorLine(draw: Boolean) {
        hor = draw
        invalidate()
    }

    fun drawVerLine(draw: Boolean) {
        ver = draw
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Each line spans the whole view through its midpoint; in a 600px-tall view the horizontal
        // line sits at y 300.
        if (hor) canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, paint)
        if (ver) canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
    }
}

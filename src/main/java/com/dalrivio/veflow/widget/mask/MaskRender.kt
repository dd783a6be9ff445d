/*
 * Holds one mask's key frame and draws its outline on a canvas. init supplies viewRect, the
 * displayed area in pixels, and showRect, the media's area as fractions of viewRect, plus the
 * media angle. bounds turns the key frame's fractional centre and size into pixels, and move does
 * the reverse for finger deltas. draw rotates the canvas and strokes the outline. Each subclass
 * only supplies shape, built from the pixel bounds.
 */
package com.dalrivio.veflow.widget.mask

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.alvaza.models.MaskObject

/** Draws a mask shape's outline over the media rect and keeps its key frame (centre and size are fractions of the media). */
abstract class MaskRender(val context: Context) {
    /**
     * MaskView passes this same object to its listener after each move.
     */
    val keyframe = MaskObject.KeyFrame()
    protected val showRect = RectF()
    protected val viewRect = RectF()
    protected var mediaAngle = 0f
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.YELLOW; strokeWidth = 3f }

    /**
     * Needs non-empty rects before move, bounds or draw are used, since move divides by their
     * sizes.
     */
    fun init(showRect: RectF, viewRect: RectF, angle: Float) {
        this.showRect.set(showRect)
        this.viewRect.set(viewRect)
        mediaAngle = angle
    }

    /** The mask's bounds in view pixels. */
    fun bounds(): RectF {
        // Example: viewRect 0,0,1000,500 and showRect 0.1,0,0.9,1 give an 800×500 media area;
        // centre 0.5,0.5 and size 0.5×0.4 then give bounds 300,150,700,350.
        val w = showRect.width() * viewRect.width()
        val h = showRect.height() * viewRect.height()
        val cx = viewRect.left + (showRect.left + showRect.width() * keyframe.center.x) * viewRect.width()
        val cy = viewRect.top + (showRect.top + showRect.height() * keyframe.center.y) * viewRect.height()
        val hw = w * keyframe.size.width / 2
        val hh = h * keyframe.size.height / 2
        return RectF(cx - hw, cy - hh, cx + hw, cy + hh)
    }

    /** Moves the centre by (dx, dy) view pixels and scales the size by [scale]. */
    fun move(dx: Float, dy: Float, scale: Float) {
        val c = keyframe.center
        // Pixel deltas become fractions of the media area, so dx 80 on 800px media moves the
        // centre by 0.1.
        keyframe.setCenter(c.x + dx / (showRect.width() * viewRect.width()), c.y + dy / (showRect.height() * viewRect.height()))
        keyframe.setSize(keyframe.size.width * scale, keyframe.size.height * scale)
        // The corners form an axis-aligned box with the scaled size around c, the centre read
        // before setCenter; the key frame angle plays no part.
        val r = RectF(c.x - keyframe.size.width / 2, c.y - keyframe.size.height / 2, c.x + keyframe.size.width / 2, c.y + keyframe.size.height / 2)
        keyframe.pointFList.clear()
        // Listed clockwise from the top-left corner.
        keyframe.pointFList.addAll(listOf(PointF(r.left, r.top), PointF(r.right, r.top), PointF(r.right, r.bottom), PointF(r.left, r.bottom)))
    }

    fun draw(canvas: Canvas) {
        val b = bounds()
        // save and restore keep the rotation from reaching later drawing on the same canvas.
        canvas.save()
        // Rotates by the key frame angle plus the media angle, about the mask's centre.
        canvas.rotate(keyframe.angle + mediaAngle, b.centerX(), b.centerY())
        canvas.drawPath(shape(b), paint)
        canvas.restore()
    }

    protected abstract fun shape(b: RectF): Path
}

class RectangleRender(context: Context) : MaskRender(context) {
    /**
     * A rounded rectangle over the bounds, with the corner radius taken straight from the key
     * frame.
     */
    override fun shape(b: RectF) = Path().apply { addRoundRect(b, keyframe.cornerRadius, keyframe.cornerRadius, Path.Direction.CW) }
}

class CircularRender(context: Context) : MaskRender(context) {
    override fun shape(b: RectF) = Path().apply { addOval(b, Path.Direction.CW) }
}

class LinearRender(context: Context) : MaskRender(context) {
    /**
     * One horizontal line through the centre, reaching one box width past each side.
     */
    override fun shape(b: RectF) = Path().apply { moveTo(b.left - b.width(), b.centerY()); lineTo(b.right + b.width(), b.centerY()) }
}

class MirrorRender(context: Context) : MaskRender(context) {
    /**
     * Two such lines, along the top and bottom edges of the bounds.
     */
    override fun shape(b: RectF) = Path().apply {
        moveTo(b.left - b.width(), b.top); lineTo(b.right + b.width(), b.top)
        moveTo(b.left - b.width(), b.bottom); lineTo(b.right + b.width(), b.bottom)
    }
}

class QuadrilateralRender(context: Context) : MaskRender(context) {
    override fun shape(b: RectF) = Path().apply { addRect(b, Path.Direction.CW) }
}

class FiveStarRender(context: Context) : MaskRender(context) {
    override fun shape(b: RectF) = Path().apply {
        // Ten points 36° apart, starting at the top and alternating full and 0.4 radius. Half
        // width and half height scale separately, so a non-square box stretches the star.
        for (i in 0 until 10) {
            val r = if (i % 2 == 0) 1f else 0.4f
            val a = Math.toRadians(-90.0 + i * 36)
            val x = b.centerX() + (b.width() / 2 * r * Math.cos(a)).toFloat()
            val y = b.centerY() + (b.height() / 2 * r * Math.sin(a)).toFloat()
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
}

class LoveRender(context: Context) : MaskRender(context) {
    override fun shape(b: RectF) = Path().apply {
        moveTo(b.centerX(), b.bottom)
        // Two curves run from the bottom centre to a point a quarter down from the top and back,
        // so the outline ends where it began without close().
        cubicTo(b.left - b.width() / 4, b.centerY(), b.left + b.width() / 4, b.top - b.height() / 4, b.centerX(), b.top + b.height() / 4)
        cubicTo(b.right - b.width() / 4, b.top - b.height() / 4, b.right + b.width() / 4, b.centerY(), b.centerX(), b.bottom)
    }
}

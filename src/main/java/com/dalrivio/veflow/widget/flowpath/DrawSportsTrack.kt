/*
 * Holds one freehand motion stroke. trackToPoint builds a spaced point list and a matching Path,
 * and it tracks the heading of the last segment. draw renders the stroke dashed, with a dot at the
 * start and an arrowhead at the end. startTrack replays the points into a Liquify filter as a
 * pencil stroke, and getTrackInfo exports them normalised to the view size. While an erase id or a
 * move id is set, drawing, hit tests, export and replay stop; the set, cancel and recover methods
 * switch those ids.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

import androidx.core.content.ContextCompat

import com.alvaza.models.VisualFilterConfig
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.TrackInfo
import com.dalrivio.veflow.entry.FlowSdkInit

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max

/**
 * 运动
 */
class DrawSportsTrack : DrawTrack() {
    private val mPaint: Paint = Paint()
    private val mPaintArrow: Paint = Paint()
    private val mPaintPoint: Paint = Paint()
    private val mMatrix: Matrix = Matrix()

    /**
     * Base unit for all sizes: a 5 px stroke, dashes of 15 on and 10 off, a 10 px start dot and 20
     * px arrow wings.
     */
    private val radius = 5f
    private val mPath = Path()
    private val mPointFList = mutableListOf<PointF>()

    /**
     * Heading of the last kept segment in whole degrees, measured from the newest point back to
     * the previous one, so the arrow wings open backward.
     */
    private var mAngle = 0
    private var mEraseId: String? = null
    private var mMoveId: String? = null

    /**
     * Fraction of the larger image side used as the liquify brush radius in startTrack.
     */
    var mRadiusScope = 0.32f

    private val color =
        ContextCompat.getColor(FlowSdkInit.context, R.color.flow_main)

    init {
        mPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(radius * 3, radius * 2), 0f)
            strokeWidth = radius
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            setShadowLayer(3f, 0f, 0f, this@DrawSportsTrack.color)
        }

        mPaintArrow.apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = radius
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            setShadowLayer(3f, 0f, 0f, this@DrawSportsTrack.color)
        }

        mPaintPoint.apply {
            isAntiAlias = true
            color = this@DrawSportsTrack.color
            style = Paint.Style.FILL
        }
    }

    fun cancelErase(id: String) {
        if (id == mEraseId) {
            mEraseId = null
        }
    }

    /**
     * Returns this stroke's id only when the given move id matched and was cleared; otherwise it
     * returns null.
     */
    fun cancelMove(id: String): String? {
        return if (id == mMoveId) {
            mMoveId = null
            mId
        } else null
    }

    /**
     * 拷贝
     */
    fun copy(): DrawSportsTrack {
        // The points are replayed through trackToPoint, so the copy builds its own Path and
        // applies the same spacing filter; mAngle is then overwritten with the source's value.
        val dst = DrawSportsTrack()
        mPointFList.forEach {
            dst.trackToPoint(it.x, it.y)
        }
        dst.mAngle = mAngle
        dst.mRadiusScope = mRadiusScope
        dst.mEraseId = mEraseId
        dst.mMoveId = mMoveId
        return dst
    }

    override fun draw(canvas: Canvas) {
        if (isNotInvalid()) return
        canvas.drawPath(mPath, mPaint)
        // The start dot reads index 0 and the arrow reads the last index, so drawing needs a
        // non-empty point list.
        canvas.drawCircle(mPointFList[0].x, mPointFList[0].y, radius * 2, mPaintPoint)

        val f = mPointFList[mPointFList.size - 1]
        mMatrix.reset()
        // Each wing is a 20 px line pointing right from the end point, rotated about it by mAngle
        // minus or plus 30. Example: a stroke moving right gives mAngle 180, so the wings sit at
        // 150 and 210 degrees and form an arrowhead pointing right.
        mMatrix.postRotate((mAngle - 30).toFloat(), f.x, f.y)
        var points = floatArrayOf(radius * 4 + f.x, f.y);
        mMatrix.mapPoints(points, points)
        canvas.drawLine(points[0], points[1], f.x, f.y, mPaintArrow)

        mMatrix.reset()
        mMatrix.postRotate((mAngle + 30).toFloat(), f.x, f.y)
        points = floatArrayOf(radius * 4 + f.x, f.y);
        mMatrix.mapPoints(points, points)
        canvas.drawLine(points[0], points[1], f.x, f.y, mPaintArrow)
    }

    fun getMoveId(): String? {
        return mMoveId
    }

    override fun getTrackInfo(w: Float, h: Float): TrackInfo? {
        if (isNotInvalid()) return null
        val trackInfo = TrackInfo()
        trackInfo.type = FlowPathView.FlowMode.SPORTS
        trackInfo.id = mId
        // Coordinates are divided by the view size; with w = 1080 and h = 1920, the point (540,
        // 960) becomes (0.5, 0.5).
        mPointFList.forEach {
            trackInfo.pointFList.add(PointF(it.x / w, it.y / h))
        }
        trackInfo.angle = mAngle
        trackInfo.radius = mRadiusScope
        return trackInfo
    }

    fun isPointIsInPath(x: Float, y: Float): Boolean {
        if (isNotInvalid()) return false
        return pointIsInPath(x, y, mPath)
    }

    /**
     * Shifts every stored point in place by the offset (x, y) and rebuilds the Path from them;
     * this needs at least one point.
     */
    fun movePoint(x: Float, y: Float) {
        mPath.reset()
        var f = mPointFList[0]
        f.set(f.x + x, f.y + y)
        mPath.moveTo(f.x, f.y)
        for (i in 1 until mPointFList.size) {
            f = mPointFList[i]
            f.set(f.x + x, f.y + y)
            mPath.lineTo(f.x, f.y)
        }
    }

    fun onAdjust(adjust: Boolean) {
        if (adjust) {
            val adjustColor = ContextCompat.getColor(FlowSdkInit.context, R.color.flow_main)
            mPaint.color = adjustColor
            mPaintArrow.color = adjustColor
        } else {
            mPaint.color = Color.WHITE
            mPaintArrow.color = Color.WHITE
        }
    }

    fun recoverErase(id: String, eraseId: String) {
        if (mId == id) {
            mEraseId = eraseId
        }
    }

    fun recoverMoveId(id: String, moveId: String): Boolean {
        if (mId == id) {
            mMoveId = moveId
            return true
        }
        return false
    }

    /**
     * Marks the stroke as erased under the given id when the touch hits the path or obliged forces
     * it; refuses a null id or a stroke already hidden by an erase or move id.
     */
    fun setErase(id: String?, x: Float, y: Float, obliged: Boolean = false): Boolean {
        if (isNotInvalid()) return false
        if (id == null) return false
        if (mEraseId != null) return false
        if (obliged || pointIsInPath(x, y, mPath)) {
            mEraseId = id
            return true
        }
        return false
    }

    fun setMoveId(id: String?) {
        mMoveId = id
    }

    override fun startTrack(liquify: VisualFilterConfig.Liquify, zoom: Float) {
        if (isNotInvalid()) return
        // Example: a 1000 x 800 image with mRadiusScope 0.32 gives a brush radius of 320.
        val radiusScope = max(liquify.width, liquify.height) * mRadiusScope
        liquify.startTrack(VisualFilterConfig.Liquify.Pencil(radiusScope), mPointFList[0].x * zoom, mPointFList[0].y * zoom)
        val count = mPointFList.size
        for (index in 1 until count) {
            val point = mPointFList[index]
            liquify.trackTo(point.x * zoom, point.y * zoom)
        }
    }

    fun trackToPoint(x: Float, y: Float) {
        if (mPointFList.size > 0) {
            val last = mPointFList[mPointFList.size - 1]
            // A point is kept only if it is more than 5 px from the last kept point on at least
            // one axis; from (100, 100), the point (103, 104) is dropped and (106, 100) is kept.
            if (abs(x - last.x) > 5 || abs(y - last.y) > 5) {
                val last = mPointFList[mPointFList.size - 1]
                mPointFList.add(PointF(x, y))
                mPath.lineTo(x, y)
                if (abs(x - last.x) > 5 || abs(y - last.y) > 5) {
                    mAngle = getDeg(PointF(x, y), last)
                }
            }
        } else {
            // The first point only opens the Path; mAngle keeps its value until a second point is
            // kept.
            mPointFList.add(PointF(x, y))
            mPath.moveTo(x, y)
        }
    }

    private fun getDeg(pf1: PointF, pf2: PointF): Int {
        val deltaX: Float = pf2.x - pf1.x
        val deltaY: Float = pf2.y - pf1.y
        val rad: Double = atan2(deltaY.toDouble(), deltaX.toDouble())
        return (rad * 180 / Math.PI).toInt()
    }

    /**
     * draw, the hit tests, export and replay return early while this is true.
     */
    private fun isNotInvalid() = mEraseId != null || mMoveId != null

    /**
     * 判断坐标点是否在path中
     */
    private fun pointIsInPath(x: Float, y: Float, path: Path): Boolean {
        val rectF = RectF()
        // The region is clipped to the path bounds truncated to ints, and the touch point is
        // truncated the same way; Region.setPath tests the path's filled area, not its stroke
        // width.
        path.computeBounds(rectF, true)
        val region = Region()
        region.setPath(
            path,
            Region(
                Rect(
                    rectF.left.toInt(),
                    rectF.top.toInt(),
                    rectF.right.toInt(),
                    rectF.bottom.toInt()
                )
            )
        )
        return region.contains(x.toInt(), y.toInt())
    }
}

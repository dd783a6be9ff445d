/*
 * Holds a polyline of tapped points as both a point list and a Path. It draws the path as a 5 px
 * stroke with a dot of radius 10 at each vertex. As in DrawFixedTrack, an erase id or move id
 * hides the track from drawing, hit tests and export. The user can hit a vertex within 30 px, or
 * hit the filled area of the path. movePoint shifts every point or repositions one, removeTrack
 * drops the last point, and both rebuild the Path from the list so the two stay in step.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

import com.dalrivio.veflow.bean.info.TrackInfo

class DrawRailingTrack : DrawTrack() {
    private val mPaint: Paint = Paint()
    private val mPaintPoint: Paint = Paint()
    private val mPath: Path = Path()
    private val mPointFList: MutableList<PointF> = ArrayList()
    private val mRadius: Float = 5f
    private var mEraseId: String? = null
    private var mMoveId: String? = null

    private val isNotInvalid: Boolean
        get() = mEraseId != null || mMoveId != null

    /**
     * Converts the path to a Region clipped to its bounding box truncated to ints. A hit means the
     * point, truncated to ints, lies in the area the path covers when filled, not just near the
     * stroke.
     */
    private fun pointIsInPath(x: Float, y: Float, path: Path): Boolean {
        val rectF = RectF()
        path.computeBounds(rectF, true)
        val region = Region()
        region.setPath(
            path, Region(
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

    init {
        mPaint.isAntiAlias = true
        mPaint.color = Color.parseColor("#FD7D46")
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = 5f
        mPaintPoint.isAntiAlias = true
        mPaintPoint.color = Color.parseColor("#FD7D46")
        mPaintPoint.style = Paint.Style.FILL
    }

    fun cancelErase(id: String) {
        if (id == mEraseId) {
            mEraseId = null
        }
    }

    fun cancelMove(id: String): String? {
        if (id == mMoveId) {
            mMoveId = null
            return mId
        }
        return null
    }

    /**
     * Rebuilding through trackToPoint recreates the Path as well as the point list.
     */
    fun copy(): DrawRailingTrack {
        val track = DrawRailingTrack()
        for (pointF in mPointFList) {
            track.trackToPoint(pointF.x, pointF.y)
        }
        track.mEraseId = mEraseId
        track.mMoveId = mMoveId
        return track
    }

    override fun draw(canvas: Canvas) {
        if (isNotInvalid) {
            return
        }
        canvas.drawPath(mPath, mPaint)
        for (pointF in mPointFList) {
            canvas.drawCircle(pointF.x, pointF.y, 10f, mPaintPoint)
        }
    }


    fun getMoveId(): String? {
        return mMoveId
    }

    fun setMoveId(id: String?) {
        mMoveId = id
    }

    /**
     * Returns fresh scaled copies, e.g. zoom 2 turns (100, 200) into (200, 400). Returns null
     * while the track is hidden.
     */
    fun getRailing(zoom: Float): List<PointF>? {
        if (isNotInvalid) {
            return null
        }
        val pointFList: MutableList<PointF> = ArrayList()
        for (pointF in mPointFList) {
            pointFList.add(PointF(pointF.x * zoom, pointF.y * zoom))
        }
        return pointFList
    }

    /**
     * Vertices are exported as fractions of the view size.
     */
    override fun getTrackInfo(w: Float, h: Float): TrackInfo? {
        if (isNotInvalid) {
            return null
        }
        val trackInfo = TrackInfo()
        trackInfo.type = FlowPathView.FlowMode.RAILING
        trackInfo.id = mId
        for (pointF in mPointFList) {
            trackInfo.pointFList.add(PointF(pointF.x / w, pointF.y / h))
        }
        return trackInfo
    }

    /**
     * Returns the index of the first vertex within 30 px on both axes, or -1 when hidden or when
     * no vertex is near.
     */
    fun isInPoint(x: Float, y: Float): Int {
        if (isNotInvalid) {
            return -1
        }
        var i = 0
        for (pointF in mPointFList) {
            if (Math.abs(pointF.x - x) < 30 && Math.abs(pointF.y - y) < 30) {
                return i
            }
            i++
        }
        return -1
    }

    fun isPointIsInPath(x: Float, y: Float): Boolean {
        if (isNotInvalid) {
            return false
        }
        return pointIsInPath(x, y, mPath)
    }

    /**
     * A negative index moves every point by the offset (x, y), e.g. (10, -5) moves (100, 100) to
     * (110, 95). Otherwise (x, y) is the new absolute position of the point at that index. The
     * path is rebuilt in both cases.
     */
    fun movePoint(x: Float, y: Float, index: Int = -1) {
        mPath.reset()
        var i = 0
        for (pointF in mPointFList) {
            if (index < 0) {
                pointF.set(pointF.x + x, pointF.y + y)
            } else if (i == index) {
                pointF.set(x, y)
            }
            // The first vertex opens the path and each later vertex adds a segment to it.
            if (i == 0) {
                mPath.moveTo(pointF.x, pointF.y)
            } else {
                mPath.lineTo(pointF.x, pointF.y)
            }
            i++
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
     * Removes and returns the last point, rebuilding the path from the rest. Returns null on an
     * empty list.
     */
    fun removeTrack(): PointF? {
        if (mPointFList.size > 0) {
            mPath.reset()
            val remove: PointF = mPointFList.removeAt(mPointFList.size - 1)
            var i = 0
            for (pointF in mPointFList) {
                if (i == 0) {
                    mPath.moveTo(pointF.x, pointF.y)
                } else {
                    mPath.lineTo(pointF.x, pointF.y)
                }
                i++
            }
            return remove
        }
        return null
    }

    /**
     * Works like the fixed track, but the hit test is the path region rather than a box around a
     * point.
     */
    fun setErase(id: String?, x: Float, y: Float, obliged: Boolean = false): Boolean {
        if (isNotInvalid) {
            return false
        }
        if (id == null || mEraseId != null) return false
        if (obliged || pointIsInPath(x, y, mPath)) {
            mEraseId = id
            return true
        }
        return false
    }

    fun size(): Int {
        return mPointFList.size
    }

    /**
     * 追加轨迹点，与上一点过近时忽略
     */
    fun trackToPoint(x: Float, y: Float) {
        // A point within 5 px of the last one on both axes is dropped, e.g. after (100, 100) the
        // point (103, 104) is ignored but (106, 100) is kept.
        if (mPointFList.size > 0) {
            val point: PointF = mPointFList[mPointFList.size - 1]
            if (Math.abs(x - point.x) < 5 && Math.abs(y - point.y) < 5) {
                return
            }
        }
        // The first point opens the path with moveTo, and later points extend it with lineTo.
        if (mPointFList.size > 0) {
            mPath.lineTo(x, y)
        } else {
            mPath.moveTo(x, y)
        }
        mPointFList.add(PointF(x,y))
    }
}

/*
 * Holds one point, drawn as a filled circle of radius 10 and exported as a TrackInfo with
 * coordinates divided by the view size. While an erase id or a move id is set, the point is
 * hidden: draw, drawMask, the hit tests and getTrackInfo all return early. setErase and setMoveId
 * set that state, and cancelErase and cancelMove clear it. recoverErase and recoverMoveId set it
 * again only when the given id equals mId.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF

import com.dalrivio.veflow.bean.info.TrackInfo

/**
 * 固定
 */
class DrawFixedTrack : DrawTrack() {

    private val mPaint = Paint()
    val mPoint = PointF()
    private var mEraseId: String? = null
    private var mMoveId: String? = null

    /**
     * True while the point is erased or being moved, so every query treats the track as absent.
     */
    private val isNotInvalid: Boolean
        get() = mEraseId != null || mMoveId != null

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
    }

    fun cancelErase(id: String) {
        if (id == mEraseId) {
            mEraseId = null
        }
    }

    /**
     * Returns mId only when this track's move is cleared, so the caller learns which track came
     * back.
     */
    fun cancelMove(id: String): String? {
        if (id == mMoveId) {
            mMoveId = null
            return mId
        }
        return null
    }

    /**
     * The copy gets the position and the erase id but no move id.
     */
    fun copy(): DrawFixedTrack {
        val track = DrawFixedTrack()
        track.mPoint.set(mPoint.x, mPoint.y)
        track.mEraseId = mEraseId
        return track
    }

    override fun draw(canvas: Canvas) {
        if (isNotInvalid) {
            return
        }
        mPaint.color = Color.parseColor("#fe2c55")
        canvas.drawCircle(mPoint.x, mPoint.y, 10f, mPaint)
    }

    override fun drawMask(canvas: Canvas) {
        if (isNotInvalid) {
            return
        }
        mPaint.color = Color.WHITE
        canvas.drawCircle(mPoint.x, mPoint.y, 10f, mPaint)
    }


    fun getMoveId(): String? {
        return mMoveId
    }

    fun setMoveId(id: String?) {
        mMoveId = id
    }

    override fun getTrackInfo(w: Float, h: Float): TrackInfo? {
        if (isNotInvalid) {
            return null
        }
        val trackInfo = TrackInfo()
        trackInfo.type = FlowPathView.FlowMode.FIXED
        // The point is stored as a fraction of the view, e.g. (540, 960) in a 1080×1920 view
        // becomes (0.5, 0.5).
        trackInfo.pointFList.add(PointF(mPoint.x / w, mPoint.y / h))
        return trackInfo
    }

    fun isInPoint(x: Float, y: Float): Boolean {
        if (isNotInvalid) {
            return false
        }
        // Hit box of 30 px on each axis, e.g. a touch at (120, 100) hits a point at (100, 100)
        // because both differences are under 30.
        return Math.abs(mPoint.x - x) < 30 && Math.abs(mPoint.y - y) < 30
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
     * obliged skips the proximity test. A null id or an already-set erase id is refused, so an
     * erase id is never overwritten.
     */
    fun setErase(id: String?, x: Float, y: Float, obliged: Boolean = false): Boolean {
        if (isNotInvalid) {
            return false
        }
        if (id == null || mEraseId != null) return false
        if (obliged || (Math.abs(mPoint.x - x) < 30 && Math.abs(mPoint.y - y) < 30)) {
            mEraseId = id
            return true
        }
        return false
    }
}

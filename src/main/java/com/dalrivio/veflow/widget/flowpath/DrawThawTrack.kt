/*
 * Records a thaw brush stroke as a point list and a matching Path, drawn with the CLEAR transfer
 * mode so that the pixels under the stroke are cleared. startPoint must be called first to open
 * the Path; trackToPoint then appends each point with no spacing filter. getTrackInfo exports the
 * points normalised to the view size, together with the stroke width in pixels.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.dalrivio.veflow.bean.info.TrackInfo

/**
 * 解冻画笔
 */
class DrawThawTrack : DrawTrack() {
    private val mPaint = Paint()
    /**
     * This value is applied to the paint on every draw, so changing it restyles the whole stroke
     * and not just new segments.
     */
    var mStrokeWidth = 30f
    private val mPath = Path()
    private val mPointFList = mutableListOf<PointF>()

    init {
        mPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = Color.parseColor("#BF2543")

        }
    }

    override fun draw(canvas: Canvas) {
        mPaint.strokeWidth = mStrokeWidth
        canvas.drawPath(mPath, mPaint)
    }

    override fun drawMask(canvas: Canvas) {
        mPaint.strokeWidth = mStrokeWidth
        mPaint.color = Color.WHITE
        canvas.drawPath(mPath, mPaint)
    }

    override fun getTrackInfo(w: Float, h: Float): TrackInfo {
        val trackInfo = TrackInfo()
        trackInfo.type = FlowPathView.FlowMode.THAW
        trackInfo.id = mId
        mPointFList.forEach {
            trackInfo.pointFList.add(
                PointF(
                    it.x / w, it.y / h
                )
            )
        }
        trackInfo.strokeWidth = mStrokeWidth
        return trackInfo
    }

    fun startPoint(x: Float, y: Float) {
        mPointFList.add(PointF(x, y))
        mPath.moveTo(x, y)
    }

    fun trackToPoint(x: Float, y: Float) {
        mPointFList.add(PointF(x, y))
        mPath.lineTo(x, y)
    }
}

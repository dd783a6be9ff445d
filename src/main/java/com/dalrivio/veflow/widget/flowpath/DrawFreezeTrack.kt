/*
 * Records a freehand stroke twice, as a Path for drawing and as a point list for export.
 * startPoint must open the stroke before trackToPoint extends it with straight segments. draw and
 * drawMask share one Paint, so each call sets the width and color again before painting.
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

class DrawFreezeTrack : DrawTrack() {
    private val mPaint: Paint = Paint()

    var mStrokeWidth = 30f
    private val mPath: Path = Path()
    private val mPointFList: MutableList<PointF> = ArrayList()

    init {
        mPaint.isAntiAlias = true
        // DARKEN keeps the darker of the stroke and what is already on the canvas, channel by
        // channel.
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.color = Color.parseColor("#BF2543")
    }

    override fun draw(canvas: Canvas) {
        // The width is applied at draw time because mStrokeWidth is public and may change after
        // init.
        mPaint.strokeWidth = mStrokeWidth
        mPaint.color = Color.parseColor("#BF2543")
        canvas.drawPath(mPath, mPaint)
    }

    override fun drawMask(canvas: Canvas) {
        mPaint.strokeWidth = mStrokeWidth
        mPaint.color = Color.WHITE
        canvas.drawPath(mPath, mPaint)
    }

    override fun getTrackInfo(w: Float, h: Float): TrackInfo? {
        val trackInfo = TrackInfo()
        trackInfo.type = FlowPathView.FlowMode.FREEZE
        trackInfo.id = mId
        for (pointF in mPointFList) {
            // Points are divided by the view size, e.g. x 300 in a width of 600 becomes 0.5.
            trackInfo.pointFList.add(PointF(pointF.x / w, pointF.y / h))
        }
        // Unlike the points, the stroke width is exported in pixels, not divided by the view size.
        trackInfo.strokeWidth = mStrokeWidth
        return trackInfo
    }

    fun startPoint(x: Float, y: Float) {
        mPointFList.add(PointF(x,y))
        mPath.moveTo(x, y)
    }

    fun trackToPoint(x: Float, y: Float) {
        mPointFList.add(PointF(x, y))
        mPath.lineTo(x, y)
    }
}

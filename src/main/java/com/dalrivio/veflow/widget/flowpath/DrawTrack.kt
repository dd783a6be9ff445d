/*
 * Base type for FlowPathView tracks: each subclass draws itself and describes itself as TrackInfo
 * for a given size.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import com.alvaza.models.VisualFilterConfig
import com.dalrivio.veflow.bean.info.TrackInfo
import java.util.UUID

/** One drawn flow track of FlowPathView. */
abstract class DrawTrack {
    /**
     * Each instance gets a new random UUID unless the id is reassigned.
     */
    var mId: String = UUID.randomUUID().toString()

    abstract fun draw(canvas: Canvas)

    open fun drawMask(canvas: Canvas) {}

    abstract fun getTrackInfo(w: Float, h: Float): TrackInfo?

    open fun startTrack(liquify: VisualFilterConfig.Liquify, zoom: Float) {}
}

/*
 * Converts a flow track between its stored fields, a JSON object for templates, and a drawn track
 * in view pixels. Points stay as fractions of the view size, so toTemplateJson and
 * readTemplateJson pass them through unchanged. Only getDrawTrack multiplies them by the view
 * size.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.PointF
import com.dalrivio.veflow.widget.flowpath.*
import org.json.JSONArray
import org.json.JSONObject

/** A flow track saved in a draft: mode, points as fractions of the view size, brush values. */
class TrackInfo {
    var type: FlowPathView.FlowMode = FlowPathView.FlowMode.DEFAULT
    var pointFList: MutableList<PointF> = mutableListOf()
    var id: String = "0"
    var strokeWidth = 30f
    var radius = 0.32f
    var angle = 0
    var speed = 1f

    /**
     * Returns null for a track with no points. The "speed" value written is the argument passed
     * in.
     */
    fun toTemplateJson(speed: Float): JSONObject? {
        if (pointFList.isEmpty()) return null
        val points = JSONArray()
        // Each point becomes a two-element [x, y] array, the shape readTemplateJson reads back.
        pointFList.forEach { points.put(JSONArray().put(it.x.toDouble()).put(it.y.toDouble())) }
        return JSONObject().put("type", type.name).put("id", id).put("points", points).put("strokeWidth", strokeWidth.toDouble())
            .put("radius", radius.toDouble()).put("angle", angle).put("speed", speed.toDouble())
    }

    /** Rebuilds the drawn track at the view size w x h. */
    fun getDrawTrack(w: Float, h: Float): DrawTrack? {
        // Without points there is nothing to draw, and the FIXED, FREEZE and THAW branches all
        // read pts[0].
        if (pointFList.isEmpty()) return null
        val pts = pointFList.map { PointF(it.x * w, it.y * h) }
        val track: DrawTrack = when (type) {
            FlowPathView.FlowMode.SPORTS -> DrawSportsTrack().apply { mRadiusScope = radius; pts.forEach { trackToPoint(it.x, it.y) } }
            // A fixed track keeps only the first point.
            FlowPathView.FlowMode.FIXED -> DrawFixedTrack().apply { mPoint.set(pts[0]) }
            FlowPathView.FlowMode.RAILING -> DrawRailingTrack().apply { pts.forEach { trackToPoint(it.x, it.y) } }
            // Freeze and thaw tracks set the width first, start at the first point and extend
            // through the rest.
            FlowPathView.FlowMode.FREEZE -> DrawFreezeTrack().apply {
                mStrokeWidth = strokeWidth; startPoint(pts[0].x, pts[0].y); pts.drop(1).forEach { trackToPoint(it.x, it.y) }
            }
            FlowPathView.FlowMode.THAW -> DrawThawTrack().apply {
                mStrokeWidth = strokeWidth; startPoint(pts[0].x, pts[0].y); pts.drop(1).forEach { trackToPoint(it.x, it.y) }
            }
            else -> return null
        }
        track.mId = id
        return track
    }

    companion object {
        @JvmStatic
        fun readTemplateJson(json: JSONObject): TrackInfo? {
            // A missing points array or an unknown mode name yields null rather than a partial
            // track.
            val points = json.optJSONArray("points") ?: return null
            val mode = FlowPathView.FlowMode.values().firstOrNull { it.name == json.optString("type") } ?: return null
            return TrackInfo().apply {
                type = mode
                id = json.optString("id", "0")
                strokeWidth = json.optDouble("strokeWidth", 30.0).toFloat()
                radius = json.optDouble("radius", 0.32).toFloat()
                angle = json.optInt("angle")
                speed = json.optDouble("speed", 1.0).toFloat()
                // Entries that are not arrays are skipped, and a missing coordinate reads as NaN
                // through optDouble.
                for (i in 0 until points.length()) {
                    val p = points.optJSONArray(i) ?: continue
                    pointFList.add(PointF(p.optDouble(0).toFloat(), p.optDouble(1).toFloat()))
                }
            }
        }
    }
}

/*
 * Describes a position and a size, which can be turned into a PointF or RectF and written to or
 * read from JSON with x, y, width and height keys. Two private flags decide what toJson writes.
 * The PointF-based constructors hide width and height, setSize hides x and y, and the no-argument
 * and RectF constructors show all four. readJson fills every field but never changes the flags.
 */
package com.dalrivio.veflow.bean.info.template

import android.graphics.PointF
import android.graphics.RectF

import org.json.JSONObject

class SizeInfo {
    var width: Float
    var height: Float
    var x = 0f
    var y = 0f

    /**
     * Set to true only by the PointF constructor, which the x, y constructor also goes through.
     */
    private var mHideWH: Boolean
    private var mHideXY = false

    constructor() {
        width = 1f
        height = 1f
        mHideWH = false
    }

    constructor(pointF: PointF) {
        width = 1f
        height = 1f
        x = pointF.x
        y = pointF.y
        mHideWH = true
    }

    constructor(x: Float, y: Float) : this(PointF(x, y))

    /**
     * Delegates to the no-argument constructor so both flags stay false. A rect from 10,20 to
     * 110,70 gives x 10, y 20, width 100 and height 50.
     */
    constructor(rectF: RectF) : this() {
        x = rectF.left
        y = rectF.top
        width = rectF.width()
        height = rectF.height()
    }

    fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
        // After this call toJson writes only width and height. On an object built from a PointF,
        // it then writes nothing at all.
        mHideXY = true
    }

    fun readJson(json: JSONObject?): Boolean {
        // A null object leaves every field unchanged. A missing key reads as NaN.
        if (json == null) return false
        width = json.optDouble(KEY_SIZE_WIDTH).toFloat()
        height = json.optDouble(KEY_SIZE_HEIGHT).toFloat()
        x = json.optDouble(KEY_ORIGIN_X).toFloat()
        y = json.optDouble(KEY_ORIGIN_Y).toFloat()
        return true
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        if (!mHideWH) {
            json.put(KEY_SIZE_WIDTH, width.toDouble())
            json.put(KEY_SIZE_HEIGHT, height.toDouble())
        }

        if (!mHideXY) {
            json.put(KEY_ORIGIN_X, x.toDouble())
            json.put(KEY_ORIGIN_Y, y.toDouble())
        }
        return json
    }

    val pointF: PointF
        get() = PointF(x, y)

    /**
     * Right and bottom are the origin plus the size, so x 10 with width 100 gives a right edge of
     * 110.
     */
    val rectF: RectF
        get() = RectF(x, y, x + width, y + height)

    companion object {
        private const val KEY_SIZE_WIDTH = "width"
        private const val KEY_SIZE_HEIGHT = "height"
        private const val KEY_ORIGIN_X = "x"
        private const val KEY_ORIGIN_Y = "y"
    }
}

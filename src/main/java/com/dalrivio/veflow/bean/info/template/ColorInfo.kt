/*
 * Holds a color as four channel fractions from 0 to 1 and converts between an Android ARGB int and
 * a JSON object with red, green, blue and alpha keys. The constructor splits an int into channels
 * and toJson writes them out. readJson overwrites the channels from JSON and returns the rebuilt
 * int, which is why CaptionItemInfo constructs it with 0 only to call readJson.
 */
package com.dalrivio.veflow.bean.info.template

import android.graphics.Color

import org.json.JSONObject

import kotlin.math.roundToInt

class ColorInfo(color: Int) {
    var red: Float
    var green: Float
    var blue : Float
    var alpha: Float

    init {
        // Each channel is divided by 255, so a red of 51 becomes 0.2.
        red = Color.red(color) * 1f / COLOR_MAX
        green = Color.green(color) * 1f / COLOR_MAX
        blue = Color.blue(color) * 1f / COLOR_MAX
        alpha = Color.alpha(color) * 1f / COLOR_MAX
    }

    /**
     * Reverses the constructor by scaling by 255 and rounding, so 0.2 becomes 51 again.
     */
    fun getColor(): Int {
        return Color.argb((alpha * COLOR_MAX).roundToInt(), (red * COLOR_MAX).roundToInt(), (green * COLOR_MAX).roundToInt(), (blue * COLOR_MAX).roundToInt())
    }

    fun readJson(json: JSONObject?): Int {
        // A missing object returns Color.TRANSPARENT and leaves the channel fields unchanged.
        if (json == null) return Color.TRANSPARENT
        red = json.optDouble(KEY_RED).toFloat()
        green = json.optDouble(KEY_GREEN).toFloat()
        blue = json.optDouble(KEY_BLUE).toFloat()
        // A missing key reads as NaN, and roundToInt then throws IllegalArgumentException.
        alpha = json.optDouble(KEY_ALPHA).toFloat()
        return Color.argb((alpha * COLOR_MAX).roundToInt(), (red * COLOR_MAX).roundToInt(), (green * COLOR_MAX).roundToInt(), (blue * COLOR_MAX).roundToInt())
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(KEY_RED, red)
        json.put(KEY_GREEN, green)
        json.put(KEY_BLUE, blue)
        json.put(KEY_ALPHA, alpha)
        return json
    }

    companion object {
        private const val KEY_RED = "red"
        private const val KEY_GREEN = "green"
        private const val KEY_BLUE = "blue"
        private const val KEY_ALPHA = "alpha"
        private const val COLOR_MAX = 255
    }
}

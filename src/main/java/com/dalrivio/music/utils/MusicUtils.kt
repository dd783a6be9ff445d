/*
 * Measures text drawn with a Paint and formats millisecond values as clock strings or date-time
 * strings.
 */
package com.dalrivio.music.utils

import android.graphics.Paint
import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale
import kotlin.math.ceil

object MusicUtils {

    @JvmStatic
    fun getHeight(paint: Paint): IntArray {
        val fontMetrics = paint.fontMetrics
        return intArrayOf(ceil(fontMetrics.bottom - fontMetrics.top).toInt(), ceil(fontMetrics.descent).toInt())
    }

    @JvmStatic
    fun getWidth(paint: Paint, text: String): Int {
        var pixel = 0
        if (!TextUtils.isEmpty(text)) {
            val widths = FloatArray(text.length)
            paint.getTextWidths(text, widths)
            for (width in widths) {
                pixel += ceil(width).toInt()
            }
        }
        return pixel
    }

    @JvmStatic
    fun stringForTime(timeMs: Long, existsHours: Boolean = false, existsMs: Boolean = true): String {
        val totalSeconds = (timeMs / 1000).toInt()
        val ms = (timeMs % 1000).toInt() / 100

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        val formatBuilder = StringBuilder()
        @Suppress("LocalVariableName")
        val mFormatter = Formatter(formatBuilder, Locale.getDefault())

        return if (hours > 0 || existsHours) {
            if (existsMs) mFormatter.format("%02d:%02d:%02d.%1d", hours, minutes, seconds, ms).toString()
            else mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            if (existsMs) mFormatter.format("%02d:%02d.%1d", minutes, seconds, ms).toString()
            else mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    @JvmStatic
    fun longToDate(timeMs: Long): String {
        val date = Date(timeMs)
        @Suppress("SpellCheckingInspection")
        val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sd.format(date)
    }

}

/*
 * Formats millisecond times as yyyy-MM-dd day labels in the default locale and time zone, and
 * turns such a label back into a Chinese weekday name.
 */
package com.bravotra.baselib.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Day labels of the photo picker ("yyyy-MM-dd"). */
object DateUtils2 {
    private const val PATTERN = "yyyy-MM-dd"

    fun formatDate(ms: Long): String = SimpleDateFormat(PATTERN, Locale.getDefault()).format(Date(ms))

    fun getCurrentDate(): String = formatDate(System.currentTimeMillis())

    fun getWeekdayName(date: String): String {
        val c = Calendar.getInstance()
        c.time = SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date) ?: return ""
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes this
        // Sunday-first array.
        return arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[c.get(Calendar.DAY_OF_WEEK) - 1]
    }
}

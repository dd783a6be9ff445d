/*
 * Compares two millisecond timestamps by calendar day in the default time zone.
 */
package com.solnero.androidwatermark.util

import java.util.Calendar

object DateUtil {

    /**
     * 是否为同一天时间
     * @param date1 传递进来的时间戳（精确到毫秒）
     * @param date2 传递进来的时间戳（精确到毫秒）
     */
    fun isSameDay(date1: Long, date2: Long): Boolean {
        // getInstance uses the default zone. For example, 23:30 and 00:10 the next local day give
        // false, even though they are 40 minutes apart.
        val diffCalendar = Calendar.getInstance()
        diffCalendar.timeInMillis = date1
        val nowCalendar = Calendar.getInstance()
        nowCalendar.timeInMillis = date2
        return diffCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR] &&
                diffCalendar[Calendar.MONTH] == nowCalendar[Calendar.MONTH] &&
                diffCalendar[Calendar.DAY_OF_MONTH] == nowCalendar[Calendar.DAY_OF_MONTH]
    }
}

/*
 * Converts dp to pixels using the system Resources' display metrics, independent of any Context;
 * the Int variant truncates, so 2.75 px becomes 2.
 */
package com.zaltevio.inscriptionuimodule.utils

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue

@SuppressLint("PrivateApi")
internal object DensityUtils {
    /**
     * 获取系统Resources
     */
    private val systemResources = Resources.getSystem()

    /**
     * dp 转换像素
     */
    fun dpToPixels(dp: Float) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        systemResources.displayMetrics
    )

    /**
     * dp 转换像素 int
     */
    fun dpToPixelsInt(dp: Float) = dpToPixels(dp).toInt()
}

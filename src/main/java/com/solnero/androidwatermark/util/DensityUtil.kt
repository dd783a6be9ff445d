/*
 * Converts between dp, sp and pixels using system display metrics, read from one Resources object
 * that is fetched lazily and forced to font scale 1.
 */
package com.solnero.androidwatermark.util

import android.content.res.Resources
import android.util.TypedValue

/**
 * 屏幕像素密度工具类
 */
object DensityUtil {

    /**
     * 操作resouces的快捷引用
     */

    private val sResource: Resources by lazy {
        // This runs on the first conversion only. It resets the system-wide configuration's
        // fontScale to 1 if it differs.
        val resources = Resources.getSystem()
        if (resources.configuration.fontScale != 1.0f) {//非默认值
            resources.configuration.fontScale = 1.0f
            resources.updateConfiguration(resources.configuration, resources.displayMetrics)
        }
        resources
    }

    /**
     * dp转化为px
     */
    fun dpToPx(dp: Float) = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sResource.displayMetrics)

    /**
     * Truncates toward zero, so 1.9 px becomes 1.
     */
    fun dpToPxInt(dp: Float) = dpToPx(dp).toInt()

    /**
     * px转化为sp
     */
    fun pxToSp(px: Float) = (px / sResource.displayMetrics.scaledDensity + 0.5f).toInt()

    /**
     * sp转化为px
     */
    fun spToPx(sp: Float) = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp, sResource.displayMetrics)
}

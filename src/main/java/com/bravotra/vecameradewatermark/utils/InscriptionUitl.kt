/*
 * Keeps the Application passed to init and hands out its application context, plus two lazily
 * built lists of seven color swatches for text and background. Reading context before init throws
 * UninitializedPropertyAccessException from the lateinit field.
 */
package com.bravotra.vecameradewatermark.utils

import android.app.Application
import android.content.Context
import com.bravotra.vecameradewatermark.R

object InscriptionUitl {
    fun init(app: Application) {
        InscriptionUitl.application = app
    }

    lateinit var application: Application
    // 统一获取 Context
    val context: Context
        get() = application.applicationContext

    // 浮窗样式-文字颜色
    val textColorList by lazy {
        // Built once, so the same ColorItem objects and their selection flags are shared by every
        // adapter given this list.
        arrayListOf(
            ColorItem("#FFFFFFFF", R.drawable.shape_bg_color1, false),
            ColorItem("#FFFFFF80", R.drawable.shape_bg_color2, false),
            ColorItem("#FF80FFFF", R.drawable.shape_bg_color3, false),
            ColorItem("#FF81D3F8", R.drawable.shape_bg_color4, false),
            ColorItem("#FF8080FF", R.drawable.shape_bg_color5, false),
            ColorItem("#FFB8741A", R.drawable.shape_bg_color6, false),
            ColorItem("#FF70B603", R.drawable.shape_bg_color7, false)
        )
    }
    // 浮窗样式-背景颜色
    val bgColorList by lazy {
        // These are separate objects from textColorList despite the identical values, so
        // background and text selections don't affect each other.
        arrayListOf(
            ColorItem("#FFFFFFFF", R.drawable.shape_bg_color1, false),
            ColorItem("#FFFFFF80", R.drawable.shape_bg_color2, false),
            ColorItem("#FF80FFFF", R.drawable.shape_bg_color3, false),
            ColorItem("#FF81D3F8", R.drawable.shape_bg_color4, false),
            ColorItem("#FF8080FF", R.drawable.shape_bg_color5, false),
            ColorItem("#FFB8741A", R.drawable.shape_bg_color6, false),
            ColorItem("#FF70B603", R.drawable.shape_bg_color7, false)
        )
    }

}

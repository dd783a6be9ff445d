/*
 * Declares floating-window style settings as top-level properties delegated to Preference, each
 * with a key and a default, plus two default sizes read from dimension resources;
 * InscriptionUitl.init must run before this file's properties are first used.
 */
package com.bravotra.vecameradewatermark.utils

import com.bravotra.vecameradewatermark.R

// 浮窗默认宽高
private var FLOAT_VIEW_DEFAULT_WIDTH =
    InscriptionUitl.context.resources.getDimension(R.dimen.dp_25)
private var FLOAT_VIEW_DEFAULT_HEIGHT =
    InscriptionUitl.context.resources.getDimension(R.dimen.dp_3)
//=============================文字样式相关

// 文字大小
var floatTextSizeProgress by Preference("floating_text_progress", 13)

// 透明度
var floatBgAlpha by Preference("floating_bg_alpha", 0.7f)

// 背景颜色
var floatBgColor by Preference("floating_bg_color", "#FF000000")

// 文字颜色
var floatTextColor by Preference("floating_text_color", "#FFFFFFFF")

// 移动距离
var floatDistanceProgress by Preference("floating_move_distance", 3)

package com.dalrivio.veflow.utils

import android.graphics.Color
import com.dalrivio.common.utils.PathUtils

fun String.fileExists(): Boolean {
    return PathUtils.fileExists(this)
}

fun String.fileNotExists(): Boolean {
    return !PathUtils.fileExists(this)
}

fun IntArray.toColor(): Int {
    // Only exactly three components give an opaque color; for example [255, 0, 0] gives
    // 0xFFFF0000. Any other size gives 0.
    if (size == 3) {
        return Color.argb(0xFF, this[0], this[1], this[2])
    }
    return 0
}

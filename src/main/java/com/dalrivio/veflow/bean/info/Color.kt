package com.dalrivio.veflow.bean.info

/** A colour entry of a caption style config. */
class Color {
    var note: String? = null
    var value: IntArray? = null
}

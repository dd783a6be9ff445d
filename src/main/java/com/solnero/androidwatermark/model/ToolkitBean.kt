package com.solnero.androidwatermark.model

/* One tool card: icon, title/description strings, media type, album request code, analytics name. */
data class ToolkitBean(
    val imageId: Int, val type: Int = 0, val typeView: Int = 0, val title: Int = 0, val toolId: Int = 0,
    val desc: Int = 0, val eventName: String = "", val isVip: Boolean = false, var isFree: Boolean = false
) {
    val nameId get() = title
    val descId get() = desc
    val requestCode get() = typeView
    val mediaType get() = type
    val name get() = eventName
    val analysis get() = eventName
}

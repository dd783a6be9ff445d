package com.dalrivio.veflow.bean.info

/**
 * 文字正常样式实体
 */
class Normal (
    var note: String?,
    var gradient: Int,
    var color: Array<Color>?
)

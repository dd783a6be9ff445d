package com.dalrivio.veflow.bean.info

/**
 * 文字描边实体
 */
class Stroke (
    var note: String?,
    var gradient: Int,
    var width: Float,
    var colorAngleFactor: FloatArray?,
    var color: Array<Color>?
)

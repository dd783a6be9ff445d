package com.dalrivio.veflow.bean.info

/**
 * 文字阴影/描边实体
 */
class Shadow(
    var note : String ?,
    var auto : Int,
    var color : IntArray?,
    var distance : Float,
    var angle : Int,
    var blur : Float,
    var stroke : Array<Stroke>? = null)

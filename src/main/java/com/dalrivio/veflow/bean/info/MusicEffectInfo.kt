package com.dalrivio.veflow.bean.info

/**
 * des音效
 */
data class MusicEffectInfo(val text: String, val typeId: Int)

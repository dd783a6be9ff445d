package com.dalrivio.engine.bean.config

/** Matting model: its mode (1 person/sky) and the paths of its .bin and .param files. */
data class MattingSegmentationConfig(val mode: Int, val binPath: String, val protoPath: String)

/*
 * Export settings defaulting to video, smallest side 720, frame rate 30, no watermark.
 */
package com.dalrivio.veflow.bean

data class ExportConfig(
    val type: ExportType = ExportType.VIDEO,
    var smallestSide: Int = 720,
    val duration: Float = 6f,
    val frameRate: Int = 30,
    val bitRate: Float = 8f,
    var watermark: Boolean = false
)

/*
 * Base of segmentation engines keyed by a config; EngineManager creates one before processing and
 * releases it when replacing it or when done.
 */
package com.dalrivio.engine.segmentation

import android.graphics.Bitmap
import com.dalrivio.engine.listener.OnEngineSegmentationListener

abstract class SegmentationEngine(val config: Any) {
    abstract suspend fun syncProcess(bitmap: Bitmap): Bitmap

    abstract fun asyncProcess(bitmap: Bitmap, listener: OnEngineSegmentationListener)

    abstract fun release()

    abstract fun create()
}

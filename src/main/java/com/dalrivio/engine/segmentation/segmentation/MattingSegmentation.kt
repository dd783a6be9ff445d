/*
 * Wraps a matting library's Mattinger as a segmentation engine. create builds the Mattinger from
 * the config's model and file paths, replacing any earlier one, and release closes and clears it.
 * syncProcess suspends around the blocking processSync call, while asyncProcess reports through
 * listener callbacks. Both copy the output bitmap, recycle the library's bitmap, and fail with
 * code 0 when no Mattinger exists or code 1 when no output comes back.
 */
package com.dalrivio.engine.segmentation.segmentation

import android.graphics.Bitmap

import com.alvaza.matting.InputImage
import com.alvaza.matting.Mattinger
import com.alvaza.matting.MattingerFactory
import com.dalrivio.engine.bean.EngineException
import com.dalrivio.engine.bean.config.MattingSegmentationConfig
import com.dalrivio.engine.listener.OnEngineSegmentationListener
import com.dalrivio.engine.segmentation.SegmentationEngine

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MattingSegmentation(config: MattingSegmentationConfig) : SegmentationEngine(config) {

    /**
     * Null until create runs and again after release; both process methods check it before use.
     */
    private var mMattinger: Mattinger? = null

    override suspend fun syncProcess(bitmap: Bitmap): Bitmap = suspendCancellableCoroutine { cont ->
        val mattinger = mMattinger
        if (mattinger == null) {
            cont.resumeWithException(EngineException(0, "uninitialized"))
            return@suspendCancellableCoroutine
        }
        // processSync blocks the calling thread, so the continuation is resumed before this block
        // returns.
        val result = mattinger.processSync(InputImage.fromBitmap(bitmap))
        if (result == null) {
            cont.resumeWithException(EngineException(1, "未识别"))
        } else {
            result.data
                ?.let {
                    // Copy the matting output before the engine's bitmap is recycled
                    val resultBitmap = Bitmap.createBitmap(it as Bitmap)
                    (result.data as Bitmap).recycle()
                    cont.resume(resultBitmap)
                }
                ?: run {
                    cont.resumeWithException(EngineException(1, "未识别"))
                }
        }


    }

    override fun asyncProcess(bitmap: Bitmap, listener: OnEngineSegmentationListener) {


        // Without a Mattinger the whole chain is null and the final elvis reports code 0; on
        // failure the exception's hash code becomes the error code.
        mMattinger?.process(InputImage.fromBitmap(bitmap))
            ?.addOnSuccessListener { result ->
                result.data
                    ?.let {
                        val resultBitmap = Bitmap.createBitmap(it as Bitmap)
                        result.data?.recycle()
                        listener.onSuccess(resultBitmap)
                    }
                    ?: run {
                        listener.onFail(1, "未识别")
                    }
            }
            ?.addOnFailureListener { e ->
                listener.onFail(e.hashCode(), e.toString())
            }
            ?: listener.onFail(0, "uninitialized")
    }

    override fun release() {
        mMattinger?.close()
        mMattinger = null
    }

    override fun create() {
        // Closes any previous Mattinger first, so calling create again does not leave the old one
        // open.
        release()
        val conf = config as MattingSegmentationConfig
        mMattinger = MattingerFactory.getMattinger(
            MattingerFactory.MattingerOption()
                .setModel(conf.mode, conf.binPath, conf.protoPath)
        )

    }
}

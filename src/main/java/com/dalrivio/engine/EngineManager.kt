package com.dalrivio.engine

import android.graphics.Bitmap
import com.alvaza.listener.ExtraDrawFrameListener
import com.alvaza.models.ExtraDrawFrame
import com.alvaza.models.MediaObject
import com.dalrivio.engine.bean.config.MattingSegmentationConfig
import com.dalrivio.engine.listener.OnEngineExtraListener
import com.dalrivio.engine.listener.OnEngineSegmentationListener
import com.dalrivio.engine.segmentation.segmentation.MattingSegmentation
import com.lannovo.analyzer.ModelAssetHelper
import java.io.File

/**
 * Matting of the flowing-picture editor: one engine for snapshots, and one per media that is
 * matted while it plays (with or without the sky), all built from the downloaded model.
 */
object EngineManager {
    private var mSegmentation: MattingSegmentation? = null
    private val mExtras = LinkedHashMap<MediaObject, Extra>()

    /** Per-frame hook of a matted media; the renderer stand-in has no pixels, so frames pass as they are. */
    private class Extra(val engine: MattingSegmentation, var withSky: Boolean) : ExtraDrawFrameListener {
        override fun onDrawFrame(frame: ExtraDrawFrame, timestamp: Long, extra: Any?): Long = frame.textureId
    }

    /** The model for [type], or null while its files are not downloaded. */
    fun getMattingConfig(type: Int): MattingSegmentationConfig? =
        ModelAssetHelper.modelFiles()?.let { MattingSegmentationConfig(type, it.first, it.second) }

    fun asyncSegmentation(bitmap: Bitmap, config: MattingSegmentationConfig, listener: OnEngineSegmentationListener) {
        val engine = mSegmentation?.takeIf { it.config == config } ?: MattingSegmentation(config).also {
            mSegmentation?.release()
            it.create()
            mSegmentation = it
        }
        engine.asyncProcess(bitmap, listener)
    }

    fun extraMedia(media: MediaObject, withSky: Boolean, config: MattingSegmentationConfig, listener: OnEngineExtraListener) {
        if (!File(config.binPath).isFile || !File(config.protoPath).isFile) {
            listener.onFail(0, "model file does not exist")
            return
        }
        val engine = MattingSegmentation(config)
        engine.create()
        val extra = Extra(engine, withSky)
        mExtras.put(media, extra)?.engine?.release()
        media.setExtraDrawListener(extra)
        listener.init()
    }

    /** Turns the sky of a matted media on or off. */
    fun modifyExtra(media: MediaObject, withSky: Boolean) {
        mExtras[media]?.withSky = withSky
    }

    fun releaseExtra() {
        for ((media, extra) in mExtras) {
            if (media.extraDrawListener === extra) media.setExtraDrawListener(null)
            extra.engine.release()
        }
        mExtras.clear()
    }

    fun release() {
        releaseExtra()
        mSegmentation?.release()
        mSegmentation = null
    }
}

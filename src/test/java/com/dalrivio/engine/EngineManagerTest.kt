/*
 * Follows the segmentation model from download to use. ModelAssetHelper fetches model files from a
 * local server, after which EngineManager hands out a matting config. That config is then used to
 * run segmentation and to attach and detach a draw listener on a media object. The server answers
 * any path under /files/model/ with the request path itself as the body, so each file gets
 * distinct, non-empty content. tearDown releases EngineManager before stopping the server, so
 * engine state does not carry over.
 */
package com.dalrivio.engine

import android.graphics.Bitmap
import android.os.Looper
import com.alvaza.models.MediaObject
import com.dalrivio.common.CommonInit
import com.dalrivio.engine.listener.OnEngineSegmentationListener
import com.lannovo.analyzer.ModelAssetHelper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class EngineManagerTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/files/model/") { ex ->
            val body = ex.requestURI.path.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun tearDown() {
        EngineManager.release()
        server.stop(0)
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun modelDownloadThenMattingRunsThroughTheEngine() {
        CommonInit.initialize(RuntimeEnvironment.getApplication())
        ModelAssetHelper.baseUrl = "http://127.0.0.1:${server.address.port}/files/model/"
        val helper = ModelAssetHelper()
        helper.checkModel(true)
        // Before any download there is no matting config for 1.
        assertNull(EngineManager.getMattingConfig(1))

        val events = mutableListOf<String>()
        helper.startDownload(RuntimeEnvironment.getApplication(), object : ModelAssetHelper.Callback {
            override fun begin() { events += "begin" }
            override fun failed() { events += "failed" }
            override fun complete(bin: String?, param: String?) { events += "complete" }
            override fun progress(progress: Float) {}
        })
        // Waiting for a second event covers begin plus either outcome; the expected order is begin
        // then complete, with no failed.
        idleUntil { events.size > 1 }
        assertEquals(listOf("begin", "complete"), events)
        val config = EngineManager.getMattingConfig(1)
        assertNotNull(config)

        var answer = ""
        EngineManager.asyncSegmentation(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), config!!,
            object : OnEngineSegmentationListener {
                override fun onSuccess(bitmap: Bitmap) { answer = "success" }
                override fun onSuccess(srcBuffer: ByteBuffer, width: Int, height: Int) {}
                override fun onFail(code: Int, msg: String) { answer = "fail $code" }
            })
        // The result arrives through the listener asynchronously, so the loop waits for either
        // callback; the expected outcome here is onFail with code 1.
        idleUntil { answer.isNotEmpty() }
        assertEquals("fail 1", answer)

        val png = File(RuntimeEnvironment.getApplication().cacheDir, "frame.png")
        // A real PNG is written to the cache because MediaObject is built from a file path.
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = MediaObject(png.path)
        var inited = false
        EngineManager.extraMedia(media, true, config) { inited = true }
        // inited is checked with no idling, so the callback must run before extraMedia returns.
        assertEquals(true, inited)
        assertNotNull(media.extraDrawListener)
        EngineManager.releaseExtra()
        // releaseExtra detaches the listener that extraMedia set on the media.
        assertNull(media.extraDrawListener)
    }
}

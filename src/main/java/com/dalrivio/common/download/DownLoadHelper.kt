/*
 * Downloads one url into a file through DownloadManager's shared OkHttp client. start() checks the
 * url and path, registers with DownloadManager and enqueues the call; the body is streamed on
 * OkHttp's worker thread into "path.tmp" and renamed onto path when complete. Results reach the
 * listener through posts to the main handler, and finish() also unregisters the helper. cancel()
 * sets a flag that the copy loop and each queued post check, so after it the listener hears
 * nothing.
 */
package com.dalrivio.common.download

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** One HTTP download of [url] to [path]; the listener is called on the main thread. */
class DownLoadHelper(
    val key: String,
    val url: String,
    val path: String?,
    private val listener: DownloadListener
) {
    interface DownloadListener {
        fun downloadCompleted(key: String, filePath: String)
        fun downloadFail(key: String, msg: String)
        fun downloadProgress(key: String, progress: Float)
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private var mCall: Call? = null
    /**
     * Written by cancel(), read by the worker loop and by posts on the main thread.
     */
    @Volatile
    private var mCanceled = false

    fun start() {
        val request = try {
            // Request.Builder.url() throws IllegalArgumentException for a malformed url; that
            // becomes a null request.
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            null
        }
        if (path.isNullOrEmpty() || request == null) {
            // Early failures also go through finish(), so the listener is called later on the main
            // thread, not inside start(); a bad url wins the message when both are wrong.
            finish { listener.downloadFail(key, if (request == null) "bad url: $url" else "path is null") }
            return
        }
        // Registering replaces and cancels any other helper running under the same key.
        DownloadManager.register(this)
        mCall = DownloadManager.client.newCall(request).apply {
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    finish { listener.downloadFail(key, e.toString()) }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        save(response, path)
                        finish { listener.downloadCompleted(key, path) }
                    } catch (e: IOException) {
                        finish { listener.downloadFail(key, e.message ?: e.toString()) }
                    }
                }
            })
        }
    }

    private fun save(response: Response, path: String) {
        response.use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            val body = it.body ?: throw IOException("empty body")
            val file = File(path)
            file.parentFile?.mkdirs()
            val tmp = File("$path.tmp")
            val total = body.contentLength()
            var done = 0L
            var last = -1
            body.byteStream().use { input ->
                tmp.outputStream().use { out ->
                    val buf = ByteArray(8192)
                    while (true) {
                        if (mCanceled) throw IOException("canceled")
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        // With an unknown length total is -1, so percent stays -1, never passes
                        // last, and no progress is posted; with 20000 bytes, a first 8192-byte
                        // read gives 40, posted as 0.4.
                        val percent = if (total > 0) (done * 100 / total).toInt() else -1
                        if (percent > last) {
                            last = percent
                            mHandler.post { if (!mCanceled) listener.downloadProgress(key, percent / 100f) }
                        }
                    }
                }
            }
            file.delete()
            if (!tmp.renameTo(file)) throw IOException("cannot write $path")
        }
    }

    private fun finish(callback: () -> Unit) {
        mHandler.post {
            if (!mCanceled) {
                DownloadManager.unregister(this)
                callback()
            }
        }
    }

    fun cancel() {
        mCanceled = true
        mCall?.cancel()
        path?.let { File("$it.tmp").delete() }
    }
}

/*
 * Runs DownloadManager against a local HTTP server, recreated on a free port before each test. The
 * server serves a 100,000-byte file at /file.bin and a 404 at /missing. Recorder stores the final
 * callback as a string and keeps every progress value. await drains the main looper until that
 * string is set or ten seconds pass, and returns "timeout" otherwise. tearDown closes all tasks
 * before stopping the server, so no download outlives the test.
 */
package com.dalrivio.common

import android.os.Looper
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    /**
     * Byte values cycle through 0..250, so index 251 holds 0 again; a chunk written in the wrong
     * place would fail the array comparison.
     */
    private val data = ByteArray(100_000) { (it % 251).toByte() }
    private lateinit var server: HttpServer
    private val context get() = RuntimeEnvironment.getApplication()

    private class Recorder : DownLoadHelper.DownloadListener {
        var result: String? = null
        val progress = mutableListOf<Float>()
        override fun downloadCompleted(key: String, filePath: String) { result = "done $filePath" }
        override fun downloadFail(key: String, msg: String) { result = "fail $msg" }
        override fun downloadProgress(key: String, progress: Float) { this.progress += progress }
    }

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/file.bin") { ex ->
            ex.sendResponseHeaders(200, data.size.toLong())
            ex.responseBody.use { it.write(data) }
        }
        // A length of -1 sends a 404 with no body.
        server.createContext("/missing") { ex -> ex.sendResponseHeaders(404, -1); ex.close() }
        server.start()
    }

    @After
    fun tearDown() {
        DownloadManager.closeAll()
        server.stop(0)
    }

    private fun url(p: String) = "http://127.0.0.1:${server.address.port}$p"

    private fun await(r: Recorder): String {
        val end = System.currentTimeMillis() + 10_000
        while (r.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return r.result ?: "timeout"
    }

    @Test
    fun downloadsFileToPathWithProgressAndOneTaskPerKey() {
        val item = BaseDownload(url("/file.bin"))
        val key = CommonUtils.getKey("7", item.url)
        // The nested dl/sub folders do not exist beforehand, so a passing download shows they are
        // created.
        val path = File(context.cacheDir, "dl/sub/file.bin").path
        val r = Recorder()
        assertTrue(DownloadManager.isCanDownload(context, item, key))
        DownloadManager.addDownload(key, item.url, path, r).start()
        // While the task for this key is running, a new item with the same URL and key is refused.
        assertFalse(DownloadManager.isCanDownload(context, BaseDownload(item.url), key))

        assertEquals("done $path", await(r))
        assertArrayEquals(data, File(path).readBytes())
        // No ".tmp" file is left beside the target once the download completes.
        assertFalse(File("$path.tmp").exists())
        assertEquals(1f, r.progress.last())
        // The last progress value is exactly 1, and the recorded list equals its sorted copy, so
        // progress never went down.
        assertEquals(r.progress.sorted(), r.progress)
        // After completion the same key is accepted again.
        assertTrue(DownloadManager.isCanDownload(context, BaseDownload(item.url), key))
    }

    @Test
    fun failuresAreReportedAndRefusedAfterTheLimit() {
        val item = BaseDownload(url("/missing"))
        val key = CommonUtils.getKey("8", item.url)
        val path = File(context.cacheDir, "missing.bin").path
        // Runs MAX_FAIL_NUM rounds, and each round must still be allowed to start.
        repeat(DownloadManager.MAX_FAIL_NUM) {
            assertTrue(DownloadManager.isCanDownload(context, item, key))
            val r = Recorder()
            DownloadManager.addDownload(key, item.url, path, r).start()
            assertEquals("fail HTTP 404", await(r))
            item.downStatue = DownloadStatue.DOWN_ING
            // Raising failNum is expected to move the status from DOWN_ING to DOWN_FAIL, as the
            // next line checks.
            item.failNum++
            assertEquals(DownloadStatue.DOWN_FAIL, item.downStatue)
        }
        // The failed downloads leave no file at the target path.
        assertFalse(File(path).exists())
        // After MAX_FAIL_NUM failures the item is refused.
        assertFalse(DownloadManager.isCanDownload(context, item, key))

        val r = Recorder()
        // A null target path is reported as the failure "path is null".
        DownloadManager.addDownload("k", url("/file.bin"), null, r).start()
        assertEquals("fail path is null", await(r))
        val busy = BaseDownload(url("/file.bin")).apply { downStatue = DownloadStatue.DOWN_ING }
        // An item already in DOWN_ING is refused even with a null context and an unused key.
        assertFalse(DownloadManager.isCanDownload(null, busy, "other"))
    }
}

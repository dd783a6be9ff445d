/*
 * Runs FilterFragment inside a minimal host activity against a local HTTP server that serves the
 * category list, one filter entry and that filter's file. The server binds a free port when the
 * test instance is created. Each test writes that port into CameraSdkInit.cameraConfig.baseUrl
 * before starting the activity, so the fragment's requests reach the server. Responses arrive off
 * the main thread, so idleUntil keeps draining the main looper until a condition holds or ten
 * seconds pass. The first test follows a filter choice through CameraViewModel and the seek bar to
 * the host's hide(); the second checks that reloading categories through FilterViewModel replaces
 * the pager's child fragments.
 */
package com.dalrivio.camera

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalrivio.camera.entry.CameraSdkInit
import com.solnero.androidwatermark.R as AR
import com.dalrivio.camera.listener.OnRecorderMenuLevelTwoListener
import com.dalrivio.camera.ui.fragment.FilterFragment
import com.dalrivio.camera.viewmodel.CameraViewModel
import com.dalrivio.camera.viewmodel.FilterViewModel
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress

/**
 * Host activity that puts FilterFragment into a bare FrameLayout. It counts hide() calls so the
 * test can see that the sure button reached it.
 */
class RecorderHost : AppCompatActivity(), OnRecorderMenuLevelTwoListener {
    var hidden = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container gets the same id the transaction below adds into. commitNow makes the
        // fragment's views exist before onCreate returns, so findViewById works right after setup.
        setContentView(FrameLayout(this).apply { id = 0x7f7f0001 })
        supportFragmentManager.beginTransaction().add(0x7f7f0001, FilterFragment.newInstance()).commitNow()
    }

    override fun hide() {
        hidden++
    }
}

@RunWith(RobolectricTestRunner::class)
class FilterFragmentTest {
    /**
     * A 4x4 PNG encoded once per test instance. The server returns these bytes for any /files/
     * path, and the test compares the downloaded file against them byte for byte.
     */
    private val lut = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    /**
     * Port 0 lets the system pick a free port; address.port later reads the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Registers a handler that calls body on each request, so the file-list body is built with
        // the bound port at request time.
        fun reply(path: String, body: () -> ByteArray) = createContext(path) { ex ->
            val b = body()
            ex.sendResponseHeaders(200, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        // Two categories, so rvSort is expected to show 2 items.
        reply("/api/v1/type/list") { """{"code":0,"msg":"ok","data":[{"id":"basic","name":"Basic"},{"id":"film","name":"Film"}]}""".toByteArray() }
        reply("/api/v1/file/list") {
            // The file URL points back at this same server, so the filter download also stays
            // local.
            val base = "http://127.0.0.1:${address.port}/files/"
            """{"code":0,"msg":"ok","data":[{"id":"warm","name":"Warm","cover":"","file":"${base}warm.png"}]}""".toByteArray()
        }
        reply("/files/") { lut }
        start()
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * The loop does not fail on timeout; the assertions that follow report the failure instead.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun choosesDownloadedFilterThenNoneThenCloses() {
        CameraSdkInit.cameraConfig.baseUrl = "http://127.0.0.1:${server.address.port}/"
        val host = Robolectric.buildActivity(RecorderHost::class.java).setup().get()
        val camera = ViewModelProvider(host)[CameraViewModel::class.java]
        val sorts = host.findViewById<RecyclerView>(AR.id.rvSort)
        idleUntil { (sorts.adapter?.itemCount ?: 0) == 2 }
        assertEquals(2, sorts.adapter!!.itemCount)

        var filters: RecyclerView? = null
        // rvFilter is looked up inside the loop because its page may be created only after the
        // categories arrive. Measure and layout make the adapter bind, so a view holder exists at
        // position 0.
        idleUntil {
            filters = host.findViewById(AR.id.rvFilter)
            filters?.measure(0, 0); filters?.layout(0, 0, 600, 200)
            (filters?.adapter?.itemCount ?: 0) == 1
        }
        filters!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // filterLiveData stays null until the chosen file has been downloaded, so the test waits
        // on it.
        idleUntil { camera.filterLiveData.value != null }
        val path = camera.filterLiveData.value!!.filterFilePath
        assertTrue(File(path).readBytes().contentEquals(lut))
        assertTrue(host.findViewById<SeekBar>(AR.id.seekbar).isEnabled)

        // Choosing "none" clears the filter to null and disables the strength seek bar.
        host.findViewById<ImageView>(AR.id.ivNone).performClick()
        assertNull(camera.filterLiveData.value)
        assertFalse(host.findViewById<SeekBar>(AR.id.seekbar).isEnabled)
        host.findViewById<ImageView>(AR.id.ivSure).performClick()
        // The sure button ends in exactly one hide() call on the host.
        assertEquals(1, host.hidden)
    }

    @Test
    fun reloadedCategoriesShowFreshPages() {
        CameraSdkInit.cameraConfig.baseUrl = "http://127.0.0.1:${server.address.port}/"
        val host = Robolectric.buildActivity(RecorderHost::class.java).setup().get()
        val filter = host.supportFragmentManager.fragments[0] as FilterFragment
        val pager = host.findViewById<ViewPager>(AR.id.viewpager)
        // Two child fragments are expected, one per category returned by the server.
        idleUntil { filter.childFragmentManager.fragments.size == 2 }
        val old = filter.childFragmentManager.fragments.toList()
        // The first adapter is kept so the wait below can detect its replacement by identity.
        val first = pager.adapter
        ViewModelProvider(host)[FilterViewModel::class.java].freshFilterSort()
        idleUntil { pager.adapter !== first }
        var filters: RecyclerView? = null
        idleUntil {
            filters = host.findViewById(AR.id.rvFilter)
            filters?.measure(0, 0); filters?.layout(0, 0, 600, 200)
            (filters?.adapter?.itemCount ?: 0) == 1
        }
        assertEquals(1, filters?.adapter?.itemCount)
        // After the reload, none of the child fragments are the old instances.
        assertTrue(filter.childFragmentManager.fragments.none { it in old })
    }
}

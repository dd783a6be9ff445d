/*
 * Boots the application under Robolectric with a LocalServer on port 18080, started before and
 * stopped after each test. It checks that the app instance and the configured URLs point at that
 * local server and opens WebActivity on the privacy page. It then asks the trial client for its
 * status and waits until the user manager's server-clock offset is replaced.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.solnero.androidwatermark.activity.WebActivity
import com.solnero.androidwatermark.download.FreeTrialApiClient
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: LocalServer

    @Before fun start() { server = LocalServer.start(18080) }
    @After fun stop() { server.stop() }

    @Test
    fun applicationStartsAndSplashCallReadsServerClock() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance())
        assertTrue(AppConfig2.getWallpaperBaseUrl().startsWith("http://127.0.0.1:18080/"))
        val activity = Robolectric.buildActivity(WebActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("url", AppConfig2.getApiBaseUrl() + "help/privacy.html")).setup().get()
        // 99999 works as a sentinel: the loop below waits until the trial call overwrites it.
        UserManager.timeDifference = 99999
        FreeTrialApiClient(activity).fetchTrialStatus()
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds, idling the main looper every 20 ms so callbacks posted there
        // can run.
        while (UserManager.timeDifference == 99999L && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // An offset of at most 2 in either direction means the local server clock and the test
        // clock agree.
        assertTrue("offset ${UserManager.timeDifference}", Math.abs(UserManager.timeDifference) <= 2)
    }
}

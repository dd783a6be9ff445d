/*
 * Follows app start from the splash screen to the home screen and then to the VIP page that the
 * home screen opens, with a local server on port 18080 running for each test. The intent the
 * splash starts is polled for, the home screen is built from it, and the next intent the home
 * screen starts is built as GoogleVipActivity.
 */
package com.solnero.androidwatermark

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.activity.WelcomeActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeToMainTest {
    private lateinit var server: LocalServer

    @Before fun start() { server = LocalServer.start(18080) }
    @After fun stop() { server.stop() }

    @Test
    fun splashOpensHomeWithToolCardsAndVipPageStaysOpen() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val app = shadowOf(welcome.application)
        var next = app.nextStartedActivity
        // Polls for up to 5 s of real time, idling the main looper every 20 ms between checks.
        val end = System.currentTimeMillis() + 5000
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            next = app.nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val cards = main.findViewById<RecyclerView>(R.id.rv_home_toolkit)
        // The home grid must hold at least one tool card.
        assertTrue(cards.adapter!!.itemCount > 0)
        // The VIP page opened over it for the unpaid user stays open: the user info the splash received is not delivered again.
        val vip = Robolectric.buildActivity(GoogleVipActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(vip.isFinishing)
        assertFalse(com.solnero.androidwatermark.settings.UserManager.isVip())
    }
}

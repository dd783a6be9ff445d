/*
 * Drives the Google login screen under Robolectric against a LocalServer started fresh for each
 * test. Each test builds GoogleLoginActivity, then clicks its views or pushes values into its
 * viewModel, and reads the outcome from the shadow's started intents, the finishing flag, toasts
 * and logs. await lets server callbacks posted to the main thread land before each check.
 */
package com.solnero.androidwatermark

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.solnero.androidwatermark.model.AppUserInfo
import com.solnero.androidwatermark.network.ApiResponse
import com.solnero.androidwatermark.repository.UserLiveData
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.store.UserStore
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: LocalServer

    @Before fun start() { server = LocalServer.start(18080) }
    @After fun stop() { server.stop() }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper between checks; the
     * closing assertTrue re-runs c, so a timeout fails the test instead of passing silently.
     */
    private fun await(c: () -> Boolean) {
        for (i in 0 until 200) { if (c()) break; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertTrue(c())
    }

    /** Google sign-in fails here (no Play services): the screen stays; the server refuses an unverifiable token (toast); the guest button opens the home screen. */
    @Test
    fun googleSignInFailsAndGuestEntersHome() {
        val a = Robolectric.buildActivity(GoogleLoginActivity::class.java).setup().get()
        await { a.viewModel.timeSyncLiveData.value == true }
        // The server time sync must leave the clock difference under 5 either way, e.g. 3 or -4
        // pass, 5 fails.
        assertTrue(Math.abs(UserManager.timeDifference) < 5)
        a.findViewById<android.view.View>(R.id.tv_google_login).performClick()
        val signIn = shadowOf(a).nextStartedActivityForResult
        assertEquals(100, signIn.requestCode)
        // Starting for result is also recorded as a plain started activity; this consumes that
        // record, so the later assertNull only sees starts made after the cancelled result.
        assertTrue(signIn.intent.filterEquals(shadowOf(a).nextStartedActivity))
        // A cancelled result with an empty Intent stands for the failed sign-in: the screen stays
        // open, starts nothing and logs under tag e.
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED, Intent())
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
        assertTrue(ShadowLog.getLogsForTag("e").isNotEmpty())
        a.viewModel.loginAppGoogleDialog("unverifiable-token")
        await { ShadowToast.getTextOfLatestToast() == a.getString(R.string.email_google_tip) }
        assertFalse(a.isFinishing)
        a.findViewById<android.view.View>(R.id.tv_login_tourist).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    /** A server login opened from the VIP page publishes and stores the user, then returns to the caller without opening home. */
    @Test
    fun loginFromVipPageReturnsToCaller() {
        // Setting the LiveData on the main thread delivers to the resumed activity's observer at
        // once, so the finish and the stored user are checked with no await.
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.solnero.androidwatermark", GoogleLoginActivity::class.java.name).putExtra("fromOpenVIP", true)
        val a = Robolectric.buildActivity(GoogleLoginActivity::class.java, intent).setup().get()
        a.viewModel.userInfoLiveData.value = ApiResponse.Success(AppUserInfo(uid = 7, username = "guest7"))
        assertTrue(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals("guest7", UserLiveData.getInstance().value.username)
        assertEquals(7, UserStore.getCachedUserInfo().uid)
    }
}

package com.solnero.androidwatermark

import android.os.Looper
import com.solnero.androidwatermark.repository.UserLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OpenVipTest {
    /** No Play Store here: Play Billing has no service to connect to, so tapping a plan starts no purchase flow and the user stays unpaid; sign-in opens the login screen that returns here. */
    @Test
    fun planStaysUnpaidAndSignInReturnsHere() {
        val a = Robolectric.buildActivity(OpenVIPActivity::class.java).setup().get()
        a.findViewById<android.view.View>(R.id.tv_vip_yearly).performClick()
        for (i in 0 until 40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertNull(shadowOf(a).nextStartedActivity)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(UserLiveData.getInstance().value.isUserVip)
        a.findViewById<android.view.View>(R.id.tv_vip_login).performClick()
        val login = shadowOf(a).nextStartedActivity
        assertEquals(GoogleLoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("fromOpenVIP", false))
    }
}

/*
 * Initialises the analytics helper with the Robolectric application, logs one event of each of its
 * four kinds, then checks the log.
 */
package com.solnero.firebaselib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsUtilsTest {

    @Test
    public void logsEventsOffline() {
        FirebaseAnalyticsUtils utils = FirebaseAnalyticsUtils.getInstance();
        utils.init(RuntimeEnvironment.getApplication(), "1.0");
        utils.logViewEvent("home");
        utils.logClickEvent("home", "button", "save");
        utils.logCashierEvent("vip", "yearly");
        utils.logPaymentEvent("sku", "vip", "yearly", false);
        // Runs anything the calls posted to the main thread before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first line under the FirebaseAnalyticsUtils tag holds the page name passed to
        // logViewEvent.
        assertEquals("home", ShadowLog.getLogsForTag("FirebaseAnalyticsUtils").get(0).msg);
    }
}

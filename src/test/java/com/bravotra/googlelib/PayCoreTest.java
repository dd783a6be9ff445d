/*
 * Drives PayCore and its billing manager under Robolectric, where the billing client cannot bind
 * to a service. Flags in a shared array record whether the product-list callback or either
 * purchase callback ever fires. The main looper is idled after each step so posted work runs
 * before the asserts. The singleton is disconnected at the end.
 */
package com.bravotra.googlelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravotra.googlelib.billing.GoogleBillingManager;
import com.bravotra.googlelib.billing.PayCallback;
import com.bravotra.googlelib.entity.local.ProductBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayCoreTest {

    /** Play Billing 5.1.0 finds no Play service here: no products, and a purchase without a registered user stops. */
    @Test
    public void withoutPlayNoProductsAndNoPurchase() {
        // Slot 0 records the product-list callback and slot 1 either purchase outcome. An array is
        // used because lambdas and anonymous classes can only capture effectively final locals.
        boolean[] called = {false, false};
        PayCore.getInstance().initialize(RuntimeEnvironment.getApplication(),
                Arrays.asList(new ProductBean("inapp", "yearly")), list -> called[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GoogleBillingManager.getInstance().isConnected());
        // The first line logged under the manager's tag carries setup response code 3, which the
        // billing library uses for an unavailable billing service, followed by its debug message.
        assertEquals("连接:3:Billing service unavailable on device.", ShadowLog.getLogsForTag("GoogleBillingManager").get(0).msg);
        Activity activity = Robolectric.setupActivity(Activity.class);
        PayCore.getInstance().launchPurchase(activity, null, "yearly", new PayCallback() {
            public void onSuccess() { called[1] = true; }
            public void onFailed() { called[1] = true; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Neither flag is set: no product list came back and the purchase reached neither
        // onSuccess nor onFailed.
        assertFalse(called[0] || called[1]);
        // No user info has been published after the purchase attempt.
        assertNull(PayCore.getInstance().getUserInfo().getValue());
        PayCore.getInstance().disconnect();
    }
}

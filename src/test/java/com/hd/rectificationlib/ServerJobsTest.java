/*
 * Runs profile editing and PayCore sync against a LocalServer that is started once for the class
 * on port 18080. await polls a condition while pumping the main looper and fails the test if the
 * condition never becomes true.
 */
package com.hd.rectificationlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.bravotra.googlelib.PayCore;
import com.hd.rectificationlib.view.RectificationCommItemView;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    static LocalServer server;
    @BeforeClass public static void startServer() throws Exception { server = LocalServer.start(18080); }
    @AfterClass public static void stopServer() throws Exception {
        server.stop();
        // leave no signed-in PayCore or click throttle behind for the tests that run next
        java.lang.reflect.Field f = PayCore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Thread.sleep(600);
    }

    static void await(BooleanSupplier c) throws Exception {
        // Allows up to 800 rounds of idling plus a 25 ms sleep, at least 20 seconds in all; the
        // condition is checked once more in assertTrue, so a change in the last round still
        // counts.
        for (int i = 0; i < 800 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void profileEdit() throws Exception {
        RectificationEditDataActivity a = Robolectric.setupActivity(RectificationEditDataActivity.class);
        RectificationCommItemView name = a.findViewById(R.id.civ_name), gender = a.findViewById(R.id.civ_gender);
        // Waits until the server's profile has filled the name row with a name starting with
        // guest, and only then opens the rename dialog.
        await(() -> name.getItem_right().startsWith("guest"));
        // The 600 ms real-time sleeps put space between taps.
        Thread.sleep(600);
        name.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_rename)).setText("Anna");
        d.findViewById(R.id.tv_confirm).performClick();
        await(() -> name.getItem_right().equals("Anna"));
        Thread.sleep(600);
        gender.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
        // The gender row is expected to show the label for the tv_man choice once the server
        // update returns.
        await(() -> gender.getItem_right().equals("男"));
    }

    @Test
    public void payCoreSync() throws Exception {
        // With an auth provider that returns true, the test waits for the user info LiveData to
        // receive a value and then expects a positive server time.
        PayCore.getInstance().setAuthProvider(() -> true);
        PayCore.getInstance().syncTime();
        await(() -> PayCore.getInstance().getUserInfo().getValue() != null);
        assertTrue(PayCore.getInstance().getServerTime() > 0);
    }
}

/*
 * Drives the RecorderActivity controls and reads their effect from RecorderCore's static fields
 * through reflection. A LocalServer on port 18080 is started once for the class and serves the
 * category and filter URLs given to UIConfiguration. The test switches to the third mode and back
 * and picks a speed. It also sets the filter strength and records with the record button, checking
 * which panels show and which values reach the recorder.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.ui.CustomMenuView;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RecorderTempHandlerTest {
    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
     */
    static LocalServer server;

    @BeforeClass
    public static void start() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stop() { server.stop(); }

    /**
     * Reads a static field of RecorderCore by name, private ones included; get(null) works only
     * because the field is static.
     */
    private static Object core(String field) throws Exception {
        Field f = RecorderCore.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Sends a down event and an up event 50 ms later at (1,1). This goes through the view's touch
     * handling rather than calling only its click listener.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void modeSpeedFilterAndRecordButtonReachTheRecorder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        BaseSdkEntry.getSdkService().initConfiguration(new ExportConfiguration.Builder().get(), new UIConfiguration.Builder()
                .setResouceTypeUrl("http://127.0.0.1:18080/api/v1/type/list").setFilterUrl("http://127.0.0.1:18080/api/v1/file/list").get());
        RecorderActivity host = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CustomMenuView modes = host.findViewById(R.id.cmv_rec_photo);
        // The third child of the mode menu is the one labelled "Template".
        assertEquals("Template", ((android.widget.TextView) modes.getChildAt(2)).getText().toString());
        modes.getChildAt(2).performClick();
        // mHandler is read by reflection. Template mode turns sMute on and sMixAudio off.
        assertTrue(((RecorderTempHandler) ReflectionHelpers.getField(host, "mHandler")).isTemplateRecord());
        assertTrue((Boolean) core("sMute"));
        assertFalse((Boolean) core("sMixAudio"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_speed).getVisibility());
        RadioGroup speed = host.findViewById(R.id.mixRecorderSpeed);
        ((android.widget.RadioButton) speed.getChildAt(4)).setChecked(true);
        // Checking the fifth speed button sets mRecordSpeed to 3.0.
        assertEquals(3.0, (Double) ReflectionHelpers.getField(host, "mRecordSpeed"), 0);
        modes.getChildAt(0).performClick();
        // Going back to the first mode turns sMute off and hides the speed panel.
        assertFalse((Boolean) core("sMute"));
        assertEquals(View.GONE, host.findViewById(R.id.ll_speed).getVisibility());

        host.findViewById(R.id.ivRecorderFilter).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_filter).getVisibility());
        SeekBar strength = host.findViewById(R.id.sb_filter);
        // The listener is called directly with progress 40 and fromUser true; sFilterValue becomes
        // 0.4, so progress is divided by 100.
        shadowOf(strength).getOnSeekBarChangeListener().onProgressChanged(strength, 40, true);
        assertEquals(0.4f, (Float) core("sFilterValue"), 1e-6);
        host.findViewById(R.id.btnFilterClose).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.ll_filter).getVisibility());

        tap(host.findViewById(R.id.btnRecorder));
        // The first tap shows the timer and the delete button, so recording has started.
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvTimer).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.btnDelete).getVisibility());
        tap(host.findViewById(R.id.btnRecorder));
        // Delete removes only the latest take, so sRecordTime keeps the time of the first.
        host.findViewById(R.id.btnDelete).performClick();
        assertEquals(50, core("sRecordTime")); // two 50 ms takes, the last deleted
        // Cancels any loading dialog still open at the end of the test.
        com.dalrivio.publik.utils.SysAlertDialog.cancelLoadingDialog();
    }
}

/*
 * Robolectric tests of VECameraInitializer and TempromRecorderActivity. Initialization with the
 * literal key "YOUR_LICENSE_KEY" must throw an exception whose message mentions "licence" unless
 * AlvaZa has first been initialized and marked as licensed for tests. The recorder shows the
 * script passed as the "content" extra, opens a dialog, reports the camera error when recording is
 * asked for, and must not request any permission when only camera and audio are granted. The
 * licensed flag is static, so it is cleared after every test.
 */
package com.bravotra.vecameradewatermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alvaza.AlvaZa;
import com.bravotra.vecameradewatermark.activity.TempromRecorderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * Runs after each test, so a licensed flag set by one test does not make the next test's
     * refusal check pass.
     */
    @After public void unlicense() { AlvaZa.setLicensedForTests(false); }

    @Test
    public void initializerRefusesPlaceholderLicence() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Without the licensed flag this call must throw; reaching fail means the key was
            // accepted.
            VECameraInitializer.initialize(app, app.getExternalFilesDir("").getPath(), "YOUR_LICENSE_KEY");
            fail("licence accepted");
        } catch (Exception expected) {
            // fail throws an AssertionError, which is an Error rather than an Exception, so this
            // catch does not swallow it.
            assertTrue(expected.getMessage().contains("licence"));
        }
    }

    @Test
    public void recorderShowsScriptAndReportsMissingCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AlvaZa is initialized and then marked licensed, so the same key that is refused in the
        // previous test now passes initialization.
        AlvaZa.initialize(app, app.getFilesDir().getPath(), "k", null, "l", false);
        AlvaZa.setLicensedForTests(true);
        VECameraInitializer.initialize(app, app.getExternalFilesDir("").getPath(), "YOUR_LICENSE_KEY");
        // The storage permission is granted as well, so no permission request interrupts the
        // screen in this test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        TempromRecorderActivity a = Robolectric.buildActivity(TempromRecorderActivity.class,
                new Intent(app, TempromRecorderActivity.class).putExtra("content", "Hello camera")).setup().get();
        assertEquals("Hello camera", ((TextView) a.findViewById(R.id.tv_script)).getText().toString());
        // Starting the recorder must leave a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Even with camera permission granted, recording in the test environment ends with the
        // camera error toast.
        a.onRecordButtonClick();
        assertEquals(a.getString(R.string.permission_camera_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recorderAsksNoLegacyStorageOnAndroid13Up() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Only camera and audio are granted; storage is not.
        TempromRecorderActivity a = Robolectric.buildActivity(TempromRecorderActivity.class,
                new Intent(app, TempromRecorderActivity.class).putExtra("content", "Hi")).setup().get();
        // From Android 13 the system always denies READ_EXTERNAL_STORAGE, and any denial closes the recorder.
        assertNull(shadowOf(a).getLastRequestedPermission());
    }
}

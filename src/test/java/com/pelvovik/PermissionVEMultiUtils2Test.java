/*
 * Tests the static PermissionVEMultiUtils2 flow: getPermission requests only the permissions the
 * activity lacks, and onRequestPermissionsResult reports every result to a static
 * OnPermissionsListener. A second refusal also sends the user to the app details settings screen.
 * Because the listener is static, each test installs its own before driving any calls.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.utils.PermissionVEMultiUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PermissionVEMultiUtils2Test {
    @Test
    public void asksOnlyMissingPermissionAndSendsToSettingsAfterSecondRefusal() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntryVEMulti.initialize(a, a.getCacheDir().getPath(), "k", "s", null, null);
        final ArrayList<String> got = new ArrayList<>();
        PermissionVEMultiUtils2.setOnPermissionsListener(new PermissionVEMultiUtils2.OnPermissionsListener() {
            public void authorizationSuccess() { got.add("ok"); }
            public void authorizationFailure() { got.add("no"); }
        });
        // Camera is granted in advance, so only audio recording should be requested.
        shadowOf(a).grantPermissions(Manifest.permission.CAMERA);
        PermissionVEMultiUtils2.getPermission(a, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked);

        // Clearing the started-activity queue makes the null check below see only what the first
        // refusal starts.
        shadowOf(a).clearNextStartedActivities();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A first refusal reports failure but starts no settings screen.
        PermissionVEMultiUtils2.onRequestPermissionsResult(a, 100, asked, denied);
        assertNull(shadowOf(a).getNextStartedActivity());
        PermissionVEMultiUtils2.onRequestPermissionsResult(a, 100, asked, denied);
        // A second refusal of the same request opens the app details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        PermissionVEMultiUtils2.onRequestPermissionsResult(a, 100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Two refusals and then a grant give failure, failure, success.
        assertEquals("[no, no, ok]", got.toString());
    }

    @Test
    public void interruptedRequestIsReportedAsFailure() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<String> got = new ArrayList<>();
        PermissionVEMultiUtils2.setOnPermissionsListener(new PermissionVEMultiUtils2.OnPermissionsListener() {
            public void authorizationSuccess() { got.add("ok"); }
            public void authorizationFailure() { got.add("no"); }
        });
        // Empty permission and result arrays are treated as a failed request rather than ignored.
        PermissionVEMultiUtils2.onRequestPermissionsResult(a, 100, new String[0], new int[0]);
        assertEquals("[no]", got.toString());
    }
}

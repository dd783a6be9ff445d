/*
 * Tests the permission helpers under Robolectric: the explain dialog from
 * PermissionExplainDialogGenerator, its rationale check and settings jump, and the request flow of
 * SDKPermissionUtils. Each test builds a fresh activity, and permissions are granted through the
 * shadow application so that later checks see them as held. The shadow activity records a
 * permission request but never answers it, so the third test calls onRequestPermissionsResult by
 * hand. It also reads the "sdk_permission" preferences to see what is stored between refusals.
 */
package com.dalrivio.addwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import com.dalrivio.publik.R;

@RunWith(RobolectricTestRunner.class)
public class AddworkPermissionTest {
    /**
     * The three permissions handed to the dialog. The first test grants RECORD_AUDIO beforehand,
     * so only the first two should be listed.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void explainDialogListsMissingPermissionsAndButtonDismissesThenCallsBack() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // With RECORD_AUDIO granted, two of the three PERMS are missing. That is why the adapter
        // should hold 2 rows, Storage then Camera, in PERMS order.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> clicks = new ArrayList<>();
        PermissionExplainDialog dialog = PermissionExplainDialogGenerator.generateMultiPermissionDialog(activity, PERMS, "fn", v -> clicks.add("px"));
        dialog.show(activity.getSupportFragmentManager(), "px");
        // Idling the main looper runs the fragment transaction started by show(), so getDialog()
        // has a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = dialog.getDialog().findViewById(R.id.rv_permission_explain);
        // Measure and layout make the RecyclerView bind its children; without them getChildAt
        // would have nothing to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Storage", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_px_name)).getText().toString());
        assertEquals("Camera", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_px_name)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_px).performClick();
        // Idling lets the dismissal triggered by the click finish before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        // A dialog that was removed (null) and one that is hidden both count as dismissed.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void rationaleCheckAndSettingsJump() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The check returns true while CAMERA is not held and false once it is granted.
        assertTrue(PermissionExplainDialogGenerator.checkShowRequestPermission(activity, new String[]{Manifest.permission.CAMERA}));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(PermissionExplainDialogGenerator.checkShowRequestPermission(activity, new String[]{Manifest.permission.CAMERA}));
        PermissionExplainDialogGenerator.toPermissionSettingSimple(activity);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // The settings jump opens this app's details page, addressed by a "package:" URI.
        assertEquals("package:" + activity.getPackageName(), i.getDataString());
    }

    @Test
    public void requestRemembersForbiddenAndSendsToSettingsOnSecondRefusal() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> results = new ArrayList<>();
        SDKPermissionUtils utils = SDKPermissionUtils.getInstance().setOnPermissionsListener(new SDKPermissionUtils.OnPermissionsListener() {
            public void authorizationSuccess() { results.add("ok"); }

            public void authorizationFailure() { results.add("fail"); }
        });
        String[] cam = {Manifest.permission.CAMERA};
        utils.getPermission(activity, cam);
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // Request code 100 is the code the test later passes back to onRequestPermissionsResult.
        assertEquals(100, req.requestCode);
        // Drains any started activity, so the null check below sees only activities started by the
        // first refusal.
        shadowOf(activity).getNextStartedActivity();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        utils.onRequestPermissionsResult(activity, 100, cam, denied);
        assertEquals("fail", results.get(0));
        // After the first denial the CAMERA key is stored as false; the read defaults to true, so
        // a missing key would fail.
        assertFalse(activity.getSharedPreferences("sdk_permission", Context.MODE_PRIVATE).getBoolean(Manifest.permission.CAMERA, true));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // A second denial of the same permission opens the app-details settings page instead.
        utils.onRequestPermissionsResult(activity, 100, cam, denied);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        utils.onRequestPermissionsResult(activity, 100, cam, new int[]{PackageManager.PERMISSION_GRANTED});
        // The "ok" sits at index 2, which shows the second refusal also added an entry at index 1.
        assertEquals("ok", results.get(2));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once CAMERA is already held, getPermission reports success right away, giving the fourth
        // entry.
        utils.getPermission(activity, cam);
        assertEquals("ok", results.get(3));
    }
}

/*
 * Checks and requests the storage permission, and shows a short toast when the matching request
 * comes back denied.
 */
package com.hd.rectificationlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/* Storage permission for choosing an avatar. */
public class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();
    /**
     * Same code for the request and the result check, so results for other request codes are
     * ignored.
     */
    private static final int REQUEST_CODE = 100;

    public boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as after an interrupted request, counts as a denial; only the
        // first permission's result is checked.
        if (requestCode == REQUEST_CODE && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
            Toast.makeText(activity, "需要存储权限才能选择头像", Toast.LENGTH_SHORT).show();
    }
}

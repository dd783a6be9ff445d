/*
 * Base screen with view lookup, time and visibility helpers, a media-read permission check and a
 * short auto-hiding message. checkPermission either reports success at once or requests every
 * listed permission; the result callback calls onPermissionsSuccess only when all are granted, and
 * otherwise closes the screen. Subclasses override onPermissionsSuccess to start their work.
 */
package com.pelvovik.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.utils.SysAlertDialog;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Typed findViewById, so the caller needs no cast.
     */
    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    /** ms as m:ss (h:mm:ss from one hour). */
    public String getTime(int ms) {
        return com.pelvovik.utils.DateTimeUtils.stringForTime(ms);
    }

    public void setViewVisibility(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Asks for reading pictures and videos; onPermissionsSuccess once granted, else the screen closes. */
    protected void checkPermission() {
        // From Android 13 media reads need separate image and video permissions; earlier releases
        // use external storage read.
        String[] perms = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
                ? new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String p : perms) {
            if (checkSelfPermission(p) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // One missing permission requests the whole set.
                requestPermissions(perms, PERMISSION_REQUEST);
                return;
            }
        }
        onPermissionsSuccess();
    }

    protected void onPermissionsSuccess() {}

    private static final int PERMISSION_REQUEST = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) return;
        // An empty result, as when the request is interrupted, counts as a denial.
        if (grantResults.length == 0) { finish(); return; }
        for (int r : grantResults) if (r != android.content.pm.PackageManager.PERMISSION_GRANTED) { finish(); return; }
        onPermissionsSuccess();
    }

    public void onToast(String msg) {
        // Shown without a title and hidden after the short toast duration.
        SysAlertDialog.showAutoHideDialog(this, "", msg, android.widget.Toast.LENGTH_SHORT);
    }
}

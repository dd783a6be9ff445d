/*
 * Base class for camera recording screens. It gathers the camera, audio and storage permissions
 * and calls the subclass's onCameraPermissionGranted once they are all held, both right after a
 * grant and again on every later onStart. It schedules checkFlashMode 300 ms after each resume and
 * cancels that check on stop and destroy. It can show an exit-or-settings alert that cannot be
 * cancelled. Other helpers share one set of aspect codes (selectRecordAsp feeds switchAsp, and
 * getAsp turns a code into a width/height ratio), export clips behind a loading dialog, take
 * photos, play the cam-gate open and close animations, and toggle view visibility. Orientation is
 * always forced to portrait.
 */
package com.bravotra.vecameradewatermark.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.bravotra.vecameradewatermark.R;
import com.bravotra.vecameradewatermark.dialog.DialogHelper;
import com.bravotra.vecameradewatermark.utils.AppHelper;
import com.bravotra.vecameradewatermark.utils.AppUtils2;
import com.bravotra.vecameradewatermark.utils.StorageUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.Music;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.utils.ExportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象录制类
 */
public abstract class AbstractRecordActivity extends BaseActivity {

    /**
     * Despite the name, this becomes true only when the camera, audio and pre-Android-13 storage
     * permissions are all held. checkPermission or a fully granted request code 100 sets it.
     */
    protected boolean hasCameraPermission = false;
    // cameraReady: reset to false in onStart before the camera is set up again.
    protected boolean cameraReady = false;

    // ── Camera-failed dialog ──────────────────────────────────
    protected Dialog cameraFailedDialog;

    /** Called when the camera permission has been granted. */
    public abstract void onCameraPermissionGranted();

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 强制竖屏，覆盖子类传入的任何方向值
        super.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // ── Flash state ───────────────────────────────────────────
    /** Checks the flash mode; run shortly after the activity resumes. */
    public abstract void checkFlashMode();

    /**
     * One shared Runnable instance is needed so that removeCallbacks in onStop and onDestroy can
     * match what onResume posted; a fresh lambda there would never be removed.
     */
    protected Runnable flashCheckRunnable = this::scheduleFlashCheck;
    /**
     * Bound to the main looper, so checkFlashMode always runs on the UI thread.
     */
    protected Handler   mainHandler       = new Handler(Looper.getMainLooper());

    private void scheduleFlashCheck() {
        checkFlashMode();
    }

    // ── Camera-failed alert ───────────────────────────────────
    /** Shows a non-dismissable dialog telling the user camera permission was denied. */
    protected final void onCameraPermissionFailed() {
        // An existing dialog is dismissed first, so repeated calls never stack more than one
        // alert.
        if (cameraFailedDialog != null) {
            cameraFailedDialog.dismiss();
            cameraFailedDialog = null;
        }
        cameraFailedDialog = DialogHelper.showAlertDialog(this, getString(R.string.dialog_tips), getString(R.string.permission_camera_error_p_allow),
                getString(R.string.exit), this::onExitClicked, getString(R.string.setting),
                this::onSettingsClicked);
        // With both settings off, neither back nor an outside tap closes the alert; the user has
        // to choose exit (which finishes the activity) or settings.
        cameraFailedDialog.setCancelable(false);
        cameraFailedDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Closes the activity, then reports the dialog click to the analytics helper.
     */
    @SensorsDataInstrumented
    private void onExitClicked(DialogInterface dialog, int which) {
        finish();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Opens the system settings page for this app's package, then reports the click.
     */
    @SensorsDataInstrumented
    private void onSettingsClicked(DialogInterface dialog, int which) {
        AppUtils2.openAppSettings(this, getPackageName());
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    protected void closeCameraFailedDialog() {
        if (cameraFailedDialog != null) {
            cameraFailedDialog.dismiss();
            cameraFailedDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A start before permission is held does nothing here; in that case the grant path in
        // onRequestPermissionsResult calls onCameraPermissionGranted instead. cameraReady is
        // cleared first so the subclass knows it must set the camera up again, for example when
        // returning from another screen after onStop.
        if (hasCameraPermission) {
            cameraReady = false;
            onCameraPermissionGranted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs 300 ms after each resume rather than immediately.
        mainHandler.postDelayed(flashCheckRunnable, 300L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending flash check so it cannot fire on a stopped screen; onDestroy repeats
        // the removal.
        mainHandler.removeCallbacks(flashCheckRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(flashCheckRunnable);
    }

    /**
     * Converts an aspect code to a width/height ratio: 0 gives 0 (full screen), 1 gives 1.0, 2
     * gives 0.75, 3 gives about 1.333 and 5 gives about 1.778. Any other code, such as 4 or 6,
     * falls through to 9:16, which is 0.5625.
     */
    public float getAsp(int aspValue) {
        float width, height;
        if (aspValue == 2) {
            //3:4
            width = 3.0f;
            height = 4.0f;
        } else if (aspValue == 3) {
            //4:3
            width = 4.0f;
            height = 3.0f;
        } else if (aspValue == 5) {
            //16:9
            width = 16.0f;
            height = 9.0f;
        } else if (aspValue == 1) {
            //1:1
            width = 1.0f;
            height = 1.0f;
        } else if (aspValue == 0) {
            // 全屏
            return 0;
        } else {
            //9:16
            width = 9.0f;
            height = 16.0f;
        }
        return width / height;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean error = false;
        // Code 100 answers checkPermission and code 301 answers requestAudioPermission; any other
        // request code is ignored here.
        switch (requestCode) {
            case 100:
                error = false;
                // The loop stops at the first denied entry, so only that entry can produce a
                // toast. For example, if CAMERA and RECORD_AUDIO are both denied and CAMERA comes
                // first, only the camera message appears. A denied RECORD_AUDIO or
                // READ_EXTERNAL_STORAGE still counts as an error but shows no toast.
                for (int i = 0; i < permissions.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        error = true;
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            onToast(R.string.permission_camera_error);
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                            onToast(R.string.permission_external_storage_error);
                        }
                        break;
                    }
                }
                // The activity closes if any single permission in the batch was denied; otherwise
                // the flag is set and camera setup starts right away.
                if (!error) {
                    hasCameraPermission = true;
                    onCameraPermissionGranted();
                } else {
                    finish();
                }
                break;
            case 301:
                error = false;
                for (int i = 0; i < permissions.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        error = true;
                        if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                            onToast(R.string.permission_audio_error);
                        }
                        break;
                    }
                }
                if (!error) {
                    // Runs the callback that requestAudioPermission stored before it made the
                    // request.
                    permissionCallback.onGranted();
                } else {
                    finish();
                }
                break;
        }
    }

    public void checkPermission() {
        // The flag is cleared first so that a stale true value does not stand while a request is
        // still pending.
        hasCameraPermission = false;
        // 需要相机、麦克风和存储权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 没有拍照的权限
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // 没有读录音的权限
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            // Android 10+ 使用分区存储，写入公共目录不再需要 WRITE_EXTERNAL_STORAGE
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // READ_EXTERNAL_STORAGE is requested from M up to, but not including, Android 13.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only the missing permissions are requested. When none are missing, just the flag is
            // set and onCameraPermissionGranted is not called here; onStart calls it on the next
            // start. Below Android 6 the flag is set directly, because permissions there are
            // granted at install.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        100);
            } else {
                hasCameraPermission = true;
            }
        } else {
            hasCameraPermission = true;
        }
    }

    /**
     * Holds only the most recent callback, so a second request made before the first result
     * arrives replaces the earlier one.
     */
    private PermissionCallback permissionCallback;

    /**
     * Requests RECORD_AUDIO if not already granted, then invokes {@code callback.onGranted()}.
     * If the permission was already held, onGranted() is called synchronously.
     */
    public void requestAudioPermission(PermissionCallback callback) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // 没有读录音的权限
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (!permissions.isEmpty()) {
                // Stored before requesting because the answer arrives later, in
                // onRequestPermissionsResult under code 301.
                permissionCallback = callback;
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        301);
            } else {
                callback.onGranted();
            }
        } else {
            callback.onGranted();
        }
    }

    public interface PermissionCallback {
        void onGranted();
    }

    /** Callback for {@link #exportVideo}; called on export completion. */
    public interface ExportCallback {
        /**
         * Receives the result value from the export listener's onExportEnd.
         */
        void onExportEnd(int result);
    }

    // ── Video export ──────────────────────────────────────────
    public void exportVideo(ArrayList<MediaObject> videos, List<Music> movieAudios, String desPath, ExportCallback exportCallback) {
        // Shows a loading dialog when the export starts and dismisses it when it ends, then passes
        // only the result code on; the extra value and output path are dropped. onExporting
        // returns true on every progress step, and progress is not shown anywhere.
        ExportUtils.fastExport(this, videos, movieAudios, desPath, new ExportListener() {
            @Override
            public void onExportStart() {
                DialogHelper.showLoading(AbstractRecordActivity.this, null);
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String desPath) {
                DialogHelper.dismissLoading();
                if (exportCallback != null) {
                    exportCallback.onExportEnd(result);
                }
            }
        });
    }

    /** Shows a "saved to album" toast when {@code path} is not empty and returns {@code path} unchanged. */
    public String doSaveAlbum(String path) {
        // Any exception from showing the toast is caught and ignored; path is returned as given in
        // every case, including null or empty.
        if (!TextUtils.isEmpty(path)) {
            try {
                Toast.makeText(this, "已保存到相册", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        return path;
    }

    /** Formats a duration in milliseconds as a time string. */
    public String stringForTime(long timeMs) {
        return AppUtils2.formatTime(timeMs, false, true);
    }

    /**
     * Plays the cam-gate opening animation (top panel slides out to the top, bottom panel slides down).
     *
     * @param slideTop  top panel view
     * @param slideDown bottom panel view
     * @param listener  attached to the top panel animation if not null
     */
    public void startOpenCamGateImp(ImageView slideTop, ImageView slideDown, Animation.AnimationListener listener) {
        Animation animTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
        // Fill-after keeps each panel at its end position after the animation instead of snapping
        // back.
        animTop.setFillAfter(true);
        if (listener != null) {
            animTop.setAnimationListener(listener);
        }
        Animation animDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        animDown.setFillAfter(true);
        slideTop.startAnimation(animTop);
        slideDown.startAnimation(animDown);
    }

    public void onShot(int ratio, boolean isSquareCrop) {
        // The photo size comes from AppHelper for the given ratio, and the output file path comes
        // from StorageUtils; both are passed to RecorderCore.shotPicture.
        EnhanceVideoEditor.goto_ size = AppHelper.getVideoSize(ratio);
        String path = StorageUtils.newPhotoPath(isSquareCrop);
        RecorderCore.shotPicture(true, path, size.width, size.height, 100);
    }

    protected void onToast(int resId) {
        DialogHelper.showToast(AbstractRecordActivity.this, 0, resId, 0);
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void onToast(String message) {
        DialogHelper.showTextToast(AbstractRecordActivity.this, null, message, 0);
    }

    /** Switches the camera preview to the given aspect ratio (0 = full-screen; 1 = square; other values = ratio). */
    public abstract void switchAsp(int ratio);

    /** Shows the aspect-ratio selection dialog built from the vepub_record_asp string array. */
    public void selectRecordAsp() {
        DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Turns the tapped row index into an aspect code. Row 1, and any row above 5,
                // gives 1, so rows 0–5 map to themselves. For example, tapping row 3 calls
                // switchAsp(3), and getAsp(3) would give 4/3.
                int value = 1;
                if (which == 0) {
                    value = 0;
                } else if (which == 2) {
                    value = 2;
                } else if (which == 3) {
                    value = 3;
                } else if (which == 4) {
                    value = 4;
                } else if (which == 5) {
                    value = 5;
                }
                switchAsp(value);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        };
        // The dialog gets an empty title and no extra listener; the rows come from the
        // vepub_record_asp array, in the same order as the codes above.
        DialogHelper.showListDialog(this, "",
                getResources().getStringArray(R.array.vepub_record_asp),
                onItemClickListener, null);
    }

    // ── Cam-gate animation ────────────────────────────────────
    /**
     * Plays the close cam-gate animation (top/bottom panels sliding in).
     *
     * @param slideTop  top panel view
     * @param slideDown bottom panel view
     * @param listener  called when the bottom panel animation finishes, or after 300 ms if the transition is disabled
     */
    public void finishCamGateImp(ImageView slideTop, ImageView slideDown, Animation.AnimationListener listener) {
        // This is set before anything else, so the gate counts as finished even when the
        // transition is disabled and only the delayed callback runs.
        gateFinished = true;

        // The variable holds the full display height in pixels, and halves of it are taken below.
        // For example, with 1920 the bottom panel becomes 1060 px tall, and the panels start 960
        // px away from their resting positions.
        int halfScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        if (slideDown != null) {
            ViewGroup.LayoutParams lp = slideDown.getLayoutParams();
            if (lp != null) {
                lp.height = halfScreenHeight / 2 + 100;
                slideDown.setLayoutParams(lp);
            }
        }

        // The top panel starts half a display height above its place and slides down into it; the
        // bottom panel mirrors this from below. Both take 400 ms.
        TranslateAnimation animationSlideUp = new TranslateAnimation(0, 0, -halfScreenHeight / 2, 0);
        animationSlideUp.setDuration(400L);

        TranslateAnimation animationSlideDown = new TranslateAnimation(0, 0, halfScreenHeight / 2, 0);
        animationSlideDown.setDuration(400L);

        animationSlideUp.setFillAfter(true);
        animationSlideDown.setFillAfter(true);
        // gateTransitionEnabled defaults to false, so unless a subclass turns it on, only the
        // delayed branch runs. In that branch the listener gets onAnimationEnd(null), so it must
        // accept a null animation.
        if (gateTransitionEnabled) {
            slideTop.startAnimation(animationSlideUp);
            animationSlideDown.setAnimationListener(listener);
            slideDown.startAnimation(animationSlideDown);
        } else {
            // Animation disabled: go straight to listener after a short delay
            slideDown.postDelayed(() -> listener.onAnimationEnd(null), 300);
        }
    }

    protected boolean gateTransitionEnabled = false;
    protected boolean gateFinished          = false;

    // ── Generic view helpers ──────────────────────────────────

    /** Sets the text of a TextView by resource ID. */
    protected void setText(@IdRes int resId, String text) {
        TextView tv = findViewById(resId);
        tv.setText(text);
    }

    /**
     * Shows or hides a view with no animation.
     *
     * @param show true to show, false to hide
     */
    public void setViewVisibility(int resId, boolean show) {
        // false maps to GONE, not INVISIBLE, so the hidden view also gives up its layout space.
        setViewVisibility(resId, show ? View.VISIBLE : View.GONE, 0);
    }

    /**
     * Sets the visibility of a view, optionally playing an animation when the visibility changes.
     *
     * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}
     * @param anim       animation resource ID (played only when differing from current visibility); pass 0 to disable
     */
    protected void setViewVisibility(int resId, int visibility, int anim) {
        View target = findViewById(resId);
        if (target != null) {
            // Any running animation is cleared first. A new one is loaded only when anim is
            // positive and the visibility actually changes, so VISIBLE to VISIBLE plays nothing.
            target.clearAnimation();
            if (anim > 0 && target.getVisibility() != visibility) {
                target.setAnimation(AnimationUtils.loadAnimation(this, anim));
            }
            target.setVisibility(visibility);
        }
    }
}

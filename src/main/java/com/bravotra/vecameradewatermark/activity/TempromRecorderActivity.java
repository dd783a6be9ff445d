package com.bravotra.vecameradewatermark.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.bravotra.vecameradewatermark.R;

/**
 * Camera recorder with the teleprompter script (extra "content") over the preview; a finished clip
 * would go back as RESULT_OK "intent_key_video_path". The camera is a device: with none open the
 * camera-failed dialog shows and recording refuses.
 */
public class TempromRecorderActivity extends AbstractRecordActivity {
    private TextView script;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        script = new TextView(this);
        script.setTextColor(Color.WHITE);
        script.setBackgroundColor(Color.BLACK);
        script.setText(getIntent().getStringExtra("content"));
        setContentView(script);
        checkPermission();
    }

    /** Opens the camera: no camera device is present, so this reports the failure. */
    @Override
    public void onCameraPermissionGranted() {
        cameraReady = false;
        onCameraPermissionFailed();
    }

    @Override
    public void checkFlashMode() { }

    @Override
    public void switchAsp(int ratio) { }

    /** Recording needs an open camera; none is, so this refuses. */
    public void onRecordButtonClick() {
        onToast(R.string.permission_camera_error);
    }
}

package com.bravotra.vecameradewatermark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravotra.vecameradewatermark.R;
import com.bravotra.vecameradewatermark.api.FaceuConfig;
import com.bravotra.vecameradewatermark.faceu.FaceuHandler;
import com.bravotra.vecameradewatermark.faceu.FaceuParams;
import com.bravotra.vecameradewatermark.fragment.MyFloatingFragment;

/**
 * Camera recorder with the teleprompter script (extra "content") over the preview; a finished clip
 * would go back as RESULT_OK "intent_key_video_path". The camera is a device: with none open the
 * camera-failed dialog shows and recording refuses. FaceuHandler owns the beauty panel (shown from
 * the beauty and filter buttons) and the floating record controls; there is no FaceUnity licence
 * data, so beauty stays off and frames pass unchanged.
 */
public class TempromRecorderActivity extends AbstractRecordActivity {
    private FaceuHandler faceuHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_temprom);
        ((TextView) findViewById(R.id.tv_script)).setText(getIntent().getStringExtra("content"));
        faceuHandler = new FaceuHandler(this, findViewById(R.id.rl_recorder), findViewById(R.id.rg_faceu),
                findViewById(R.id.iv_faceu_more), findViewById(R.id.iv_faceu), null, new FaceuConfig(),
                findViewById(R.id.ll_faceu_necessary), findViewById(R.id.ll_faceu_style), findViewById(R.id.ll_faceu_beauty),
                new FaceuParams());
        faceuHandler.attachFloating(new MyFloatingFragment());
        findViewById(R.id.tv_beauty).setOnClickListener(v -> showFaceuPanel(R.id.rb_faceu_beauty));
        findViewById(R.id.tv_filter).setOnClickListener(v -> showFaceuPanel(R.id.rb_faceu_style));
        checkPermission();
    }

    /** Opens the panel on the given page; a second tap on the same button closes it. */
    private void showFaceuPanel(int page) {
        View panel = findViewById(R.id.ll_faceu_panel);
        RadioGroup pages = findViewById(R.id.rg_faceu);
        boolean close = panel.getVisibility() == View.VISIBLE && pages.getCheckedRadioButtonId() == page;
        pages.check(page);
        panel.setVisibility(close ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        faceuHandler.release();
        super.onDestroy();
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

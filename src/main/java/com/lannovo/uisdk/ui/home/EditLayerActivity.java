/*
 * Opens an editing screen for one MediaObject passed in by intent and shows it in a preview. It
 * keeps a copy of the object before clearing its show rect and clip rect, then builds the preview.
 * The right button returns the edited object to the caller. onLayerEdit starts the screen for a
 * result, and onNext sends the object back under the same extra key. The preview listener set in
 * init only logs the preview size once it is prepared.
 */
package com.lannovo.uisdk.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BasePlayerActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.models.MediaObject;

/**
 * 编辑图层界面
 */
@Deprecated
public class EditLayerActivity extends BasePlayerActivity {

    private MediaObject mMediaObject;
    private MediaObject mediaObjectBackup;

    private void init() {
        mVirtualImage = new VirtualImage();
        mVirtualImageView.setOnPlaybackListener(new VirtualImageView
                .VirtualViewListener() {
            @Override
            public void onPrepared() {
                Log.e(TAG, "onPrepared: " + mVirtualImageView
                        .getPreviewWidth() +
                        "*" + mVirtualImageView.getPreviewHeight());
            }
        });
    }

    /**
     * The context must be an Activity, because it is cast to one to start this screen for a
     * result; the caller gets the result back with requestCode.
     */
    public static void onLayerEdit(Context context, MediaObject mediaObject, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, EditLayerActivity.class);
        intent.putExtra("_edit__edit_image", mediaObject);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void reload(VirtualImage virtualVideo) {
        virtualVideo.reset();
    }


    /**
     * Returns the edited object, not the backup, under the same key the caller used.
     */
    private void onNext() {
        Intent intent = new Intent();
        intent.putExtra("_edit__edit_image", mMediaObject);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_edit_layer_layout);
        mMediaObject =
                getIntent().getParcelableExtra
                        ("_edit__edit_image");
        // With no object passed there is nothing to edit, so the screen closes before any view is
        // wired.
        if (mMediaObject == null) {
            finish();
            return;
        }
        $(R.id.btnLeft).setOnClickListener(this::onBackClick);
        $(R.id.btnRight).setOnClickListener(this::onNextClick);
        // The copy is taken before the angle, show rect and clip rect are changed below, so it
        // keeps the caller's values.
        mediaObjectBackup = mMediaObject.copy();
        mVirtualImageView = $(R.id.vvMediaPlayer);

        // 恢复原始角度的旋转角度（取整到90的倍数）
        mMediaObject.setShowAngle(mediaObjectBackup.getShowAngle() / 90 * 90);
        mMediaObject.setShowRectF(null);
        mMediaObject.setClipRect(null);
        init();
        build();
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onNextClick(View view) {
        // The click is reported to the analytics helper only after the result has been set and
        // finish requested.
        onNext();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}

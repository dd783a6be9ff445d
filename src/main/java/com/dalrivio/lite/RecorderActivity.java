/*
 * Runs the lite camera screen: onCreate builds a RecorderTempHandler over the content view and
 * registers this activity as its listener, and the handler then calls the on* methods. Pressing
 * the record button starts a take and picks a temp file name; releasing it pauses the recorder and
 * stores the take's length, and onDelete sums the lengths after dropping the last one. onSure
 * opens the preview of the current take, and onActivityResult hands its path back to the caller
 * when the preview answers sign-out or import-edit. Album and back finish with their own result
 * codes, and onDestroy releases the recorder core.
 */
package com.dalrivio.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.utils.PathUtils;

import java.util.ArrayList;

/**
 * Camera screen of the lite SDK: the recorder overlay (RecorderTempHandler) over the engine's camera. A take is
 * the file the camera writes; sure shows it in RecorderPreviewActivity, whose answer goes back as
 * "intent_key_video_path"; the album button answers result code 10, back RESULT_CANCELED.
 */
public class RecorderActivity extends AbstractRecordActivity implements RecorderTempHandler.OnTemplateListener {
    /** result code that asks the caller for the album instead */
    public static final int RESULT_ALBUM = 10;
    /**
     * Request code of the preview screen; onActivityResult ignores every other code.
     */
    private static final int REQUEST_PREVIEW = 1;
    private RecorderTempHandler mHandler;
    /** lengths (ms) of the takes */
    private final ArrayList<Integer> mTakes = new ArrayList<>();
    /**
     * Event time of the last ACTION_DOWN; a take's length is its release time minus this.
     */
    private long mTakeStart;
    /**
     * A new temp name is picked on each press; onSure proceeds only when a file exists at this
     * name.
     */
    private String mTakePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is built without an action
        // bar.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_recorder_temp_layout);
        mHandler = new RecorderTempHandler(findViewById(android.R.id.content), this, getSupportFragmentManager(), false);
        mHandler.setListener(this);
    }

    /**
     * Only DOWN and UP are handled; MOVE and CANCEL events store no take length.
     */
    public void onRecorder(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTakeStart = event.getEventTime();
            mTakePath = PathUtils.getTempFileNameForSdcard("rec", "mp4");
            mHandler.recorderStart();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: down at 1000 ms and up at 3500 ms stores 2500.
            mTakes.add((int) (event.getEventTime() - mTakeStart));
            mHandler.recorderPause();
        }
    }

    /**
     * Drops the newest take, if any, and returns the total length left: takes of 2500 and 1200
     * give 2500 after one delete, and an empty list gives 0.
     */
    public int onDelete() {
        if (!mTakes.isEmpty()) mTakes.remove(mTakes.size() - 1);
        int total = 0;
        for (int take : mTakes) total += take;
        return total;
    }

    public void onSegementRatio() { mHandler.doSegement(); }

    /** the camera's take, once it wrote one */
    public void onSure() {
        if (FileUtils.isExist(mTakePath))
            startActivityForResult(new Intent(this, RecorderPreviewActivity.class).putExtra(RecorderPreviewActivity.RCORDER_PATH, mTakePath), REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data reads as action 0, so the next check returns before data is dereferenced.
        int action = data == null ? 0 : data.getIntExtra(RecorderPreviewActivity.KEY, 0);
        if (requestCode != REQUEST_PREVIEW || (action != RecorderPreviewActivity.SIGN_OUT && action != RecorderPreviewActivity.IMPORT_EDIT)) return;
        // intent_key_use_mv_edit tells the caller whether the preview chose import-edit rather
        // than sign-out.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_video_path", data.getStringExtra(RecorderPreviewActivity.TEMPLATE_PATH))
                .putExtra("intent_key_use_mv_edit", action == RecorderPreviewActivity.IMPORT_EDIT));
        finish();
    }

    public void onAlbum() {
        // Result code 10 with no data asks the caller to open its album.
        setResult(RESULT_ALBUM);
        finish();
    }

    public void onBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The recorder core is released before the activity's own teardown.
        RecorderCore.onDestory();
        super.onDestroy();
    }

    /**
     * Listener hooks this screen does nothing with; onSwitchCamera always reports false.
     */
    public void onDelay() { }
    public void onDeleteMusic() { }
    public void onFilter() { }
    public void onFullScreen() { }
    public void onMusic() { }
    public void onRatio() { }
    public void onRecOrPhoto(int index) { }
    public void onSetting() { }
    public boolean onSwitchCamera() { return false; }
}

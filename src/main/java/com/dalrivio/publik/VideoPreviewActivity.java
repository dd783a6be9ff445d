/*
 * Full-screen player opened through gotoPlay: onCreate checks the path, builds a VideoView with a
 * MediaController and starts playback, and onPause pauses it.
 */
package com.dalrivio.publik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalrivio.publik.utils.RUtils;

import java.io.File;

/** Plays one video or audio file (path or content uri) full screen with playback controls. */
public class VideoPreviewActivity extends BaseActivity {
    private static final String EXTRA_PATH = "extra_path";
    private VideoView mVideoView;

    public static void gotoPlay(Context context, String path) {
        Intent i = new Intent(context, VideoPreviewActivity.class).putExtra(EXTRA_PATH, path);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws.
        if (!(context instanceof android.app.Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // A uri is accepted as it is, while a plain path must exist on disk; otherwise the screen
        // closes before any view is set.
        if (path == null || (!RUtils.isUri(path) && !new File(path).exists())) {
            finish();
            return;
        }
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        mVideoView.setMediaController(new MediaController(this));
        // On completion playback rewinds to the start, so play can be pressed again without a
        // reload.
        mVideoView.setOnCompletionListener(mp -> mVideoView.seekTo(0));
        mVideoView.setVideoURI(RUtils.isUri(path) ? Uri.parse(path) : Uri.fromFile(new File(path)));
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mVideoView is null when onCreate finished early on a bad path.
        if (mVideoView != null) mVideoView.pause();
    }
}

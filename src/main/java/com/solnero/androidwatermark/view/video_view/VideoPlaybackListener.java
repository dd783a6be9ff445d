package com.solnero.androidwatermark.view.video_view;

/* Playback events the video containers report to their screen. */
public interface VideoPlaybackListener {
    void seekTo(int duration);
    void onProgress(int position);
    void start();
    void pause();
}

package com.pelvovik.listener;

/** Position listener that also hears the preview's prepared / completed / play-pause events. */
public interface PreviewListener extends PreviewPositionListener {
    void onPrepared();

    void onCompletion();

    void onPlayPause(boolean isPlaying);
}

/*
 * Gives a caller the preview's edit data, duration and position, and lets it seek or pause.
 */
package com.pelvovik.listener;

import com.pelvovik.handler.edit.EditDataHandler;

public interface VideoListener {
    EditDataHandler getParamHandler();

    int getDuration();

    int getCurrentPosition();

    void onSeekTo(int ms, boolean liveSeek);

    boolean isPlaying();

    void onVideoPause();
}

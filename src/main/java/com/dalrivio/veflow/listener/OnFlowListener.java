package com.dalrivio.veflow.listener;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/** The editor activity: its engine, its player and play control. */
public interface OnFlowListener {
    VirtualVideo getEditorVideo();

    VirtualVideoView getEditorView();

    void onVideoStart();

    void onVideoPause();
}

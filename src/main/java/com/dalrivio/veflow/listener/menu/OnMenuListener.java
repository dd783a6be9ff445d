package com.dalrivio.veflow.listener.menu;

import android.widget.FrameLayout;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/** What a menu panel gets from MenuHelper: the editor's containers, engine and player. */
public interface OnMenuListener {
    FrameLayout getContainer();

    FrameLayout getTopContainer();

    FrameLayout getBottomContainer();

    VirtualVideo getEditorVideo();

    VirtualVideoView getEditorView();

    void onCancel();

    void onVideoStart();

    void onVideoPause();
}

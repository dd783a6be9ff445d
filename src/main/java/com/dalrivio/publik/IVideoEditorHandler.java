/*
 * Contract between an editor screen and the panels it hosts: panels drive the shared player
 * through it, leave through onBack or onSure, and register listeners to hear when the player is
 * prepared, where it is and when the preview ends.
 */
package com.dalrivio.publik;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/** The editor screen hosting a panel: its player (times in ms) and leaving the panel. */
public interface IVideoEditorHandler {
    /**
     * This listener type is what both the register and unregister methods below take.
     */
    interface EditorPreivewPositionListener {
        void onEditorPrepred();

        void onEditorGetPosition(int position, int duration);

        void onEditorPreviewComplete();
    }

    int getCurrentPosition();

    int getDuration();

    VirtualVideoView getEditor();

    VirtualVideo getEditorVideo();

    boolean isPlaying();

    void pause();

    void start();

    void seekTo(int msec);

    void onBack();

    void onSure();

    void registerEditorPostionListener(EditorPreivewPositionListener listener);

    void unregisterEditorProgressListener(EditorPreivewPositionListener listener);
}

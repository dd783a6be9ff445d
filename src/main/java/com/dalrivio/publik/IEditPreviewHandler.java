/*
 * Callbacks a transition panel makes on its host: reach the player, leave the panel, and report a
 * changed transition list or duration, either for the current clip or for all clips.
 */
package com.dalrivio.publik;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Transition;

import java.util.ArrayList;

/** Host of the editor's transition panel. */
public interface IEditPreviewHandler {
    VirtualVideoView getEditor();

    void onBack();

    void onSure();

    void onTransitionChanged(ArrayList<Transition> list, boolean applyToAll);

    void onTransitionDurationChanged(float duration, boolean applyToAll);
}

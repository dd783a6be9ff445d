/* Stand-in for the outside AlvaZa SDK class PlayerControl: only the members this app calls; holds the preview-player listener interface. */
package com.alvaza;

public class PlayerControl {
    public interface PlayerListener {
        void onPlayerPrepared();

        default boolean onPlayerError(int what, int extra) { return false; }

        void onPlayerCompletion();

        void onGetCurrentPosition(float position);
    }
}

/* Stand-in for the outside LanSong SDK interface onAudioPadCompletedListener: the callback AudioPadExecute.setOnAudioPadCompletedListener takes; gives the mixed video's path. */
package com.lansosdk.box;

public interface onAudioPadCompletedListener {
    void onCompleted(String dstPath);
}

/* Stand-in for the outside LanSong SDK interface onAudioPadProgressListener: only the member this app implements; progress of an audio mix. */
package com.lansosdk.box;

public interface onAudioPadProgressListener {
    void onProgress(AudioPad audioPad, long presentationTimeUs);
}

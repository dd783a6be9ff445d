/* Stand-in for the outside LanSong SDK interface OnLanSongSDKProgressListener: only the member this app implements; progress of a running job. */
package com.lansosdk.box;

public interface OnLanSongSDKProgressListener {
    void onLanSongSDKProgress(long currentTimeUs, int percent);
}

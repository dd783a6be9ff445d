/* Stand-in for the outside LanSong SDK interface OnLanSongSDKCompletedListener: only the member this app implements; a job wrote its output file. */
package com.lansosdk.box;

public interface OnLanSongSDKCompletedListener {
    void onLanSongSDKCompleted(String dstPath);
}

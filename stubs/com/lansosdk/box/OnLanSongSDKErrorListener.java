/* Stand-in for the outside LanSong SDK interface OnLanSongSDKErrorListener: only the member this app implements; a job failed or was refused. */
package com.lansosdk.box;

public interface OnLanSongSDKErrorListener {
    void onLanSongSDKError(int errorCode);
}

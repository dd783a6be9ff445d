/* Stand-in for the outside LanSong SDK interface onVideoEditorProgressListener: only the member this app implements; progress of a VideoEditor command. */
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {
    void onProgress(VideoEditor editor, int percent);
}

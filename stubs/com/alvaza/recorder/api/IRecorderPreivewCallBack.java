/* Stand-in for the outside AlvaZa SDK interface IRecorderPreivewCallBack: only the members this app calls; camera preview frames (NV21). */
package com.alvaza.recorder.api;

public interface IRecorderPreivewCallBack {
    void onPreviewFrame(byte[] data, int width, int height);
}

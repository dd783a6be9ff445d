/*
 * Callbacks of SdkEntry.onCompressVideo: start, progress, error message and output path.
 */
package com.dalrivio.lite.api;

public interface ICompressVideoCallback {
    void onCompressStart();

    void onProgress(int progress, int max);

    void onCompressError(String msg);

    void onCompressComplete(String path);
}

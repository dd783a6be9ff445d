/* Stand-in for the outside AlvaZa SDK interface IDownFileListener: only the members this app calls; download progress (percent), finish (saved path) and cancel/failure callbacks. */
package com.alvaza.base.downfile.utils;

public interface IDownFileListener {
    void onProgress(long id, int progress);

    void Finished(long id, String path);

    void Canceled(long id);
}

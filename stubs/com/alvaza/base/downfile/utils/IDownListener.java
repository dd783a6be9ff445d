/* Stand-in for the outside AlvaZa SDK interface IDownListener: only the members this app calls; download callbacks with a failure code (-1 network error, else the HTTP status). */
package com.alvaza.base.downfile.utils;

public interface IDownListener extends IDownFileListener {
    void onFailed(long id, int code);
}

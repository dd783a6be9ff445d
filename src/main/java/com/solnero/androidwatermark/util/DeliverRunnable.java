/*
 * Runs on the main looper after UrlBitmapLoader finishes and passes its slot 0 to the callback.
 * The value is null when the download or decode failed.
 */
package com.solnero.androidwatermark.util;

class DeliverRunnable implements Runnable {
    final UrlBitmapLoader urlBitmapLoader;

    DeliverRunnable(UrlBitmapLoader urlBitmapLoader) {
        this.urlBitmapLoader = urlBitmapLoader;
    }

    @Override
    public void run() {
        urlBitmapLoader.callback.getBitmap(urlBitmapLoader.bitmaps[0]);
    }
}

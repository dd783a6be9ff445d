/* Stand-in for the outside LanSong SDK class ThumbnailDoneRunnable: the finish callback LSOVideoAsset gives its ThumbnailTask; marks the thumbnails done and drops the listener. */
package com.lansosdk.box;

public class ThumbnailDoneRunnable implements Runnable {
    private final LSOVideoAsset asset;

    public ThumbnailDoneRunnable(LSOVideoAsset asset) {
        this.asset = asset;
    }

    @Override
    public void run() {
        synchronized (asset.lock) {
            asset.thumbnailsDone.set(true);
            LSOVideoAsset.clearThumbnailListener(asset);
        }
    }
}

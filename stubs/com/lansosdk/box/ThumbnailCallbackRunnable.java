/* Stand-in for the outside LanSong SDK class ThumbnailCallbackRunnable: the thumbnail callback LSOVideoAsset gives its ThumbnailTask; keeps each picture and passes it to the asset's listener. */
package com.lansosdk.box;

import android.graphics.Bitmap;

public class ThumbnailCallbackRunnable {
    private final LSOVideoAsset asset;

    public ThumbnailCallbackRunnable(LSOVideoAsset asset) {
        this.asset = asset;
    }

    public void onThumbnail(Bitmap bitmap) {
        synchronized (asset.lock) {
            asset.thumbnails.add(bitmap);
            if (asset.thumbnailListener != null) asset.thumbnailListener.onVideoThumbnail(bitmap);
        }
    }
}

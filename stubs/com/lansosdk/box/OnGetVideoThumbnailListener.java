/* Stand-in for the outside LanSong SDK interface OnGetVideoThumbnailListener: the member LSOVideoAsset calls; gives one thumbnail at a time. */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnGetVideoThumbnailListener {
    void onVideoThumbnail(Bitmap bitmap);
}

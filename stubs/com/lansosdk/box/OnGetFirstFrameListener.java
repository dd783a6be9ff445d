/* Stand-in for the outside LanSong SDK interface OnGetFirstFrameListener: the member LSOVideoAsset calls; gives the video's first frame. */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnGetFirstFrameListener {
    void onFirstFrame(LSOVideoAsset asset, Bitmap frame);
}

/* Stand-in for the outside AlvaZa SDK matting result: only the members this app calls; the mask bitmap, null when none was found. */
package com.alvaza.matting;

import android.graphics.Bitmap;

public class MattingResult {
    private final Bitmap mData;

    public MattingResult(Bitmap data) {
        mData = data;
    }

    public Bitmap getData() {
        return mData;
    }
}

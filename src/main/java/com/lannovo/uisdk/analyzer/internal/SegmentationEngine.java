package com.lannovo.uisdk.analyzer.internal;

import android.graphics.Bitmap;

import com.alvaza.matting.InputImage;
import com.alvaza.matting.Mattinger;
import com.alvaza.matting.MattingerFactory;
import com.alvaza.matting.MattingResult;

/** Person or sky cut-out with the matting model files (bin, param); gives the mask or null. */
public class SegmentationEngine {
    private final Mattinger mMattinger;

    public SegmentationEngine(int mode, String binPath, String paramPath) {
        mMattinger = MattingerFactory.getMattinger(new MattingerFactory.MattingerOption().setModel(mode, binPath, paramPath));
    }

    public Bitmap segment(Bitmap bitmap) {
        MattingResult r = mMattinger.processSync(InputImage.fromBitmap(bitmap));
        return r == null ? null : r.getData();
    }

    public void close() {
        mMattinger.close();
    }
}

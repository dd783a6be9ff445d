/*
 * Hands out the Bitmaps held in the frames list one at a time, in order; startLoading starts a
 * single AeLoader thread for the first asset it is given.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class LSOAeAnimation extends LSOAnimation {
    private int frameIndex = 0;
    private long startTime2 = -1;
    private int playCount = 0;

    private boolean stopped = false;

    LSOBitmapAsset asset = null;

    Bitmap currentBitmap;

    d.e.a.n composition;
    private int totalFrames;
    boolean finished = false;
    ArrayList frames = new ArrayList();

    public LSOAeAnimation(String file_name) throws Exception {
        composition = d.e.a.n.b(file_name);
        totalFrames = composition.q();
    }

    @Override
    protected final int getAnimationType() {
        return 0;
    }

    /**
     * The first call records dt as the start, and a later call with that same dt rewinds to frame
     * 0. Returns null when frameIndex has reached frames.size().
     */
    protected final Bitmap nextFrame(long dt) {
        synchronized (this) {
            if (frameIndex == 0 && startTime2 == -1) {
                startTime2 = dt;
            } else if (dt == startTime2) {
                onReset();
            }

            if (frames.size() > frameIndex) {
                Bitmap bmp = (Bitmap) frames.get(frameIndex);
                frameIndex++;
                return bmp;
            } else {
                return null;
            }
        }
    }

    @Override
    protected final void onReset() {
        frameIndex = 0;
        playCount = 0;
    }

    private Thread worker;

    /**
     * Any later asset is ignored once one has been set.
     */
    protected final void startLoading(LSOBitmapAsset aset) {
        if (asset == null) {
            asset = aset;
            worker = new Thread(new AeLoader(this));
            worker.start();
        }
    }
}

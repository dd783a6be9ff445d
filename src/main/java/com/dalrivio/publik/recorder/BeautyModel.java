/*
 * Holds the camera beauty level (default 0.5) and whether person segmentation is on. Segmentation
 * runs through the shared AnalyzerManager, and each result's mask replaces mMask. onPause stops
 * the analyzer but keeps the flag, so that onResume starts it again.
 */
package com.dalrivio.publik.recorder;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dalrivio.publik.analyzer.AnalyzerManager;

/** Camera beauty state: level of smoothing, and person segmentation (ML Kit through AnalyzerManager) kept across pause/resume. */
public class BeautyModel {
    private final Activity mActivity;
    private AnalyzerManager mAnalyzer;
    private boolean mSegment;
    private float mLevel = 0.5f;
    private Bitmap mMask;

    public BeautyModel(Activity activity) { mActivity = activity; }

    public void initAnalyzer() { mAnalyzer = AnalyzerManager.getInstance(); }

    public void startSegmentation() {
        // Gets the analyzer on first use, if initAnalyzer was not called.
        if (mAnalyzer == null) initAnalyzer();
        mSegment = true;
        // Keeps only the newest mask; the segmented flag and degrees are not used.
        mAnalyzer.startSegment((segmented, mask, degrees) -> mMask = mask);
    }

    public void stopSegmentation() {
        mSegment = false;
        if (mAnalyzer != null) mAnalyzer.stopSegment();
    }

    public void onPause() {
        // mSegment stays true here, so onResume restarts segmentation.
        if (mSegment && mAnalyzer != null) mAnalyzer.stopSegment();
    }

    public void onResume() {
        if (mSegment) startSegmentation();
    }

    public void reInit() { onResume(); }

    /**
     * Clears the flag and the mask, so a later onResume does nothing.
     */
    public void release() {
        stopSegmentation();
        mMask = null;
    }

    public float getLevel() { return mLevel; }

    public void setLevel(float level) { mLevel = level; }
}

/*
 * A lazily created singleton that owns one face engine and one segmentation engine, built in init
 * and dropped in release. It also keeps two lists of ExtraPreviewFrameListener, attached as extra
 * draw listeners to the main scene media and to collage media. asyncFace and asyncSegmentation
 * report onFail("no_init") until init has run. extraMedia and extraCollage rebuild their lists and
 * release the old listeners first, while seekScroll and adjustFace apply to both lists.
 * keyingSegment toggles the segmentation flag stored in a media tag and re-seeks the host to show
 * the change.
 */
package com.pelvovik.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;

import com.pelvovik.handler.analyzer.ExtraPreviewFrameListener;
import com.pelvovik.handler.analyzer.FaceEngine;
import com.pelvovik.handler.analyzer.SegmentationEngine;
import com.pelvovik.handler.analyzer.face.MLKitFaceEngine;
import com.pelvovik.handler.analyzer.segmentation.MLKitSegmentationEngine;
import com.pelvovik.listener.OnEngineFaceListener;
import com.pelvovik.listener.OnEngineSegmentationListener;
import com.pelvovik.listener.VideoListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class AnalyzerManager {
    /**
     * Double-checked locking: volatile makes other threads see a fully built instance. The lint
     * suppression is needed because mListener can hold an Activity, which release clears.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static AnalyzerManager sMAnalyzerManager;

    /**
     * Set only when the Activity passed to init implements VideoListener; keyingSegment skips its
     * re-seek while this is null.
     */
    private VideoListener mListener;

    private AnalyzerManager() {
    }

    public static AnalyzerManager getInstance() {
        if (sMAnalyzerManager == null) {
            synchronized (AnalyzerManager.class) {
                if (sMAnalyzerManager == null) {
                    sMAnalyzerManager = new AnalyzerManager();
                }
            }
        }
        return sMAnalyzerManager;
    }


    /**
     * One listener per scene, each attached to that scene's first media.
     */
    private final ArrayList<ExtraPreviewFrameListener> mMediaFrameList = new ArrayList<>();
    /**
     * Listeners carry the collage id, which extraCollageRemove matches on.
     */
    private final ArrayList<ExtraPreviewFrameListener> mCollageFrameList = new ArrayList<>();

    private void releaseExtraCollage() {
        if (mCollageFrameList.size() > 0) {
            for (ExtraPreviewFrameListener listener : mCollageFrameList) {
                listener.release();
            }
            mCollageFrameList.clear();
        }
    }

    private void releaseExtraMedia() {
        if (mMediaFrameList.size() > 0) {
            for (ExtraPreviewFrameListener listener : mMediaFrameList) {
                listener.release();
            }
            mMediaFrameList.clear();
        }
    }

    private FaceEngine mFaceEngine;
    private SegmentationEngine mSegmentationEngine;

    public void init(Activity context) {
        // With a null context no engines are created, so later async calls fail with no_init.
        if (context == null) {
            return;
        }
        if (context instanceof VideoListener) {
            mListener = (VideoListener) context;
        }
        mFaceEngine = new MLKitFaceEngine();
        mFaceEngine.create();

        mSegmentationEngine = new MLKitSegmentationEngine();
        mSegmentationEngine.create();
    }

    /**
     * Clears the listener, releases both engines, then releases every frame listener and empties
     * both lists, so init must run again before analysis works.
     */
    public void release() {
        mListener = null;
        if (mFaceEngine != null) {
            mFaceEngine.release();
            mFaceEngine = null;
        }
        if (mSegmentationEngine != null) {
            mSegmentationEngine.release();
            mSegmentationEngine = null;
        }
        releaseExtraMedia();
        releaseExtraCollage();
    }

    public void asyncFace(Bitmap bitmap, OnEngineFaceListener listener) {
        if (mFaceEngine != null) {
            mFaceEngine.asyncProcess(bitmap, listener);
        } else {
            listener.onFail("no_init");
        }
    }

    public void asyncSegmentation(Bitmap bitmap, OnEngineSegmentationListener listener) {
        if (mSegmentationEngine != null) {
            mSegmentationEngine.asyncProcess(bitmap, listener, 1);
        } else {
            listener.onFail("no_init");
        }
    }

    /**
     * 加载当前场景的所有子帧
     */
    public void extraCollage(List<CollageInfo> pipList, boolean isSync) {
        // Old listeners are released first, so a null or empty list leaves no collage listeners
        // attached.
        releaseExtraCollage();
        if (pipList == null || pipList.size() <= 0) {
            return;
        }
        for (CollageInfo collage : pipList) {
            MediaObject mediaObject = collage.getMediaObject();
            ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(mediaObject, collage.getId());
            listener.setSync(isSync);
            mediaObject.setExtraDrawListener(listener);
            mCollageFrameList.add(listener);
        }
    }

    public void extraCollageInsert(CollageInfo info){
        if(info == null){
            return;
        }
        // Removing any listener with the same id first keeps at most one listener per collage.
        extraCollageRemove(info);
        MediaObject mediaObject = info.getMediaObject();
        ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(mediaObject, info.getId());
        listener.setSync(false);
        mediaObject.setExtraDrawListener(listener);
        mCollageFrameList.add(listener);
    }

    public void extraCollageRemove(CollageInfo info){
        if(info == null){
            return;
        }
        for (ExtraPreviewFrameListener listener : mCollageFrameList) {
            if(listener.getId() == info.getId()){
                listener.release();
                // Breaking right after the remove is required, because continuing the for-each
                // loop over a modified ArrayList would throw ConcurrentModificationException.
                mCollageFrameList.remove(listener);
                break;
            }
        }
    }

    /**
     * 加载所有的主帧数据
     */
    public void extraMedia(List<Scene> scenes, boolean isSync) {
        releaseExtraMedia();

        for (Scene scene : scenes) {
            // Each scene must hold at least one media; an empty media list throws
            // IndexOutOfBoundsException here.
            MediaObject object = scene.getAllMedia().get(0);
            ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(object);
            listener.setSync(isSync);
            object.setExtraDrawListener(listener);
            mMediaFrameList.add(listener);
        }
    }

    public void seekScroll(boolean isSeek) {
        for (ExtraPreviewFrameListener listener : mMediaFrameList) {
            // The flag is inverted: passing true sets every listener's seek flag to false.
            listener.setSeek(!isSeek);
        }
        for (ExtraPreviewFrameListener listener : mCollageFrameList) {
            listener.setSeek(!isSeek);
        }
    }

    public void adjustFace() {
        if (mMediaFrameList.size() > 0) {
            for (ExtraPreviewFrameListener listener : mMediaFrameList) {
                listener.setPts(-1);
            }
        }
        if (mCollageFrameList.size() > 0) {
            for (ExtraPreviewFrameListener listener : mCollageFrameList) {
                listener.setPts(-1);
            }
        }
    }

    public void keyingSegment(MediaObject mediaObject) {
        if (mediaObject == null) {
            return;
        }
        // The tag must be a VideoOb or null; any other type throws ClassCastException.
        VideoOb data = (VideoOb) mediaObject.getTag();

        // Toggles the flag: if segmentation is on, it is set to 0; otherwise a VideoOb is created
        // from the media path when missing and set to 1.
        if (data != null && data.isSegment()) {
            //已开启分割，关闭
            data.setSegment(0);
        } else {
            //未开启分割，开启
            if (data == null) {
                data = VideoOb.createVideoOb(mediaObject.getMediaPath());
                mediaObject.setTag(data);
            }
            data.setSegment(1);
        }

        // Blending is enabled in both branches.
        mediaObject.setBlendEnabled(true);
        if (mListener != null) {
            // Seeks to the current position so the preview picks up the changed flag; this is
            // skipped when init had no VideoListener.
            mListener.onSeekTo(mListener.getCurrentPosition(), false);
        }
    }
}

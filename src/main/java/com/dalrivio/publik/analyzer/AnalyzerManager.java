/*
 * A singleton that runs ML Kit face-landmark detection and person segmentation, on bitmaps passed
 * in directly and on decoded video frames. For frames, it attaches an ExtraPreviewFrameListener to
 * each MediaObject and keeps the listeners in three lists: media, collage and scene. Each list is
 * released before it is rebuilt. Each frame listener reads the current GL frame back into bitmaps
 * and has it segmented, then blends the resulting mask with the original into an offscreen texture
 * whose id replaces the source texture. Busy flags allow one request in flight per feature, and
 * startFace/startSegment must run before the matching analysis calls do anything.
 */
package com.dalrivio.publik.analyzer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.gles.BitmapTexture;
import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.Log;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.utils.BitmapUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class AnalyzerManager {
    /**
     * Target length of the shorter side of the downscaled bitmap that frame listeners send to
     * segmentation.
     */
    public static final int MIN_BITMAP = 640;
    public static final int MAX_BITMAP = 1920;
    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile AnalyzerManager sMAnalyzerManager = null;
    /**
     * Listeners built by extraMedia; mCollageFrameList is filled by extraCollage and
     * extraCollageInsert, and mFrameList by both extraDraw overloads.
     */
    private final ArrayList<ExtraPreviewFrameListener> mMediaFrameList = new ArrayList<>();
    private final ArrayList<ExtraPreviewFrameListener> mCollageFrameList = new ArrayList<>();
    private final ArrayList<ExtraPreviewFrameListener> mFrameList = new ArrayList<>();
    /**
     * Busy flags are set before work goes to the thread pool and cleared on success, failure or a
     * null task, and also by stopSegment/stopFace. While a flag is set, new requests are dropped
     * rather than queued.
     */
    private boolean mIsSegmentIng = false, mIsFaceIng = false;
    /**
     * The segment and face listeners are set by startSegment/startFace; while either is null, its
     * analysis method returns at once.
     */
    private FaceListener mFaceListener;
    private SegmentListener mSegmentListener;
    private MattingListener mMattingListener;


    public interface SegmentListener {

        /**
         * 分割结果数据
         *
         * @param segmentedBitmap 原始bitmap
         * @param bitmap          蒙版图
         * @param degress         原始方向
         */
        void onSegmentation(Bitmap segmentedBitmap, Bitmap bitmap, int degress);
    }

    /**
     * The first null check skips the lock once the instance exists; the second stops two threads
     * that both passed the first from each creating one.
     */
    public static AnalyzerManager getInstance() {
        if (null == sMAnalyzerManager) {
            synchronized (AnalyzerManager.class) {
                if (null == sMAnalyzerManager) {
                    sMAnalyzerManager = new AnalyzerManager();
                }
            }
        }
        return sMAnalyzerManager;
    }

    /**
     * Frees each collage listener's GL objects before dropping it, so the textures do not outlive
     * the list.
     */
    private void releaseExtraCollage() {
        if (mCollageFrameList.size() > 0) {
            for (ExtraPreviewFrameListener extraPreviewFrameListener : mCollageFrameList) {
                extraPreviewFrameListener.release();
            }
            mCollageFrameList.clear();
        }
    }

    private void releaseExtraMedia() {
        if (mMediaFrameList.size() > 0) {
            for (ExtraPreviewFrameListener extraPreviewFrameListener : mMediaFrameList) {
                extraPreviewFrameListener.release();
            }
            mMediaFrameList.clear();
        }
    }

    /**
     * 返回抠出来bitmap
     *
     * @param mattingListener
     */
    public void backBitmap(MattingListener mattingListener) {
        // Only the path-based recorderSegment reads this, after it has saved the mask to disk.
        mMattingListener = mattingListener;
    }

    public interface MattingListener {
        /**
         * 对应的人像抠图
         *
         * @param bitmap
         */
        void onBackBitmap(Bitmap bitmap);
    }

    /**
     * 拼图GLSurface绘制
     *
     * @param list
     * @param isExport
     */
    public void extraCollage(List<CollageInfo> list, boolean isExport) {
        // Clears the old set first, so each call replaces every collage listener; a null or empty
        // list leaves none.
        releaseExtraCollage();
        if (null != list && list.size() > 0) {
            for (CollageInfo collageInfo : list) {
                MediaObject mediaObject = collageInfo.getMediaObject();
                // The collage id is kept on the listener so extraCollageRemove can find it later.
                ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject, collageInfo.getId());
                extraPreviewFrameListener.setExport(isExport);
                mediaObject.setExtraDrawListener(extraPreviewFrameListener);
                mCollageFrameList.add(extraPreviewFrameListener);
            }
        }
    }

    public void extraCollageInsert(CollageInfo info) {
        if (null == info) {
            return;
        }
        // Removing any listener with the same id first keeps re-inserting a collage from adding a
        // second listener for it.
        extraCollageRemove(info);

        MediaObject mediaObject = info.getMediaObject();
        ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject, info.getId());
        // Inserted collages always run in preview mode, which segments asynchronously and never
        // blocks the draw thread.
        extraPreviewFrameListener.setExport(false);
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        mCollageFrameList.add(extraPreviewFrameListener);
    }

    /**
     * 移除对应释放
     *
     * @param info
     */
    public void extraCollageRemove(CollageInfo info) {
        if (null == info) {
            return;
        }
        // Only the first listener with a matching id is removed.
        for (ExtraPreviewFrameListener extraPreviewFrameListener : mCollageFrameList) {
            if (extraPreviewFrameListener.getId() == info.getId()) {
                extraPreviewFrameListener.release();
                mCollageFrameList.remove(extraPreviewFrameListener);
                // Breaking right after remove ends the for-each before its iterator advances
                // again, which would otherwise throw ConcurrentModificationException.
                break;
            }

        }

    }

    /**
     * 多段素材
     *
     * @param list
     * @param isExport
     */
    public void extraDraw(List<MediaObject> list, boolean isExport) {
        // Creates the segmenter up front, because the listeners call MLKitSegmentManager while
        // frames are drawn; the list must not be null.
        MLKitSegmentManager.getInstance().createSegmentAnalyzer();
        releaseFrame();
        for (MediaObject mediaObject : list) {
            ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
            extraPreviewFrameListener.setExport(isExport);
            mediaObject.setExtraDrawListener(extraPreviewFrameListener);
            mFrameList.add(extraPreviewFrameListener);
        }
    }

    /**
     * 每个场景的第一个素材
     *
     * @param list
     * @param isExport
     */
    public void extraMedia(List<Scene> list, boolean isExport) {
        // Replaces all scene listeners; only the first media of each scene gets one, so every
        // scene must hold at least one media.
        releaseExtraMedia();
        for (Scene scene : list) {
            MediaObject mediaObject = scene.getAllMedia().get(0);
            ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
            extraPreviewFrameListener.setExport(isExport);
            mediaObject.setExtraDrawListener(extraPreviewFrameListener);
            mMediaFrameList.add(extraPreviewFrameListener);
        }
    }

    /**
     * 获取面部关键坐标
     *
     * @param bitmap  原始数据
     * @param degress 角度
     */
    public void facePointF(final Bitmap bitmap, final float degress) {
        // Drops the call while a detection is pending, when no FaceListener is set, or when there
        // is no bitmap.
        if (mIsFaceIng) {
            return;
        }
        if (null == mFaceListener) {
            return;
        }
        if (null == bitmap) {
            return;
        }
        // Set before dispatch, so a second call that arrives before the worker starts is also
        // dropped.
        mIsFaceIng = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Task<List<Face>> listTask = MLKitFaceManager.getInstance().asyncAnalyseBitmap(bitmap);
                if (null != listTask) {
                    listTask.addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                        @Override
                        public void onSuccess(List<Face> list) {
                            ArrayList<PointF[]> data = new ArrayList<>();
                            // No faces gives an empty list, while a failure gives null, so
                            // listeners can tell the two apart.
                            if (list.size() > 0) {
                                for (Face face : list) {
                                    // Each face becomes one PointF array, mapped using the
                                    // bitmap's size and the rotation passed in.
                                    data.add(MLKitFaceManager.getInstance().getPointFList(face, bitmap.getWidth(), bitmap.getHeight(), degress));
                                }
                            }
                            if (null != mFaceListener) {
                                mFaceListener.onPointF(data);
                            }
                            mIsFaceIng = false;
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (null != mFaceListener) {
                                mFaceListener.onPointF(null);
                            }
                            mIsFaceIng = false;
                        }
                    });
                } else {
                    // A null task clears the flag without calling the listener, so the caller gets
                    // no result for this bitmap.
                    mIsFaceIng = false;
                }
            }
        });
    }

    /**
     * 录制时对应的抠图
     *
     * @param segmentedBitmap
     * @param bitmap
     * @param degress
     */
    public void recorderSegment(final Bitmap segmentedBitmap, final Bitmap bitmap, final int degress) {
        // Segments bitmap, and hands segmentedBitmap to the listener unchanged as the first
        // argument, with the resulting mask as the second and degress as passed.
        if (null == mSegmentListener) {
            return;
        }
        if (mIsSegmentIng || null == bitmap) {
            return;
        }
        mIsSegmentIng = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Task<SegmentationMask> mask = MLKitSegmentManager.getInstance().asyncAnalyseBitmap(bitmap);
                if (null == mask) {
                    mIsSegmentIng = false;
                } else {
                    // MLKitSegmentSuccess turns the ML Kit mask into an alpha bitmap before
                    // calling the inner listener.
                    MLKitSegmentSuccess segmentSuccess = new MLKitSegmentSuccess(segmentedBitmap, new MLKitSegmentSuccessListener() {
                        @Override
                        public void onSuccess(Bitmap segmentedBitmap, Bitmap bitmap) {
                            mIsSegmentIng = false;
                            if (null != mSegmentListener) {
                                mSegmentListener.onSegmentation(segmentedBitmap, bitmap, degress);
                            }
                            mIsSegmentIng = false;
                        }
                    });
                    mask.addOnSuccessListener(segmentSuccess).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (null != mSegmentListener) {
                                // A failure is reported as (null, null, 0).
                                mSegmentListener.onSegmentation(null, null, 0);
                            }
                            mIsSegmentIng = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 释放全部
     */
    public void release() {
        // Stops both analyzers and clears their busy flags, then frees the GL objects of all three
        // listener lists.
        stopSegment();
        stopFace();
        releaseFrame();
        releaseExtraCollage();
        releaseExtraMedia();
    }

    /**
     * 释放素材帧
     */
    public void releaseFrame() {
        // Frees each listener's GL objects before dropping it; the MediaObjects keep their
        // reference to the listener.
        if (mFrameList.size() > 0) {
            for (ExtraPreviewFrameListener extraPreviewFrameListener : mFrameList) {
                extraPreviewFrameListener.release();
            }
            mFrameList.clear();
        }
    }

    /**
     * 启动人脸关键功能
     */
    public void startFace(FaceListener faceListener) {
        // The analyzer is created before the listener is stored, so facePointF, which needs the
        // listener, never runs against a missing analyzer.
        MLKitFaceManager.getInstance().createFaceAnalyzer();
        mFaceListener = faceListener;
    }

    /**
     * 启动抠图功能
     */
    public void startSegment(SegmentListener segmentListener) {
        MLKitSegmentManager.getInstance().createSegmentAnalyzer();
        mSegmentListener = segmentListener;
    }

    /**
     * 停止对应的人脸功能
     */
    public void stopFace() {
        // Clearing the flag lets the next facePointF call go ahead after a restart.
        mIsFaceIng = false;
        MLKitFaceManager.getInstance().release();
    }

    /**
     * 停止对应的抠图功能
     */
    public void stopSegment() {
        mIsSegmentIng = false;
        MLKitSegmentManager.getInstance().release();
    }

    /**
     * Segments the given bitmap and passes it on as the first argument. On success it also saves
     * the mask bitmap to path and hands the mask to the MattingListener.
     */
    public void recorderSegment(final Bitmap bitmap, final String path) {
        if (null == mSegmentListener) {
            return;
        }
        if (mIsSegmentIng || null == bitmap) {
            return;
        }
        mIsSegmentIng = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Task<SegmentationMask> mask = MLKitSegmentManager.getInstance().asyncAnalyseBitmap(bitmap);
                if (null == mask) {
                    mIsSegmentIng = false;
                } else {
                    MLKitSegmentSuccess segmentSuccess = new MLKitSegmentSuccess(bitmap, new MLKitSegmentSuccessListener() {
                        @Override
                        public void onSuccess(Bitmap segmentedBitmap, Bitmap bitmap) {
                            // The callback's bitmap is the generated mask, which shadows the outer
                            // bitmap parameter.
                            mIsSegmentIng = false;
                            if (null != mSegmentListener) {
                                mSegmentListener.onSegmentation(segmentedBitmap, bitmap, 0);
                            }
                            mIsSegmentIng = false;
                            // What is saved is the mask, not the source image.
                            BitmapUtils.saveBitmapToFile(bitmap, path, true);
                            Log.e("=====>", "===>" + path);
                            if (null != mMattingListener) {
                                mMattingListener.onBackBitmap(bitmap);
                            }
                        }
                    });
                    mask.addOnSuccessListener(segmentSuccess).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (null != mSegmentListener) {
                                mSegmentListener.onSegmentation(null, null, 0);
                            }
                            mIsSegmentIng = false;
                        }
                    });
                }
            }
        });

    }

    /**
     * Adds one listener without releasing the existing ones, unlike the list overload; a null
     * mediaObject is ignored.
     */
    public void extraDraw(MediaObject mediaObject, boolean isExport) {
        if (null == mediaObject) {
            return;
        }
        MLKitSegmentManager.getInstance().createSegmentAnalyzer();
        ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
        extraPreviewFrameListener.setExport(isExport);
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        mFrameList.add(extraPreviewFrameListener);
    }

    /**
     * Replaces every scene listener with one for this scene's first media.
     */
    public void extraMedia(Scene scene, boolean isExport) {
        releaseExtraMedia();
        MediaObject mediaObject = scene.getAllMedia().get(0);
        ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
        extraPreviewFrameListener.setExport(isExport);
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        mMediaFrameList.add(extraPreviewFrameListener);
    }

    /**
     * Adapts an ML Kit mask result to MLKitSegmentSuccessListener, pairing the mask with a bitmap
     * given at construction.
     */
    public static class MLKitSegmentSuccess implements OnSuccessListener<SegmentationMask> {
        private final Bitmap original;
        private final MLKitSegmentSuccessListener listener;

        public MLKitSegmentSuccess(Bitmap original, MLKitSegmentSuccessListener listener) {
            this.original = original;
            this.listener = listener;
        }

        /**
         * The mask buffer holds one float confidence per pixel, in row order, read in sequence.
         * Each one becomes a white pixel whose alpha is confidence × 255, truncated; for example,
         * 0.5 gives alpha 127.
         */
        private Bitmap maskColorsFromByteBuffer(SegmentationMask mask) {
            ByteBuffer byteBuffer = mask.getBuffer();
            final int[] colors = new int[mask.getWidth() * mask.getHeight()];
            for (int i = 0; i < mask.getWidth() * mask.getHeight(); i++) {
                colors[i] = Color.argb((int) (byteBuffer.getFloat() * 255.0f), 255, 255, 255);
            }
            // The mask bitmap has the mask's size, which may differ from the original bitmap's.
            return Bitmap.createBitmap(colors, mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        }

        @Override
        public void onSuccess(@NonNull SegmentationMask mask) {
            // With no listener, the mask is never converted.
            if (null != listener) {
                listener.onSuccess(original, maskColorsFromByteBuffer(mask));
            }
        }
    }

    /**
     * The first argument is the bitmap carried through; the second is the mask.
     */
    public interface MLKitSegmentSuccessListener {
        void onSuccess(Bitmap segmentedBitmap, Bitmap bitmap);
    }

    /**
     * Per-MediaObject draw hook that creates its GL canvas, readback buffer and textures on the
     * first frame, then returns either its composited texture id or the frame's own id.
     */
    public static class ExtraPreviewFrameListener implements ExtraDrawFrameListener {
        private ExtTexture mExtTexture;
        private ByteBuffer mByteBuffer;
        private GLES20Canvas mGLES20Canvas;
        private RawTexture mRawTexture;
        /**
         * Per-listener busy flag, separate from the manager's. mIsExport makes each frame wait for
         * its own segmentation result.
         */
        private boolean mIsSegmentIng = false, mIsExport = false;
        private MediaObject mMediaObject;
        /**
         * Downscaled analysis size, computed from the first frame and kept after that.
         */
        private int mZoomWidth, mZoomHeight;
        /**
         * The latest mask and matching full-size frame, reused on every frame until a newer result
         * replaces them.
         */
        private Bitmap mMaskBitmap, mOriginalBitmap;
        /**
         * Set only by the two-argument constructor; otherwise it stays 0.
         */
        private int mId;

        ExtraPreviewFrameListener(MediaObject mediaObject) {
            mMediaObject = mediaObject;
        }

        public ExtraPreviewFrameListener(MediaObject mediaObject, int id) {
            mMediaObject = mediaObject;
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * @param extraDrawFrame 数据对应解析
         */
        private Bitmap getBitmap(ExtraDrawFrame extraDrawFrame, int width, int height) {
            // Must run on the GL thread. It draws the external texture into mRawTexture, reads
            // width × height RGBA pixels into mByteBuffer and copies them into a new bitmap. The
            // buffer is sized for the full frame, so width and height must not exceed it.
            mGLES20Canvas.beginRenderTarget(mRawTexture);
            //只旋转视频方向
            float[] transforms = extraDrawFrame.transforms.clone();
            GLES20Canvas.rotateTextureMatrix(transforms, extraDrawFrame.degress + 180);
            mGLES20Canvas.drawTexture(mExtTexture, transforms, 0, 0, width, height);
            mByteBuffer.clear();
            // Waits for the draw to finish before glReadPixels reads the target.
            GLES20.glFinish();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
            // Rewinds so copyPixelsFromBuffer reads from the first byte; ARGB_8888 stores its
            // bytes in RGBA order, so no swizzle is needed.
            mByteBuffer.rewind();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(mByteBuffer);
            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();
            mByteBuffer.clear();
            return bitmap;
        }

        @Override
        public long onDrawFrame(final ExtraDrawFrame extraDrawFrame, final long renderTime,
                                final Object audioInfo) {
            // A null frame returns texture id 0.
            if (null == extraDrawFrame) {
                return 0;
            }
            // The shorter side is scaled to MIN_BITMAP while keeping the aspect ratio. For
            // example, 1920×1080 gives 640 high and (int)(640 × 1920 / 1080) = 1137 wide. A
            // 480×360 frame would give 853 wide, and since 480 < 853 it keeps its full size, so
            // the zoom size never exceeds the frame.
            if (mZoomWidth <= 0 || mZoomHeight <= 0) {
                int width = extraDrawFrame.width;
                int height = extraDrawFrame.height;
                if (width > height) {
                    mZoomHeight = MIN_BITMAP;
                    mZoomWidth = (int) (mZoomHeight * width * 1.0f / height);
                } else {
                    mZoomWidth = MIN_BITMAP;
                    mZoomHeight = (int) (mZoomWidth * height * 1.0f / width);
                }
                if (width < mZoomWidth) {
                    mZoomWidth = width;
                    mZoomHeight = height;
                }
            }

            // Canvas and render target take the first frame's size and are not resized for later
            // frames.
            if (null == mGLES20Canvas) {
                mGLES20Canvas = new GLES20Canvas();
                mGLES20Canvas.setSize(extraDrawFrame.width, extraDrawFrame.height);
                mRawTexture = new RawTexture(extraDrawFrame.width, extraDrawFrame.height, false);
            }

            if (null == mByteBuffer) {
                mByteBuffer = ByteBuffer.allocateDirect(extraDrawFrame.width * 4 * extraDrawFrame.height)
                        .order(ByteOrder.LITTLE_ENDIAN);
            }

            // Rebuilds the source wrapper whenever the decoder hands over a different texture id;
            // flags 1 selects an external OES texture, and any other value selects a plain 2D
            // texture.
            if (null == mExtTexture || mExtTexture.getId() != extraDrawFrame.textureId) {
                mExtTexture = new ExtTexture(mGLES20Canvas,
                        extraDrawFrame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D,
                        extraDrawFrame.textureId);
                GLES20.glFinish();
                mExtTexture.setOpaque(false);
            }


            // Once a mask exists, the composite in mRawTexture replaces the frame; until then the
            // frame passes through unchanged.
            if (realTimeSegmentation(extraDrawFrame)) {
                return mRawTexture.getId();
            }
            return extraDrawFrame.textureId;
        }

        /**
         * 实时分割
         *
         * @param extraDrawFrame
         */
        private boolean realTimeSegmentation(final ExtraDrawFrame extraDrawFrame) {
            // Export segments every frame. Preview only starts a new request when none is pending,
            // and other frames reuse the last mask.
            if (mIsExport || !mIsSegmentIng) {
                mIsSegmentIng = true;
                // Two readbacks: a downscaled one for analysis and a full-size one for
                // compositing.
                final Bitmap bitmap = getBitmap(extraDrawFrame, mZoomWidth, mZoomHeight);
                final Bitmap originalBitmap = getBitmap(extraDrawFrame, extraDrawFrame.width, extraDrawFrame.height);
                if (mIsExport) {
                    MLKitSegmentRunnable runnable = new MLKitSegmentRunnable(originalBitmap, bitmap, new MLKitSegmentSuccessListener() {
                        @Override
                        public void onSuccess(Bitmap segmentedBitmap, Bitmap bitmap) {
                            mMaskBitmap = bitmap;
                            mOriginalBitmap = segmentedBitmap;
                        }
                    });
                    // The lock is taken before execute, and wait releases it. The runnable's
                    // notifyAll needs the same lock, so it cannot fire before this thread is
                    // waiting.
                    synchronized (runnable.lock) {
                        ThreadPoolUtils.execute(runnable);
                        try {
                            runnable.lock.wait();
                        } catch (InterruptedException e) {
                            // After an interrupt, the frame goes on with whatever mask is already
                            // stored.
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Preview does not wait, so the first frames pass through until the first
                    // result comes back.
                    Task<SegmentationMask> mask = MLKitSegmentManager.getInstance().asyncAnalyseBitmap(bitmap);
                    if (null != mask) {
                        MLKitSegmentSuccess segmentSuccess = new MLKitSegmentSuccess(originalBitmap, new MLKitSegmentSuccessListener() {
                            @Override
                            public void onSuccess(Bitmap segmentedBitmap, Bitmap bitmap) {
                                mIsSegmentIng = false;
                                mMaskBitmap = bitmap;
                                mOriginalBitmap = segmentedBitmap;
                            }
                        });
                        mask.addOnSuccessListener(segmentSuccess).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                mIsSegmentIng = false;
                            }
                        });
                    } else {
                        mIsSegmentIng = false;
                    }
                }
            }
            if (null == mMaskBitmap || null == mOriginalBitmap) {
                return false;
            }

            mGLES20Canvas.beginRenderTarget(mRawTexture);
            // This rotates the frame's own transform in place, unlike the cloned matrix in
            // getBitmap.
            GLES20Canvas.rotateTextureMatrix(extraDrawFrame.transforms, extraDrawFrame.degress + 180);
            // Both bitmaps are uploaded as new textures on each composited frame and recycled at
            // its end.
            BitmapTexture bitmapTexture = new BitmapTexture(mOriginalBitmap);
            BitmapTexture bitmapTexture1 = new BitmapTexture(mMaskBitmap);
            // The mask is drawn first with premultiplied "over" blending.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            mGLES20Canvas.drawTexture(bitmapTexture1, extraDrawFrame.transforms, 0, 0, extraDrawFrame.width, extraDrawFrame.height);

            // The original is then drawn with (DST_COLOR, ZERO) blending, which outputs source ×
            // destination, so each original pixel is scaled by what the mask pass left in the
            // target.
            GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);
            mGLES20Canvas.drawTexture(bitmapTexture, extraDrawFrame.transforms, 0, 0, extraDrawFrame.width, extraDrawFrame.height);
            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();
            bitmapTexture.recycle();
            bitmapTexture1.recycle();
            return true;
        }

        /**
         * Frees the GL objects and drops the canvas. onDrawFrame null-checks all of them, so a
         * later frame rebuilds them; the stored mask and original bitmaps are kept.
         */
        public void release() {
            if (null != mExtTexture) {
                mExtTexture.recycle();
                mExtTexture = null;
            }
            if (null != mByteBuffer) {
                mByteBuffer.clear();
                mByteBuffer = null;
            }
            if (null != mRawTexture) {
                mRawTexture.recycle();
                mRawTexture = null;
            }
            mGLES20Canvas = null;
        }

        public void setExport(boolean export) {
            mIsExport = export;
        }
    }

    /**
     * Runs segmentation on a pool thread for the blocking export path. Success, failure and a null
     * task each end in notifyAll on lock, so the waiting draw thread wakes in all three cases.
     */
    public static class MLKitSegmentRunnable implements Runnable {
        public final Object lock = new Object();
        private final Bitmap original;
        /**
         * The bitmap stored as mask is the one that gets analyzed; the real mask arrives in the
         * success callback.
         */
        private final Bitmap mask;
        private final MLKitSegmentSuccessListener listener;

        public MLKitSegmentRunnable(Bitmap original, Bitmap mask, MLKitSegmentSuccessListener listener) {
            this.original = original;
            this.mask = mask;
            this.listener = listener;
        }


        @Override
        public void run() {
            Task<SegmentationMask> segmentationMaskTask = MLKitSegmentManager.getInstance().asyncAnalyseBitmap(mask);
            if (null != segmentationMaskTask) {
                MLKitSegmentSuccess segmentSuccess = new MLKitSegmentSuccess(original, new MLKitSegmentSuccessListener() {
                    @Override
                    public void onSuccess(Bitmap segmentedBitmap, Bitmap bitmap) {
                        if (null != listener) {
                            // The listener runs before the notify, so the stored bitmaps are set
                            // by the time the waiter resumes.
                            listener.onSuccess(segmentedBitmap, bitmap);
                        }
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                });
                segmentationMaskTask.addOnSuccessListener(segmentSuccess).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                });
            } else {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    }

    /**
     * Receives one PointF array per detected face: an empty list when none are found, or null when
     * detection fails.
     */
    public interface FaceListener {
        /**
         * @param pointFs 返回全部人脸的信息
         */
        void onPointF(ArrayList<PointF[]> pointFs);

    }
}

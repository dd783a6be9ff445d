/*
 * Runs ML Kit face detection and selfie segmentation on pool threads and reports the results
 * through callbacks. It also composites segmentation results into camera frames on the GL thread.
 * setPointsCallback and setSegmentationCallback initialise the shared helper singletons and must
 * come before detectFaces and segmentPortrait, which do nothing without a callback. The detecting
 * and segmenting flags allow one job of each kind at a time, and each completion path clears them.
 * PortraitFrameRenderer captures frames to bitmaps, segments a reduced copy and blends the latest
 * mask and full frame into its own texture.
 */
package com.bravotra.vecameradewatermark.portrait;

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
import com.alvaza.gles.UploadedTexture;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class PortraitProcessor {

    /**
     * Set when a job is dispatched and cleared in its success, failure or null-task path; calls
     * made while it is set are dropped with no callback.
     */
    private boolean segmenting = false;
    private boolean detecting = false;

    private FacePointsCallback pointsCallback;
    private SegmentationCallback segmentationCallback;

    /**
     * Renderers are released and the list emptied by releaseRenderers.
     */
    private final ArrayList<PortraitFrameRenderer> frameRenderers;


    private static volatile PortraitProcessor instance;

    public PortraitProcessor() {
        frameRenderers = new ArrayList<>();
    }

    public static PortraitProcessor getInstance() {
        if (instance == null) {
            synchronized (PortraitProcessor.class) {
                if (instance == null) {
                    instance = new PortraitProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * rotation is only passed to extractFacePoints; detection itself runs on the unrotated bitmap.
     */
    public void detectFaces(final Bitmap bitmap, final float rotation) {
        if (detecting || pointsCallback == null || bitmap == null) {
            return;
        }
        detecting = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                FaceDetectHelper helper = FaceDetectHelper.getInstance();
                // A null task means the detector is closed or was never initialised, as after
                // stopFaceDetection; the flag is then cleared and no callback fires.
                Task<List<Face>> task = helper.detect(bitmap);
                if (task != null) {
                    task.addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                        @Override
                        public void onSuccess(List<Face> faces) {
                            // Holds one 12-point array per face, normalized to the bitmap's width
                            // and height. No faces gives an empty list, while failure reports null
                            // instead.
                            ArrayList<PointF[]> points = new ArrayList<>();
                            if (faces.size() > 0) {
                                for (Face face : faces) {
                                    PointF[] item = FaceDetectHelper.getInstance().extractFacePoints(face, bitmap.getWidth(), bitmap.getHeight(), rotation);
                                    points.add(item);
                                }
                            }
                            if (pointsCallback != null) {
                                pointsCallback.onPointF(points);
                            }
                            detecting = false;
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (pointsCallback != null) {
                                pointsCallback.onPointF(null);
                            }
                            detecting = false;
                        }
                    });
                } else {
                    detecting = false;
                }
            }
        });
    }

    /**
     * Segments bitmap and hands image back untouched next to the mask; segmentation is only echoed
     * to the callback.
     */
    public void segmentPortrait(final Bitmap image, final Bitmap bitmap, final int segmentation) {
        if (segmentationCallback == null || segmenting || bitmap == null) {
            return;
        }
        segmenting = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                SegmentationHelper helper = SegmentationHelper.getInstance();
                Task<SegmentationMask> task = helper.segment(bitmap);
                if (task == null) {
                    segmenting = false;
                } else {
                    task.addOnSuccessListener(new MaskListener(image, new MaskResultCallback() {
                        @Override
                        public void onSuccess(Bitmap image, Bitmap bitmap) {
                            // Clearing the flag before the callback lets the callback itself start
                            // the next segmentPortrait.
                            segmenting = false;
                            if (segmentationCallback != null) {
                                segmentationCallback.onSegmentation(image, bitmap, segmentation);
                            }
                            segmenting = false;
                        }
                    })).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (segmentationCallback != null) {
                                // Failure reports (null, null, 0) rather than the caller's
                                // segmentation value.
                                segmentationCallback.onSegmentation(null, null, 0);
                            }
                            segmenting = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Both helpers stay closed afterwards, so setPointsCallback and setSegmentationCallback must
     * run again before detection or segmentation yields results.
     */
    public void release() {
        stopSegmentation();
        stopFaceDetection();
        releaseRenderers();
    }

    public void releaseRenderers() {
        if (frameRenderers.size() > 0) {
            for (PortraitFrameRenderer renderer : frameRenderers) {
                renderer.release();
            }
            frameRenderers.clear();
        }
    }

    /**
     * Each call re-initialises the shared detector, closing any client in use, before storing the
     * callback.
     */
    public void setPointsCallback(FacePointsCallback callback) {
        FaceDetectHelper helper = FaceDetectHelper.getInstance();
        helper.init();
        pointsCallback = callback;
    }

    public void setSegmentationCallback(SegmentationCallback callback) {
        SegmentationHelper helper = SegmentationHelper.getInstance();
        helper.init();
        segmentationCallback = callback;
    }

    /**
     * Closes the shared detector; later detectFaces calls get a null task and produce no result
     * until setPointsCallback runs again.
     */
    public void stopFaceDetection() {
        detecting = false;
        FaceDetectHelper in = FaceDetectHelper.getInstance();
        in.close();
    }

    public void stopSegmentation() {
        segmenting = false;
        SegmentationHelper helper = SegmentationHelper.getInstance();
        helper.close();
    }

    /**
     * Segments bitmap on whatever thread runs it and notifies lock on success, on failure and when
     * no segmenter is held, so a thread waiting on lock is woken in each outcome. Only success
     * reaches the callback.
     */
    public static class SyncSegmentTask implements java.lang.Runnable {

        // 标记线程并发
        public final Object lock = new Object();
        private final Bitmap image;
        private final Bitmap bitmap;
        private final MaskResultCallback callback;

        public SyncSegmentTask(Bitmap image, Bitmap b, MaskResultCallback c) {
            this.image = image;
            bitmap = b;
            callback = c;
        }

        @Override
        public void run() {
            SegmentationHelper helper = SegmentationHelper.getInstance();
            Task<SegmentationMask> task = helper.segment(bitmap);
            if (task != null) {
                task.addOnSuccessListener(new MaskListener(image, new MaskResultCallback() {
                    @Override
                    public void onSuccess(Bitmap image, Bitmap bitmap) {
                        if (callback != null) {
                            callback.onSuccess(image, bitmap);
                        }
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                })).addOnFailureListener(new OnFailureListener() {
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
     * Converts a segmentation mask into a white bitmap whose alpha follows the mask values. It
     * passes that bitmap to the callback together with the image given at construction.
     */
    public static class MaskListener implements OnSuccessListener<SegmentationMask> {
        private final Bitmap image;
        private final MaskResultCallback callback;

        public MaskListener(Bitmap image, MaskResultCallback c) {
            this.image = image;
            callback = c;
        }

        private Bitmap maskToBitmap(SegmentationMask mask) {
            ByteBuffer buffer = mask.getBuffer();
            int outWidth = mask.getWidth();
            int outHeight = mask.getHeight();
            int[] pixels = new int[outWidth * outHeight];
            // Reads one float per pixel in row-major order from the buffer's current position; y
            // counts pixels, not rows. A value of 0.5 gives alpha (int) 127.5 = 127.
            for (int y = 0; y < pixels.length; y++) {
                float backgroundLikelihood = buffer.getFloat();
                pixels[y] = Color.argb((int) (255.0f * backgroundLikelihood), 255, 255, 255);
            }
            return Bitmap.createBitmap(pixels, outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }


        @Override
        public void onSuccess(@NonNull SegmentationMask mask) {
            if (callback != null) {
                callback.onSuccess(image, maskToBitmap(mask));
            }
        }

    }

    /**
     * onDrawFrame returns a texture id to display: its own composited texture, or the source id
     * unchanged. Sizes, canvas and pixel buffer are set up from the first non-null frame and then
     * kept. segmenting marks an asynchronous segmentation in flight, while synchronous makes each
     * frame wait for its own result.
     */
    public static class PortraitFrameRenderer implements ExtraDrawFrameListener {
        private GLES20Canvas mCanvas;
        private RawTexture mProcessTexture;
        /**
         * Direct buffer of width×4×height bytes, enough for one full RGBA frame and reused by
         * every capture.
         */
        private ByteBuffer mPixelBuffer;
        private ExtTexture mAppTexture;

        /**
         * Written by the segmentation callbacks and read in drawPortrait under the renderer's
         * monitor. As the callbacks assign them, maskBitmap holds the full-size frame and
         * resultBitmap the mask bitmap.
         */
        private Bitmap maskBitmap;
        private Bitmap resultBitmap;

        private int targetWidth;
        private int targetHeight;

        private volatile boolean segmenting;
        private boolean synchronous;

        /**
         * Draws the app texture into a width×height corner of mProcessTexture and reads those
         * pixels back. width and height must not exceed the frame's, since the buffer and texture
         * are frame-sized.
         */
        private Bitmap captureFrame(ExtraDrawFrame frame, int width, int height) {
            mCanvas.beginRenderTarget(mProcessTexture);
            float[] transforms = frame.transforms.clone();
            GLES20Canvas.rotateTextureMatrix(transforms, 180 + frame.degress);
            mCanvas.drawTexture(
                    mAppTexture,
                    transforms,
                    0,
                    0,
                    width,
                    height);
            mPixelBuffer.clear();
            // glFinish makes the draw complete before glReadPixels copies from the render target.
            GLES20.glFinish();
            GLES20.glReadPixels(0, 0, width, height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    mPixelBuffer);
            // Rewinding lets copyPixelsFromBuffer read from the first byte.
            mPixelBuffer.rewind();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(mPixelBuffer);

            mCanvas.endRenderTarget();
            mCanvas.deleteRecycledResources();

            mPixelBuffer.clear();

            return bitmap;
        }

        private boolean drawPortrait(ExtraDrawFrame frame) {
            // A new segmentation starts every frame when synchronous is true, otherwise only when
            // none is pending. The reduced copy is segmented, and the full-size copy is
            // composited.
            if (synchronous || !segmenting) {
                segmenting = true;
                final Bitmap mini = captureFrame(frame, targetWidth, targetHeight);
                final Bitmap background = captureFrame(frame, frame.width, frame.height);
                if (synchronous) {
                    SyncSegmentTask task = new SyncSegmentTask(background, mini, new MaskResultCallback() {
                        @Override
                        public void onSuccess(Bitmap image, Bitmap bitmap) {
                            resultBitmap = bitmap;
                            maskBitmap = image;
                        }
                    });
                    com.alvaza.base.lib.utils.ThreadPoolUtils.execute(task);
                    // Blocks the rendering thread until SyncSegmentTask notifies lock; on failure
                    // the previous result fields are kept.
                    synchronized (task.lock) {
                        try {
                            task.lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    SegmentationHelper helper = SegmentationHelper.getInstance();
                    Task<SegmentationMask> task = helper.segment(mini);
                    if (task != null) {
                        task.addOnSuccessListener(new MaskListener(background, new MaskResultCallback() {
                            @Override
                            public void onSuccess(Bitmap image, Bitmap bitmap) {
                                synchronized (PortraitFrameRenderer.this) {
                                    resultBitmap = bitmap;
                                    maskBitmap = image;
                                }
                                segmenting = false;
                            }
                        })).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                segmenting = false;
                            }
                        });
                    } else {
                        segmenting = false;
                    }
                }
            }
            Bitmap result;
            Bitmap mask;
            // Takes both fields under the monitor so they come from the same callback; the
            // composite may use a result from an earlier frame.
            synchronized (this) {
                result = resultBitmap;
                mask = maskBitmap;
            }
            // Until a first result arrives, this returns false and onDrawFrame passes the source
            // texture through.
            if (result != null && mask != null) {
                mCanvas.beginRenderTarget(mProcessTexture);
                float[] transforms = frame.transforms.clone();
                GLES20Canvas.rotateTextureMatrix(transforms, 180 + frame.degress);
                // Textures are built from the bitmaps on every composited frame and recycled after
                // drawing.
                UploadedTexture maskTexture = new BitmapTexture(mask);
                UploadedTexture texture = new BitmapTexture(result);
                // First pass blends as dst = src + dst·(1 − srcAlpha), drawing the mask bitmap
                // over the render target.
                GLES20.glBlendFunc(
                        GLES20.GL_ONE,
                        GLES20.GL_ONE_MINUS_SRC_ALPHA);
                mCanvas.drawTexture(
                        texture,
                        transforms,
                        0,
                        0,
                        frame.width,
                        frame.height);
                // Second pass blends as dst = src·dst, multiplying the full-size frame by what the
                // first pass left.
                GLES20.glBlendFunc(
                        GLES20.GL_DST_COLOR,
                        GLES20.GL_ZERO);
                mCanvas.drawTexture(
                        maskTexture,
                        transforms,
                        0,
                        0,
                        frame.width,
                        frame.height);

                mCanvas.endRenderTarget();
                mCanvas.deleteRecycledResources();
                maskTexture.recycle();
                texture.recycle();
                return true;
            }
            return false;
        }

        /**
         * Frees GL objects and nulls mCanvas, so the next onDrawFrame builds a new canvas and
         * process texture; the target sizes are kept.
         */
        public void release() {
            if (mAppTexture != null) {
                mAppTexture.recycle();
                mAppTexture = null;
            }
            if (mPixelBuffer != null) {
                mPixelBuffer.clear();
                mPixelBuffer = null;
            }
            if (mProcessTexture != null) {
                mProcessTexture.recycle();
                mProcessTexture = null;
            }
            mCanvas = null;
        }

        @Override
        public long onDrawFrame(ExtraDrawFrame srcFrame, long timestamp, Object extra) {
            if (srcFrame == null) {
                return 0;
            }
            // Picks the reduced size for segmentation: the shorter side becomes 640 with the
            // aspect ratio kept, so 1920×1080 gives 1137×640 (640·1920/1080 = 1137.7, truncated).
            // If that width exceeds the frame's, the frame size is used: 480×640 would need
            // 640×853, so it stays 480×640.
            if (targetWidth <= 0 || targetHeight <= 0) {
                final int intrinsicWidth = srcFrame.width;
                final int intrinsicHeight = srcFrame.height;
                if (intrinsicWidth > intrinsicHeight) {
                    targetHeight = 640;
                    targetWidth = (int) (targetHeight * intrinsicWidth * 1f / intrinsicHeight);
                } else {
                    targetWidth = 640;
                    targetHeight = (int) (targetWidth * intrinsicHeight * 1f / intrinsicWidth);
                }
                if (intrinsicWidth < targetWidth) {
                    targetWidth = intrinsicWidth;
                    targetHeight = intrinsicHeight;
                }
            }

            if (mCanvas == null) {
                mCanvas = new GLES20Canvas();
                mCanvas.setSize(srcFrame.width, srcFrame.height);
                mProcessTexture = new RawTexture(srcFrame.width, srcFrame.height, false);
            }
            if (mPixelBuffer == null) {
                mPixelBuffer = ByteBuffer.allocateDirect(srcFrame.width * 4 * srcFrame.height).
                        order(ByteOrder.LITTLE_ENDIAN);
            }
            // Rewraps when the source texture id changes; flags 1 selects an external OES target,
            // and any other value selects GL_TEXTURE_2D.
            if (mAppTexture == null || mAppTexture.getId() != srcFrame.textureId) {
                mAppTexture = new ExtTexture(mCanvas, srcFrame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, srcFrame.textureId);
                GLES20.glFinish();
                mAppTexture.setOpaque(false);
            }

            // Returns the process texture only when drawPortrait composited into it on this frame.
            return drawPortrait(srcFrame) ? mProcessTexture.getId() : srcFrame.textureId;
        }

    }


    /**
     * image is the bitmap passed through unchanged; bitmap is the mask built by MaskListener.
     */
    public interface MaskResultCallback {
        void onSuccess(Bitmap image, Bitmap bitmap);
    }

    /**
     * Receives one 12-point array per face, an empty list when none is found, or null on failure.
     */
    public interface FacePointsCallback {
        void onPointF(ArrayList<PointF[]> allPoints);
    }

    /**
     * segmentation echoes the caller's value on success; failure passes (null, null, 0).
     */
    public interface SegmentationCallback {
        void onSegmentation(Bitmap image, Bitmap bitmap, int segmentation);
    }


}

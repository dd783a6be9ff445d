/*
 * Replaces an incoming frame texture with a cut-out version when the image's ImageOb tag has
 * segmentation turned on, and otherwise passes the frame through. onDrawFrame takes its sizes from
 * the first frame, creates the canvas, output texture and read buffer, wraps the input texture,
 * and then calls realTimeSegmentation. That method reads a downscaled copy into a bitmap and
 * renders a full-size copy into a new texture. It hands both to a SegmentRunnable on the thread
 * pool and waits on the runnable's lock, and applySegmentResult stores the returned mask and
 * original. The mask and original are then blended into mRawTexture, whose id is returned. mPts,
 * isSegmented and isSegmentIng decide whether a frame reuses the cached result or starts a new
 * segmentation.
 */
package com.lannovo.uisdk.analyzer;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.lannovo.uisdk.analyzer.internal.ResultListener;
import com.lannovo.uisdk.analyzer.internal.SegmentRunnable;
import com.lannovo.uisdk.analyzer.internal.SegmentationEngine;
import com.lannovo.uisdk.analyzer.internal.Util;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.gles.BitmapTexture;
import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.PEImageObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用于单独显示的图片，或者导出时候使用
 */
public class ExtraPreviewFrameListener implements ExtraDrawFrameListener {
    private static final String TAG = "ExtraPreviewFrameListen";
    private final PEImageObject mPEImageObject;
    /**
     * Re-read from the image object's tag on every frame.
     */
    private ImageOb mImageOb;
    private ExtTexture mExtTexture;

    private GLES20Canvas mGLES20Canvas;
    private ByteBuffer mByteBuffer;
    private RawTexture mRawTexture;
    private RawTexture mOriginalTexture;

    /**
     * Rotation used when capturing the input; computed once, together with the sizes.
     */
    private int mDegree;
    /**
     * Mask from the latest accepted segmentation; it supplies the alpha for every composite until
     * it is replaced.
     */
    private Bitmap mMaskBitmap;//缓存
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int mId;

    private SegmentationEngine mSegmentationEngine;

    public ExtraPreviewFrameListener(PEImageObject imageObject, SegmentationEngine segmentEngine) {
        this.mPEImageObject = imageObject;
        this.mSegmentationEngine = segmentEngine;
    }

    public ExtraPreviewFrameListener(PEImageObject imageObject, int id, SegmentationEngine segmentEngine) {
        this.mPEImageObject = imageObject;
        this.mId = id;
        this.mSegmentationEngine = segmentEngine;
    }

    /**
     * Set while a segmentation is dispatched; while it is true and isExport is false, frames skip
     * new segmentation and reuse the cache.
     */
    private boolean isSegmentIng = false;
    private boolean isSegmented = false;

    //最小边不小于的图
    private static final int MIN_BITMAP = 480;
    /**
     * Size of the downscaled bitmap sent to the engine; zero means it is not computed yet.
     */
    private int mZoomWidth;
    private int mZoomHeight;
    private int mWidth;
    private int mHeight;
    //用来判断是否用第一次的缓存
    private long mPts = -1;
    /**
     * When true, a raised isSegmentIng flag does not stop a new segmentation.
     */
    private boolean isExport = false;
    private ResultListener mResultListener;

    @Override
    public long onDrawFrame(ExtraDrawFrame drawFrame, long pts, Object obj) {
        // A null frame yields texture id 0.
        if (null == drawFrame) return 0;
        if (mPEImageObject != null)
            mImageOb = (ImageOb) mPEImageObject.getTag();
        // Without an ImageOb tag, the input texture is returned unchanged.
        if (null == mImageOb)
            return drawFrame.textureId;
        // Runs only until the zoom size is set, so later frames with other dimensions keep the
        // first frame's sizes.
        if (mZoomWidth <= 0 || mZoomHeight <= 0) {
            // For 90 or 270 degrees, width and height swap and the rotation gains 180, e.g. a
            // 1920x1080 frame at 90 gives mWidth 1080, mHeight 1920, mDegree 270.
            if ((drawFrame.degress % 180) == 90) {
                setSize(drawFrame.height, drawFrame.width);
                mDegree = (drawFrame.degress + 180) % 360;
            } else {
                setSize(drawFrame.width, drawFrame.height);
                mDegree = drawFrame.degress;
            }
            int width = mWidth;
            int height = mHeight;
            // Scales the shorter side to 480, e.g. 1080x1920 gives 480 x (480*1920/1080 = 853.3,
            // truncated to 853).
            if (width > height) {
                mZoomHeight = MIN_BITMAP;
                mZoomWidth = (int) (MIN_BITMAP * width * 1.0f / height);
            } else {
                mZoomWidth = MIN_BITMAP;
                mZoomHeight = (int) (MIN_BITMAP * height * 1.0f / width);
            }
            // If the image is narrower than the target, full size is kept, e.g. 320x640 would
            // scale to 480x960 and so stays 320x640; this keeps the zoom size no larger than the
            // full size.
            if (width < mZoomWidth) {
                mZoomWidth = width;
                mZoomHeight = height;
            }

        }
        // mRawTexture is both the capture target for the zoomed read and the output of the
        // composite.
        if (null == mGLES20Canvas) {
            mGLES20Canvas = new GLES20Canvas();
            mGLES20Canvas.setSize(mWidth, mHeight);
            mRawTexture = new RawTexture(mWidth, mHeight, false);
        }
        // RGBA at 4 bytes per pixel for the full size, so the smaller zoomed read always fits.
        if (null == mByteBuffer) {
            mByteBuffer = ByteBuffer.allocateDirect(mWidth * 4 * mHeight)
                    .order(ByteOrder.LITTLE_ENDIAN);
        }
        // Rewraps whenever the texture id changes; flags equal to 1 selects an external OES
        // texture, anything else a 2D texture.
        if (mExtTexture == null || mExtTexture.getId() != drawFrame.textureId) {
            mExtTexture = new ExtTexture(mGLES20Canvas,
                    drawFrame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, drawFrame.textureId);
            GLES20.glFinish();
            mExtTexture.setOpaque(false);
            mExtTexture.setFlipperVertically(false);
        }
        // A pts equal to the previous call's pts marks the same frame, which lets a cached result
        // be reused.
        boolean result = realTimeSegmentation(drawFrame, mPts == pts);
        mPts = pts;
        return result ? mRawTexture.getId() : drawFrame.textureId;
    }

    /**
     * After release the canvas is null, so the next onDrawFrame recreates the canvas, output
     * texture and buffer, but reuses the stored sizes.
     */
    public void release() {
        if (mExtTexture != null) {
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
        if (null != mOriginalTexture) {
            mOriginalTexture.recycle();
            mOriginalTexture = null;
        }
        mGLES20Canvas = null;


        // Leaves the busy flag raised, so later non-export frames do not start a new segmentation.
        isSegmentIng = true;
        isFaceIng = true;

        if (null != mMaskBitmap) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
        isSegmented = false;

        // Runs after mMaskBitmap is cleared, so a still-live previous mask is recycled.
        recycleLastMask();
    }

    public int getId() {
        return mId;
    }

///////////////////////////////////////////////////////////////////////////
// 导出和实时的统一
///////////////////////////////////////////////////////////////////////////

    /**
     * 是否导出
     *
     * @param isExport 是否导出
     */
    public void setExport(boolean isExport) {
        this.isExport = isExport;
    }

    /**
     * 对同一帧的缓存，不需要重新抠图
     *
     * @param pts pts
     */
    public void setPts(long pts) {
        // A matching pts on the next frame reuses the cached mask instead of segmenting again.
        this.mPts = pts;
    }

    /**
     * 抠图结果的回调
     */
    public void setResultListener(ResultListener resultListener) {
        this.mResultListener = resultListener;
    }

    //放在这里，用来清空
    private Bitmap mLastMask;

    /**
     * 回收上一次的蒙版
     */
    private void recycleLastMask() {
        // Skips the mask still in use as mMaskBitmap and any bitmap that is already recycled.
        if (null != mLastMask && mLastMask != mMaskBitmap && !mLastMask.isRecycled()) {
            mLastMask.recycle();
        }
        mLastMask = null;
    }

    /**
     * 强制需要设置，要不两张一样图片的时候，会出现PTS一样，然后不刷新
     */
    public void force() {
        // The next frame's pts then differs from mPts unless that pts is itself -1.
        mPts = -1;
    }

//=================================================================

    /**
     * 抠图结果的回调
     */
    private void applySegmentResult(Bitmap zoomBitmap, RawTexture originalTexture, Bitmap maskBitmap) {
        // The original texture is stored even when the mask is rejected; a mask is accepted only
        // if it is non-null and Util.hasAlpha reports alpha, and only then is the zoomed bitmap
        // recycled.
        this.mOriginalTexture = originalTexture;
        if (maskBitmap != null && Util.hasAlpha(maskBitmap)) {
            mMaskBitmap = maskBitmap;
            zoomBitmap.recycle();
            if (null != mResultListener)
                mResultListener.onResult(true);
        } else {
            if (null != mResultListener)
                mResultListener.onResult(false);
        }

    }


    /**
     * 实时抠图,或者导出时候的抠图
     *
     * @param drawFrame drawFrame
     * @param isSameEnd 是否同一帧
     * @return true抠图,false没有抠图
     */
    private boolean realTimeSegmentation(ExtraDrawFrame drawFrame, boolean isSameEnd) {
        if (!mImageOb.isSegment()) {
            return false;
        }

        // Reuses the cache when this is the same frame and a result exists, or while a non-export
        // segmentation is flagged; otherwise it segments anew.
        if ((isSameEnd && isSegmented && mOriginalTexture != null) || (!isExport && isSegmentIng)) {

        } else {
            isSegmentIng = true;
            Bitmap zoomBitmap = getBitmap(drawFrame.transforms, mZoomWidth, mZoomHeight);
            // Full-size copy at mDegree, given to the runnable and returned as the original.
            RawTexture surfaceTexture = new RawTexture(mWidth, mHeight, false);
            mGLES20Canvas.beginRenderTarget(surfaceTexture);
            GLES20Canvas.rotateTextureMatrix(drawFrame.transforms, mDegree);
            mGLES20Canvas.drawTexture(mExtTexture, drawFrame.transforms, 0, 0, mWidth, mHeight);
            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();

            // Keeps the previous mask and original so they can be recycled once the callback
            // replaces them.
            mLastMask = mMaskBitmap;
            RawTexture lastOriginal = mOriginalTexture;
            SegmentRunnable segmentRunnable = new SegmentRunnable(
                    surfaceTexture, zoomBitmap, (original, mask) -> {
                applySegmentResult(zoomBitmap, original, mask);
            }, mSegmentationEngine);

            // The draw thread holds the runnable's lock while submitting it, then waits on that
            // lock, so this call stays blocked until the lock is notified or the wait is
            // interrupted.
            synchronized (segmentRunnable.lock) {
                ThreadPoolUtils.execute(segmentRunnable);
                try {
                    segmentRunnable.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            isSegmentIng = false;
            isSegmented = true;
            // The old original is recycled only when the callback installed a different texture.
            if (lastOriginal != null && lastOriginal != mOriginalTexture) {
                lastOriginal.recycle();
            }
        }
        // Composites only when both a mask and an original exist; otherwise the caller falls back
        // to the input texture.
        if (mMaskBitmap != null && mOriginalTexture != null) {

            mGLES20Canvas.beginRenderTarget(mRawTexture);
            GLES20Canvas.rotateTextureMatrix(drawFrame.transforms, drawFrame.degress);
            BitmapTexture maskTexture = new BitmapTexture(mMaskBitmap);
            maskTexture.setFlipperVertically(false);
            // The first pass writes the mask into the target; the second pass uses GL_DST_ALPHA
            // and GL_ZERO, so the original's pixels are scaled by the alpha the mask left there
            // and the earlier color is discarded.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA); // 混合方式,不需要改
            mGLES20Canvas.drawTexture(maskTexture, drawFrame.transforms, 0, 0, mWidth, mHeight);
            GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ZERO); // 混合方式,不需要改
            mGLES20Canvas.drawTexture(mOriginalTexture, drawFrame.transforms, 0, 0, mWidth, mHeight);

            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();
            maskTexture.recycle();
            // Once the current mask is drawn, the one it replaced can be freed.
            recycleLastMask();
            return true;
        }
        return false;
    }

    private boolean isFaceIng = false;

    private void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }


    /**
     * Reads zoomWidth x zoomHeight from the origin of mRawTexture after rotating by the frame's
     * degrees plus 180; the RGBA bytes match the byte layout of ARGB_8888, so they copy straight
     * into the bitmap.
     */
    private Bitmap getBitmap(ExtraDrawFrame drawFrame, int zoomWidth, int zoomHeight) {
        mGLES20Canvas.beginRenderTarget(mRawTexture);
        GLES20Canvas.rotateTextureMatrix(drawFrame.transforms, drawFrame.degress + 180);
        mGLES20Canvas.drawTexture(mExtTexture, drawFrame.transforms, 0, 0, zoomWidth, zoomHeight);
        mByteBuffer.clear();
        GLES20.glFinish();
        GLES20.glReadPixels(0, 0, zoomWidth, zoomHeight, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
        mByteBuffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(zoomWidth, zoomHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(mByteBuffer);
        mGLES20Canvas.endRenderTarget();
        mGLES20Canvas.deleteRecycledResources();
        mByteBuffer.clear();
        return bitmap;
    }

    /**
     * Variant used by the segmentation path; it rotates by mDegree and otherwise reads the same
     * region into a new bitmap.
     */
    private Bitmap getBitmap(float[] transforms, int zoomWidth, int zoomHeight) {
        mGLES20Canvas.beginRenderTarget(mRawTexture);
        GLES20Canvas.rotateTextureMatrix(transforms, mDegree);
        mGLES20Canvas.drawTexture(mExtTexture, transforms, 0, 0, zoomWidth, zoomHeight);
        mByteBuffer.clear();
        GLES20.glReadPixels(0, 0, zoomWidth, zoomHeight, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
        GLES20.glFinish();
        mByteBuffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(zoomWidth, zoomHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(mByteBuffer);
        mGLES20Canvas.endRenderTarget();
        mGLES20Canvas.deleteRecycledResources();
        mByteBuffer.clear();
        return bitmap;
    }
}

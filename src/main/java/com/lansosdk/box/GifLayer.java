/*
 * Shows an animated GIF as a layer: a native GifDecoder handle fills frameBuffer with one frame's
 * pixels, and each frame is uploaded to a GL texture that drawLayer draws through a LayerDrawer.
 * Frames advance by the value each decode returns. They are paced either against the layer's
 * currentTime in hasNoSize, which decodes the next frame on the calling thread, or against the
 * wall clock in isValid, which schedules a GifFrameTask on a one-thread executor. frameLock guards
 * frameBuffer and the decoder handle across uploads, decodes and release. initEffect must run
 * before anything is drawn, and shouldDraw blocks until it has.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansosdk.LanSongAe.utils.YuvConverter;
import com.lansosdk.LanSongFilter.ImageFilter;

import java.nio.IntBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Gif图层: 按gif每帧自身的时间戳解码, 并把当前帧上传为纹理.
 */
public class GifLayer extends Layer {
    /**
     * Set while a decode of the next frame is pending; while it is set, neither hasNoSize nor
     * isValid starts another decode.
     */
    boolean decoding;
    private final BitmapShaderProgram frameSource = new BitmapShaderProgram(
            ShaderSources.DEFAULT);
    private ScheduledFuture frameTask;

    /**
     * Guards ready; initEffect notifies on it and shouldDraw waits on it.
     */
    private final Object lock = new Object();
    /**
     * A single worker thread, so scheduled decodes never overlap each other.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(
            1);
    private GifFrameTask frameRunnable = new GifFrameTask(this);

    /**
     * Orthographic projection over the pad, filled in initEffect and passed to every draw.
     */
    private float[] matrix = new float[16];
    /**
     * -1 until the first upload creates a texture; later uploads reuse this id.
     */
    private int textureId7 = -1;

    /**
     * Makes notifyAvailable fire only on the first upload.
     */
    private boolean firstFrame = true;

    /**
     * Native decoder handle; 0 means none, and decoding is then skipped.
     */
    long decoderHandle;
    /**
     * Kept so the decoder can be reopened when the GIF reaches its end and loops.
     */
    String sourcePath;

    /**
     * One int per pixel, layerWidth * layerHeight; stays null when the media info fails to
     * prepare.
     */
    IntBuffer frameBuffer = null;
    /**
     * Value returned by the last decode plus loopOffset, so it keeps growing across loops; isValid
     * compares it in the same microsecond units as the wall clock.
     */
    long currentTime2 = 0;
    /**
     * Sum of the final decode values of all finished loops.
     */
    long loopOffset = 0;
    long lastFrameTime = 0;

    private volatile boolean ready = false;
    private BoxMediaInfo mediaInfo;
    /**
     * Set only by the resource constructor, whose copied file clearResources deletes.
     */
    private String resourcePath = null;
    private boolean scaleApplied = false;
    /**
     * Wall-clock pacing state for isValid: microseconds at the last upload and currentTime2 at
     * that moment; lastWallClock 0 means no upload yet.
     */
    private long lastWallClock = 0;
    private long lastMediaTime = 0;
    /**
     * Layer-time pacing state for hasNoSize: currentTime at the last upload (-1 before the first)
     * and the sum of frame gaps already shown.
     */
    private long syncAnchor = -1;
    private long syncAccumulated = 0;
    /**
     * Held while frameBuffer is uploaded or decoded into, and while the decoder handle is
     * released.
     */
    Object frameLock = new Object();

    /**
     * 构造函数
     *
     * @param ctx     上下文
     * @param resId   res里的资源ID
     * @param width   宽度
     * @param height  高度
     * @param filter  效果
     * @param withAll 刷新模式
     */
    public GifLayer(Context ctx, int resId, int width, int height,
                    ImageFilter filter, DrawPadUpdateMode withAll) {
        // width and height go only to super; the layer size is replaced below by the GIF's own
        // size.
        super(width, height, filter, withAll);
        // The resource becomes a file path, kept in resourcePath so that clearResources can delete
        // it.
        resourcePath = YuvConverter.resourceToFile(ctx, resId);
        mediaInfo = new BoxMediaInfo(resourcePath);
        if (mediaInfo.prepare()) {
            sourcePath = resourcePath;
            layerWidth = mediaInfo.vWidth;
            layerHeight = mediaInfo.vHeight;

            frameBuffer = IntBuffer.allocate(layerWidth * layerHeight);

            // Decodes the first frame now so that a frame is in frameBuffer before the first
            // upload; on a prepare failure, frameBuffer stays null and decoderHandle stays 0.
            decoderHandle = GifDecoder.decoderInit(resourcePath);
            currentTime2 = GifDecoder.decoderFrame(decoderHandle, -1, frameBuffer.array());
        } else {
            LSOLog.e("GifLayer::  res File is error , info:" + mediaInfo.toString());
        }
    }

    /**
     * 构造函数
     *
     * @param resourcePath gif文件的路径
     * @param width        宽
     * @param height       高
     * @param filter       效果
     * @param withAll      刷新模式
     */
    public GifLayer(String resourcePath, int width, int height, ImageFilter filter,
                    DrawPadUpdateMode withAll) {
        super(width, height, filter, withAll);
        // The caller's file is not kept in resourcePath, so clearResources never deletes it; the
        // parameter shadows the field.
        this.resourcePath = null;
        mediaInfo = new BoxMediaInfo(resourcePath);
        if (mediaInfo.prepare()) {
            sourcePath = resourcePath;

            layerWidth = mediaInfo.vWidth;
            layerHeight = mediaInfo.vHeight;

            frameBuffer = IntBuffer.allocate(layerWidth * layerHeight);

            decoderHandle = GifDecoder.decoderInit(resourcePath);
            currentTime2 = GifDecoder.decoderFrame(decoderHandle, -1, frameBuffer.array());
        }
    }

    /**
     * 返回Gif上传到Gpu的id
     *
     * @param frameBuffer  要上传的数据
     * @param frameWidth   数据对应的宽度
     * @param frameHeight  数据对应的高度
     * @param existTexture 如果以前创建过,返回给本函数用来更新
     * @return 最终的纹理ID
     */
    private static int uploadTexture(IntBuffer frameBuffer, int frameWidth,
                                     int frameHeight, int existTexture) {
        int[] textures = new int[1];
        // The first upload allocates the texture with linear filtering, edge clamping and full
        // RGBA storage. Later calls only replace the pixels through texSubImage, which needs the
        // same frame size. The GL context must be current.
        if (existTexture == -1) {
            GLHelper.genTextures(1, textures, 0);
            GLHelper.bindTexture(GLES20.GL_TEXTURE_2D,
                    textures[0]);
            GLHelper.texParameter(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
            GLHelper.texParameter(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
            GLHelper.texParameter(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
            GLHelper.texParameter(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);

            GLHelper.texImage(GLES20.GL_RGBA, frameWidth, frameHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frameBuffer);
        } else {
            GLHelper.bindTexture(GLES20.GL_TEXTURE_2D,
                    existTexture);
            GLHelper.texSubImage(frameWidth, frameHeight,
                    GLES20.GL_UNSIGNED_BYTE, frameBuffer);
            textures[0] = existTexture;
        }
        return textures[0];
    }

    /**
     * Layer-time pacing: uploads the buffered frame once currentTime has moved past its gap from
     * the last shown frame, then decodes the next one on this thread. Example: syncAccumulated 0,
     * buffered value 100000, anchor 0. Calls at 40000 and 80000 wait; at 120000 the frame uploads,
     * the anchor becomes 120000 and syncAccumulated becomes 100000.
     */
    protected final void hasNoSize() {
        if (!checkVisibleAtTime()) {
            return;
        }
        boolean uploadRequired = false;
        long imageTime = currentTime2;
        if (syncAnchor == -1) {
            syncAnchor = currentTime;
            uploadRequired = true;
        } else {
            // Gap to the last shown frame; a negative gap becomes 0, and a gap over 10000000 is
            // capped at 1000000.
            long imageOffset = imageTime - syncAccumulated;
            if (imageOffset < 0) {
                imageOffset = 0;
            } else if (imageOffset != 0) {
                if (imageOffset > 10000000) {
                    imageOffset = 1000000;
                }
            }
            long timeElapsed = currentTime - syncAnchor;
            if (timeElapsed > imageOffset) {
                syncAnchor = currentTime;
                syncAccumulated += imageOffset;
                uploadRequired = true;
            } else {
                long elapsedDiff = Math.abs(imageOffset - timeElapsed);
                // A call that comes early, but within 1000 of the due time, also counts as due.
                if (elapsedDiff < 1000) {
                    syncAnchor = currentTime;
                    syncAccumulated += imageOffset;
                    uploadRequired = true;
                }
            }
        }
        if (uploadRequired) {
            if (frameBuffer != null) {
                synchronized (frameLock) {
                    textureId7 = uploadTexture(frameBuffer, layerWidth, layerHeight, textureId7);
                    if (firstFrame) {
                        notifyAvailable();
                        firstFrame = false;
                    }
                }
            } else {
                LSOLog.e("GifLayer framebuffer===null");
            }
            if (!decoding) {
                decoding = true;
                if (decoderHandle != 0) {
                    synchronized (frameLock) {
                        long calCurrentTime = GifDecoder.decoderFrame(decoderHandle, -1, frameBuffer.array());
                        // At the end of the GIF the decoder is reopened and decoded from the
                        // start, and the previous loop's last value is added to loopOffset. For
                        // example, lastFrameTime 900000 and a restart value of 0 give currentTime2
                        // 900000, so it does not fall back.
                        if (GifDecoder.decoderIsEnd(decoderHandle)) {
                            GifDecoder.decoderRelease(decoderHandle);
                            decoderHandle = GifDecoder.decoderInit(sourcePath);
                            calCurrentTime = GifDecoder.decoderFrame(decoderHandle, 0, frameBuffer.array());
                            loopOffset = loopOffset + lastFrameTime;
                        }
                        lastFrameTime = calCurrentTime;
                        currentTime2 = calCurrentTime + loopOffset;
                        decoding = false;
                    }
                }
            }
        }
    }

    @Override
    protected final int initEffect() {
        super.initEffect();
        transform = new LayerDrawer(frameSource);
        // Runs once, and only with positive pad and layer sizes; otherwise scaleApplied stays
        // false, drawLayer draws nothing and setScale is ignored. The layer starts centred at its
        // own size, and the short side's texture scale is twice its ratio to the long side:
        // 300x200 gives 1.0 and 200/300*2 ≈ 1.33.
        if (padWidth > 0 && padHeight > 0
                && layerWidth > 0 && layerHeight > 0 && !scaleApplied) {
            Matrix.orthoM(matrix, 0, 0, padWidth, 0, padHeight, -1,
                    1);
            transform.setPosition(padWidth / 2f, padHeight / 2f);
            transform.setSize(layerWidth, layerHeight);
            if (layerWidth > layerHeight) {
                transform.setTextureScale(1.0f, layerHeight / (float) layerWidth * 2.0f);
            } else {
                transform.setTextureScale(layerWidth / (float) layerHeight * 2.0f, 1.0f);
            }
            scaleApplied = true;
        }
        applyPendingTransform();
        // Releases any thread blocked in shouldDraw, so it must come after the drawer is set up.
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
        return GLES20.GL_NO_ERROR;
    }

    @Override
    protected final void clearResources() {
        super.clearResources();
        // Only the resource copy is deleted; a path passed in by the caller is left alone.
        if (resourcePath != null) {
            FileUtils2.deleteFile(resourcePath);
            resourcePath = null;
        }
        if (frameTask != null) {
            frameTask.cancel(false);
            frameTask = null;
        }
        executor.shutdown();
        // Released under frameLock so that no upload or decode holding the lock is using the
        // handle, then set to 0 so that later decode paths skip it.
        synchronized (frameLock) {
            if (decoderHandle != 0) {
                GifDecoder.decoderRelease(decoderHandle);
                decoderHandle = 0;
            }
        }
    }

    @Override
    protected final boolean shouldDraw() {
        // Waits until initEffect has set ready; it stays set, so later calls return at once.
        // Interrupts are ignored, so it never returns before initEffect runs, and it always
        // returns true.
        synchronized (lock) {
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return ready;
    }

    @Override
    protected final void runAnimations() {
        // Hands the latest texture to the filter stage before the base animations run; it is -1
        // until the first upload.
        setFilterTexture(textureId7);
        super.runAnimations();
    }

    @Override
    protected final void drawLayer() {
        if (!checkVisibleAtTime()) {
            return;
        }
        if (!scaleApplied) {
            return;
        }
        // Nothing is drawn before the first upload; the texture drawn is getTextureId(), not
        // textureId7 itself.
        if (textureId7 != -1) {
            transform.draw(colorEffect, matrix,
                    getTextureId());
        }
    }

    @Override
    protected final boolean isValid() {
        // Every path returns true, and the real work is the upload side effect. An invisible layer
        // neither uploads nor schedules decodes.
        if (!checkVisibleAtTime()) {
            return true;
        }
        long nextFrameTime = currentTime2;
        boolean uploadRequired = false;
        if (lastWallClock != 0) {
            // Gap since the last shown frame, clamped as in hasNoSize but with a cap of 5000000
            // for gaps above 10000000.
            long imageOffset = nextFrameTime - lastMediaTime;
            if (imageOffset < 0) {
                imageOffset = 0;
            } else if (imageOffset != 0) {
                if (imageOffset > 10000000) {
                    imageOffset = 5000000;
                }
            }
            long threshold = lastWallClock + imageOffset;
            long frameTime = System.nanoTime() / 1000;
            // A frame is due once the wall clock in microseconds is at most 100 short of
            // lastWallClock plus the gap. Example: lastWallClock 1000000 and a gap of 100000 give
            // a threshold of 1100000, so a check at 1099950 uploads.
            if (frameTime < threshold - 100) {
                uploadRequired = false;
            } else {
                uploadRequired = true;
                lastWallClock = System.nanoTime() / 1000;
                lastMediaTime = nextFrameTime;
            }
        } else {
            uploadRequired = true;
            lastWallClock = System.nanoTime() / 1000;
            lastMediaTime = nextFrameTime;
        }

        if (uploadRequired) {
            if (frameBuffer != null) {
                synchronized (frameLock) {
                    textureId7 = uploadTexture(frameBuffer, layerWidth,
                            layerHeight, textureId7);
                    if (firstFrame) {
                        notifyAvailable();
                        firstFrame = false;
                    }
                }
            } else {
                LSOLog.e("GifLayer framebuffer===null");
            }

            if (!decoding) {
                // Drops a queued decode that has not started yet, then schedules a fresh one with
                // no delay.
                executor.remove(frameRunnable);
                decoding = true;
                frameTask = executor.schedule(frameRunnable, 0,
                        TimeUnit.MILLISECONDS);
            }
        }
        return true;
    }

    /**
     * @param scale 图层放大缩小接口
     */
    @Override
    public void setScale(float scale) {
        // Works only after initEffect; earlier calls are dropped. The new size is the GIF's own
        // size times scale, e.g. 320x240 at 0.5 gives 160x120.
        if (scaleApplied) {
            float w = layerWidth * scale;
            float h = layerHeight * scale;
            transform.setSize(w, h);
        }
    }

    /**
     * @param x 图层横向放大缩小接口
     * @param y 图层纵向放大缩小接口
     */
    @Override
    public void setScale(float x, float y) {
        // Like setScale(float) with separate factors, e.g. 320x240 with x 2 and y 0.5 gives
        // 640x120.
        if (scaleApplied) {
            float w = layerWidth * x;
            float h = layerHeight * y;
            transform.setSize(w, h);
        }
    }

}

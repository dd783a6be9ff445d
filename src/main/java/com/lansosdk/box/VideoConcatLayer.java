/*
 * Shows one video clip inside a concatenated sequence and can play a transition animation at its
 * head, at its end or at a chosen time. The constructor decides where frames come from: either a
 * VideoDecoder writing into an OES texture that is copied into a pad-sized frame buffer, or an
 * AssetFrameSource queried with the clip-relative time. initEffect on the GL thread sizes the
 * layer, creates textures and sub-layers, and then releases shouldDraw. Each frame, runAnimations
 * fetches a texture and feeds the filter, sub-layers and any mask animation, and drawLayer draws
 * the result only inside [startTime, endTime]. The animation fields are swapped under
 * animationLock3.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

/**
 * 可在切换时运行mask动画或AE动画的视频图层。
 */
public class VideoConcatLayer extends Layer {

    private LSOVideoAsset videoAsset;
    private AssetFrameSource assetFrameSource;
    private VideoDecoder videoDecoder = null;

    /**
     * Guards the frameReady hand-off between initEffect on the GL thread and waiters in
     * shouldDraw.
     */
    private Object frameLock = new Object();
    private final BitmapShaderProgram shapeBuffer = new BitmapShaderProgram(ShaderSources.DEFAULT_SHADER);
    /**
     * Timestamp of the last frame taken from the decoder or the frame source.
     */
    private long textureTimestamp;
    private int[] textureIds = new int[1];

    /**
     * Orthographic projection in pad pixels with the origin at the bottom-left, filled in
     * initEffect.
     */
    private float[] projectionMatrix = new float[16];

    private volatile boolean frameReady = false;
    private FrameBuffer frameBuffer = null;
    private float[] transformMatrix;
    private TextureFilter textureFilter = null;
    /**
     * Both bounds are inclusive in isInTimeRange; until setTimeRange is called both are 0, so only
     * time 0 is in range.
     */
    private long startTime = 0; //layer有效的开始时间
    private long endTime = 0;

    /**
     * False means the next in-range frame resets the transition animation and starts the decoder
     * again.
     */
    private boolean animationStarted = false;
    /**
     * Latch so that leaving the time range pauses the decoder once, not on every out-of-range
     * frame.
     */
    private boolean outOfRange = false;
    /**
     * Set after runAnimations produces a texture; drawLayer draws nothing before that.
     */
    private boolean hasDrawn = false;

    private LSOAeAnimation aeAnimation = null;
    /**
     * Serializes the switchAnimation* setters with the animation reset in runAnimations.
     */
    private Object animationLock3 = new Object();

    private LSOMaskAnimation maskAnimation = null;
    /**
     * Output of the mask animation; drawLayer uses it instead of the filter output while a mask
     * animation is set.
     */
    private int maskTextureId = -1;
    private int videoWidth; // 视频真实的宽度和高度。
    private int videoHeight;

    private SubLayerManager subLayerManager;

    /**
     * @param asset       视频asset
     * @param framePadWidth  视频关联的padWidth
     * @param framePadHeight 视频关联的padHeight
     * @param filter      关联的滤镜
     * @param padMode     关联的显示模式
     */
    public VideoConcatLayer(Context context, LSOVideoAsset asset, int framePadWidth,
                            int framePadHeight, LanSongFilter filter, DrawPadUpdateMode padMode) {
        super(framePadWidth, framePadHeight, filter, padMode);
        this.videoAsset = asset;
        // Decoder path: frames are decoded from the asset's video file into the OES texture
        // created in initEffect.
        videoDecoder = new VideoDecoder(context, asset.getVideoPath());
        videoWidth = asset.mediaInfo.getWidth();
        videoHeight = asset.mediaInfo.getHeight();
        transform = new LayerDrawer(shapeBuffer);
    }

    public VideoConcatLayer(Context context, LSOVideoAsset asset, boolean isFrame2pic,
                            int framePadWidth, int framePadHeight, LanSongFilter filter, DrawPadUpdateMode padMode) {
        super(framePadWidth, framePadHeight, filter, padMode);
        this.videoAsset = asset;
        videoDecoder = null;
        videoWidth = asset.mediaInfo.getWidth();
        videoHeight = asset.mediaInfo.getHeight();
        transform = new LayerDrawer(shapeBuffer);

        // Frame-source path: there is no decoder, and frames are fetched at a pad-sized resolution
        // by clip-relative time.
        assetFrameSource = new AssetFrameSource(videoAsset, framePadWidth, framePadHeight);
        // Uses the tag held at construction time; setTAG later forwards a new tag only to the
        // decoder.
        assetFrameSource.setTag(tag);
        animationStarted = false;
    }

    @Override
    public void setTAG(String tag) {
        super.setTAG(tag);
        if (videoDecoder != null) {
            videoDecoder.setTag(tag);
        }
    }

    /**
     * 当前时间是否在有效时间内。
     */
    private boolean isInTimeRange() {
        return currentTime >= startTime && currentTime <= endTime;
    }

    public void waitForReadyPlay() {

    }

    protected final void hasNoSize() {
        // Only the decoder is stopped; the asset frame source is left as it is.
        if (videoDecoder != null) {
            videoDecoder.stop();
        }
    }

    protected final void setTimeRange(long start, long end) {
        startTime = start;
        endTime = end;
    }

    public SubLayer addSubLayer() {
        if (subLayerManager != null) {
            return subLayerManager.addSubLayer();
        }
        return null;
    }

    public SubLayer addSubLayerUseMainFilter(boolean isUseMainFilter) {
        if (subLayerManager != null) {
            return subLayerManager.addSubLayerUseMainFilter(isUseMainFilter);
        }
        return null;
    }

    @Override
    protected final int initEffect() {
        super.initEffect();

        int w = drawPadWidth;
        int h = drawPadHeight;

        transform.setScale(1.0f, 1.0f);
        transform.setPosition(drawPadWidth / 2.0f, drawPadHeight / 2.0f);

        // Maps pad pixels to clip space so drawTexture can place the layer in pad coordinates.
        Matrix.orthoM(projectionMatrix, 0, 0f, drawPadWidth, 0.0f, drawPadHeight, -1, 1);
        float ratioWidthToHeight = (float) videoWidth / (float) videoHeight;// 视频原始宽和高比.
        float ratioP = (float) (drawPadWidth) / (float) (drawPadHeight);

        //判断下原始的宽高比和要设置的宽高比是否近似.
        if (ByteUtils.abs(ratioWidthToHeight - ratioP) < 0.02f) {
            setScaledToPadSize();
        } else {
            // 视频原始宽和高比，小于1，也就是竖着的
            if (ratioWidthToHeight < 1.0f) {
                // Portrait video keeps the pad height and derives the width, e.g. 720x1280 on a
                // 1280x720 pad gives w = 720*720/1280 = 405.
                w = (int) ((float) (videoWidth * h) / videoHeight);
            } else if (ratioWidthToHeight == 1.0f) {
                // Square video takes the smaller pad side for both, e.g. a 1280x720 pad gives
                // 720x720.
                if (w > h) {
                    w = h;
                } else {
                    h = w;
                }
            } else { // 横着的。
                // Landscape video keeps the pad width and derives the height, e.g. 1920x1080 on a
                // 720x720 pad gives h = 1080*720/1920 = 405.
                h = (int) ((float) (videoHeight * w) / videoWidth);
            }

            layerWidth = w;
            layerHeight = h;
            transform.setSize(w, h);
        }

        textureFilter = new TextureFilter();// 在openGL环境中新建一个滤镜。

        transformMatrix = new float[16];
        // The decoder gets this OES texture id before it is started in runAnimations, so decoded
        // frames land in it.
        textureIds[0] = FrameBuffer2.createOesTexture();

        if (videoDecoder != null) {
            videoDecoder.setTextureId(textureIds[0]);
        }
        // Pad-sized target that the OES frame is drawn into, so the filter, sub-layers and mask
        // receive this buffer's texture rather than the OES one.
        frameBuffer = new FrameBuffer(drawPadWidth, drawPadHeight);

        subLayerManager = new SubLayerManager(drawPadWidth, drawPadHeight, 1);
        subLayerManager.setLayerSize(layerWidth, layerHeight);

        // Pending transforms are applied only after the layer size above is final.
        applyPendingTransform();
        // shouldDraw waits until this flag is set; it stays set, so later calls return at once.
        // An interrupt ends the wait and keeps the thread's interrupt status.
        synchronized (frameLock) { // 通知背景线程可以开始画了;
            frameReady = true;
            frameLock.notify();
        }
        return 0;
    }

    // 在GL线程中清除资源
    @Override
    protected final void clearResources() {
        super.clearResources();
        // The id is reset to 0 after deletion, so a second call does not delete it again.
        if (textureIds[0] > 0) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }

        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (subLayerManager != null) {
            subLayerManager.release();
            subLayerManager = null;
        }

    }

    @Override
    protected final void onInit() {
        if (videoDecoder != null) {
            // Latches the latest decoded image into the OES texture and writes its texture matrix
            // into transformMatrix, which initEffect allocates and drawOesTexture uses.
            videoDecoder.updateTexImage(transformMatrix);
        }
    }

    @Override
    protected final boolean shouldDraw() {
        synchronized (frameLock) {
            while (!frameReady) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // True once initEffect has run; false only if an interrupt ended the wait first.
        return frameReady;
    }

    /**
     * 取得当前帧纹理, 再运行父类中的所有动画.
     */
    @Override
    protected final void runAnimations() {
        // Outside the range the decoder is paused once and animationStarted is cleared, so
        // re-entering restarts both.
        if (!isInTimeRange()) {

            if (!outOfRange) {
                outOfRange = true;
                if (videoDecoder != null) {
                    videoDecoder.pause();
                }
                animationStarted = false;
            }
            return;
        }
        outOfRange = false;
        int textureId = -1;
        // First in-range frame since construction or since leaving the range: reset the animation,
        // then start decoding.
        if (!animationStarted) {
            synchronized (animationLock3) {
                // An AE animation takes precedence; a mask animation is reset and resized to the
                // pad only when there is no AE animation.
                if (aeAnimation != null) {
                    aeAnimation.onReset();
                } else if (maskAnimation != null) {
                    maskAnimation.onReset();
                    maskAnimation.setSize(drawPadWidth, drawPadHeight);
                }
            }
            // 启动视频解码器
            if (videoDecoder != null) {
                videoDecoder.start();
            }
            animationStarted = true;
        }
        if (videoDecoder != null) {
            // When the decoder has no new frame, textureId stays -1, and the method logs and
            // returns without running the parent animations.
            if (videoDecoder.frameAvailable()) {
                frameBuffer.bind();

                transform.drawOesTexture(textureFilter, textureIds[0], transformMatrix);
                // Restores the default frame buffer so later drawing goes to the screen target
                // again.
                GLHelper.bindFrameBuffer(0);
                textureTimestamp = videoDecoder.getTimestamp();
                textureId = frameBuffer.getTextureId();
            }
        } else if (assetFrameSource != null) {
            // Time is relative to the clip start, e.g. startTime 3,000,000 and currentTime
            // 3,500,000 ask for the frame at 500,000.
            textureId = assetFrameSource.getTextureId(currentTime - startTime);
            textureTimestamp = assetFrameSource.getTimestamp();
        }

        if (textureId == -1) {
            LSOLog.e(tag + " getTextureFromBody ERROR....");
            return;
        }

        setFilterTexture(textureId);

        // Filter output for the texture just set; sub-layers receive both the raw and the filtered
        // texture.
        int textureId2 = getTextureId();

        if (subLayerManager != null) {
            subLayerManager.updateTextures(textureId, textureId2);
        }

        // The mask animation renders from the filtered texture, and its result replaces the filter
        // output in drawLayer.
        if (maskAnimation != null) { // 有mask动画才执行.
            textureId = getTextureId();
            maskTextureId = maskAnimation.renderFrame(currentTime, textureId);
        }

        super.runAnimations();
        hasDrawn = true;
    }

    @Override
    protected final void drawLayer() {
        if (!isInTimeRange()) { // 不在有效时间内.直接返回.
            return;
        }
        if (!hasDrawn) { // 还没有绘制背景.
            return;
        }

        int textureId;

        // With a mask animation, drawLayer shows the mask output stored by runAnimations, not the
        // filter output.
        if (maskAnimation != null) { // 如果有mask动画,取这个动画生成的的纹理
            textureId = maskTextureId;
        } else {
            textureId = getTextureId(); // 没有mask动画,取filter输出的纹理
        }

        // DEFAULT_COORDS samples the whole texture; placement and size come from transform and
        // projectionMatrix.
        transform.drawTexture(colorEffect, textureId, projectionMatrix, TextureLoader.DEFAULT_COORDS);

        if (subLayerManager != null) {
            subLayerManager.drawSubLayers();
        }
        hasDrawn = true;
    }

    public int getSubLayerSize() {
        if (subLayerManager != null) {
            return subLayerManager.getSubLayerSize();
        } else {
            return 0;
        }
    }

    @Override
    protected final void applyPendingChanges() {
        super.applyPendingChanges();
        if (subLayerManager != null) {
            subLayerManager.applyPendingChanges();
        }
    }

    @Override
    protected final void applyTransform() {
        if (transform != null) {
            transform.applyTransform();
        }
        if (subLayerManager != null) {
            subLayerManager.applyTransform();
        }
    }

    @Override
    protected final void clearTransform() {
        if (transform != null) {
            transform.clearTransform();
        }
        if (subLayerManager != null) {
            subLayerManager.clearTransform();
        }
    }


    public void removeAllSubLayer() {
        if (subLayerManager != null) {
            subLayerManager.removeAllSubLayer();
        }
    }

    public void removeSubLayer(SubLayer subLayler) {
        if (subLayler != null && subLayerManager != null) {
            subLayerManager.removeSubLayer(subLayler);
        }
    }

    /**
     * 设置在开头切换时的动画.
     */
    public void switchAnimationAtHead(LSOAnimation lsoAnimation) {
        // Any AE animation is dropped first; type 0 installs a new AE animation, type 1 a mask
        // animation that begins at time 0, and any other type leaves only the mask animation.
        synchronized (animationLock3) {
            if (aeAnimation != null) {
                aeAnimation = null;
            }
            if (lsoAnimation.getAnimationType() == 0) {
                aeAnimation = (LSOAeAnimation) lsoAnimation;
            } else if (lsoAnimation.getAnimationType() == 1) {
                maskAnimation = (LSOMaskAnimation) lsoAnimation;
                maskAnimation.setSize(drawPadWidth, drawPadHeight);
                maskAnimation.begin(0);

            }
        }
    }

    /**
     * 设置在结尾切换时的动画.
     */
    public void switchAnimationAtEnd(LSOAnimation lsoAnimation) {
        synchronized (animationLock3) {
            if (aeAnimation != null) {
                aeAnimation = null;
            }
            if (lsoAnimation.getAnimationType() == 0) {
                aeAnimation = (LSOAeAnimation) lsoAnimation;
            } else if (lsoAnimation.getAnimationType() == 1) {
                maskAnimation = (LSOMaskAnimation) lsoAnimation;
                maskAnimation.setSize(drawPadWidth, drawPadHeight);
                // The mask transition begins one second (1,000,000 µs) before the end, e.g.
                // endTime 5,000,000 begins it at 4,000,000.
                maskAnimation.begin(endTime - 1000 * 1000);
                maskAnimation.finish();
            }
        }
    }

    /**
     * @param lsoAnimation 把lsoAnimation放到某个时刻运行。
     */
    public void switchAnimationAtTime(LSOAnimation lsoAnimation, long timeUs) {
        // Only times that leave at least one second before the asset's end are accepted, e.g. a 10
        // s asset takes 0 to 9,000,000; other times are ignored without any change.
        if (timeUs >= 0 && timeUs <= videoAsset.getDurationMicros() - 1000 * 1000) {
            synchronized (animationLock3) {
                if (aeAnimation != null) {
                    aeAnimation = null;
                }
                if (lsoAnimation.getAnimationType() == 0) {
                    aeAnimation = (LSOAeAnimation) lsoAnimation;
                } else if (lsoAnimation.getAnimationType() == 1) {
                    maskAnimation = (LSOMaskAnimation) lsoAnimation;
                    maskAnimation.setSize(drawPadWidth, drawPadHeight);

                    maskAnimation.begin(0);
                    maskAnimation.begin(timeUs);
                }
            }
        }
    }
}

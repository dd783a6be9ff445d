/*
 * Shows frames that the caller pushes as NV21 byte arrays. pushNV21DataToTexture hands the data to
 * a YuvTexture; each frame runAnimations uploads it and sets it as the filter input, and drawLayer
 * draws the filtered texture across the pad, then any sub-layers. initEffect builds the texture,
 * drawer and sub-layer manager on the GL thread and releases shouldDraw, and hasNoSize rebuilds
 * them with vertical flip turned on. Data pushed before initEffect, or while the pad size is zero,
 * is dropped because no texture exists.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class VideoDataLayer extends Layer {
    private YuvTexture yuvTexture = null;
    private final BitmapShaderProgram shapeBuffer = new BitmapShaderProgram(ShaderSources.DEFAULT_SHADER);
    private final Object frameLock = new Object();
    private float[] projectionMatrix = new float[16];

    /**
     * Set by initEffect; shouldDraw blocks until it is true.
     */
    private volatile boolean frameReady = false;

    /**
     * Passed to the YuvTexture when it is built; hasNoSize turns it on before rebuilding.
     */
    private boolean flipVertical = false;
    private SubLayerManager subLayerManager;

    public VideoDataLayer(int srcWidth, int srcHeight, int vPadWidth, int vPadHeight,
                          LanSongFilter FilterFilter, DrawPadUpdateMode updateMode) {
        // The layer size is the size of the pushed source frames, and the YuvTexture is built with
        // it.
        super(vPadWidth, vPadHeight, FilterFilter, updateMode);
        layerWidth = srcWidth;
        layerHeight = srcHeight;
    }

    public SubLayer addSubLayer() {
        if (subLayerManager != null) {
            return subLayerManager.addDataSubLayer();
        } else {
            return null;
        }
    }

    public SubLayer addSubLayerUseMainFilter(boolean isUseMainFilter) {
        if (subLayerManager != null) {
            return subLayerManager.addDataSubLayerUseMainFilter(isUseMainFilter);
        } else {
            return null;
        }
    }

    /**
     * 设置翻转后重新初始化.
     */
    protected final void hasNoSize() {
        // The flag must be set before initEffect so that the rebuilt YuvTexture is created
        // flipped.
        flipVertical = true;
        if (yuvTexture != null) {
            yuvTexture.release();
            yuvTexture = null;
        }
        if (subLayerManager != null) {
            // The manager is released here and replaced by the new one that initEffect creates.
            subLayerManager.release();
        }
        initEffect();
    }

    @Override
    protected final int initEffect() {
        super.initEffect();

        // A new manager is created on every call, including the rebuild from hasNoSize.
        subLayerManager = new SubLayerManager(drawPadWidth, drawPadHeight, 8);

        transform = new LayerDrawer(shapeBuffer);
        // With a zero or negative pad size, no texture is created and the projection stays all
        // zeros, so runAnimations only runs the parent animations.
        if (drawPadWidth > 0 && drawPadHeight > 0) {
            Matrix.orthoM(projectionMatrix, 0, 0f, drawPadWidth, 0.0f, drawPadHeight, -1, 1);

            transform.setPosition(drawPadWidth / 2.0f, drawPadHeight / 2.0f);
            transform.setSize(drawPadWidth, drawPadHeight);
            yuvTexture = new YuvTexture(drawPadWidth, drawPadHeight, layerWidth, layerHeight, flipVertical);
        }
        applyPendingTransform();

        subLayerManager.setLayerSize(layerWidth, layerHeight);

        // notifyAll wakes every thread waiting in shouldDraw, not only one.
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notifyAll();
        }
        return 0;
    }

    /**
     * 在GL线程中清除纹理和子图层的资源
     */
    @Override
    protected final void clearResources() {
        super.clearResources();
        if (yuvTexture != null) {
            yuvTexture.release();
            yuvTexture = null;
        }
        if (subLayerManager != null) {
            subLayerManager.release();
            subLayerManager = null;
        }

    }

    @Override
    protected final boolean shouldDraw() {
        synchronized (frameLock) {
            // An interrupt is swallowed and the wait resumes, so this returns only after
            // initEffect has run.
            while (!frameReady) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    // try again.
                }
            }
        }
        return frameReady;
    }

    @Override
    protected final void onInit() {

    }

    /**
     * 更新yuv纹理, 再运行父类中的所有动画.
     */
    @Override
    protected final void runAnimations() {
        // Order matters: the texture is refreshed first, then set as the filter input. Sub-layers
        // then receive both the raw and the filtered texture before the parent animations run.
        // Without a texture (zero pad size) only the parent animations run.
        if (yuvTexture != null) {
            yuvTexture.update();// 更新yuv纹理
            setFilterTexture(yuvTexture.getTextureId()); // 设置yuv纹理到filter
            if (subLayerManager != null) {
                subLayerManager.updateTextures(yuvTexture.getTextureId(), getTextureId());
            }
        }
        super.runAnimations(); // 执行父类中的动画
    }

    @Override
    protected final void drawLayer() {
        // The main texture is drawn only while visible at the current time, but sub-layers are
        // drawn in every case.
        if (checkVisibleAtTime()) {
            transform.draw(colorEffect, projectionMatrix, getTextureId());
        }
        if (subLayerManager != null) {
            subLayerManager.drawSubLayers();
        }
    }

    public int getSubLayerSize() {
        if (subLayerManager != null) {
            return subLayerManager.getSubLayerSize();
        } else {
            return 0;
        }
    }

    @Override
    protected final boolean canDraw() {
        return true;
    }

    @Override
    protected final boolean isValid() {
        return true;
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
        super.applyTransform();
        if (subLayerManager != null) {
            subLayerManager.applyTransform();
        }
    }

    @Override
    protected final void clearTransform() {
        super.clearTransform();
        if (subLayerManager != null) {
            subLayerManager.clearTransform();
        }
    }


    /**
     * 传入NV21数据, 更新到yuv纹理中;
     *
     * @param data
     *            需要传入的YUV数据.
     * @param width
     *            YUV数据源的宽度
     * @param isFlipHorizontal
     *            是否水平翻转
     * @param isFlipVertical
     *            是否垂直翻转
     */
    public void pushNV21DataToTexture(byte[] data, int width, boolean isFlipHorizontal, boolean isFlipVertical) {
        // Dropped when no texture exists yet, i.e. before initEffect or with a zero pad size.
        if (yuvTexture != null) {
            yuvTexture.pushNV21Data(data, width, isFlipHorizontal, isFlipVertical);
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

}

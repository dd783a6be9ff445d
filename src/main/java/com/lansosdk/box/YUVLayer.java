/*
 * Shows NV21 frames as a drawpad layer. pushNV21DataToTexture() hands the bytes to a YuvTexture,
 * runAnimations() renders them on the GL side, and drawLayer() draws the result full-pad through a
 * YUV shader. initEffect() builds the texture and projection and then releases shouldDraw(), which
 * blocks until that point.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.BaseFilter;

/**
 * <p>
 * YUV格式的图层, 内部使用私有的yuvTexture
 * <p>
 * 支持上下左右镜像
 */
public class YUVLayer  extends  Layer {

    private YuvTexture yuvTexture;

    private float[] projectionMatrix;
    private final BitmapShaderProgram vertices = new  BitmapShaderProgram(
            ShaderSources.YUV_SHADER);
    private final Object lock = new Object();
    private volatile boolean frameReady = false;

    private Context context;

    public YUVLayer(Context ctx,int videoWidth, int videoHeight,
    		int laysWidth, int laysHeight,BaseFilter filter,
    		DrawPadUpdateMode mode)
    {
        super(laysWidth, laysHeight,filter,mode);
        this.context = ctx;
        // The layer size holds the source frame size, which is later passed to YuvTexture together
        // with the pad size.
        this.layerWidth = videoWidth;
        this.layerHeight = videoHeight;
        this.yuvTexture = null;
        this.projectionMatrix = new float[16];
    }

    @Override
    protected final boolean isValid() {
        return true;
    }

	@Override
	protected final int initEffect()
	{
		super.initEffect();
		transform = new LayerDrawer(vertices);
        if (padWidth > 0 && padHeight > 0)
        {
            // The layer fills the pad: it is centred and sized to the pad under a projection with
            // its origin at the bottom-left.
            Matrix.orthoM(projectionMatrix, 0, 0f, padWidth, 0f,
                    padHeight, -1.0f, 1.0f);
    	    transform.setPosition(padWidth / 2.0f, padHeight / 2.0f);
    		transform.setSize(padWidth, padHeight);

	        yuvTexture = new YuvTexture(padWidth, padHeight, layerWidth,
	                layerHeight);
		}
		applyPendingTransform();
		// Wakes any thread waiting in shouldDraw().
		synchronized (lock)
		{
			frameReady = true;
			lock.notify();
		}
		return 0;
	}


    @Override
	protected final void clearResources()
	{
		super.clearResources();
        if(yuvTexture!=null){
			yuvTexture.release();
			yuvTexture=null;
		}
	}
	@Override
	protected final boolean canDraw() {
		return true;
	}

	@Override
	protected final boolean shouldDraw() {

        synchronized (lock) {
            // Blocks until initEffect() has set frameReady; it stays set, so later calls return at
            // once. Interrupts are ignored.
            while (!frameReady) {
                try {
                    lock.wait ();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
        return frameReady;
	}

	@Override
	protected final void runAnimations() {
        // Renders the latest pushed frame into the texture and passes its id to setCurrentTime.
        yuvTexture.render();
        setCurrentTime(yuvTexture.getTextureId());
        super.runAnimations();
	}

	@Override
	protected final void applyPendingChanges()
	{
		super.applyPendingChanges();
	}

	@Override
	protected final void clearTransform()
	{
		super.clearTransform();
	}

	@Override
	protected final void applyTransform()
	{
		super.applyTransform();
	}

	@Override
	protected final void drawLayer() {
		if(checkVisibleAtTime())
        transform.draw(colorEffect,projectionMatrix, 
        		getTextureId());
	}

	@Override
	protected final void onInit() {
	}

    /**
     * 设置要显示的 YUV(NV21) 数据
     * 
     * @param data
     *            YUV数据集合
     * @param offset
     *            YUV数据集合中的偏移点
     * @param horizFlip
     *            是否左右翻转
     * @param verticalFlip
     *            是否上下翻转
     */
    public void pushNV21DataToTexture(byte[] data, int offset,
            boolean horizFlip, boolean verticalFlip) {
        // Frames pushed before initEffect() are dropped, since the texture does not exist yet.
        if (yuvTexture != null) {
            yuvTexture.pushNV21Data(data, offset, horizFlip, verticalFlip);
        }
    }
}

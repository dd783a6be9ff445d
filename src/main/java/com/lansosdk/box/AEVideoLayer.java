/*
 * Shows frames pulled from a FrameSource as a layer on the DrawPad. initEffect builds an
 * orthographic projection over the pad, centres the layer, fits the source size into the pad, then
 * sets frameReady under lock and notifies, while shouldDraw clears that flag and waits for it.
 * Each animation tick uploads the source's next bitmap into one texture id kept across frames, and
 * drawLayer draws it through the LayerDrawer.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.ImageFilter;

/**
 * Layer的子类, 把FrameSource提供的图片作为纹理显示在DrawPad这个图层上.
 */
public class AEVideoLayer extends Layer{
	
	public static boolean switchBitmapScaleEnable=false;

	private final BitmapShaderProgram program =new BitmapShaderProgram(ShaderSources.DEFAULT);
	
	
	// Locks
	private final Object lock = new Object();

	// Matrices
	private float[] projectionMatrix = new float[16];

	// Textures
	private int textureId4=-1;

	private boolean ready = false;
	private volatile boolean frameReady = false;

	private boolean sizeInitialized = false;
	private boolean needsRedraw = true;

	private Object monitor = new Object();

	protected FrameSource frameSource;

	/**
	 * Source size comes from the constructor's width and height, and initEffect fits this size,
	 * not the bitmap's own size, into the pad.
	 */
	private int videoWidth;
	private int videoHeight;
	
	public AEVideoLayer(FrameSource frameSource, int width, int height,
			ImageFilter mfilter,DrawPadUpdateMode type) {
		super(width, height, mfilter,type);
		this.videoWidth = width;
		this.videoHeight = height;
		this.ready=false;
		this.frameSource = frameSource;
	}

	protected final boolean hasNoSize() {
		if (frameSource.hasNoSize()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected final boolean isValid() {
		return true;
	}

	@Override
	protected final int initEffect() {
		super.initEffect();
		
		transform =new LayerDrawer(program);
		
		//注意这里的padWidth和padHeight是DrawPad大小.
		if(padWidth >0 && padHeight>0 &&!sizeInitialized){
			Matrix.orthoM(projectionMatrix, 0, 0f, padWidth, 0.0f, padHeight, -1, 1f);
			
			transform.setPosition(padWidth/2f, padHeight/2f);
			
				int recWidth=videoWidth;
				int recHeight = videoHeight;
				int padWidth = this.padWidth;
				int padHeight = this.padHeight;
				float dstRectWidth ,dstRectHeight;
				// 存在PAD放不下图像的情况,这时候需要缩放.
				if ((recWidth * recHeight) > (padWidth * padHeight)) {
					// Portrait example: 1080x1920 on a 720x1280 pad gives height 1280 and width
					// 1080*1280/1920 = 720, which keeps the aspect ratio.
					if (recWidth > recHeight) {
						// 宽度 跟随 .
						dstRectWidth = padWidth;
						dstRectHeight = recHeight * (float) padWidth / recWidth;
					} else {
						dstRectHeight = padHeight;
						dstRectWidth = recWidth * (float) padHeight / recHeight;
					}
				}else{
					dstRectWidth = recWidth;
					dstRectHeight = recHeight;
				}
				
				if(transform != null){
					transform.setSize(dstRectWidth, dstRectHeight);
				}
				layerWidth =(int) dstRectWidth;
				layerHeight=(int) dstRectHeight;
				applyPendingTransform();
				sizeInitialized=true;//已经初始化过.
		}
		applyPendingTransform();
		
		synchronized (lock) {
			frameReady = true;
			lock.notify();
		}
		return 0;
	}

	@Override
	protected final boolean shouldDraw() {
		// The flag is cleared, then the wait lasts at most 500 ms. The result is true only if
		// frameReady became true meanwhile, which in this class happens only in initEffect, so a
		// timeout or an interrupt returns false.
		synchronized (lock) {
			frameReady = false;
			try {
				lock.wait(500);
			} catch (Exception e) {
			}
		}
		return frameReady;
	}

	@Override
	protected final void onInit() {
	}

	@Override
	protected final void runAnimations() {
		super.runAnimations();
		// A null bitmap keeps the previous texture. A non-null one is passed to TextureLoader with
		// the current id and then recycled, so the source must not reuse a bitmap after handing it
		// out.
		Bitmap bmp = frameSource.nextBitmap();
		if (bmp != null) {
			textureId4 = TextureLoader.loadTexture(bmp,textureId4,true);
			bmp.recycle();
		}
		setFilterTexture(textureId4);
	}

	@Override
	protected final void drawLayer() {
		// -1 means nothing has been uploaded yet, so no draw happens before the first bitmap
		// arrives.
		if(textureId4 !=-1){
		transform.draw(colorEffect, projectionMatrix, getTextureId());
		}
	}

	@Override
	protected final boolean canDraw() {
		return true;
	}

	@Override
	protected final void applyPendingChanges() {
		super.applyPendingChanges();
	}

	@Override
	protected final void applyTransform() {
		super.applyTransform();
	}

	@Override
	protected final void clearTransform() {
		super.clearTransform();
	}

	@Override
	protected final void clearResources() {
		super.clearResources();
	}

	protected final long getSourceTimestamp() {
		return frameSource.getTimestamp();
	}
}

/*
 * Renders a layer from a d.e.a.n object into a GL texture each frame and draws it scaled to fit
 * the pad. Frames come from a FrameRenderer started in the constructor; once hasNoSize releases
 * that renderer, runAnimations draws each frame itself onto a pad-sized Bitmap through the
 * drawable instead. initEffect sizes the layer and signals frameLock, which shouldDraw waits on;
 * then runAnimations uploads the current bitmap to textureId2 and drawLayer draws it. offsetTimeUs
 * delays both steps, and onLastFrame decides whether the last frame stays visible after the
 * sequence ends.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.Matrix;

/**
 * AE的json解析成的layer;
 */
public class AEJsonLayer extends Layer {

	private final BitmapShaderProgram program = new BitmapShaderProgram(ShaderSources.DEFAULT);

	/**
	 * Guards frameAvailable: initEffect notifies on it and shouldDraw waits on it.
	 */
	private final Object frameLock = new Object();
	private float[] projectionMatrix = new float[16];

	/**
	 * Stays -1 until the first bitmap is uploaded, and drawLayer draws nothing while it is -1;
	 * after that, TextureLoader reuses the id.
	 */
	private int textureId2 = -1;

	private boolean initFlag = false;

	private FrameRenderer frameRenderer;
	
	private volatile boolean frameAvailable = false;
	protected int   width;
	protected int   height;
	/**
	 * Set once the scale-to-fit size is applied, so later initEffect calls keep the first size.
	 */
	private boolean sizeApplied = false;

	/**
	 * Start time in microseconds, where -1 means no delay; setOffsetTimeUs ignores negative
	 * values, so once set it cannot go back to -1.
	 */
	private long offsetTimeUs = -1;// 默认为空;

	private boolean onLastFrame=true;// 停留在最后一帧,默认停留, 否则则不停留;

	private d.e.a.n drawable;

	public AEJsonLayer(d.e.a.n obj,int w,int h) {
		super(w, h, null, DrawPadUpdateMode.AUTO_FLUSH);
		this.frameRenderer = new FrameRenderer(obj,w,h);
		this.frameRenderer.start();
		this.drawable=obj;
		// Starts the self-drawn frame counter at the value p() returns; the counter is used only
		// after hasNoSize switches to direct drawing.
		this.frameIndex=obj.p();
		this.width =w;
		this.height=h;
		this.initFlag = false;
	}

	@Override
	protected final void onInit() {
	}

	protected final void hasNoSize() {
		// From here on, runAnimations draws through the drawable, and isReady reports finished
		// instead of the renderer's state.
		released=true;
			
		if (frameRenderer != null) {
			frameRenderer.release();
			frameRenderer = null;
		}
	}

	@Override
	protected final int initEffect() {
		super.initEffect();

		this.transform = new LayerDrawer(program);

		if (padWidth > 0 && padHeight > 0 && !sizeApplied) {
			// Orthographic projection with the origin at the bottom-left and one unit per pad
			// pixel, so the position set next centres the layer.
			Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
			this.transform.setPosition(padWidth / 2.0f, padHeight / 2.0f);
			
			
			int bmpW = this.width;
			int bmpH = this.height;
			int padW = this.padWidth;
			int padH = this.padHeight;

			float newWidth = bmpW;
			float newHeight = bmpH;
			// 先判断是否要裁剪;
			if (bmpW * bmpH > padW * padH) {
				// Only shrinks when the layer's area exceeds the pad's, fitting the longer side
				// and keeping aspect ratio: 1920x1080 on a 1280x720 pad gives 1280x720, since
				// (1280/1920)*1080 = 720; a smaller layer keeps its own size.
				if (bmpW > bmpH) {
					newWidth = padW;
					newHeight = ((padW * 1.0f) / bmpW) * bmpH;
				} else {
					newHeight = padH;
					newWidth = ((padH * 1.0f) / bmpH) * bmpW;
				}
			}
			
			if(this.transform!=null){
				this.transform.setSize(newWidth, newHeight);
			}
			this.layerWidth=(int) newWidth;
			this.layerHeight=(int) newHeight;
			applyPendingTransform();
			sizeApplied = true;
		}
		applyPendingTransform();
		// Wakes the thread blocked in shouldDraw so drawing can proceed.
		synchronized (frameLock) {
			frameAvailable = true;
			frameLock.notify();
		}
		return 0;
	}

	@Override
	protected final void clearResources() {
		super.clearResources();
		if (frameRenderer != null) {
			frameRenderer.release();
			frameRenderer = null;
		}
	}


	private int frameIndex=0;
	private boolean  released=false,finished =false;



	@Override
	protected final boolean shouldDraw() {
		// Clears the flag, then blocks up to 500 ms; returns true only if initEffect set the flag
		// and notified within that time;
		synchronized (frameLock) {
			frameAvailable = false;
			try{
				frameLock.wait(500);
			}catch (Exception e) {}
		}
		return frameAvailable;
	}

	@Override
	protected final void runAnimations() {
		
		super.runAnimations();
		// Before offsetTimeUs, nothing is uploaded and the texture keeps its previous content.
		if (offsetTimeUs >= 0 && currentTime < offsetTimeUs) {
			return;
		}
		if(released && finished)
		{
			return ;
		}
		// With onLastFrame false, the texture stops updating once the renderer finishes, and
		// drawLayer stops drawing it as well.
		if (!onLastFrame && frameRenderer != null && frameRenderer.finished) {
			return;
		}

		Bitmap bmp=null;
		// 渲染器已释放时, 直接由drawable逐帧绘制;
		if(released)
		{
			if(!finished)
			{
				 // A new pad-sized bitmap is created for every frame; k is called with the current
				 // index, which then advances.
				 bmp=Bitmap.createBitmap(padWidth,padHeight, Bitmap.Config.ARGB_8888);
				 drawable.k(frameIndex++);
				 if(drawable.o())
				 {
					 finished=true;
					 // When o() returns true, the index is stepped back so frameIndex stays on the
					 // last frame drawn, and finished blocks further drawing at the guard above.
					 frameIndex--;
				 }
				 Canvas canvas= new Canvas(bmp);
				 drawable.draw(canvas);
			}
		}else
		{
				if(frameRenderer!=null)
				{
					bmp=frameRenderer.getNextBitmap();
				}
		}
		if(bmp!=null){
			// Passing the previous id lets TextureLoader reuse the same texture; when no new
			// bitmap arrives, the old texture is still set as the filter input.
			textureId2 = TextureLoader.loadTexture(bmp, textureId2, true);
		}
		setFilterTexture(textureId2);
	}

	/**
	 * Returns the renderer's finished flag while the renderer exists, and finished after
	 * hasNoSize; it returns false if clearResources dropped the renderer without hasNoSize.
	 */
	protected final boolean isReady() {
		if(frameRenderer!=null){
			return frameRenderer.finished;
		}else{
			if(released)return finished;
			else{
				return false;
			}
		}
	}
	@Override
	protected final void applyPendingChanges() {
		super.applyPendingChanges();
	}
	@Override
	protected final boolean isValid() {
		return true;
	}
	@Override
	protected final boolean canDraw() {
		return true;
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
	protected final void drawLayer() {
		if (offsetTimeUs >= 0 && currentTime < offsetTimeUs) {
			return;
		}
		// With onLastFrame true, these checks pass and the last uploaded texture keeps being
		// drawn.
		if(!onLastFrame&& released && finished){
			return ;
		}
		
		if(!onLastFrame && frameRenderer!=null && frameRenderer.finished){
			return ;
		}
		if (textureId2 != -1) {
			transform.draw(colorEffect, projectionMatrix, getTextureId());
		}
	}

	public void setOffsetTimeUs(long time) {
		if(time>=0){
			this.offsetTimeUs = time;
		}
	}


	
	public d.e.a.n getDrawable() {
		return drawable;
	}

	public void setOnLastFrame(boolean onLastFrame) {
		this.onLastFrame = onLastFrame;
	}
}

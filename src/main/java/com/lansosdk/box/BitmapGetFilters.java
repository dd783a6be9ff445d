/*
 * Renders one source bitmap through a list of filters on a worker thread that owns its own EGL
 * context. Each filter, or one pass of a linked filter chain, produces a new ARGB_8888 Bitmap for
 * the out-frame listener, and the completion listener runs when the work is done. start(), stop()
 * and waitForFinish() block the caller on a lock-and-flag handshake, which run() releases once its
 * context is current and again when it ends. The output size is the bitmap size, or the setScaleWH
 * values, aligned and swapped for 90 or 270 degree rotation. DeviceUtils.useReadback() chooses
 * between PixelReadback and glReadPixels for reading pixels back.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lansosdk.LanSongFilter.BaseFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * 
 * 
 * 获取滤镜效果的Bitmap对象;
 * 
 * 使用方法: <br>
 * 1) new BitmapGetFilters 对象; 传入bitmap . <br>
 * 2) 设置各个回调<br>
 * 3)start;
 * 
 * 
 * 
 *
 */

public class BitmapGetFilters implements Runnable {

	/**
	 * A caller clears frameReady and then blocks in awaitFrame; the worker sets it through
	 * signalFrame, and it stays set until some caller clears it again.
	 */
	private final Object frameLock = new Object();
	private volatile boolean frameReady = false;
	private EglHelper renderer;

	private float rotation = 0.0f;

	private onGetFiltersOutFrameListener outFrameListener = null;

	private onGetFiltersCompletedListener completedListener = null;

	/**
	 * One int per RGBA pixel, sized outWidth*outHeight in run(); only the glReadPixels path uses
	 * it.
	 */
	private IntBuffer pixelBuffer;

	/**
	 * Set once the EGL context is current and never cleared, so start() reports whether the worker
	 * got that far.
	 */
	private boolean started = false;
	private volatile boolean running = false;

	private PixelReadback readback = null;

	private int outWidth;
	private int outHeight;
	private Bitmap sourceBitmap;
	private ArrayList filters;
	private ArrayList linkFilters;


	/**
	 * Output size starts as the bitmap size; setScaleWH can replace it before start().
	 */
	public BitmapGetFilters(Context context, Bitmap srcBitmap,ArrayList flist) {
		running = false;
		outWidth = srcBitmap.getWidth();
		outHeight = srcBitmap.getHeight();
		sourceBitmap = srcBitmap;
		filters = flist;
	}
	
	
	public BitmapGetFilters(Bitmap srcBitmap,ArrayList flist) {
		running = false;
		
		outWidth = srcBitmap.getWidth();
		outHeight = srcBitmap.getHeight();
		sourceBitmap = srcBitmap;
		filters = flist;
	}
	/**
	 * Blocks until signalFrame() has set the flag. Callers clear the flag before the awaited event
	 * can happen. Interrupts are swallowed, so the wait goes on.
	 */
	private void awaitFrame() {
		synchronized (frameLock) {
			while (!frameReady) {
				try {
					frameLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private void signalFrame() {
		synchronized (frameLock) {
			frameReady = true;
			// notify wakes a single waiting thread; because the flag stays true, a later
			// awaitFrame returns at once unless the flag is cleared first.
			frameLock.notify();
		}
	}

	private void outputGlFrame() {
		if (pixelBuffer != null && outFrameListener != null) {

			((Buffer) pixelBuffer).position(0);
			// Reads the worker's current framebuffer, so this must run on the worker thread after
			// endDraw; GL_RGBA bytes copy straight into ARGB_8888 memory.
			GLES20.glReadPixels(0, 0, outWidth, outHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
			
			// A new Bitmap is created for every frame and handed to the listener.
			Bitmap outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);	
			((Buffer) pixelBuffer).position(0);
			outBitmap.copyPixelsFromBuffer(pixelBuffer);		
			
			outFrameListener.onOutFrame(this, outBitmap );
		}
	}

	private void outputReadbackFrame() {
		if (outFrameListener != null ) {

			// When readPixels returns null, no frame is emitted for this draw.
			ByteBuffer buffer = readback.readPixels();
			if(buffer!=null){
				Bitmap outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);				
				((Buffer) buffer).rewind();
				outBitmap.copyPixelsFromBuffer(buffer);
				
				outFrameListener.onOutFrame(this, outBitmap );
			}
		}
	}


	public boolean isRunning() {
		return running;
	}

	/**
	 * 释放资源;
	 */
	public void release() {
		stop();
	}

	@Override
	public void run() {
		BitmapLayer layer = null;
		try {

			// Sizes are fixed here, before the EGL surface, readback and pixel buffer are created,
			// so all three agree. For example, an aligned 720x1280 becomes 1280x720 at rotation
			// 90.
			outWidth = ByteUtils.alignSize(outWidth);
			outHeight = ByteUtils.alignSize(outHeight);

			if ((rotation == 90) || (rotation == 270)) {
				int tmp = outWidth;
				outWidth = outHeight;
				outHeight = tmp;
			}

			/***
			 * 初始化 egl;
			 */

			renderer = new EglHelper();
			renderer.create(outWidth, outHeight);
			renderer.makeCurrent();

			started = true;
			running = true;

			// Lets start() return true; the rendering below continues on this thread.
			signalFrame();

			GlViewport.setViewport(outWidth, outHeight);// set again in this thread.
			GlViewport.reset();// clear -->set default value.

			readback = new PixelReadback(outWidth, outHeight);
			pixelBuffer = IntBuffer.allocate(outWidth * outHeight);		
			
			layer = new BitmapLayer(sourceBitmap, outWidth, outHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
			layer.initEffect();
			layer.setScaledValue(outWidth,outHeight);
			layer.setRotate(rotation);
			if (filters != null) {
				for (int i = 0; i < filters.size(); i++) {
					// Checked once per filter, so stop() from another thread skips the remaining
					// filters, and cleanup and completion still run.
					if (running) {
						
						// Each filter replaces the previous one, so every output frame shows the
						// source with just that filter applied.
						layer.setFilter((BaseFilter) filters.get(i));
						
						// A failed beginDraw ends the loop, and the remaining filters are skipped.
						if(LayerShader.beginDraw(0, 0, 0, 0, 4)){
			
							layer.runAnimations();
							layer.applyTransform();
							layer.drawLayer();
								
							LayerShader.endDraw();
							
							if (DeviceUtils.useReadback()) {
								outputReadbackFrame();
							} else {
								outputGlFrame();
							}
						}else{
							break;
						}
					}
				}// end for loop;
				if (DeviceUtils.useReadback()) {				
					outputReadbackFrame(); //有滤镜的情况下,输出最后一个.
				}
			}else if(linkFilters != null){				
				layer.setFilterList(linkFilters);
				
				if(LayerShader.beginDraw(0, 0, 0, 0, 4)){
					
					layer.runAnimations();
					layer.applyTransform();
					layer.drawLayer();
					

					LayerShader.endDraw();
					

					if (DeviceUtils.useReadback()) {
						
						outputReadbackFrame();
					} else {
						outputGlFrame();
					}
					if (DeviceUtils.useReadback()) {				
						outputReadbackFrame(); //有滤镜的情况下,输出最后一个.
					}
				}
			}
			// Cleared before cleanup so isRunning() reports false while resources are released.
			running = false;
			
			layer.clearResources();
			layer = null;
			
			if (renderer != null) {
				renderer.release();
				renderer = null;
			}

			// Called on the worker thread after the layer and EGL context are released.
			if (completedListener != null) {
				completedListener.onCompleted(this);
			}

			// Wakes a caller blocked in stop() or waitForFinish().
			signalFrame();
		} catch (Exception e) {
			// On failure, resources are released and waiters woken, but the completion listener is
			// not called.
			running = false;
			if (layer != null) {
				layer.clearResources();
			}
			if (renderer != null) {
				renderer.release();
				renderer = null;
			}
			signalFrame();
			e.printStackTrace();
			LSOLog.e("BitmapGetFilters run is error!!!",e);
		}
	}

	public void setBitmapLinkFilters(ArrayList linkFilters) {
		this.linkFilters = linkFilters;
		// Must be called before start(); with filters cleared, run() takes the linked-chain
		// branch.
		filters = null;
	}

	public void setDrawpadOutFrameListener(onGetFiltersOutFrameListener outFrameListener) {
		this.outFrameListener = outFrameListener;
	}

	public void setGetFiltersCompletedListener(onGetFiltersCompletedListener completedListener) {
		this.completedListener = completedListener;
	}

	public void setRorate(float rotate) {
		// Degrees; only 90 and 270 swap the output width and height.
		rotation = rotate;
	}

	public void setScaleWH(int dstwidth, int dstheight) {
		// Ignored while running or for non-positive sizes.
		if (dstwidth > 0 && dstheight > 0 && (running == false)) {
			outWidth = dstwidth;
			outHeight = dstheight;
		}
	}

	public boolean start() {
		// Does nothing while running or without an out-frame listener. The flag is cleared before
		// the thread starts so its signal cannot be missed.
		if (running == false && outFrameListener != null) {
			frameReady = false;
			new Thread(this).start();
			awaitFrame();
		}
		return started;
	}

	public void stop() {
		// When the worker is not running, this returns immediately without waiting.
		frameReady = false;
		if (running) {
			running = false;
			awaitFrame();
		}
		running = false;

	}

	public void waitForFinish() {
		frameReady = false;
		// Waits for run() to end by itself, without clearing running; stop() then returns at once
		// because running is already false.
		if (running) {
			awaitFrame();
		}
		stop();
	}
}

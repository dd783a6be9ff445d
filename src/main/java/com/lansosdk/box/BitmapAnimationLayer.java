/*
 * Draws one GL texture on the DrawPad. Its image comes from a fixed Bitmap, an LSOBitmapAsset, the
 * first entry of a bitmap list, or an LSOAeAnimation set later through switchAnimationAtHead.
 * initEffect uploads any bitmap already present, sets an orthographic projection over the pad,
 * centres and fits the layer, then signals frameReady for shouldDraw, which waits up to 500 ms. On
 * each visible tick runAnimations swaps in the animation's next frame, or loads the asset's bitmap
 * once, and drawLayer draws it. animationLock2 guards the animation reference, because it can be
 * switched while frames are being pulled.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.ImageFilter;

import java.util.ArrayList;

/**
 * Layer的子类, 把图片作为纹理显示在DrawPad这个图层上,
 * 也可以切换为LSOAeAnimation产生的图片.
 */
public class BitmapAnimationLayer extends Layer{
private final BitmapShaderProgram program = new BitmapShaderProgram(ShaderSources.DEFAULT);
	
	// Locks
	private final Object lock = new Object();

	// Matrices
	private float[] projectionMatrix = new float[16];

	private int textureId5=-1;

	private volatile boolean frameReady = false;

	private Bitmap bitmap=null;
	private boolean isAssetBitmap=false;
	
	private Object animLock=new Object();
	

	/**
	 * initEffect applies these factors on top of the fitted size, so a scale set before
	 * initialization still takes effect.
	 */
	private float scaleX=1.0f,scaleY=1.0f;
	
	
	private int bitmapWidth,bitmapHeight;
	private LSOBitmapAsset bitmapAsset;
	

	/**
	 * Frames given to the list constructors; the first entry becomes the bitmap and sets the layer
	 * size.
	 */
	private ArrayList bitmapFrames=null;
	private long frameDurationMs=40000000;
	private boolean loop=true;
	private int frameIndex=0;
	private long nextFrameTimeMs=-1;
	
	private Bitmap pendingBitmap=null;
	
	public BitmapAnimationLayer(Bitmap bitmap) {
		super();
		this.bitmap=bitmap;
		this.bitmapAsset=null;
		// The bitmap must be non-null, because its size is read here.
		this.bitmapWidth=this.bitmap.getWidth();
		this.bitmapHeight=this.bitmap.getHeight();
		this.isAssetBitmap=false;
		transform=new LayerDrawer(program);
	}
	
	public BitmapAnimationLayer(LSOBitmapAsset asset, int width, int height,
			ImageFilter mfilter,DrawPadUpdateMode type) {
		super(width, height, mfilter,type);
		this.bitmap=null;
		// Only the asset's size is read here. Its bitmap is fetched in runAnimations on the first
		// tick that has no texture.
		this.bitmapAsset=asset;
		this.bitmapWidth=this.bitmapAsset.getWidth();
		this.bitmapHeight=this.bitmapAsset.getHeight();
		this.isAssetBitmap=false;
		transform=new LayerDrawer(program);
	}
	public BitmapAnimationLayer(Bitmap bitmap, int width, int height,
			ImageFilter mfilter,DrawPadUpdateMode type) {
		super(width, height, mfilter,type);
		this.bitmap=bitmap;
		this.bitmapAsset=null;
		this.bitmapWidth=this.bitmap.getWidth();
		this.bitmapHeight=this.bitmap.getHeight();
		this.isAssetBitmap=false;
		transform=new LayerDrawer(program);
	}
	public BitmapAnimationLayer(Bitmap bitmap,boolean isAssBmp, int width, int height,
			ImageFilter mfilter,DrawPadUpdateMode type) {
		super(width, height, mfilter,type);
		this.bitmap=bitmap;
		this.bitmapWidth=this.bitmap.getWidth();
		this.bitmapHeight=this.bitmap.getHeight();
		this.isAssetBitmap=isAssBmp;
		transform=new LayerDrawer(program);
	}

	public BitmapAnimationLayer(ArrayList flist,long durationUs,boolean loop) {
		 super();
		
		 bitmapFrames=flist;
		 this.frameDurationMs=durationUs;
		 this.loop=loop;
		
		 this.bitmapAsset=null;
		 // Takes the first frame and moves frameIndex to 1; a single frame with loop set wraps it
		 // back to 0. A null first entry leaves the size at 0 and logs an error.
		 if(bitmapFrames!=null && bitmapFrames.size()>0){
			 //加载第一张.
			 frameIndex=0;
			 if(bitmapFrames.size()>0){
				this.bitmap=(Bitmap)bitmapFrames.get(0);
				
				frameIndex++;
				nextFrameTimeMs+=frameDurationMs;
				if(frameIndex >=bitmapFrames.size()){
					if(this.loop){
						frameIndex=0;
					}
				}
			}
			if(this.bitmap!=null){
		    	this.bitmapWidth=this.bitmap.getWidth();
				this.bitmapHeight=this.bitmap.getHeight();
			}else{
				LSOLog.e(" bitmap layer error  get bitmap  is null");
			}
			
		}
		this.isAssetBitmap=false;
		
		transform=new LayerDrawer(program);
	}
	
	/**
	 * 传入一个图片列表, 图层的SIZE以第一张图片为参考.
	 */
	public BitmapAnimationLayer(ArrayList flist,long durationUs,boolean loop,int w,int h,DrawPadUpdateMode type) {
		 super(w,h, null,type);
		 
		 bitmapFrames=flist;
		 this.frameDurationMs=durationUs;
		 this.loop=loop;
		
		 this.bitmapAsset=null;
		 if(bitmapFrames!=null && bitmapFrames.size()>0){
			this.bitmap= (Bitmap)bitmapFrames.get(0);
			this.bitmapWidth=this.bitmap.getWidth();
			this.bitmapHeight=this.bitmap.getHeight();
			 
			 // Unlike the other list constructor, frameIndex wraps to 0 whether or not loop is
			 // set, so a one-frame list ends at 0.
			 frameIndex++;
			 if(frameIndex>=bitmapFrames.size()){
				 frameIndex=0;
			 }
			 nextFrameTimeMs+=durationUs;
		 }
		this.isAssetBitmap=false;
		transform=new LayerDrawer(program);
	}
	
	
	 /**
     * 当前是否设置了LSOAeAnimation动画.
     */
    private boolean hasNoSize(){
       	synchronized (animationLock2) {
				if(aeAnimation != null){
					return true;
				}else{
					return false;
				}
		}
    }
    
	private Bitmap getAnimationBitmap(){
		synchronized (animationLock2) {
			if(aeAnimation!=null){
	       		return aeAnimation.nextFrame(currentTime);
	       }else{
	       		return null;
	       }
		}
	}

	@Override
	protected final int initEffect() {
		super.initEffect();
		// An asset layer has no bitmap yet, so its texture stays -1 until runAnimations loads it.
		if(this.bitmap!=null)
			textureId5=TextureLoader.loadTexture(this.bitmap,-1,this.isAssetBitmap);
		//注意这里的padWidth和padHeight是DrawPad大小.
		if(padWidth >0 && padHeight>0 ){
			Matrix.orthoM(projectionMatrix, 0, 0f, padWidth, 0.0f, padHeight, -1, 1f);
			
			transform.setCenter(padWidth/2f, padHeight/2f);
			
                int recWidth=bitmapWidth;
				int recHeight = bitmapHeight;
				int padWidth = this.padWidth;
				int padHeight = this.padHeight;
				float dstRectWidth ,dstRectHeight;
				if ((recWidth * recHeight) > (padWidth * padHeight)) {
					// 2560 * 1440 > 1920*1080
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
				
				// These fields keep the unscaled fitted size, which setScale multiplies. For
				// example, 1080x1920 on a 720x1280 pad fits to 720x1280, and scale 0.5 draws it at
				// 360x640.
				layerWidth =(int) dstRectWidth;
				layerHeight=(int) dstRectHeight;
				
				if(transform != null){
					transform.setSize(dstRectWidth*scaleX, dstRectHeight*scaleY);
				}
				applyPendingTransform();
			}
		applyPendingTransform();
		synchronized (lock) {
			frameReady = true;
			lock.notify();
		}
		return 0;
	}

	@Override
	protected final void applyPendingChanges() {
		super.applyPendingChanges();
	}

	@Override
	protected final boolean shouldDraw() {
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
	protected final void runAnimations() {
		// An invisible tick skips both the texture update and super.runAnimations.
		if(!checkVisibleAtTime()){
			return ;
		}
		
		if (hasNoSize()) {
			pendingBitmap=this.getAnimationBitmap();
			this.isAssetBitmap=false;
		}else{
			// A texture id of -1 means nothing has been uploaded, so the asset's bitmap is loaded
			// only once.
			if(this.textureId5 ==-1 && this.bitmapAsset!=null){
				this.bitmap=this.bitmapAsset.getBitmap();
				this.isAssetBitmap=true;
				pendingBitmap=this.bitmap;
			}
		}
		if(pendingBitmap!=null){
			// Each replacement deletes the old texture and creates a new one from -1. A null frame
			// from the animation leaves the current texture in place.
			GLES20.glDeleteTextures(1,new int[]{textureId5},0);
			textureId5=-1;
			textureId5=TextureLoader.loadTexture(pendingBitmap,-1,this.isAssetBitmap);
			pendingBitmap=null;
		}
		super.runAnimations();
		setFilterTexture(textureId5);
	}

	@Override
	protected final void drawLayer() {
	    if(!checkVisibleAtTime()){
	    	return ;
	    }
		// consumeDirty decides which check applies: true draws only when visible in preview, and
		// false draws only when visible in encode.
		if(consumeDirty()){
			if(isVisibleInPreview()){
				transform.draw(colorEffect, projectionMatrix,getTextureId());
			}
		}else{
			if(isVisibleInEncode()){
				transform.draw(colorEffect, projectionMatrix,getTextureId());
			}
		}
	}


	/**
	 * 设置全局缩放比例
	 */
	@Override
	public void setScale(float scale){
		this.scaleX=scale;
		this.scaleY=scale;
		if(transform != null){
			// Scaling starts from the fitted size, not the current drawn size, so repeated calls
			// do not compound.
			transform.setSize(layerWidth*scale, layerHeight*scale);
		}
	}
	/**
	 * 设置水平和垂直方向缩放比例
	 */
	@Override
	public void setScale(float sX,float sY){
		this.scaleX=sX;
		this.scaleY=sY;
		if(transform != null){
			transform.setSize(layerWidth*sX, layerHeight*sY);
		}
	}
	
	private LSOAeAnimation aeAnimation=null;
	private Object animationLock2=new Object();
    //切换为新的ae动画, 并开始加载
    public void switchAnimationAtHead(LSOAeAnimation ani){
    	synchronized (animationLock2) {
    		if(this.aeAnimation!=null)
    			this.aeAnimation=null;
    		// Loading starts with bitmapAsset, which is null for layers built from a bitmap or a
    		// list. Passing null clears the animation, so runAnimations stops pulling frames from
    		// it.
    		this.aeAnimation=ani;
    		if(this.aeAnimation!=null){
    			aeAnimation.startLoading(this.bitmapAsset);
    		}
		}
    }
	
}

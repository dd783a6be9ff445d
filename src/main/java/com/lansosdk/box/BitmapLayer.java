/*
 * Draws a bitmap as a layer: a single Bitmap, an LSOBitmapAsset loaded on the first frame, or a
 * list of bitmaps stepped over time. initEffect, on the GL thread, uploads the texture, builds an
 * orthographic matrix over the pad, centres and fits the layer, creates the sub-layer manager and
 * marks it ready for shouldDraw. On each frame, runAnimations replaces the texture when a switch
 * is pending or the sequence advances, then feeds it to the filter; applyTransform and drawLayer
 * follow, drawing the main texture and then the sub-layers. switchBitmap may be called from any
 * thread: it only sets a flag under bitmapLock, and the GL thread replaces the texture later. The
 * switchAnimation methods install an AE animation or a mask animation, and the mask texture takes
 * the main texture's place in drawing.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.BaseFilter;

import java.util.ArrayList;

/**
 * 
 * 一个Bitmap的Layer图层;
 */
public class BitmapLayer  extends Layer{
	
	/**
	 *  切换Bitmap的时候,新的bitmap是否要自适应布局,默认是false
	 */
	public static boolean switchBitmapScaleEnable=false;
	


	private final BitmapShaderProgram bitmapProgram = new BitmapShaderProgram( ShaderSources.BITMAP);
	private final Object frameLock = new Object();
	/**
	 * Set in initEffect to map pad pixels with the origin at the bottom left; left all zero when
	 * the pad size is not positive.
	 */
	private float[] mvpMatrix = new float[16];
	/**
	 * -1 means no texture has been uploaded yet, and runAnimations uses that to load the asset
	 * lazily.
	 */
	private int textureId6=-1;

	private Bitmap bitmap = null;
	private boolean fromAsset = false;
	/**
	 * Set by switchBitmap and cleared on the GL thread, always under bitmapLock.
	 */
	private boolean bitmapDirty;
	private volatile boolean glReady = false;

	private SubLayerManager subLayers;
	private boolean smoothScale = true;
	private Object bitmapLock=new Object();
	private float scaleX=1.0f;
	private float scaleY=1.0f;

	private ArrayList bitmapList = null;
	/**
	 * Time each sequence bitmap stays on screen, in the units of currentTime.
	 */
	private long frameDuration = 1000 * 1000 * 40;
	private boolean loop = true;
	private int bitmapIndex = 0;
	/**
	 * Starts at -1, and each nextBitmap adds frameDuration. With frameDuration 40, it is 39 after
	 * the first bitmap.
	 */
	private long nextSwitchTime = -1;
	private LSOBitmapAsset bitmapAsset;

	private int bitmapWidth;
	private int bitmapHeight;
	private boolean initialized=false;
	
	
	private long startTime=0; 
	private long  duration=0; 
	
	private LSOAeAnimation aeAnimation = null;
	private Object animLock=new Object();
	
	private LSOMaskAnimation maskAnimation=null;
	private int maskTexture=-1;
	
	public BitmapLayer(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.bitmapAsset=null;
		
		// The bitmap must be non-null, because its size is read here.
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();
		
		fromAsset = false;

		transform=new LayerDrawer(bitmapProgram);
	}

	public BitmapLayer(Bitmap bitmap, int srcWidth,int srcHeight,BaseFilter effectFilter,DrawPadUpdateMode pUpdateMode) {
		super(srcWidth,srcHeight,effectFilter,pUpdateMode);
		this.bitmap = bitmap;
		this.bitmapWidth = bitmap.getWidth();	
		this.bitmapHeight = bitmap.getHeight();
		this.fromAsset = false;

		transform=new LayerDrawer(bitmapProgram);
	}
	
	public BitmapLayer(Bitmap bitmap, boolean isFromAsset,int srcWidth,int srcHeight,BaseFilter effectFilter,DrawPadUpdateMode pUpdateMode) {
		super(srcWidth,srcHeight,effectFilter,pUpdateMode);
		this.bitmap = bitmap;
		this.bitmapWidth = bitmap.getWidth();	
		this.bitmapHeight = bitmap.getHeight();
		this.fromAsset = isFromAsset;

		transform=new LayerDrawer(bitmapProgram);
	}
	/**
	 * 使用LSOBitmapAsset的构造函数.
	 * 
	 * @param lososBitmap
	 */
	public BitmapLayer(LSOBitmapAsset lososBitmap,int srcWidth,int srcHeight,BaseFilter effectFilter,DrawPadUpdateMode pUpdateMode) {
		super(srcWidth,srcHeight,effectFilter,pUpdateMode);
		// The bitmap stays null until the first runAnimations fetches it from the asset.
		this.bitmapAsset = lososBitmap;
		this.bitmapWidth = bitmapAsset.getWidth();
		this.bitmapHeight = bitmapAsset.getHeight();
		this.fromAsset = false;

		transform=new LayerDrawer(bitmapProgram);
	}
	public BitmapLayer(ArrayList bmpList, long durationUs, boolean isloop) {
		this.bitmapAsset = null;
		this.bitmapList = bmpList;
		this.frameDuration = durationUs;
		this.loop = isloop;

		// A null or empty list leaves the bitmap null and the size zero. Otherwise the first
		// bitmap is taken, leaving index 1 and nextSwitchTime at frameDuration-1.
		if (bmpList != null && bmpList.size() > 0) {
			this.bitmapIndex = 0;

			this.bitmap = nextBitmap();
			if (this.bitmap != null) {
				this.bitmapWidth = this.bitmap.getWidth();
				this.bitmapHeight = this.bitmap.getHeight();

			} else {
				LSOLog.e(" bitmap layer error  get bitmap  is null");
			}
		}
		this.fromAsset = false;

		transform=new LayerDrawer(bitmapProgram);
	}
	
	/**
	 * 可以播放Bitmap序列帧的构造函数;
	 * 
	 * @param bmpList 序列Bitmap集合;
	 * @param durationUs 每个序列图显示的时间.
	 * @param isloop 是否循环.
	 * @param srcWidth ,srcheight 输出图层的宽高;
	 * @param pUpdateMode 更新的方式;
	 */
	public BitmapLayer(ArrayList bmpList, long durationUs, boolean isloop,int srcWidth,int srcHeight,DrawPadUpdateMode pUpdateMode) {
		super(srcWidth,srcHeight,null,pUpdateMode);
		
		this.bitmapAsset = null;
		this.bitmapList = bmpList;
		this.frameDuration = durationUs;
		this.loop = isloop;

		if (bmpList != null && bmpList.size() > 0) {
			this.bitmap = (Bitmap) bitmapList.get( bitmapIndex);
			this.bitmapWidth = this.bitmap.getWidth();
			this.bitmapHeight = this.bitmap.getHeight();
			this.bitmapIndex++;
			// The index wraps to 0 here whether or not loop is set; a one-bitmap list keeps index
			// 0.
			if (bitmapIndex >= bitmapList.size()) {
				bitmapIndex = 0;
			}
			nextSwitchTime += frameDuration;
 
		}
		this.fromAsset = false;

		transform=new LayerDrawer(bitmapProgram);
	}

	//先让图片等比缩放;
	private void fitToPad(){
	
		int srcW=this.bitmapWidth;
		int srcH=this.bitmapHeight;
		int videoW=this.padWidth;
		int videoH=this.padHeight;			
		
		float outW=srcW;
		float outH=srcH;
		
		// Scales down only when the bitmap's area exceeds the pad's, keeping the aspect ratio.
		// Example: 2000x1000 on a 1280x720 pad gives 1280x640.
		if( srcW*srcH>videoW*videoH ){			
			if(srcW>srcH){			
				outH = outH * videoW / outW;
				outW = videoW;
			}else{
				outW = outW * videoH / outH;
				outH = videoH;
			}
		}
		this.layerWidth = (int)outW;
		this.layerHeight = (int)outH;
		if (transform!=null) {
			// Multiplies by the stored scale so an earlier setScale survives a refit.
			transform.setSize(outW*scaleX, outH*scaleY);
		}
		applyPendingTransform();
	}
	
	
	
	private Bitmap nextBitmap() {
		Bitmap b = null;
		// With loop off, the index stays at the list size after the last bitmap, so this and every
		// later call return null. With three bitmaps it returns 0, 1, 2, then null.
		if (bitmapIndex < bitmapList.size()) {
			b = (Bitmap) bitmapList.get(bitmapIndex);
			bitmapIndex++;
			nextSwitchTime += frameDuration;
			
			if ((bitmapIndex >= bitmapList.size()) && (loop == true)) {
				bitmapIndex = 0;
			}
		}
		return b;
	}
	
	/**
	 * 设置layer的开始时间和时长;
	 */
	protected final void setTimeRange(long startTime,long duration){		
		// startTime offsets mask rendering; duration sets the limit in switchAnimationAtTime and
		// the start point in switchAnimationAtEnd.
		this.startTime=startTime;
		this.duration=duration;
	}

	/**
	 * 增加一个子图层. <br/>
	 * 
	 * @return 返回添加好的子图层; <br/>
	 */
	public SubLayer addSubLayer() {
		// subLayers exists only between initEffect and clearResources; at other times this returns
		// null.
		if(this.subLayers!=null){
			return  this.subLayers.addSubLayer();
		}else{
			return null;
		}
	}

	public SubLayer addSubLayerUseMainFilter(boolean used) {
		if(this.subLayers!=null){
			return  this.subLayers.addSubLayerUseMainFilter(used);
		}else{
			return null;
		}
	}
	
	
	
	@Override
	protected final int initEffect() {
		super.initEffect();
		
		if (this.bitmap != null){
			  this.textureId6 = TextureLoader.loadTexture(this.bitmap, -1, this.fromAsset);
		}
		
		if(this.padWidth>0 && this.padHeight>0){
			Matrix.orthoM(mvpMatrix, 0, 0, padWidth, 0 , padHeight, -1, 1);	
			// Centres the layer in the pad before fitToPad sets its size.
			transform.setPosition((float) padWidth/2f, (float)padHeight/2f);
			
			fitToPad();
		}
		// Created after fitToPad, so setLayerSize gets the fitted size.
		this.subLayers = new SubLayerManager(this.padWidth,this.padHeight,  3);
		this.subLayers.setLayerSize(this.layerWidth,this.layerHeight);
		
		applyPendingTransform();
		this.initialized=true;
		
		// Publishes glReady under frameLock and wakes a thread waiting in shouldDraw.
		synchronized (this.frameLock) {
			this.glReady = true;
			this.frameLock.notify();
		}
		return 0;
	}
	
	@Override
	protected final void clearResources() {
		super.clearResources();
	
		if (this.subLayers != null) {
			this.subLayers.release();
			this.subLayers = null;
		}
	}


	@Override
	protected final boolean shouldDraw() {

		// Waits up to 500 ms while glReady is not yet set. Returns true once initEffect() has run.
		synchronized (this.frameLock) {
			try {
				// A single timed wait, not a loop; the result is whatever glReady holds
				// afterwards.
				if (!this.glReady) this.frameLock.wait(500);
			} catch (Exception e) {
			}//最多等500ms.
		}

		return this.glReady;
	}
	
	
	@Override 
	protected final void runAnimations() {

		// Runs initEffect on the first frame if nobody called it; initialized prevents a second
		// run.
		if (this.initialized == false) {
			initEffect();
		}
		
		
		synchronized (this.bitmapLock) {
			// A pending switch deletes the old texture, uploads the new bitmap with smoothScale as
			// the third argument and refreshes the size; it refits only when
			// switchBitmapScaleEnable is set.
			if (bitmapDirty && this.bitmap != null) {
				this.bitmapWidth = this.bitmap.getWidth();
				this.bitmapHeight = this.bitmap.getHeight();

				GLES20.glDeleteTextures(1, new int[] { textureId6 }, 0);
				this.textureId6 = TextureLoader.loadTexture(this.bitmap, -1, this.smoothScale);	
				
				if(switchBitmapScaleEnable){
					fitToPad();
				}
				
				bitmapDirty=false;
				
			} else if (this.textureId6 == -1) {

				// The asset's bitmap is fetched only while no texture exists; setReclcyeBitmap is
				// called after the upload.
				if (this.bitmapAsset != null) {
					this.bitmap = this.bitmapAsset.getBitmap();
					fromAsset = true;
				}

				if (this.bitmap != null) {
					this.textureId6 = TextureLoader.loadTexture(this.bitmap, -1, this.fromAsset);
					if (this.bitmapAsset != null) {
						this.bitmapAsset.setReclcyeBitmap();
					}
				}
			}
		}//end of bitmapLock.

		if (bitmapList != null) {
			// If more than one frame behind, the sequence skips one bitmap. Each nextBitmap() call
			// adds frameDuration. Example: with frameDuration 40,
			// nextSwitchTime 79 and currentTime 80, one step leaves nextSwitchTime at 119.
			if (currentTime > nextSwitchTime) {
				this.bitmap = nextBitmap();
				if (currentTime > nextSwitchTime + frameDuration) {
					this.bitmap = nextBitmap();
				}

				if (this.bitmap != null) {
					this.bitmapWidth = this.bitmap.getWidth();
					this.bitmapHeight = this.bitmap.getHeight();
					GLES20.glDeleteTextures(1, new int[] { textureId6 }, 0);
					textureId6 = TextureLoader.loadTexture(this.bitmap, -1, false);		
					fitToPad();
				}
			}
		}//end of bitmapList.
		
		super.runAnimations();  //注意在上面之后执行.
		// textureId6 is handed to the filter, and getTextureId() then supplies the input for the
		// mask render and the sub-layers.
		this.setFilterTexture(textureId6);
		if(this.maskAnimation!=null){
			// Mask time is relative to the layer's startTime.
			maskTexture=this.maskAnimation.renderMask( (this.currentTime-startTime), getTextureId());
		}

		if (this.subLayers != null) {	
			this.subLayers.updateTextures(this.textureId6, getTextureId());
		}
	}
	
	@Override 
	protected final void drawLayer() {
		
		if(!checkVisibleAtTime()){
			return;
		}
		
		// consumeDirty() decides which flag governs: preview visibility when true, encode
		// visibility otherwise. Either way, the mask texture replaces getTextureId() while a mask
		// animation is set.
		if (consumeDirty()) {
			if (isVisibleInPreview()) {
				
				int texId=getTextureId();
				if(this.maskAnimation!=null){
					texId=maskTexture;
				}
				this.transform.draw(this.colorEffect, this.mvpMatrix, texId);
			}
		} else {
			if (isVisibleInEncode()) {
				int texId=getTextureId();
				if(this.maskAnimation!=null){
					texId=maskTexture;
				}
				
				this.transform.draw(this.colorEffect, this.mvpMatrix, texId);
			}
		}

		// Sub-layers draw after the main texture; this needs initEffect to have created subLayers.
		this.subLayers.drawSubLayers();//draw sublayer.
	}


	@Override
	protected final void clearTransform() {
		super.clearTransform();
		if (this.subLayers != null) {		
			this.subLayers.clearTransform();
		}
	}

	/**
	 * 移除所有的子Layer<br/>
	 */
	public void removeAllSubLayer() {
		if (this.subLayers != null) {
			this.subLayers.removeAllSubLayer();
		}
	}

	/**
	 * 移除一个子Layer<br/>
	 */
	public void removeSubLayer(SubLayer layer) {
		if (layer != null) {
			if (this.subLayers != null) {
				this.subLayers.removeSubLayer(layer);
			}
		}
	}
	
	
	@Override
	public void setScale(float scale) {
		// The factors are stored so fitToPad reapplies them; the size here uses the last fitted
		// layerWidth and layerHeight.
		this.scaleX=scale;
		this.scaleY=scale;
		
		if (this.transform!=null) {
			this.transform.setSize(this.layerWidth*scale, this.layerHeight*scale);
		}
	}
	
	@Override
	public void setScale(float scaleX, float scaleY) {
		this.scaleX=scaleX;
		this.scaleY=scaleY;
		
		if (this.transform!=null) {
			this.transform.setSize(this.layerWidth*scaleX, this.layerHeight*scaleY);
		}
	}
	

	@Override
	protected final void onInit() {
		
	}
	@Override
	protected final boolean isValid() {
		return true;
	}
	@Override
	protected final boolean canDraw() {
		return true;
	}
	
	/**
	 * 应该Layer的应用状态; <br/>
	 */
	@Override
	protected final  void applyPendingChanges() {
		super.applyPendingChanges();
		if(this.subLayers!=null){
			this.subLayers.applyPendingChanges();
		}
	} 
	/**
	 * 具体设置该Layer,完成各种动画;<br/>
	 */
	@Override
	protected final  void applyTransform() {
		super.applyTransform();
		if(this.subLayers!=null){
			this.subLayers.applyTransform();
		}
	} 
	
	/**
	 *切换一个新的Bitmap, 纹理在gl线程中更新;
	 * 
	 * @param b
	 */
	public void  switchBitmap(Bitmap b){
		  synchronized (this.bitmapLock) {
			 // Only the reference and flag change here; GL work waits for the next runAnimations.
			 this.bitmap = b;
			
			 bitmapDirty=true; //set dirty. draw in gl thread.		
		}
	}
	
	
	/**
	 *切换一个新的Bitmap, 纹理在gl线程中更新;
	 * 
	 * @param b
	 * @param smooth if need smooth scale;
	 */
	public void  switchBitmap(Bitmap b,boolean smooth){
		  synchronized (this.bitmapLock) {
			 this.bitmap = b;
			
			 bitmapDirty=true; //set dirty. draw in gl thread.	
			 // The flag persists, so later switchBitmap(b) calls reuse this smoothing choice.
			 this.smoothScale=smooth;
		}
	}
	
	/**
	 * 切换一个新的Animation,把老的动画裁切掉,不能还原;
	 * @param animation
	 */
	public void  switchAnimationAtHead(LSOAnimation animation){
		synchronized (this.animLock) {

			// Any previous AE animation is dropped, even when the new one is a mask. An existing
			// mask is replaced only by a type 1 animation, and other types just clear the AE
			// animation.
			if (this.aeAnimation != null) {
				this.aeAnimation = null;
			}
			if(animation.getAnimationType()==0){
				this.aeAnimation=(LSOAeAnimation)animation;
			}else if(animation.getAnimationType()==1){
				this.maskAnimation=(LSOMaskAnimation)animation;
				this.maskAnimation.setSize(this.padWidth, this.padHeight);
				this.maskAnimation.begin(0);
			}
		}
	}
	
	
	public void  switchAnimationAtEnd(LSOAnimation animation){		
		synchronized (this.animLock) {

			if (this.aeAnimation != null) {
				this.aeAnimation = null;
			}
			if(animation.getAnimationType()==0){
				this.aeAnimation=(LSOAeAnimation)animation;
			}else if(animation.getAnimationType()==1){
				this.maskAnimation=(LSOMaskAnimation)animation;
				this.maskAnimation.setSize(this.padWidth, this.padHeight);
				// Starts the mask 1,000,000 before the layer's end: a duration of 5,000,000 begins
				// it at 4,000,000.
				this.maskAnimation.begin( (long)(this.duration-1*1000*1000));
				maskAnimation.finish();
			}
		}
	}
	
	public void  switchAnimationAtTime(LSOAnimation animation,long timeus){
		
		// Outside 0 to duration-1,000,000 nothing changes, not even the AE animation. A duration
		// of 3,000,000 allows timeus up to 2,000,000.
		if(timeus>=0 && timeus<= (long)(this.duration-1*1000*1000) ){
			
			synchronized (this.animLock) {
				
				
				if (this.aeAnimation != null) {
					this.aeAnimation = null;
				}
				
				if(animation.getAnimationType()==0){
					this.aeAnimation=(LSOAeAnimation)animation;
				}else if(animation.getAnimationType()==1){
					
					this.maskAnimation=(LSOMaskAnimation)animation;
					this.maskAnimation.setSize(this.padWidth, this.padHeight);
					this.maskAnimation.begin(0);
					
					this.maskAnimation.begin( timeus);
				}
			}
		}
	}

}

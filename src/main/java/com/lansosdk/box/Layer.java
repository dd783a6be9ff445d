/*
 * Base class for a layer drawn on a pad. It keeps the pad and texture size, a LayerDrawer
 * transform for position, scale, rotation and mirroring, a ColorEffect, and a chain of
 * MaskRenderer stages that the layer's texture passes through. Setters called while the pad size
 * is still 0 store their values in pending fields, and applyPendingTransform replays them later.
 * Filter and mask changes are queued under locks and applied only in applyPendingChanges, which
 * keeps the mask renderer as the last stage. Animations and display time ranges are evaluated
 * against currentTime to decide visibility for preview and for encoding. Subclasses supply
 * shouldDraw and drawLayer.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;

import com.lansosdk.LanSongFilter.BaseFilter;
import com.lansosdk.LanSongFilter.BitmapFilter;
import com.lansosdk.LanSongFilter.SplitFilter;
import com.lansosdk.LanSongFilter.SplitFilterPair;

import java.util.ArrayList;
import java.util.List;

/**
 * $brief 图层类
 * $detail 用户可继承此类,增加自己的图层
 */
public abstract class Layer {

    /**
     * This is the layer's own pixel size. applyPendingTransform passes it to colorEffect.setSize.
     */
    protected int layerWidth;//图层的像素,非缩放的.
    protected int layerHeight;//图层的像素,非缩放的.

    protected int padWidth;//画板的宽度
    protected int padHeight;

    /**
     * The texture size starts equal to the pad size and changes only through setTextureSize or
     * resize. Plain filter renderers are created with it.
     */
    protected int textureWidth;
    protected int textureHeight;

    /**
     * When true, setPosition skips its y flip and setRotate passes the angle through unchanged.
     */
    protected boolean mirrored;//是否镜像反转.
    
    
    public  static final int DEFAULT_ZOOM_PERCENT=0;
    public  static final float DEFAULT_ROTATE_PERCENT=0f;
    public int mID=0;

	public static final int VISIBLE=0;

	/**
	 * VISIBLE_ONLY_PREVIEW的意思,是只要预览能看到就行。（也就是编码时是要隐藏的）
	 */
	public static final int VISIBLE_ONLY_PREVIEW=5;

	/**
	 * $brief 只在编码时可见 (注意,预览时是看不到的)
	 */
	public  static final int VISIBLE_ONLY_ENCODE =6;
	/**
	 * $brief
	 * $detail 图层是不可见的
	 */
    public static final int INVISIBLE=4;
	/**
	 * The value is read and written under visibilityLock. When display ranges exist,
	 * checkVisibleAtTime overwrites it with VISIBLE or INVISIBLE.
	 */
	private int visibility= VISIBLE;
    protected String tag=null;




    
    
    //##################矩阵操作类.
    protected LayerDrawer transform=null;
    protected boolean disabled=false;
    protected DrawPadUpdateMode updateMode;
    /**
     * The current time in microseconds. It drives runAnimations and the display range check, so it
     * must be set before either runs.
     */
    protected long currentTime=0;
    
    /**
     * After setFilterTexture this holds the output texture of the last renderer, which is what
     * getTextureId returns.
     */
    private int textureId;
    
    /**
     * Plain and split filter renderers come first. The mask renderer, if there is one, is always
     * appended last.
     */
    private ArrayList<MaskRenderer> filterChain=new ArrayList<>();
    
    

    private onMVLayerEndListener mvEndListener = null;
    private Object visibilityLock = new Object();


    //构造时传入的滤镜, initEffect时会加入到filterChain里.
    private ArrayList<BaseFilter> initialFilters = null;
    protected ColorEffect colorEffect;

    private Object animationLock = new Object();

    /**
     * Both this list and displayTimeRanges are guarded by animationLock.
     */
    private ArrayList<Animation> animations=new ArrayList<>();

    private ArrayList<LSOTimeRange> displayTimeRanges=new ArrayList<>();

    //dirty/pending lifecycle flags
    private boolean dirty = false;
    private boolean pendingFlag = false;

    //filter switching
    private Object filterSwitchLock = new Object();
    /**
     * 0 means no switch is queued, 1 means apply pendingFilter, and 2 means apply
     * pendingFilterList.
     */
    private int pendingSwitchMode = 0;
    private List<BaseFilter> pendingFilterList = null;
    private BaseFilter pendingFilter = null;

    /**
     * The index is written and read under synchronized(this).
     */
    private int layerIndex = 0;

    protected LayerHandler handler;
    onLayerAvailableListener availableListener=null;

    /**
     * $brief 图层构造函数
     * $detail 继承此类,自己定义图层时,可使用此类
     */
    protected Layer(){
    	// The pad size stays 0 with this constructor, so setters cache their values until resize
    	// gives the layer a size.
    	updateMode=DrawPadUpdateMode.AUTO_FLUSH;
        // The handler uses the calling thread's Looper, falls back to the main Looper, and is null
        // if neither exists. With a null handler the notify methods send nothing.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new LayerHandler(this,this,looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                handler = new LayerHandler(this,this,looper);
            } else {
                handler = null;
            }
        }
    }
  /**
   * $brief 图层构造函数
   * $detail 继承此类,自己定义图层时,可使用此类
   * $param[in] padWidth  与图层添加到的画布的尺寸相同.
   * $param[in] padHeight 与图层添加到的画布的尺寸相同.
   * $param[in] initFilter  构造时的默认滤镜,用于此图层
   * $param[in] mode  画板的刷新模式
   */
  protected Layer(int padWidth,int padHeight ,BaseFilter initFilter,DrawPadUpdateMode mode){
      this.padWidth=padWidth;
      this.padHeight=padHeight;
      this.textureWidth=padWidth;
      this.textureHeight=padHeight;

      this.updateMode =mode;
      // With a null initFilter, initialFilters stays null and the chain only ever gets the mask
      // renderer.
      if(initFilter!=null){
          initialFilters =new ArrayList<>();
          initialFilters.add(initFilter);
      }
      
      
      Looper looper = Looper.myLooper();
      if (looper != null) {
    	  handler = new LayerHandler(this,this,looper);
      } else {
          looper = Looper.getMainLooper();
          if (looper != null) {
        	  handler = new LayerHandler(this,this,looper);
          } else {
              handler = null;
          }
      }
  }
  //当add滤镜时,判断是否是多个纹理的滤镜.目前包括mask效果滤镜.
  private void addSplitFilter(SplitFilter filter){
	  // Each half of the split filter gets its own renderer, first then second. Both renderers are
	  // sized by the pad, not by the texture size.
	  if(this.filterChain!=null && filter!=null){
		  MaskRenderer window1=new MaskRenderer(this.padWidth,this.padHeight,this.padWidth,this.padHeight);
		  window1.setFilter(filter.getFirstFilter());
		  MaskRenderer window2=new MaskRenderer(this.padWidth,this.padHeight,this.padWidth,this.padHeight);
		  window2.setFilter(filter.getSecondFilter());
		  this.filterChain.add(window1);
		  this.filterChain.add(window2);
	  }
  }
  
  /**
   * This works like addSplitFilter: two pad-sized renderers are appended in the order first, then
   * second.
   */
  private void addSplitFilterPair(SplitFilterPair filter){
	  if(this.filterChain!=null && filter!=null){
		  MaskRenderer window1=new MaskRenderer(this.padWidth,this.padHeight,this.padWidth,this.padHeight);		  
		  window1.setFilter(filter.getFirstFilter());
		  
		  MaskRenderer window2=new MaskRenderer(this.padWidth,this.padHeight,this.padWidth,this.padHeight);
		  window2.setFilter(filter.getSecondFilter());
		  
		  this.filterChain.add(window1);
		  this.filterChain.add(window2);
	  }
  }
  
  /**
   * A width or height of 0 means the layer is not yet on a sized pad, and the position and scale
   * setters then cache their values.
   */
  private boolean hasNoSize(){
		return this.padWidth==0 || this.padHeight==0;
	}
  
  /**
   * Feeds the texture through each stage, and every stage's output becomes the next stage's input.
   * With input 5 and two renderers, textureId ends as the second renderer's output. An index of -1
   * leaves everything unchanged.
   */
  protected final void setFilterTexture(int index){
	  
	  if(index!=-1){
		  this.textureId=index;
		  if(this.filterChain!=null && this.filterChain.size()>0){
			  for(int i=0;i<this.filterChain.size();i++){
				  MaskRenderer window=this.filterChain.get(i);
				  window.setInputTexture(this.textureId);
				  this.textureId=window.getOutputTexture();
			  }
		  }
	  }
  }
  
  
  protected final void resize(int width,int height){
	  // The chain is rebuilt from initialFilters at the new size, and every existing renderer except
	  // the mask renderer is released first. The mask renderer is kept and appended last.
	  this.padWidth=width;
	  this.padHeight=height;
      this.textureWidth=width;
      this.textureHeight=height;
      
      if(this.filterChain!=null && this.filterChain.size()>0){
    	  for(MaskRenderer window:this.filterChain){
    		  if(window!=this.maskFilter){
    			  window.release();
    		  }
    	  }
    	  this.filterChain.clear();
      }
      
      if(this.initialFilters!=null){
          for (BaseFilter f : initialFilters) {
        	  if(f instanceof SplitFilter){
        		  this.addSplitFilter((SplitFilter)f);
        	  }else if(f instanceof SplitFilterPair){
        		  this.addSplitFilterPair((SplitFilterPair)f);
        	  }else{
        		  // This renderer uses textureWidth and textureHeight, which were just set equal
        		  // to the new pad size.
        		  MaskRenderer window=new MaskRenderer(this.textureWidth,this.textureHeight,this.padWidth,this.padHeight);
        		  window.setFilter(f);
        		  this.filterChain.add(window);
        	  }
          }
      }
      if(this.maskFilter!=null){
    	  this.filterChain.add(this.maskFilter);
      }
  }
  
  
  protected final void setCurrentTime(long timeUs) {
		this.currentTime = timeUs;
  }
  /**
   * An empty hook that subclasses may override.
   */
  protected void onSeek(Layer layer,long timeUS){
	  
  }
  //@return  true:设置成功.
  protected boolean setFilter(BaseFilter filter){
		  // Every renderer except the mask renderer is released, the chain is rebuilt from the
		  // filter, and the mask goes back on the end. A null filter leaves only the mask. The
		  // method always returns true.
		  if(this.filterChain!=null && this.filterChain.size()>0){
			  for(MaskRenderer window:this.filterChain){
				  if(window!=this.maskFilter){
					  window.release();
				  }
			  }
			  this.filterChain.clear();
		  }
		  if(filter!=null){
			  if(filter instanceof SplitFilter){
				  this.addSplitFilter((SplitFilter)filter);
			  }else if(filter instanceof SplitFilterPair){
				  this.addSplitFilterPair((SplitFilterPair)filter);
			  }else{
				  MaskRenderer window=new MaskRenderer(this.textureWidth,this.textureHeight,this.padWidth,this.padHeight);
				  window.setFilter(filter);
				  this.filterChain.add(window);
			  }
		  }

		if(this.maskFilter!=null){
			this.filterChain.add(this.maskFilter);
		}
		return  true;
  }
	protected final boolean setFilterList(List<BaseFilter> filters){
		// This works like setFilter, but takes a list and keeps its order. A null or empty list
		// leaves only the mask renderer.
		if(this.filterChain!=null && this.filterChain.size()>0){
			for(MaskRenderer window:this.filterChain){
				if(window!=this.maskFilter){
					window.release();
				}
			}
			this.filterChain.clear();
		}
		if(filters!=null && filters.size()>0){
			for(int i=0;i<filters.size();i++){
				BaseFilter filter=filters.get(i);
				if(filter instanceof SplitFilter){
					this.addSplitFilter((SplitFilter)filter);
				}else if(filter instanceof SplitFilterPair){
					this.addSplitFilterPair((SplitFilterPair)filter);
				}else{
					MaskRenderer window=new MaskRenderer(this.textureWidth,this.textureHeight,this.padWidth,this.padHeight);
					window.setFilter(filter);
					this.filterChain.add(window);
				}
			}
		}

		if(this.maskFilter!=null){
			this.filterChain.add(this.maskFilter);
		}
		return  true;
	}
  /**
   * $brief 添加动画
   * $param[in] animation 动画对象, 已添加的不会重复添加.
   */
  public void addAnimation(Animation animation){
      synchronized (animationLock){
          // contains compares with equals, so an animation already in the list is not added a
          // second time.
          if(!this.animations.contains(animation)){
              this.animations.add(animation);
          }
      }
  }

    public void removeAnimation(Animation animation){
        synchronized (animationLock){
            if(this.animations.contains(animation)){
                this.animations.remove(animation);
            }
        }
    }
    public void removeAllAnimation(){
        synchronized (animationLock){
            this.animations.clear();
        }
    }

    // 设置显示的时间范围, 超过指定范围,不显示这个图层.
    // 当不设置display的时间范围时,则一直显示此图层.
    public void addDisplayTimeRange(long startTime, long endTime){
        // A range is added only when endTime > startTime, so (2000000, 2000000) adds nothing.
        // Unlike the LSOTimeRange overload, this version does not check for duplicates.
        synchronized (animationLock){
            if(endTime>startTime){
                LSOTimeRange t=new LSOTimeRange(startTime,endTime);
                this.displayTimeRanges.add(t);
            }
        }
    }
    public void addDisplayTimeRange(LSOTimeRange t){
        synchronized (animationLock){
            if(!this.displayTimeRanges.contains(t)){
                this.displayTimeRanges.add(t);
            }
        }
    }
    /**
     * Appends a range the same way as addDisplayTimeRange(long, long). Ranges added earlier stay
     * in the list.
     */
    public void setDisplayTimeRange(long startTime,long endTime){
        synchronized (animationLock){
            if(endTime>startTime){
                LSOTimeRange t=new LSOTimeRange(startTime,endTime);
                this.displayTimeRanges.add(t);
            }
        }
    }
    //移除指定的时间段
    public void removeDisplayTimeRange(LSOTimeRange t){
        synchronized (animationLock){
            if(this.displayTimeRanges.contains(t)){
                this.displayTimeRanges.remove(t);
            }
        }
    }
    //移除所有的时间段
    public void removeAllDisplayTimeRange(){
        synchronized (animationLock){
            this.displayTimeRanges.clear();
        }
    }

    protected int initEffect() {
        // The null check on colorEffect makes this run only once. The initial filters are added to
        // the chain only on that first call. The method always returns 0.
        if (this.colorEffect == null) {
            this.colorEffect = new ColorEffect();
            
            if(this.initialFilters!=null){
                for (BaseFilter f : initialFilters) {
                	if(f instanceof SplitFilter){
                		this.addSplitFilter((SplitFilter)f);
              	  	}else if(f instanceof SplitFilterPair){
              		  this.addSplitFilterPair((SplitFilterPair)f);
                	}else{
                		MaskRenderer window=new MaskRenderer(this.textureWidth,this.textureHeight,this.padWidth,this.padHeight);
                		window.setFilter(f);
                		this.filterChain.add(window);
                	}
                }
            }
       
            }
        return 0;
    }


    protected final void setIndexInPad(int indexInPad){
    	// Locks this, the same lock getIndexLayerInDrawPad takes.
    	synchronized (this){
    		this.layerIndex=indexInPad;
    	}
    }
    
    protected final void setTextureSize(int textureWidth,int textureHeight){
    	  this.textureWidth=textureWidth;
          this.textureHeight=textureHeight;
    }
    

    //释放资源
    protected void clearResources() {
        // Unlike setFilter, this releases every renderer, the mask renderer included. It also sets
        // the animation and range lists to null.
        if (animations != null) {
            animations.clear();
            animations = null;
        }
        if(this.displayTimeRanges!=null){
            displayTimeRanges.clear();
            displayTimeRanges=null;
        }

        if (colorEffect != null) {
            colorEffect.release();
            colorEffect = null;
        }
        
        if(this.filterChain!=null && this.filterChain.size()>0){
        	for(MaskRenderer window:this.filterChain){
        		window.release();
        	}
        	this.filterChain.clear();
        }
    }
    //取消所有镜像操作,恢复到最原始图层坐标位置.
    public void cancelLayerMirror(){
    	if(this.transform!=null){
    		this.transform.reset();

    	}
    }

    /**
     * $brief 图层是否可以画出.
     * $detail 子类实现此函数.
     */
  protected abstract boolean shouldDraw();
    /**
     * $brief 根据当前时间运行所有动画
     */
	protected void runAnimations(){
    	  synchronized (this.animationLock){
		  // Animations run in the order they were added, and each gets this layer and currentTime.
		  for(Animation animation:this.animations){
			  animation.run(this,this.currentTime);
		  }
    	  }
	}
  /**
   * $brief 绘制此图层
   * $warning 需要重写 ,用户自己定义的图层要绘制自己的内容.
   */
  protected abstract void drawLayer();
  
  public   int getId(){
    	return  this.mID;
    }
  public   int getIndexLayerInDrawPad(){
	  synchronized (this){
		  return this.layerIndex;
	  }
     
  }
  //图层自身的真实像素高度
  public   int getLayerHeight(){
      return this.layerHeight;
  }
  //图层自身的真实像素宽度
  public  int getLayerWidth(){
      
      return this.layerWidth;
  }
  /**
   * $brief 获取画板的高度
   * $warning
   */
  public  int getPadHeight(){
      return this.padHeight;
  }
  /**
   * $brief 获取画板的宽度
   * $warning
   */
  public int getPadWidth(){
      return this.padWidth;
  }

  /**
   * $brief 获取图层在画板上的位置X
   * $return
   */
  public float getPositionX(){
      // While the pad size is unknown, this returns the cached posX, which is -1 if no position
      // was set. Otherwise it returns the transform's x, or 0 when there is no transform.
      if(this.hasNoSize()){
    	  return this.posX;
      }else if(this.transform!=null){
  		return this.transform.getX();
  	}else{
  		return 0;
  	}
  }
  /**
   * $brief 获取图层在画板上的位置Y
   * $return
   */
  public  float getPositionY(){
	  if(this.hasNoSize()){
		  return this.posY;
	  }else if(this.transform!=null){
	        // The transform counts y from the bottom, so the value is flipped back: with a pad
	        // height of 1280, a transform y of 1230 returns 50.
	        return this.padHeight-this.transform.getY();
	  }else{
	    return 0;
	  }
  }
  /**
   * $brief 获取图层的旋转角度
   * $return
   */
  public  float getRotation(){
      if(this.transform!=null){
    	  return this.transform.getRotation();
      }
      return 0f;
  }
  /**
   * $brief 获取图层的绘制的高度
   * $return
   * $warning
   */
  public float getScaleHeight(){
	   if(this.transform!=null){
	    	return this.transform.getScaledHeight();
	    }
	  // -1 means there is no transform yet.
	  return -1;
  }
  /**
   * $brief 获取图层绘制的宽度
   * $return
   * $warning
   */
  public float getScaleWidth(){
      if(this.transform!=null){
    	  return  this.transform.getScaledWidth();
      }
    return -1;
    }
  /**
   * $brief 获取图层绘制的宽度
   * $return
   */
  public  float getScaleX(){
	  // This returns the scaled width in pixels, the same as getScaleWidth, not a ratio.
	  if(this.transform!=null){
	    	return  this.transform.getScaledWidth();
	    }
	 return -1;
  }
  /**
   * $brief 获取图层绘制的高度
   * $return
   */
  public float getScaleY(){
      if(this.transform!=null){
    	  return this.transform.getScaledHeight();
      }
      return -1;
  }
  /**
   * $brief 获取TAG
   * $return
   */
	
	public String getTAG(){
	  	return this.tag;
	  }
	public int getVisibility(){
		synchronized (this.visibilityLock) {
			return  this.visibility;
		}
	}
	  
	protected void onInit(){
		// 继承此类时, 可选重写
	}
	  
	/**
	 * @hide
	 */
	protected boolean isValid(){
		return true;
	}
	  
	/**
	 * @hide
	 * 继承此类时, 可选重写, 判断当前图层是否需要更新.
	 */
	protected boolean canDraw(){
		return true;
	}
	  
	  
	static void noOp() {

	}
	/**
	 * @hide
	 */
	//应用待切换的滤镜和mask.
	protected void applyPendingChanges(){
		synchronized (this.filterSwitchLock) {
			
			// Mode 1 applies the single filter, and any other positive mode applies the list.
			// Clearing the fields makes each request apply once. If several switches are queued
			// between calls, only the last one takes effect.
			if(this.pendingSwitchMode>0){
				if(this.pendingSwitchMode==1){
					this.setFilter(this.pendingFilter);
				}else{			
					setFilterList(this.pendingFilterList);
				}
				this.pendingSwitchMode=0;
				this.pendingFilterList=null;
				this.pendingFilter=null;
			}
		}
		// This runs after the filter switch, so the new mask renderer lands after the rebuilt
		// filters. The old mask is always removed and released, so a queued null bitmap just
		// removes the mask.
		synchronized (this.maskLock){
			if(this.maskPending){
				this.maskPending=false;
				if(this.filterChain!=null && this.maskFilter!=null && this.filterChain.contains(this.maskFilter)){
					this.filterChain.remove(this.maskFilter);
				}
				if(this.maskFilter!=null){
					this.maskFilter.release();
					this.maskFilter=null;
				}
				
				if(maskBitmap!=null){
					BitmapFilter maskWindow=new com.lansosdk.LanSongFilter.MaskBlendFilter();
					maskWindow.setBitmap(maskBitmap, this.maskRecycle);
					// maskFilter is null after the release above, so a new renderer is built
					// whenever filterChain exists.
					if(this.filterChain!=null && this.maskFilter==null){
						this.maskFilter=new MaskRenderer(this.textureWidth, this.textureHeight, this.padWidth,this.padHeight);
						this.maskFilter.setFilter(maskWindow);
						this.filterChain.add(this.maskFilter);
					}
				}
			}
		}
	}
    protected void applyTransform(){
    	if(this.transform!=null){
    		this.transform.apply();
    		}
    }

	protected void clearTransform(){
		if(this.transform!=null){
			this.transform.reset();
		}
	}
    
    
    protected void setDisabled(){
    	synchronized (this) {
			this.disabled=true;
		}
    }
    protected boolean isDisabled(){
    	return this.disabled;
    }
  //应用初始化前缓存的缩放和位置.
    protected final void applyPendingTransform(){
    	if(this.colorEffect!=null){
    		this.colorEffect.setSize(this.layerWidth, this.layerHeight);
    	}
    	// Priority goes to scale factors first, then the pixel size, then scaleToPad. For example,
    	// a pending scale of 0.5 wins even if a pending width was also set.
    	if(this.pendingScaleX>0 || this.pendingScaleY>0){
    		this.setScale(this.pendingScaleX, this.pendingScaleY);
    	}else if(this.pendingWidth>0 || this.pendingHeight>0){
    		this.setScaledValue(this.pendingWidth, this.pendingHeight);
    	}else if(this.scaleToPad==true){
    		this.setScaledValue(padWidth, padHeight);
    	}
    	// Cleared every time, so a cached scale-to-pad request is replayed only once.
    	this.scaleToPad=false;
    	
    	// Position is applied after scale because the corner positions use the scaled size. posX
    	// and posY start at -1, so the cached x/y is used if either of them was set.
    	if(this.posY>=0 || this.posX>=0){
    		this.setPosition(this.posX, this.posY);
    	}else if(this.pendingPosition!= LSOLayerPosition.NONE){
    		this.setPosition(this.pendingPosition);
    	}
    }
    
    protected final boolean checkVisibleAtTime(){
    	boolean retval=false;
    	synchronized (this.animationLock) {
    	synchronized (this.visibilityLock) {
    		
        	long timeUs=this.currentTime;
        	// Both ends of a range count: with a range of 1000000 to 3000000, a time of 3000000 is
        	// visible. With no ranges, the value set by setVisibility is kept.
        	if(this.displayTimeRanges!=null && this.displayTimeRanges.size()>0){
        	        boolean isInDisplayBeginTime=false;
        	        for(LSOTimeRange range:displayTimeRanges){
        	            if( timeUs >=range.startUs && timeUs<=range.endUs){
        	                isInDisplayBeginTime=true;
        	                break;
        	            }
        	        }
        	        if(isInDisplayBeginTime){
        				this.visibility=VISIBLE;
        			}else{
        				this.visibility=INVISIBLE;//超过显示时间后,则不可见
        			}
        	}
        	
	     	// VISIBLE, VISIBLE_ONLY_PREVIEW and VISIBLE_ONLY_ENCODE pass here; isVisibleInPreview and
	     	// isVisibleInEncode then tell preview from encode.
	     	if(!this.disabled && ( this.visibility==VISIBLE || this.visibility==VISIBLE_ONLY_PREVIEW || this.visibility==VISIBLE_ONLY_ENCODE )){
	     		retval= true;
	     	}
		}
    	}
    	return retval;
    }
    
    //预览时是否可见
    protected final boolean isVisibleInPreview(){
    	boolean retval=false;
    	synchronized (this.visibilityLock) {
    		 // VISIBLE or VISIBLE_ONLY_PREVIEW, plus not disabled, means the layer shows in
    		 // preview.
    		 if(!this.disabled &&(this.visibility==VISIBLE_ONLY_PREVIEW || this.visibility==VISIBLE)){
    			 retval=true;
    		 }
    	}
    	return retval;
    }
    //编码时是否可见
    protected  final boolean isVisibleInEncode(){
    	boolean retval=false;
    	synchronized (this.visibilityLock) {
    	 // VISIBLE or VISIBLE_ONLY_ENCODE, plus not disabled, means the layer shows in the encoded
    	 // output.
    	 if(!this.disabled && (this.visibility==VISIBLE_ONLY_ENCODE || this.visibility==VISIBLE)){
    		 retval= true;
    	 }
    	}
    	return retval;
    }
  //===================================
	//设置蓝色分量百分比(0~1)
  public  void setBluePercent(float bluepercent){
      if(this.colorEffect!=null){
          // The value is clamped to 0..1, so 1.3 becomes 1.0 and -0.2 becomes 0. Before initEffect
          // creates colorEffect, the call has no effect.
          bluepercent=(bluepercent>1.0f)?1.0f:bluepercent;
          bluepercent=(bluepercent<0f)?0f:bluepercent;
          this.colorEffect.setBlue(bluepercent);
      }
   }
  //设置绿色分量百分比(0~1)
  public void setGreenPercent(float greenpercent){
      if(this.colorEffect!=null){
          greenpercent=(greenpercent>1.0f)?1.0f:greenpercent;
          greenpercent=(greenpercent<0f)?0f:greenpercent;
          this.colorEffect.setGreen(greenpercent);
      }
  }
  //设置红色分量百分比(0~1)
  public void setRedPercent(float redpercent){
      if(this.colorEffect!=null){
          redpercent=(redpercent>1.0f)?1.0f:redpercent;
          redpercent=(redpercent<0f)?0f:redpercent;
          this.colorEffect.setRed(redpercent);
      }
   }
  //设置图层的透明度(0~1)
  public void setAlphaPercent(float alpha){
      if(this.colorEffect!=null){
          alpha=(alpha>1.0f)?1.0f:alpha;
          alpha=(alpha<0f)?0f:alpha;
          this.colorEffect.setAlpha(alpha);
      }
  }
  //同时设置RGBA四个分量.
  public void setRGBAPercent(float percent){
      // One clamped value is written to all four channels.
      if(this.colorEffect!=null){
          percent=(percent>1.0f)?1.0f:percent;
          percent=(percent<0f)?0f:percent;
          this.colorEffect.setRed(percent);
          this.colorEffect.setGreen(percent);
          this.colorEffect.setBlue(percent);
          this.colorEffect.setAlpha(percent);
      }
   }
  /**
   * @hide
   * $brief 设置可见的矩形区域
   */ 
  public void setVisibleRect(float centerX,float centerY,float widthp,float heightp){
      // Like the other colorEffect setters, this does nothing until initEffect has run.
      if(this.colorEffect!=null){
          this.colorEffect.setVisibleRect(centerX, centerY, widthp, heightp);
      }
  }
  /**
   * @hide
   * $brief 设置带边框的可见矩形区域
   */ 
  
  public void setVisibleRectBorder(float centerX,float centerY,float widthp,float heightp,float borderSize){
      if(this.colorEffect!=null){
          this.colorEffect.setVisibleRectBorder(centerX, centerY, widthp, heightp, borderSize);
      }
  }
  /**
   * @hide
   * $brief 设置可见的圆形区域
   */ 
  
  public void setVisibleCircle(float radiusPercent,PointF centerPointPercent){
      if(this.colorEffect!=null){
          this.colorEffect.setVisibleCircle(radiusPercent, centerPointPercent);
      }
  }

    /**
     * @hide
     * $brief 设置带边框的可见圆形区域
     */
    public void setVisibleCircleeBorder(float widthPercent,float heightPercent,float offsetY,float radiusPercent,float borderSize){
        if(this.colorEffect!=null){
            this.colorEffect.setVisibleCircleBorder(widthPercent, heightPercent, offsetY, radiusPercent, borderSize);
        }
    }

	
	/**
	 * $brief 设置图层的ID值
	 * $function 用户可用于标识此图层.
	 * $return 
	 * $warning  
	 */
    public void setId(int id){
    	this.mID=id;
    }
  
	/**
	 * $brief 设置图层镜像反转
	 * $param horizontal :是否左右反转,
	 * $param vertically :是否上下反转,
	 */
	public void setLayerMirror(boolean horizontal,boolean vertically){
		if(this.transform!=null){
			this.transform.setMirror(horizontal,vertically);
		}
	}
    /**
     * $brief 设置此图层的旋转角度
     * $param[in] angle 
     */
    public  void setRotate(float angle){
    	if(this.transform!=null){
    		// For a layer that is not mirrored, the angle is inverted: 90 becomes 270.
    		if(this.mirrored!=true){
    			angle=360-angle;
    		}
    		this.transform.setRotate(angle);
    	}
    }
    /**
	 * $brief 围绕XYZ轴旋转
	 * $param angle :旋转角度.
	 * $param x :在x轴上是否产生旋转.
	 * $param y :在Y轴上是否产生旋转.
	 * $param z :在Z轴上是否产生旋转.
	 */
    public  void setRotate(float angle,float x,float y,float z){
    	if(this.transform!=null){
    		this.transform.setRotateAxis(angle,x,y,z);
    	}
    }
    
    public  void setRotation(float angle){
          this.setRotate(angle);
    }
    
    /**
     * $brief 设置此图层的缩放, 基于画板的宽高.
     * $param[in] scale    0f~1.0f 代表缩小,  >1.0f代表放大
     */
    public  void setScale(float scale){
    	
    
    	// The scale is relative to the pad: on a 720x1280 pad, 0.5 gives 360x640. Without a pad
    	// size or transform, the factors are cached for applyPendingTransform.
    	if(!this.hasNoSize() && this.transform!=null){
    		this.transform.setScaledSize(this.padWidth*scale,this.padHeight*scale);
    	}else{
    		this.pendingScaleX=scale;
    		this.pendingScaleY=scale;
    		this.scaleToPad=false;
    	}
    }
    /**
     * $brief 设置缩放
     * $param[in] scaleX 画板宽度的百分比
     * $param[in] scaleY 画板高度的百分比
     */
    public void setScale(float scaleX,float scaleY){
    

    	if(!this.hasNoSize() && this.transform!=null){
    		this.transform.setScaledSize(this.padWidth*scaleX,this.padHeight*scaleY);
    	}else{
    		this.pendingScaleX=scaleX;
    		this.pendingScaleY=scaleY;
    		this.scaleToPad=false;
    	}
    }
    /**
     * $brief 设置TAG 
     * $function  
     * $return 
     * $warning  
     */
    public void setTAG(String TAG){
    	 this.tag=TAG;
    }
    /**
     * $brief 设置此图层的可见性, 不支持的值按VISIBLE处理.
     */
    public void setVisibility(int percent){
    	synchronized (this.visibilityLock) {
    		// Any other value, such as 3, falls back to VISIBLE.
    		if(percent==VISIBLE || percent==INVISIBLE || percent==VISIBLE_ONLY_PREVIEW || percent==VISIBLE_ONLY_ENCODE){
    			this.visibility=percent;
    		}else{
    			this.visibility=VISIBLE;
    		}
		}
    }
    
	private boolean positioning=false;
	private float posX=-1;
	private float posY=-1;

    /**
     * $brief 设置此图层中心点相对于画布左上角的像素位置
     * $param[in] x  相对于画布左上角的X距离
     * $param[in] y  相对于画布左上角的Y距离, 向下y递增.
     */
  public   void setPosition(float x,float y){

	  // While the pad size is unknown, x and y are cached. Otherwise y is flipped to count from
	  // the bottom: on a pad 1280 high, y 50 becomes 1230.
	  if(!this.hasNoSize()){
		  if(this.transform!=null){
			  float my=y;
			  // positioning is true only while setPosition(LSOLayerPosition) runs on a mirrored
			  // layer, so the flip still happens there.
			  if(this.mirrored!=true || this.positioning==true ){
				 my=this.padHeight-y;
			  }
		    	this.transform.setPosition(x,my);
		  }else{
			  // With a known pad size but no transform, the values are only logged, not cached.
			  LSOLog.w(" set Position error. layer is not inited");
		  }
	  }else{
		  this.posX=x;
		  this.posY=y;
	  }
  }
  
  
  

	/**
	 * -1 and NONE mean nothing is pending.
	 */
	private LSOLayerPosition pendingPosition = LSOLayerPosition.NONE;
	private float pendingScaleX=-1.0f;
	private float pendingScaleY=-1.0f;
	private float pendingWidth=-1.0f;
	private float pendingHeight=-1.0f;
	private boolean scaleToPad=false;
    /**
     * $brief 根据左上角，右上角，左下角，右下角设置预览中图层的位置
     * $detail
     * $param[in] pos    传入LSOLayerPosition.LeftTop \ LeftBottom \ RightTop \ RightBottom 常量来设置位置
     * $return
     * $warning
     */
  public  void setPosition(LSOLayerPosition pos){
	  // For a mirrored layer, each y is given already flipped, and positioning forces a second
	  // flip. On a 1280-high pad with a scaled height of 100, LeftTop passes 1230, which becomes
	  // 50.
	  if(!this.hasNoSize()){
		  if(this.mirrored==true){
			  this.positioning=true;
			  if(pos==LSOLayerPosition.LeftTop){
				  this.setPosition(this.getScaleWidth()/2,this.padHeight - this.getScaleHeight()/2);
			  }else if(pos==LSOLayerPosition.LeftBottom){
				  this.setPosition(this.getScaleWidth()/2,this.getScaleHeight()/2);
			  }else if(pos==LSOLayerPosition.RightTop){
				  this.setPosition((this.getPadWidth() - this.getScaleWidth()/2), this.padHeight-this.getScaleHeight()/2);
			  }else if(pos==LSOLayerPosition.RightBottom){
				  this.setPosition((this.getPadWidth() - this.getScaleWidth()/2), this.getScaleHeight()/2);
			  }
			  this.positioning=false;
		  }else{
			  // On a 720x1280 pad with a scaled size of 200x100, RightBottom calls
			  // setPosition(620, 1230), which the flip turns into a transform y of 50.
			  if(pos==LSOLayerPosition.LeftTop){
				  this.setPosition(this.getScaleWidth()/2,this.getScaleHeight()/2);
			  }else if(pos==LSOLayerPosition.LeftBottom){
				  this.setPosition(this.getScaleWidth()/2,this.padHeight - this.getScaleHeight()/2);
			  }else if(pos==LSOLayerPosition.RightTop){
				  this.setPosition((this.getPadWidth() - this.getScaleWidth()/2), this.getScaleHeight()/2);
			  }else if(pos==LSOLayerPosition.RightBottom){
				  this.setPosition((this.getPadWidth() - this.getScaleWidth()/2), this.padHeight-this.getScaleHeight()/2);
			  }
		  }
	  }else{
		  // A cached corner is replayed only if posX and posY were both left negative.
		  this.pendingPosition=pos;
	  }
    }
  /**
   * $brief 设置在预览中，显示宽度
   * $detail
   * $param[in] width 在预览画布上的像素值
   * $param[in] height 在预览画布上的像素值
   */
    public  void setScaledValue(float width, float height) {
    	if(!this.hasNoSize() && this.transform!=null){
    		this.transform.setScaledSize(width, height);
    	}else{
    		this.pendingWidth=width;
    		this.pendingHeight=height;
    		this.scaleToPad=false;
    		// The warning is logged only when the pad size is known but the transform is missing.
    		if(!this.hasNoSize()){
    			LSOLog.w(" set Scaled Value error. layer is not inited");
    		}
    	}
    }
    
    public void setScaledToPadSize(){
    	if(!this.hasNoSize() && this.transform!=null){
    		this.transform.setScaledSize(this.padWidth,this.padHeight);
    	}else{
    		this.scaleToPad=true;
    		if(!this.hasNoSize()){
    			LSOLog.w(" set Scaled Value error. layer is not inited");
    		}
    	}
    }
    
    public void resetLayerCoord(){
    	if(this.transform!=null){
    		this.transform.reset();
    	}
    }

    /**
     * The list object is stored as given and applied at the next applyPendingChanges. This
     * replaces any earlier queued switch.
     */
    public void switchFilterList(List<BaseFilter> list){
    	synchronized (this.filterSwitchLock) {
    		this.pendingFilterList=list;
    		this.pendingSwitchMode=2;
    	}
    }

    public void switchFilterTo(BaseFilter filter){
    	synchronized (this.filterSwitchLock) {
    		this.pendingFilter=filter;
    		this.pendingSwitchMode=1;
    	}
    }

	protected final void markDirty() {
		this.dirty = true;
	}
	/**
	 * Returns the flag and clears it in one step, so each markDirty is seen once.
	 */
	protected final boolean consumeDirty() {
		boolean was = this.dirty;
		this.dirty = false;
		return was;
	}
	protected final void markPending() {
		this.pendingFlag = true;
	}
	protected final int getTextureId() {
		return this.textureId;
	}
	//通知图层可用
	protected final void notifyAvailable() {
		// A message goes out only when both a handler and a listener exist.
		if (this.handler != null && this.availableListener != null) {
     		this.handler.sendMessage(this.handler.obtainMessage(804));
     		}
     }
	//通知图层不可用
	protected final void notifyUnavailable() {
		if (this.handler != null && this.availableListener != null) {
			this.handler.sendMessage(this.handler.obtainMessage(805));
		}
	}


	public void setOnLayerAvailableListener(onLayerAvailableListener listener){
		this.availableListener=listener;
	}
	


//################Mask相关############	
	private MaskRenderer maskFilter=null;
	private Object maskLock = new Object();
	private Bitmap maskBitmap=null;
	private boolean maskPending=false;//是否有更换mask操作.
	private boolean maskRecycle=false;//是否自动释放bitmap
	
	/**
	 * The bitmap takes effect at the next applyPendingChanges. A null bitmap removes the current
	 * mask, and autoRecycle is passed to setBitmap.
	 */
	public void setMaskBitmapWithRecycle(Bitmap maskBitmap,boolean autoRecycle){
		synchronized (this.maskLock) {
			this.maskBitmap=maskBitmap;
			this.maskPending=true;
			this.maskRecycle=autoRecycle;
		}
	}
}

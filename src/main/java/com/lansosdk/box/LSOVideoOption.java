/*
 * Describes how one input video is used in a composition: cut range, crop rectangle, scale size,
 * rotation, looping and audio volume, all kept in fields for other classes to read. The
 * constructor probes the file and rejects files without video or with a pixel format other than
 * yuv420p or yuvj420p. It copies files whose format is unknown to a temporary file, then starts a
 * loader thread. getFirstFrameEntry decodes one frame into a preview bitmap.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;

public class LSOVideoOption {

	 	//像素格式未知时,拷贝出的视频文件路径.
	    private String tempAudioPath;
	 		
	 	protected MediaProbe mediaInfo;
	 	
	 	private String path;
	 	private  long  durationUs;
	 	
	 	
	    protected boolean looping=false;  //循环播放.
	    
	    protected int scaleWidth=-1;  //设置缩放的尺寸.
	    protected int scaleHeight=-1; 
	  
    protected long cutStartUs=0;
    protected long cutEndUs=Long.MAX_VALUE;
    //cut Duration us;
    protected boolean cutEnabled;   

    protected int cropX;
    protected int cropY;
    protected int cropWidth;
    protected int cropHeight;
    protected boolean cropEnabled;
    
    public int rotateAngle=0;//视频旋转角度.
	protected float audioVolume=1.0f;

	private long offsetUs=0;
	 
		private Bitmap firstFrame;
	 
    //if error throws Exception. 
	public LSOVideoOption(String videoPath) throws Exception {
		
		mediaInfo=new MediaProbe(videoPath);
		if(!mediaInfo.prepare() || !mediaInfo.hasVideo()){  
			 throw new FileNotFoundException(" input path is not found.mediaInfo is:"+mediaInfo.toString());
		}else{
		  // audioPath keeps the caller's original path even when the video path is replaced by a
		  // copy below.
		  audioPath=videoPath;
		  // An unknown pixel format is handled by copying the file and re-probing the copy; a
		  // known but unsupported format throws.
		  if(mediaInfo.vPixelFmt==null){
			  tempAudioPath=AudioUtils.copyFile(videoPath);
			  LSOLog.warningCopyFile();  
			  mediaInfo=new MediaProbe(tempAudioPath);
			  mediaInfo.prepare();
			  videoPath=tempAudioPath;
		  }else if(!"yuv420p".equals(mediaInfo.vPixelFmt) && !"yuvj420p".equals(mediaInfo.vPixelFmt)){
			  throw new  Exception("current not support this color format.:" + mediaInfo.toString());
		  }
		  path=videoPath;
		  durationUs=(long) (mediaInfo.vDuration*1000*1000);
		  
		    int w=mediaInfo.getWidth();
		    int h=mediaInfo.getHeight();
		    // Sizes not divisible by 4 turn on a crop over the whole frame, with width and height
		    // aligned by MathUtils.alignSize.
		    if((w%4!=0) ||(h%4!=0))
		    {
		    	cropX = 0; cropY = 0; cropWidth = MathUtils.alignSize(w); 
		    	cropHeight = MathUtils.alignSize(h);cropEnabled=true;
		    }
	     
	      loaderThread=new Thread(new VideoOptionLoadRunnable(this) );
	      loaderThread.start();
		}
		
	}

	Thread loaderThread;

	static Thread clearLoaderThread(LSOVideoOption option) {
		option.loaderThread = null;
		return null;
	}
	 
	    
	    @Override
	    protected void finalize() throws Throwable {
	              super.finalize();
	           // Deletes the temporary copy made for an unknown pixel format once the option is
	           // collected.
	           TempFileManager.deleteFile(tempAudioPath);
	    }
	 
	
	 
	     
  
	    /**
	     * 得到音频路径, 即输入的原始视频路径.
	     * @return
	     */
	    private String audioPath;
    	public String getAudioPath() {
	        return  audioPath;
	    }
        
        
        /**
         * 设置裁剪时长.
         * @param startUs  开始时间,微秒单位 1,000,000微秒 等于1秒
         * @param duration 播放时长. 微秒单位 1,000,000微秒 等于1秒
         */
        public void setCutDurationUs(long startUs, long duration){
              // A start outside 0..durationUs falls back to 0, and a duration of -1 means up to
              // the end. For a 10,000,000 us video, setCutDurationUs(2,000,000, -1) gives
              // cutStartUs 2,000,000 and cutEndUs 8,000,000. A duration longer than the video is
              // cut to durationUs.
              cutStartUs=0;
              if(startUs>=0 && startUs < durationUs){
                  cutStartUs=startUs;
              }
              
              if(duration==-1){
            	   duration=durationUs-cutStartUs;
              }else if(duration > durationUs){
        	       duration=durationUs;
              }
              
              cutEndUs=duration;
              cutEnabled=true;
        }
    	 
    	/**
    	 *设置为静音,在合成时,默认视频的音量是视频原始的音量值.
    	 */
    	public void setAudioMute(){
    		audioVolume=0.0f;
    	}
	
	    /**
	     *设置音量 ,在合成时,默认视频的音量是视频原始的音量值.
	     * @param volume  大于1表示视频音量提高,小于1表示视频音量降低.
	     */
	    public void setAudioVolume(float volume){
	    	audioVolume =volume;
	    }	    
	    	
	    	
	    /**
         * 对视频进行裁剪.
         *
         * @param x      需要保留的X位置，注意0为最左边
         * @param y      需要保留的Y位置，注意0为最上边
         * @param width  保留的宽度，注意宽度要为4的倍数
         * @param height 保留的长度，注意高度要为4的倍数
         */
        public void setCropRect(int x, int y, int width, int height){
        	// An origin outside the frame is logged and ignored. A size that reaches or passes the
        	// edge is shortened before offsets and sizes are aligned: on a 1280-wide video, x 1000
        	// with width 400 becomes width 280.
        	if(mediaInfo==null || x<0 || y<0 || (x >=mediaInfo.getWidth())  || y>=mediaInfo.getHeight() ){
        		LSOLog.e("setCropRect error."+x+" y:"+y+" size:"+width+" x "+height);
        		return;
        	}
        	
            // Sizes that are not multiples of 4 only log a warning; the alignment below adjusts
            // them.
            if (width %4!=0 || height %4!=0){
                LSOLog.w("setCropRect: not a multiple of 4. " + width + " x " + height);
            }
            
            if(x + width >= mediaInfo.getWidth()){
                width=mediaInfo.getWidth()-x;
            }
            if(y+ height >= mediaInfo.getHeight()){
                height=mediaInfo.getHeight()-y;
            }
            
            cropX =MathUtils.alignOffset(x);
            cropY =MathUtils.alignOffset(y);
            cropWidth = MathUtils.alignSize(width);
            cropHeight = MathUtils.alignSize(height);
            
            
            cropEnabled=true;
        }
	    	
       
        /**
	     * 设置循环播放
	     * @param loop
		 */
	    public void setLooping(boolean loop) {
	    	looping=loop;
	    }

	    
		/**
		 * 设置视频的缩放尺寸;宽高需都大于0.
		 * <p>
		 * 最好是宽高都是4的倍数
		 * @param width   缩放后的宽
		 * @param height  缩放后的高
		 */
		   public void setScaleSize(int width,int height){
	        	// Non-positive sizes are ignored without a log, keeping the previous scale size,
	        	// -1 by default.
	        	if(width >0 &&height > 0){
	        		scaleWidth=width;
	        		scaleHeight=height;
	        	}
	        }
		   
		
		/**
		 * 设置输出视频顺时针角度
		 * @param angle  角度数 支持90 ,180 ,270
		 */
		public void setRotateAngle(int angle){
				// Any other angle logs an error and leaves rotateAngle unchanged.
				if(angle==90 || angle==180 || angle==270){
					this.rotateAngle=angle;
				}else{
					LSOLog.e("setRotateAngle ERROR. only support 90,180,270; other angle value . call Layer.setRotateAngle");
				}
		} 

		
		public  void  getFirstFrameEntry(){
			
			// Sized for one 4:2:0 frame at 1.5 bytes per pixel, so 1920 x 1080 needs 3,110,400
			// bytes.
			byte[] buffer = MathUtils.allocateBytes(mediaInfo.getWidth() * mediaInfo.getHeight() * 3 / 2);

	        long handle = LSOBefore.open(path);
	        
	        long readRet = LSOBefore.readFrame(handle, -1, buffer, true);
	        // Retries until a frame is read, at most once per frame of the file. A file that never
	        // yields a frame keeps no first frame.
	        for (int tries = 0; readRet < 0 && tries < mediaInfo.vTotalFrames; tries++) {
	            readRet = LSOBefore.readFrame(handle, -1, buffer, true);
	        }
	        LSOBefore.close(handle);
	        if (readRet < 0) {
	            return;
	        }
	        
	        // Converts with the source rotation, scaled and padded to the output size from
	        // MathUtils, and blocks until the bitmap is ready.
	        OutputSize outSize = MathUtils.getOutputSize(mediaInfo.getWidth(), mediaInfo.getHeight());
	        OneNV12ToBmp nv12ToBmp = new OneNV12ToBmp(buffer, (int) mediaInfo.vRotateAngle, mediaInfo.vWidth, mediaInfo.vHeight);
            nv12ToBmp.setScalePadWH(outSize.width,outSize.height);
            nv12ToBmp.start();
            firstFrame=nv12ToBmp.waitForFinish();
        }
		
		public int getWidth(){
			return this.mediaInfo.getWidth();
		}
		
		public int getHeight(){
			return this.mediaInfo.getHeight();
		}
		public String getPath(){
			return this.path;
		}
		@Override
		public String toString(){
			return "LSOVideoOption ..."+mediaInfo;
		}
}

/*
 * Wraps one video file for playback, first-frame preview and thumbnails. The constructor rejects a
 * null path, a missing file or one of 1000 bytes or less, then starts a background loader thread;
 * getters that need probed data join that thread through waitForLoader. loadMediaInfo probes the
 * file, fills the size, frame count, duration, rotation and audio fields, and creates the
 * FrameDecoder. decodeFirstFrame produces an upright first-frame bitmap. First-frame and thumbnail
 * requests are asynchronous and deliver results to listeners, with thumbnails collected in a list
 * guarded by lock.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lansosdk.LanSongAe.reader.FrameReader;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LSOVideoAsset extends BaseAsset {
   	FrameDecoder decoder;
   	ThumbnailTask thumbnailTask;
   	protected MediaProbe mediaInfo;
   	
   	String audioPath;
   	

   	long durationUs;
 
   	String fixedPath;
   	
   	int decodedWidth;
   	int decodedHeight;
   	
   	int frameCount;
   	int rotation;
      	
   	
   	private long pendingSeekUs = 0;
   	
   	String path;
   	long frameDurationUs = 0;
   

   	/**
   	 * Checked together with the listener in isGetThumbnailFinish, and before starting an
   	 * extraction so a second one is not begun.
   	 */
   	AtomicBoolean thumbnailsDone = new AtomicBoolean(false);
   	/**
   	 * Thumbnails collected so far; they are replayed to each new listener in
   	 * getThumbnailBitmapsAsynchronously.
   	 */
   	ArrayList thumbnails = new ArrayList();

	private Thread loaderThread=null;
	
	private String tempPath; 
	
		/**
		 * 初始化
		 * @param videoPath 视频的路径
		 * @throws Exception  videoPath为null或文件不存在时抛出异常.
		 */
        public LSOVideoAsset(String videoPath) throws Exception{
                 if (videoPath == null) {
                    throw new Exception("LSOVideoAsset ERROR. file is not exist. path:"+videoPath);
                 }
                 
                 File file=new File(videoPath);
                 if((!file.exists())  || file.length()<=1000){
                	 throw new Exception("LSOVideoAsset ERROR. file is not exist. path:"+videoPath);
                 }
                 
                 path =videoPath;
                 tempPath=TempFileManager.getFileName(videoPath);
                 loaderThread=new Thread(new AssetLoadRunnable(this));
                 loaderThread.start();
             
        }

        /**
         * 在加载线程中解析视频信息, 像素格式未知时先拷贝文件.
         */
        static void loadMediaInfo(LSOVideoAsset asset) {
            asset.mediaInfo = new MediaProbe(asset.path);
            if (asset.mediaInfo.prepare()) {
                // When no pixel format is detected, the file is copied and re-probed, and path
                // then points at the copy so every later reader opens it.
                if (asset.mediaInfo.vPixelFmt == null) {
                    asset.fixedPath = AudioUtils.copyFile(asset.path);
                    LSOLog.warningCopyFile();
                    asset.mediaInfo = new MediaProbe(asset.fixedPath);
                    asset.mediaInfo.prepare();
                    asset.path = asset.fixedPath;
                }
                asset.decodedWidth = asset.mediaInfo.vWidth;
                asset.decodedHeight = asset.mediaInfo.vHeight;
                // 2,088,960 is 1920 x 1088 pixels, so only frames larger than that area trigger
                // the warning; loading still continues.
                if (asset.decodedWidth * asset.decodedHeight > 2088960) {
                    LSOLog.w("\u5206\u8fa8\u7387\u5927\u4e8e1080P,\u5728\u67d0\u4e9b\u624b\u673a\u4e0a\u53ef\u80fd\u4f1a\u629b\u51fa\u5f02\u5e38.Resolution is greater than 1080P, and may throw an exception on some phones");
                }
                asset.frameCount = asset.mediaInfo.vTotalFrames;
                // vDuration is in seconds, so 12.5 s becomes 12,500,000 us. frameDurationUs at 25
                // fps is 1,000,000 / 25 = 40,000 us.
                asset.durationUs = (long) (asset.mediaInfo.vDuration * 1000.0f * 1000.0f);
                asset.frameDurationUs = (long) (1E06F / asset.mediaInfo.vFrameRate);
                asset.rotation = (int) asset.mediaInfo.vRotateAngle;
                // audioPath stays null for a file without audio, which is what getAudioPath then
                // reports.
                if (asset.mediaInfo.hasAudio()) {
                    asset.audioPath = asset.path;
                }
                asset.startLoadTask();
                asset.decoder = new FrameDecoder(asset.mediaInfo);
            }
        }

        /**
         * Drops the thumbnail listener and returns null, which lets isGetThumbnailFinish report
         * true once thumbnailsDone is also set.
         */
        static OnGetVideoThumbnailListener clearThumbnailListener(LSOVideoAsset asset) {
            asset.thumbnailListener = null;
            return null;
        }

        /**
         * 解码第一帧, 有旋转角度时旋转后保存.
         */
        static void decodeFirstFrame(LSOVideoAsset asset) {
            // Needs the probed size and path, so it blocks until the loader thread ends. A zero
            // size means probing failed, and no frame is decoded.
            asset.waitForLoader();
            if (asset.decodedWidth * asset.decodedHeight <= 0) {
                return;
            }
            long handle = AudioSlice.slice1(asset.path);
            // One int per pixel, matching the ARGB_8888 bitmap that is filled from this buffer
            // below.
            IntBuffer buffer = IntBuffer.allocate(asset.decodedWidth * asset.decodedHeight);
            // Retries until readFrame returns a non-negative value, rewinding the buffer each
            // time. The attempts are bounded by the frame count, after which no frame is kept.
            long readRet = -1;
            for (int tries = 0; readRet < 0 && tries <= asset.frameCount; tries++) {
                buffer.position(0);
                readRet = FrameReader.readFrame(handle, buffer.array());
            }
            AudioSlice.slice2(handle);
            if (readRet < 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(asset.decodedWidth, asset.decodedHeight, Bitmap.Config.ARGB_8888);
            // Rewound because copyPixelsFromBuffer reads from the buffer's current position.
            buffer.position(0);
            bitmap.copyPixelsFromBuffer(buffer);
            // Rotation is applied by building a filtered, rotated copy. The unrotated bitmap is
            // recycled, since only the copy is kept.
            if (asset.rotation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(asset.rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                asset.firstFrame = rotated;
                return;
            }
            asset.firstFrame = bitmap;
        }

        public static void test(String videoPath) {
            try {
                new LSOVideoAsset(videoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        protected void finalize() throws Throwable {
        	super.finalize();
        }
                
      
      
        /**
         * 得到音频路径, 视频有音频时为视频路径, 否则为null.
         * @return
         */
        protected final String getAudioPath() {
            return audioPath;
        }
    	
        /**
         * 读出当前帧的数据.
         *
         * @param buffer
         * @return readRet time stamp
         */
        protected final long readFrame(byte[] buffer) {
            // Without a decoder nothing is read, and -1 is returned in place of a timestamp.
            if (decoder != null) {
                decoder.readFrame(buffer);
                return decoder.getTimeUs();
            } else {
                return -1;
            }
        }
        
        public boolean isGetThumbnailFinish(){
        	return (thumbnailsDone.get() && thumbnailListener==null);
        }
        
        private  LoadTask  loadTask;
		final void startLoadTask(){
			// loading is set before the task runs, so getFirstFrameAsynchronously does not start a
			// second task.
			loading.set(true);
			loadTask=new LoadTask(this, (byte) 0);
			loadTask.execute();
		}
	    final void waitForLoader(){
	    	// Joins at most once. After the thread ends the reference is cleared and later calls
	    	// return at once; an interrupt only prints the trace and still clears the reference.
	    	if(loaderThread!=null){
				try {
					loaderThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    		loaderThread=null;
	    	}
	    }
        protected final MediaProbe getMediaInfo(){
        	waitForLoader();
        	return  mediaInfo;
        }
    	
        /**
         * Unlike getDurationUs, this does not wait for the loader, so it reads 0 until loading has
         * set the field.
         */
        protected final long getDurationMicros() {
            return  durationUs;
        }
    	
        /**
         * Without a decoder the asset counts as being at end of stream.
         */
        protected final boolean isEof() {
            return (decoder!=null)? decoder.eof:true;
        }
        
        

        /**
         * Prefers the decoder's size, otherwise uses the probed size, and does not wait for the
         * loader.
         */
        protected final int getDecodedWidth() {
            return decoder!=null?decoder.getWidth():decodedWidth;
        }

        protected final int getDecodedHeight() {
            return decoder!=null?decoder.getHeight():decodedHeight;
        }
        
        protected final int getRotation() {
        	waitForLoader();
            return rotation;
        }
        
        protected final long getFrameDurationUs() {
        	waitForLoader();
            return frameDurationUs;
        }
        
        /**
         * 获取视频的时长.
         * @return 微秒单位
         */
        public long getDurationUs(){
            waitForLoader();
    	    return  mediaInfo.getDurationUs();
        }

        /**
         * 获取视频的宽
         * @return （像素单位）
         */
        public int getWidth(){
        	waitForLoader();
         	return  mediaInfo.getWidth();
        }
        
	    /**
	     * 获取视频的高
	     * @return （像素单位）
	     */
        public int getHeight(){
        	waitForLoader();
         	return  mediaInfo.getHeight();
        }
        
        public void getFirstFrameAsynchronously(OnGetFirstFrameListener listener) {
            // Synchronized on the asset. A live cached first frame is delivered at once; otherwise
            // the listener is stored, replacing any earlier one, and a load task starts unless one
            // is already running.
            synchronized (this) {
                if(firstFrame!=null && (!firstFrame.isRecycled())){
                	if(listener!=null){
                		listener.onFirstFrame(this,firstFrame);
                	}
                }else{
                     firstFrameListener=listener;
                     if (loading.get() == false) {
                    	 startLoadTask();
                     }
                }
            }
        }
        //正在加载资源.
        AtomicBoolean loading = new AtomicBoolean(false);
        Bitmap firstFrame=null;
        OnGetFirstFrameListener firstFrameListener;
        
        OnGetVideoThumbnailListener thumbnailListener;
     
        /**
         * 抽帧线程.
         * @param listener  抽取的监听接口.
         */
        public void getThumbnailBitmapsAsynchronously(final int userFrames,OnGetVideoThumbnailListener listener) {
            waitForLoader();
            synchronized (lock) {
             thumbnailListener = listener;
            
		     // Thumbnails that were already collected are replayed to the new listener first, so a
		     // late caller still receives every bitmap.
		     if (thumbnails.size() > 0) {
			    for(Object bmp:thumbnails){
				    thumbnailListener.onVideoThumbnail((Bitmap)bmp);
			    }
			 }

			 if ((thumbnailsDone.get() == false)) {
					 waitForLoader();
					 // A ThumbnailTask starts only when extraction is unfinished, nothing has been
					 // collected and no task exists, so repeated calls share one extraction.
					 if((thumbnailsDone.get() == false)){
							if (thumbnails.size() == 0) {
									if (thumbnailTask == null) {
										thumbnailTask = new ThumbnailTask(mediaInfo);
										thumbnailTask.setThumbnailCallback(new ThumbnailCallbackRunnable(this));
										thumbnailTask.setFinishCallback(new ThumbnailDoneRunnable(this));
										thumbnailTask.start();
									}
							 }
					 }
			 }
            }//end sync
        }
    
        public String getVideoName(){
        	waitForLoader();
        	return  mediaInfo.fileName;
        }
    
        /**
         * 获取视频的路径
         * @return 视频的路径
         */
        public String getVideoPath(){
            return  path;
        }
    
        /**
         * 查看当前视频是否含有音频
         * @return true,表示有音频. 否则没有
         */
        public boolean hasAudio(){
            waitForLoader();
            return  mediaInfo.hasAudio();
        }
        
        protected final void prepareDecoder() {
            waitForLoader();
            // The decoder is created here if loading did not create one, and it is prepared on
            // every call.
            if (decoder == null) {
                decoder = new FrameDecoder(mediaInfo);
            }
            decoder.prepare();
        }
    	
    /**
     * Monitor for the thumbnail listener and list in getThumbnailBitmapsAsynchronously.
     */
    Object lock = new Object();

}

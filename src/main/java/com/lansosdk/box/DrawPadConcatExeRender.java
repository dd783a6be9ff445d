/*
 * Builds one encoded video from a timeline of concatenated bitmap and video layers, with timed
 * overlay layers drawn on top, on a dedicated render thread. setup() starts that thread and blocks
 * until the encoder and GL state are ready. The thread then spins, applying queued layer adds and
 * removes, until startExport() clears the exporting flag. It then renders frames from zero to the
 * timeline's end in frameIntervalUs steps, drawing concatenated layers under overlay layers.
 * Afterwards a cancelled run deletes its files; otherwise any mixed audio is finished and
 * copy-muxed with the video through BoxVideoEditor before completion is posted.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 可以给视频加入画面层,合成为MV的方案<br>
 *
 *
 * 这个不要在直接在主线程调用,否则界面会卡死.  <br>
 *
 */
public class DrawPadConcatExeRender extends BaseComposition implements Runnable{
	
    private Context context;
    
	/**
	 * Each concat call appends a duration here and reads back a start and end, so concatenated
	 * layers are placed one after another; getEndTimeUs also sets how long the export runs.
	 */
	private ConcatTimeline timeline=null; 
		
	/**
	 * Drawn first in renderFrame, so these layers sit underneath overlayLayers.
	 */
	private LayerList concatLayers;
	
	private LayerList overlayLayers;
	
	/**
	 * Writes to audioPath; video assets with audio and unmuted MV layers register their sound
	 * here, and it is dropped once the export ends.
	 */
	private AudioMixer2 audioMixer;
	
	private int padWidth=0;
	private int padHeight =0;
	
	
    private Thread renderThread;

    /**
     * lock and signalled form a latch between setup() and the render thread: a signal sent before
     * the waiter arrives is kept in signalled rather than lost.
     */
    private final Object lock = new Object();
    
    private volatile boolean signalled = false;
    
    /**
     * Set by the render thread before it signals; setup() returns this value once it wakes.
     */
    private boolean exportSucceeded=false;
 
	private AtomicBoolean cancelRequested = new AtomicBoolean(false);
	
   boolean running=false;
 
	/**
	 * This starts from 25 fps. setFrameRate changes both the rate passed to
	 * encoder.setup and this time step.
	 */
	private long frameIntervalUs = (1000000 / 25);
	private int frameRate=25;
	
	/**
	 * While true the render thread only flushes pending layer changes; startExport sets it false
	 * to begin rendering frames.
	 */
	private AtomicBoolean exporting=new AtomicBoolean(true);

	private GlFrameExporter encoder;
	
	private boolean hasAudio=false;
	private String audioPath=null;
	
	/**
	 * 创建一个DrawPad;
	 * @param context 上下文信息
	 * @param viewWidth 画布的宽度
	 * @param viewHeight 画布的高度
	 */
	public DrawPadConcatExeRender(Context context,int viewWidth,int viewHeight) {
		super();
		this.context=context;
		this.timeline =new ConcatTimeline();
		
		this.padWidth=viewWidth;
		this.padHeight=viewHeight;
		
		audioPath=FileUtils2.createAudioFilePath();
		this.audioMixer =new AudioMixer2(audioPath);
		
		concatLayers=new LayerList();
		overlayLayers=new LayerList();
	}	
	
	
	private String exportPath=null;
	private boolean checkDrawPadSize=true;
	private boolean checkBitRate=true;
	/**
	 * Default of 3 * 1024 * 1024; run may replace it unless setNotCheckBitRate was called.
	 */
	private int encodeBitrate=3145728;

	
	Thread exportThread=null;
	/**
	 * 取消DrawPad合成,并退出GL环境.<br>
	 */
	public void cancel(){
		// Clearing running ends the render loops; the cancel runnable runs on its own thread, and
		// startExport joins that thread before releasing the wait loop.
		if ( running) {
			running=false;
			cancelRequested.set(true);
			exportThread=new Thread(new ConcatCancelRunnable(this));  
			exportThread.start();
		}
	}
	
	 
	/**
	 * 拼接一个图片图层,接在已拼接的内容之后显示.
	 * 
	 * @param bitmap 传入一个图片资源
	 * @param durationUs 显示的时长
	 * @return 返回BitmapLayer
	 */
	public BitmapLayer concatBitmapLayer(LSOBitmapAsset bitmap,long durationUs) {
		BitmapLayer bitmapLayer = null;
		if (bitmap != null ) {
			bitmapLayer = new BitmapLayer(bitmap,padWidth,padHeight,null, DrawPadUpdateMode.AUTO_FLUSH);
			concatLayers.postLayer(bitmapLayer);
			bitmapLayer.shouldDraw();
			
			// The value returned by appendDuration becomes this layer's start and the timeline end
			// afterwards becomes its end, so the bitmap fills exactly the appended slot.
			long startUs= timeline.appendDuration(durationUs);
			long endUs=timeline.getEndTimeUs();
			
			bitmapLayer.setDisplayTimeRange(startUs, endUs);
			bitmapLayer.setTimeRange(startUs,endUs);
			
		}else{
			LSOLog.w("addBitmapLayer error byteBuffer is null");
		}
		return bitmapLayer;
	}
	
	/**
	 * 拼接一个视频图层,接在已拼接的内容之后显示.
	 * 
	 * @param asset 视频资源
	 * @return 返回VideoConcatLayer
	 */
	public VideoConcatLayer concatVideoLayer(LSOVideoAsset asset) {
		VideoConcatLayer videoLayer = null;
		if (asset != null ) {
			videoLayer = new VideoConcatLayer(context,asset,true,padWidth,padHeight,null, DrawPadUpdateMode.AUTO_FLUSH);
			concatLayers.postLayer(videoLayer);
			videoLayer.shouldDraw();
			
			// The asset's cut duration is what is appended, and the audio range reuses the same
			// start and end so sound stays aligned with the picture.
			long startUs= timeline.appendDuration(asset.getCutDurationUs());
			long endUs=timeline.getEndTimeUs();
			
			videoLayer.addDisplayTimeRange(startUs, endUs);
			videoLayer.setTimeRange(startUs,endUs);
			if(asset.hasAudio()){
				audioMixer.addAudioRange(asset.getSourcePath(), startUs, endUs);
			}
		}else{
			LSOLog.w("addBitmapLayer error byteBuffer is null");
		}
		return videoLayer;
	}
	
	public BitmapLayer addBitmapLayer(LSOBitmapAsset bitmap,long startTimeUs,long endTimeUs) {
		BitmapLayer bitmapLayer = null;
		if (bitmap != null ) {
			bitmapLayer = new BitmapLayer(bitmap,padWidth,padHeight,null, DrawPadUpdateMode.AUTO_FLUSH);
			
			// On the render thread the layer can be initialised and added at once; from any other
			// thread it is queued with postLayer and picked up by flushPendingAdds in run.
			if(isRenderThread()){
				bitmapLayer.initEffect();
				overlayLayers.addLayer(bitmapLayer);
			}else{
				overlayLayers.postLayer(bitmapLayer);
				bitmapLayer.shouldDraw();
			}
			// Overlay times are absolute and independent of the concat timeline, so an overlay can
			// span several concatenated clips.
			bitmapLayer.addDisplayTimeRange(startTimeUs, endTimeUs);
		}else{
			LSOLog.w("addBitmapLayer error byteBuffer is null");
		}
		return bitmapLayer;
	}
	
	public CanvasLayer addCanvasLayer() {
		CanvasLayer layer=new CanvasLayer(padWidth,padHeight,null, DrawPadUpdateMode.AUTO_FLUSH);
		if(isRenderThread()){
			layer.initEffect();
			overlayLayers.addLayer(layer);
		}else{
			overlayLayers.postLayer(layer);
			layer.shouldDraw();
		}
		return layer;
	}
	/**
	 * 增加一个GIF图层,带有播放时间限制;
	 * 
	 * @param gifPath gif图片地址
	 * @param durationUs 显示的开始时间
	 * @param exitDuration 显示的结束时间
	 * @return GifLayer
	 */
	public GifLayer addGifLayer(String gifPath, long durationUs,long exitDuration) {
		GifLayer gifLayer = new GifLayer(gifPath,padWidth,padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
		if(isRenderThread()){
			gifLayer.initEffect();
			overlayLayers.addLayer(gifLayer);
		}else{
			overlayLayers.postLayer(gifLayer);
			gifLayer.shouldDraw();
		}
		// durationUs and exitDuration are used as the start and end of the display range.
		gifLayer.addDisplayTimeRange(durationUs,exitDuration);
		return gifLayer;
	}
	
	/**
	 * 增加一个MV动画视频层;是使用MVCacheLayer的实现.
	 * @param mvPath 动画目录
	 * @param bgVideoPath 背景视频
	 * @param durationUs 开始时间
	 * @param exitDuration 消失时间
	 * @param muteBgSound 是否静音
	 * @return MVCacheLayer,路径为null时返回null
	 */
	public MVCacheLayer addMVLayer(String mvPath, String bgVideoPath, long durationUs,long exitDuration, boolean muteBgSound){
		
		if(mvPath!=null &&  bgVideoPath!=null){
			
			MVCacheLayer mvLayer = new MVCacheLayer(mvPath,bgVideoPath,padWidth,padHeight, DrawPadUpdateMode.AUTO_FLUSH);
			
			if(isRenderThread()){
				mvLayer.initEffect();
				overlayLayers.addLayer(mvLayer);
			}else{
				overlayLayers.postLayer(mvLayer);
				mvLayer.shouldDraw();
			}
			
			// The background sound starts at durationUs and lasts exitDuration - durationUs,
			// looping to fill it; for example 1,000,000 to 4,000,000 gives a 3,000,000 us looping
			// track.
			if(mvLayer.decoder.hasAudio()){
				if(!muteBgSound){
					AudioLayer layer=audioMixer.addAudio(mvLayer.decoder.filePath, durationUs,0,exitDuration-durationUs);
					if(layer!=null){
						layer.setLooping(true);
					} 
				}
			}
			mvLayer.addDisplayTimeRange(durationUs,exitDuration);
			return mvLayer;
		}else{
			return null;
		}
	}
	
	
	
	
	
	
	private boolean isRenderThread() {
		return (Thread.currentThread() == renderThread);
	} 

	/**
	 * The loop re-checks signalled after every wake, and interrupts are swallowed; the flag is
	 * reset so the next wait blocks again.
	 */
	final void waitForSignal() {
		synchronized (lock) {
			while (!signalled) {
				try {
					lock.wait();
				} catch (InterruptedException ignored) {
				}
			}
			signalled = false;
		}
	}

	private void sendSignal() {
		synchronized (lock) {
			signalled = true;
			lock.notify();
		}
	}
	
	
	/**
	 * Pushes the frame time into both layer lists and reports progress before drawing, then hands
	 * the frame to the encoder with timeUs as its timestamp.
	 */
	private void renderFrame(long timeUs){
		concatLayers.updateTime(timeUs);
		overlayLayers.updateTime(timeUs);
		updateFrameTime(timeUs);
		postProgress(timeUs);
		
		//开始渲染;
		boolean ret=LayerShader.beginFrame(this.bgRed,this.bgGreen,this.bgBlue,this.bgAlpha,6);
		// If beginFrame fails, error -105 is posted and the frame is neither drawn nor encoded.
		if(!ret){
			postError(-105);
			return;
		}

		synchronized (this) {
			if(encoder!=null){
				// Canvas layers run their animations in a first pass over both lists before
				// anything is drawn; other layers run theirs just before their own draw.
				for(Layer layer:concatLayers.getLayers()){
					if(layer instanceof CanvasLayer){
						layer.runAnimations();
					}
				}
				for(Layer layer:overlayLayers.getLayers()){
					if(layer instanceof CanvasLayer){
						layer.runAnimations();
					}
				}
				
				for(Layer layer:concatLayers.getLayers()){
					if(!(layer instanceof CanvasLayer)){
						layer.runAnimations();
					}
					layer.setCurrentTime(timeUs);
					layer.drawLayer();
				}
				for(Layer layer:overlayLayers.getLayers()){
					if(!(layer instanceof CanvasLayer)){
						layer.runAnimations();
					}
					layer.setCurrentTime(timeUs);
					layer.drawLayer();
				}
			}
		}
		LayerShader.endFrame();
		if(encoder!=null){
			encoder.encodeFrame(timeUs);
		}
	}
	
	@Override
	public void finalize() {
		release();
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void release() {
		if(running){
			cancel();
		}
	}

	
	@Override
	public void run() {
			try {

				if(checkDrawPadSize){
					// Alignment happens before encoder setup so the encoder and viewport use the
					// same aligned size.
					this.padWidth= ByteUtils.alignSize(this.padWidth);
					this.padHeight=ByteUtils.alignSize(this.padHeight);
				}
				renderThread=Thread.currentThread();
				// The bitrate is recomputed from the pad area unless checking was disabled, and is
				// also recomputed when it is zero.
				if(checkBitRate || encodeBitrate==0){
					encodeBitrate= ByteUtils.checkBitrate(this.padWidth*padHeight,encodeBitrate);
		        }
			
				
				encoder=new GlFrameExporter(); 
				encoder.prepare();
				exportPath=FileUtils2.createVideoFilePath();
				
				// A frame rate of zero falls back to 25.
				int fps=(frameRate==0) ? 25 : frameRate;
				exportSucceeded=(encoder.setup(this.padWidth, padHeight, encodeBitrate, fps, exportPath));
				// On setup failure the encoder is released and running cleared, and the signal
				// wakes setup(), which then returns false.
				if(exportSucceeded==false){
					encoder.releaseEncoder();
					encoder=null;
					running=false;
					sendSignal();
					return;
				}else{
					ByteUtils.logStart("DrawPadConcat"); 
				}
				encoder.makeCurrent();
				GLHelper.clearColor(this.bgRed,this.bgGreen,this.bgBlue,this.bgAlpha);
				GLHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
				DrawPadViewport.setSize(padWidth, padHeight);
				DrawPadViewport.init();
				LayerShader.initShader();
				 
				long currentTimeUs=0;
				boolean first=true;
				exportSucceeded=true;
				
				// setup() returns true here while this thread goes on to wait for startExport.
				sendSignal();

				
				//等待开始导出,期间处理图层的增加和删除
				while(exporting.get() && running){		
					concatLayers.flushPendingAdds();
					overlayLayers.flushPendingAdds();
					concatLayers.flushPendingRemoves();
					overlayLayers.flushPendingRemoves();
				}
				
				// The export length is read from the timeline once, at the moment export begins.
				this.durationUs=timeline.getEndTimeUs();
				audioMixer.setDurationS(durationUs/1000000f);

				
				hasAudio=audioMixer.hasAudio();
				
				if( encoder!=null &&  encoder.isEncodeStarted()==false){
					encoder.startEncode();
				}
				// The check is inclusive: a 1,000,000 us timeline at 25 fps (40,000 us step)
				// renders times 0, 40,000 ... 1,000,000, which is 26 frames.
				while(running && currentTimeUs<=this.durationUs){		
				
					concatLayers.flushPendingAdds();
					overlayLayers.flushPendingAdds();
					
					concatLayers.flushPendingRemoves();
					overlayLayers.flushPendingRemoves();
					
					concatLayers.prepareLayers();
					overlayLayers.prepareLayers();
					
					this.renderFrame(currentTimeUs);
					GlFrameExporter encoder=this.encoder;
					if (encoder != null) {
						// Encoder status is not polled after the first frame; a status of -2 later
						// posts error -101.
						if (!first) {
							long inputPTSTimeNs = encoder.pollStatus();
							if (inputPTSTimeNs == -2){
								postError(-101);
							} 
						}
					}
					first=false;
					currentTimeUs += frameIntervalUs;

				}
				
				
				LayerShader.releaseShader();
				
				
				if(encoder!=null) encoder.stopEncode();
				concatLayers.releaseAll();
				overlayLayers.releaseAll();
				
				if(encoder!=null){
					encoder.releaseEncoder();
					encoder=null;
				}
				
				running=false;

				// A cancelled export deletes both the video and the audio file and posts no
				// completion.
				if (cancelRequested.get()) {
					FileUtils2.deleteFile(exportPath);
					if (hasAudio) {
						if (audioMixer != null) {
							audioMixer.cancelMix();
							audioMixer = null;
							hasAudio = false;
						}
					}
					FileUtils2.deleteFile(audioPath);
				}else{
					if(hasAudio){
						audioMixer.finishMix();
						this.audioMixer=null;
						 
						String mp4Path=FileUtils2.createVideoFilePath();
						String v_path=exportPath;
						String a_path=audioPath;
						
						List<String> arrayList=new ArrayList<>();
					 
						// Takes the rendered video and the mixed audio as two inputs, copies both
						// streams without re-encoding, and overwrites the new mp4 path.
						arrayList.add("-i");
						arrayList.add(v_path);
						arrayList.add("-i");
						arrayList.add(a_path);
						arrayList.add("-vcodec");
						arrayList.add("copy");
						arrayList.add("-acodec");
						arrayList.add("copy");
						arrayList.add("-y");									
						arrayList.add(mp4Path);	
						
						
						String[] commands=new String[arrayList.size()];
						for(int i=0;i<arrayList.size();i++){
							commands[i]=(String)arrayList.get(i);
						}
						final BoxVideoEditor ffmpeg = new BoxVideoEditor();
						final int status = ffmpeg.executeVideoEditor(commands);
						// When the mux succeeds and its file exists, the intermediates are deleted
						// and the muxed file is reported; otherwise the audio file is dropped and
						// the video-only file is reported.
						if (status == 0 && FileUtils2.fileExists(mp4Path)) {
						    FileUtils2.deleteFile(exportPath);
						    FileUtils2.deleteFile(audioPath);
							postCompleted(mp4Path);
						}else{
							FileUtils2.deleteFile(audioPath);
							postCompleted(exportPath);
						}

					}else{
						postCompleted(exportPath);
					}
				}
				
	        	ByteUtils.logEnd("DrawPadConcatExecuteRender");
	        	
				onRenderFinished();
				sendSignal();
			
			} catch (Exception e) {
				LSOLog.e("AEComposition run is error!!!",e);
				postError(-101);
				LayerShader.releaseShader();
				concatLayers.releaseAll();
				overlayLayers.releaseAll();
				if(encoder!=null){
					try {
						encoder.releaseEncoder(); 
					} catch (Exception ex1) { 
						ex1.printStackTrace();
					}
					encoder=null;
				}
				running=false;
				onRenderFinished();
				e.printStackTrace();
				sendSignal();
			}
		}
	
	
	 
	

	/**
	 * 设置编码时的码率,在start之前设置有效.
	 */
	public void setEncodeBitrate(int bitrate) {
		// Values of 1,048,576 or less are ignored and the previous bitrate stays.
		if (bitrate > (1024 * 1024)) {
			this.encodeBitrate =  bitrate;
		}
	}

	/**
	 * 不在渲染线程中检查并调整画布尺寸.
	 */
	public void setNotCheckDrawPadSize(){
		this.checkDrawPadSize=false;
	}
	/**
	 * not check the video bitrate(码率)
	 */
	public void setNotCheckBitRate(){
		this.checkBitRate=false;
	}
	

	/**
	 * 设置帧率.15<=fps<=30;
	 * @param fps  帧率;
	 */
	public void setFrameRate(int fps) {
		// Rates outside 15..30 are ignored; 30 gives an interval of 1,000,000 / 30 = 33,333 us.
		if(fps>=15 && fps<=30){
			this.frameRate=fps;
			this.frameIntervalUs = 1000000 / fps;
		}
	}

	public boolean setup() {
		// Returns false without starting anything if a render thread is already running; otherwise
		// it blocks until the thread reports whether encoder setup worked.
		if(running==false){
			exporting.set(true);
			running = true;
			synchronized (lock) {
				signalled = false;
			}
			new Thread(this).start();
			waitForSignal();
			return exportSucceeded;
		}else{
			return false;
		}
	}
	

	/**
	 * 开始实际导出.
	 */
	public void startExport() {
		
		// If cancel has started its thread, this waits for it to finish before letting the render
		// thread leave its wait loop.
		if(exportThread!=null){
			try {
				exportThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		exporting.set(false);
		
	}
	
}

/*
 * Joins several decoded videos into one encoded file, with an optional background bitmap
 * underneath and a watermark bitmap on top, on its own render thread. startDrawPad starts run()
 * and blocks until the encoder is ready. run() sets up an audio mixer with one track per clip,
 * picks a frame rate from the clips, and encodes either straight to the output path or to a
 * temporary video. It then decodes each clip in turn through renderVideoLoop, which shifts frame
 * timestamps by timeOffsetUs so that each clip follows the previous one. Unless the run was
 * cancelled or audio is ignored, the mixed audio is then copy-muxed with the video into the output
 * path.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import com.lansosdk.LanSongFilter.LayerFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接多个视频的渲染线程实现,主要关于OpenGL相关创建和处理
 * 
 * 可增加背景和水印图片, 背景为null表示没有背景
 */

public class DrawPadConcatVideoRunnable extends DrawPad implements Runnable {
	
	
	private GlFrameExporter encoder;  
	/**
	 * Created in run unless setIngoreAudio was called; each clip with audio becomes a track offset
	 * to its place in the sequence.
	 */
	private AudioMixer audioWriter;
	
	private Thread renderThread;
	
	private final Object lock = new Object();
	
	/**
	 * Latch shared by startDrawPad, cancelDrawPad and release with run(): run signals once the
	 * encoder is ready or has failed, and again when it ends.
	 */
	private volatile boolean signalled = false;
		
	private ProgressTracker progressTracker = new ProgressTracker("");
	
	/**
	 * Final destination; when audio is kept, the encoder writes tempVideoPath and muxAudioVideo
	 * writes here.
	 */
	private final String outputPath;
	
	private String tempVideoPath=null;
	
	/**
	 * Zero means run derives the bitrate from the pad area.
	 */
	private int encoderBitrate=0;;
	private boolean encoderReady=false;
	private boolean ignoreAudio=false;

	private volatile boolean running=false;
	private boolean cancelled=false;
	
	
	private boolean videoStarted=false;
	
	private DrawPadUpdateMode updateMode=DrawPadUpdateMode.ALL_VIDEO_READY;
	
	private List<LSOVideoBody> videos = new ArrayList<LSOVideoBody>();
	/**
	 * Added to every decoded frame time. After each clip it grows by that clip's last drawn frame
	 * time plus 30,000 us, so the next clip starts after it.
	 */
	private long timeOffsetUs = 0;
	/**
	 * Integer average of the clips' frame rates, raised to at least 15.
	 */
	private int frameRateFps=0;
	
	private int frameCount=0;

	private int encodedFrameCount=0;
	
	private long totalDurationUs=0;
	
	
	/**
	 * 使用宽度和高度创建; <br>
	 * 
	 * 
	 * @param context 上下文信息
	 */
	public DrawPadConcatVideoRunnable(Context context, int width, int height,String dstPath) {
		super(context, width, height);
		this.outputPath=dstPath;
	}
	
	
	/**
	 * The pad size comes from the first clip; the total duration sums each clip's getDurationS
	 * converted to microseconds.
	 */
	public DrawPadConcatVideoRunnable(Context context,List<LSOVideoBody> videoList,String dstPath) {
		super(context, 0, 0);
		this.outputPath=dstPath;
		if(videoList!=null && videoList.size()>0){
			this.drawPadWidth=videoList.get(0).width;
			this.drawPadHeight=videoList.get(0).height;
			
			this.videos=videoList;
			for(LSOVideoBody body:videoList){
				totalDurationUs+=(long)( body.getDurationS()*1000*1000);
			}
		}
	}
	
	

	
	/**
	 * The audio is taken from the first input and the video from the second, both are
	 * stream-copied, and aac_adtstoasc converts the AAC bitstream for the container; the editor's
	 * status is returned.
	 */
	private static int muxAudioVideo(String videoPath,String audioPath,String outPath){
		
		List<String> arrayList=new ArrayList<>();
		arrayList.add("-i");   arrayList.add(audioPath);
		arrayList.add("-i");   arrayList.add(videoPath);
		arrayList.add("-map");   arrayList.add("0:a");
		arrayList.add("-map");   arrayList.add("1:v");
		arrayList.add("-acodec");	arrayList.add("copy");
		arrayList.add("-vcodec");	arrayList.add("copy");
		arrayList.add("-absf"); arrayList.add("aac_adtstoasc");
		arrayList.add("-y");										
		arrayList.add(outPath);	
		
		String[] commands=new String[arrayList.size()];
		for(int i=0;i<arrayList.size();i++){
			commands[i]=arrayList.get(i);
		}
		BoxVideoEditor ffmpeg=new BoxVideoEditor();
		int ret=ffmpeg.executeVideoEditor(commands);
		return ret;
	}
	
	
	private void waitForSignal() {
		synchronized (this.lock) {
			while (!this.signalled)
				try {
					this.lock.wait();
				} catch (InterruptedException localInterruptedException) {
				}
			this.signalled = false;
		}
	}

	private void sendSignal() {
		synchronized (this.lock) {
			this.signalled = true;
			this.lock.notify();
		}
	}
	
	
	/**
	 * Clears running so the render loops stop, then blocks until run() signals at its end.
	 */
	public void cancelDrawPad(){
		
		if (this.running) {
			this.running = false;
			this.cancelled = true;
			
			waitForSignal();
			
		}
		 
		DrawPad.working=false;
		this.running = false;
	}
	
	
	/**
	 * 添加水印
	 */
	public BitmapLayer addBitmapLayer(Bitmap bitmap) {
		// Only accepted before the pad starts; a second call replaces the previous watermark
		// layer.
		if(!running){
			overlayLayer=new BitmapLayer(bitmap, drawPadWidth, drawPadHeight, null, updateMode);
		}else{
			LSOLog.e("addBitmapLayer   pad is running.");
			return null;
		}
		return overlayLayer;
	}
	

	@Override
	public BitmapLayer addBitmapLayer(Bitmap bitmap, LayerFilter filter) {
		return null;
	}
	
	
	/**
	 * 添加背景(如果有其它背景,请调用这个函数设置背景); 
	 * bitmap大小无所谓,会自适应的
	 */
	public BitmapLayer addBackGroundBitmapLayer(Bitmap bitmap) {
		if(!running){
			backgroundLayer=new BitmapLayer(bitmap, drawPadWidth, drawPadHeight, null, updateMode);
		}else{
			LSOLog.e("setBackGroundBitmapLayer   pad is running.");
			return null;
		}
		return backgroundLayer;
	}
	
	

	@Override
	public void setUpdateMode(DrawPadUpdateMode mode, int playTime) {
		// The requested mode and play time are not applied; updateMode keeps its default.
		synchronized (this) {
		}
	}
	
	private VideoLayer videoLayer;
	private BitmapLayer overlayLayer;
	private BitmapLayer backgroundLayer;
	
	/**
	 * Only accepted before start, since run iterates the list and sizes the audio mix from it.
	 */
	public void addVideo(LSOVideoBody body){
		if(!running){
			videos.add(body);
			this.totalDurationUs+=(long)(body.getDurationS()*1000*1000);
		}else{
			LSOLog.e("add video ERROR   pad is running.");
		}
	}
	
	public long getTotalDurationUs(){
		return totalDurationUs;
	}
	
	@Override
	public boolean startDrawPad() {
		
		// Returns false without starting a thread when no clip has been added.
		if(videos.size()==0){
			LSOLog.e("no video added.concat video error.");
			return false;
		}
		// When already running, no thread is started and the current encoderReady value is
		// returned.
		if(running==false){
			encoderReady=false;
			synchronized (this.lock) {
				this.signalled = false;
			}
			new Thread(DrawPadConcatVideoRunnable.this).start();
			waitForSignal();	
		}
		
		return encoderReady;
	}
	
	
	/**
	 * Loops until the layer reports hasNoSize or running is cleared. Each pass drains every
	 * readable frame, takes the time of the newest one, draws it if the layer can draw, and
	 * encodes it at that time plus timeOffsetUs.
	 */
	private void renderVideoLoop(){
		
		long firstFrameTime = 0;
		
		long currentTime,previewTime=0;
		
		while (!videoLayer.hasNoSize() && this.running) {
			
			// 先读完当前可读的帧再渲染
			while(videoLayer.readFrame()){};
			
			if(videoStarted==false){
				currentTime=videoLayer.getFrameTimeUs();
				if(currentTime>=0){
					previewTime=currentTime;
					// firstFrameTime is overwritten for every frame drawn, so after the loop it
					// holds the time of the last frame used for this clip.
					firstFrameTime=currentTime;
					videoStarted=true;
				}
			}
			
			if(videoStarted){
				
				boolean canRender=false;
				if(videoLayer!=null){
					canRender =videoLayer.canDraw();
					videoLayer.updateFrame();
				}
			
				if(canRender){
					updateEncoderState();
					currentTime=previewTime+timeOffsetUs;  
					videoLayer.setCurrentTime(currentTime);
					
					notifyProgress(currentTime);
					// The trailing 2 is passed to beginFrame as given; if beginFrame fails, error
					// -104 is not raised, -105 is reported and drawing is skipped, but encodeFrame
					// is still called.
					boolean render=LayerShader.beginFrame(padRed,padGreen,padBlue,padAlpha,2);
					if(!render){
						notifyError(-105);
					}else{
						synchronized (this) {
							if(backgroundLayer!=null){
								backgroundLayer.runAnimations();
								backgroundLayer.drawLayer();
							}
							if(encoder!=null){

								videoLayer.runAnimations();
								videoLayer.drawLayer();
								
							}
							if(overlayLayer!=null){
								overlayLayer.runAnimations();
								overlayLayer.drawLayer();
							}
						}
						LayerShader.endFrame();
					}
					frameCount++;
					// A return of -1 from encodeFrame undoes the frame count increment.
					long sysTime=encoder.encodeFrame(currentTime);
					if(sysTime==-1){
						frameCount--;
					}
					// Clearing videoStarted makes the next pass take a fresh frame time before it
					// draws again.
					videoStarted=false;
					continue;
				}
			}
			// The encoder is polled even when no frame was drawn, so errors and output are noticed
			// while decoding waits.
			updateEncoderState();
		}
		
		if(firstFrameTime>0){
			// For example, a last frame at 4,960,000 us moves the next clip's timestamps forward
			// by 4,990,000 us.
			timeOffsetUs+= (firstFrameTime+30000);
		}
	}
	
	
	
	/**
	 * A status of -2 reports error -104 and stops rendering; any non-negative value counts one
	 * encoded frame.
	 */
	private void updateEncoderState() {
		long inputPTSTimeNs = encoder.pollStatus();
		if (inputPTSTimeNs == -2) {
			notifyError(-104);
			this.running = false;
		}
		
		if(inputPTSTimeNs>=0){
			encodedFrameCount++;
		}
		
	}

	/**
	 * 渲染时 的运行函数;
	 */
	@Override
	public void run() {
		float durationS=0;
		int frameRate=0;
		// Each clip's length is its audio duration when it has audio, otherwise its video
		// duration. For clips A (audio 3.0 s), B (no audio, video 2.0 s) and C (audio), C's track
		// starts at 5,000,000 us.
		for(LSOVideoBody body:this.videos){
			frameRate+=body.frameRate;
			if(body.hasAudio){
				 durationS+=body.aDurationS;
			}else{
				durationS+=body.vDurationS;
			}
		}
		if(ignoreAudio==false){
			audioWriter=new AudioMixer();
			audioWriter.init(durationS,44100);
			
			long audioDelayUs=0;
			for(LSOVideoBody body:this.videos){
				if(body.hasAudio){
					audioWriter.addAudioTrack(body.videoPath, audioDelayUs, 0, Long.MAX_VALUE);
					audioDelayUs+=(long)(body.aDurationS*1000*1000);
				}else{
					audioDelayUs+=(long)(body.vDurationS*1000*1000);
				}
			}
		}
		// For example 24 and 30 fps give 27, while 10 and 12 give 11, which is raised to 15.
		frameRateFps= frameRate/this.videos.size();
		if(frameRateFps<15){
			frameRateFps=15;
		}

		try {
			
			if(checkPadSize){
				this.drawPadWidth= ByteUtils.alignSize(this.drawPadWidth);
				this.drawPadHeight= ByteUtils.alignSize(this.drawPadHeight);
			}
			
			if (overlayLayer != null) {
				overlayLayer.resize(this.drawPadWidth,this.drawPadHeight);
			}
			if (backgroundLayer != null) {
				backgroundLayer.resize(this.drawPadWidth,this.drawPadHeight);
			}
			renderThread=Thread.currentThread();
			if(encoderBitrate==0){
				encoderBitrate= ByteUtils.checkBitrate(this.drawPadWidth * this.drawPadHeight,encoderBitrate);
            }
		
			encoder=new GlFrameExporter();
			encoder.prepare();
			// With audio ignored, no mux step follows, so the encoder writes directly to the final
			// path.
			if(ignoreAudio==true){
				encoderReady=encoder.setup(this.drawPadWidth, this.drawPadHeight, encoderBitrate, frameRateFps, outputPath);
			}else{
				this.tempVideoPath=FileUtils2.createVideoFilePath();
				tempFiles.add(this.tempVideoPath);
				encoderReady=encoder.setup(this.drawPadWidth, this.drawPadHeight, encoderBitrate, frameRateFps, tempVideoPath);
			}
			// On failure the encoder and mixer are released and the signal wakes startDrawPad,
			// which returns false.
			if(encoderReady==false){
				LSOLog.e("startPreview setup yuvEncoder error.XDrawPadConcatVideo.");
				encoder.releaseEncoder();
				encoder=null;
				if(audioWriter!=null){
					audioWriter.release();
					audioWriter=null;
				}
				sendSignal();
				return;
			}else{
				if(audioWriter!=null){
					audioWriter.start();
				}
			}
			
			encoder.makeCurrent();
			
			GLHelper.clearColor(this.padRed, padGreen, padBlue, this.padAlpha);
			GLHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
			
			encoder.startEncode();
			// The signal comes after encoding has started, so startDrawPad returns true before any
			// clip is rendered.
			running=true;
			encoderReady=true;
			cancelled=false;
			sendSignal();
			
			DrawPadViewport.setSize(drawPadWidth, this.drawPadHeight);
			GLHelper.clearColor(this.padRed, padGreen, padBlue, this.padAlpha);
			GLHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
			
			LayerShader.initShader();
			
			timeOffsetUs=0;
			
			if(overlayLayer!=null){
				overlayLayer.initEffect(); 
			}
			if(backgroundLayer!=null){
				backgroundLayer.initEffect(); 
				backgroundLayer.setScaledValue(this.drawPadWidth, this.drawPadHeight);
			}
			
			
			
			for(LSOVideoBody body:this.videos){
				if(running==false){
					break;
				}
				 // The previous clip's layer is cleared before the next one is created, so only
				 // one decoder is live at a time.
				 if(videoLayer!=null){
					 videoLayer.clearResources();
					 videoLayer=null;
				 }
				
				videoLayer=new VideoLayer(padContext,body,this.drawPadWidth,this.drawPadHeight,updateMode);
				videoLayer.initEffect();
				float angle=body.rotateAngle;
				// Below API 21, clips rotated 90 or 270 degrees get an explicit rotation of 360 -
				// angle, so 90 becomes 270.
				if(angle==90 || angle==270){
					if (Build.VERSION.SDK_INT < 21) { 
						angle=360-angle;
						videoLayer.setRotate(angle);
					}
				}
				float layRatio=(float)videoLayer.layerWidth/(float)videoLayer.layerHeight;
				float padRatio=(float)videoLayer.padWidth/(float)videoLayer.padHeight;

				// The clip is scaled to the pad only when the aspect ratios differ by at most
				// 0.35; for example 16:9 (1.78) on a 4:3 pad (1.33) differs by 0.44, so it is only
				// logged.
				if(ByteUtils.abs(layRatio-padRatio)<=0.35){
					videoLayer.setScaledValue(this.videoLayer.padWidth,this.videoLayer.padHeight);
				}else{
					LSOLog.e("layRatio: "+layRatio+" padRatio:"+padRatio);
				}
				renderVideoLoop();
			}
			
			if(overlayLayer!=null){ 
				overlayLayer.clearResources();
				overlayLayer=null;
			}
			if(backgroundLayer!=null){
				backgroundLayer.clearResources();
				backgroundLayer=null;
			}
			LayerShader.releaseShader();
			
			
			if(encoder!=null){
				long endTimeUS=encoder.stopEncode();
				if(endTimeUS>0){
					timeOffsetUs=endTimeUS;
				}
			}
			if(encoder!=null){
				encoder.releaseEncoder();
				encoder=null;
			}
			if(audioWriter!=null){
				// A cancelled run discards the audio. Otherwise the mix is finished, muxed with
				// the temporary video into outputPath, and the mixed audio file is deleted; the
				// mixer is released just below.
				if(cancelled){
					audioWriter.release();
					audioWriter=null;
				}else{
					String audioPath= audioWriter.finish();
					muxAudioVideo(tempVideoPath,audioPath, outputPath);
					FileUtils2.deleteFile(audioPath);
				}
			}
			if(audioWriter!=null){
				audioWriter.release();
				audioWriter=null;
			}
			
			running = false;
			cleanup();
			// Completion is reported only for runs that were not cancelled; the final signal wakes
			// a caller blocked in cancelDrawPad or release.
			if(cancelled==false){
				notifyCompleted();
			}
			cancelled=false;
        	sendSignal();
        	
        	
		} catch (Exception e) {

			LSOLog.e("DrawPadConcatVideoRunnable run is error!!!"+e);
			LayerShader.releaseShader();
			try {
				if(encoder!=null){
					encoder.releaseEncoder();
					encoder=null;
				}
				if(audioWriter!=null){
					audioWriter.release();
					audioWriter=null;
				}
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
			cleanup();
			running=false;
			
			e.printStackTrace();
			// encoderReady is reset and error -101 reported, and the signal wakes any caller still
			// waiting in startDrawPad or cancelDrawPad.
			encoderReady=false;
			notifyError(-101);	
			sendSignal();
			
		}
	}

	public boolean isRunning() {
		return running;
	}
	
	/**
	 * 设置编码时的码率,在start之前设置有效.
	 */
	public void setEncoderBitrate(int bitrate) {
		encoderBitrate =  bitrate;
	}
	
	
	/**
	 * Must be called before startDrawPad, because run reads the flag once at its start.
	 */
	public void setIngoreAudio(){
		this.ignoreAudio=true;
	}
	
	@Override
	public void release() {
		
		// When running, this clears the flag and blocks until run() signals that it has finished.
		if (running) {
			running = false;
			waitForSignal();
		}
		
		running=false;
		
	}

	@Override
	public void removeLayer(Layer layer) {
		
	}

	@Override
	protected final void onStopped() {
	}

	@Override
	public void removeAllLayer() {
		
	}

	@Override
	public void releaseDrawPad() {
		
	}

	@Override
	public void stopDrawPad() {
		
	}
}

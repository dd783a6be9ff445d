/*
 * Renders a stack of layers (background video, MV with mask, JSON animation, bitmaps) frame by
 * frame on its own thread, encodes the frames to a video file, and then merges audio into the
 * output path. Callers add layers and audio first; startDrawPad then starts the worker thread and
 * blocks until run either reports a setup failure or has started encoding. The caller and the
 * worker share the running, cancelled and signaled flags and frameLock. Stop, release and cancel
 * clear running and then wait for the worker's final signal. Size, frame rate and bitrate come
 * from the background video when there is one, otherwise from the MV or JSON layers.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;

import java.util.ArrayList;
import java.util.List;

/*
 * 在独立线程中把AE模板的各图层逐帧绘制, 并编码成视频文件.
 */
public class DrawPadAERunnable  extends DrawPad implements Runnable {
	/**
	 * frameLock and signaled form a one-shot handshake: a waiter sets signaled to false, then
	 * waits until the worker thread sets it to true under frameLock.
	 */
	final Object frameLock = new Object();
	volatile boolean signaled = false;

	private Context context;
	private boolean audioAdded;
	private String outputPath;
	private String tempAudioPath;
	private String audioSourcePath;
	private boolean started = false;
	private String videoPath;
	private long encodedDurationUs = 0;
	private GlFrameExporter encoder;
	private int progressTicks;
	/**
	 * running is true only from successful encoder startup in run until the loop ends; the add
	 * methods refuse layers while it is set, and clearing it from another thread ends the render
	 * loop.
	 */
	volatile boolean running = false;
	/**
	 * When set, run skips audio muxing and calls FileUtils2.moveTo on the output path instead of
	 * notifyCompleted.
	 */
	volatile boolean cancelled = false;

	/**
	 * Stays 0 until a background video is opened or run reads a size from the MV or JSON layers; 0
	 * means the size is not yet known.
	 */
	private int width = 0;
	private int height = 0;
	private int encodeBitrate = 0;
	private long frameIndex = 0;

	private int frameRate = 0;

	private AudioPad audioPad = null;
	private float backgroundRed=0;
	private float backgroundGreen=0;
	private float backgroundBlue=0;
	private AudioLayer mainAudioLayer;
	private AEVideoLayer mainVideoLayer = null;
	private ArrayList<Layer>  layers=null;
	private int frameCount; 
	private boolean hasMvLayer=false,hasAeLayer=false;
	private String inputPath;
	/**
	 * -1 means not computed yet; mvDuration and jsonDuration likewise cache the first MV or JSON
	 * layer's duration.
	 */
	private long cachedDuration=-1;
	private long mvDuration=-1,jsonDuration=-1;
	/**
	 * 如果模板中有MV文件, 则最终以第一个MV文件的时长为准.
	 * 如果没有MV文件的话, 则以layers中AeJson动画的时长为准.
	 * @param context
	 * @param outputPath
	 */
	public DrawPadAERunnable(Context context, String outputPath) {
		super(context);
		this.context = context;
		this.outputPath = outputPath;
		layers=new ArrayList<Layer>();
	}
	
	/*
	 * 背景是视频的时候, 需要指定视频文件.
	 * 
	 * 这里的时长以输入的   background的时长为准.
	 * 
	 */

	public DrawPadAERunnable(Context context, String backgroundPath, String outputPath) {
		super(context);
		this.context = context;
		this.outputPath = outputPath;
		layers=new ArrayList<Layer>();
		
		// Size, mainVideoLayer and audio source are set only if the background opens; otherwise
		// layers stays empty and run reports not started.
		FrameSource frameSource=new FrameSource(backgroundPath);
		if(frameSource.isOpened())
		{
			this.inputPath=backgroundPath;
			this.width = frameSource.mediaInfo.getWidth();
			this.height = frameSource.mediaInfo.getHeight();
			
			this.mainVideoLayer = new AEVideoLayer(frameSource,width,height,null,DrawPadUpdateMode.AUTO_FLUSH);
			layers.add(mainVideoLayer);
			if(frameSource.mediaInfo.hasAudio())
			{
				this.audioSourcePath = backgroundPath;
			}
			
		}else
		{
			LSOLog.e("DrawPadAERunnable background  input file Error.");
		}
	}


	/**
	 * 添加一个MV的layer. 
	 * @param mvFile
	 * @param maskFile
	 * @return
	 */
	public AEMVLayer addMVLayer(String mvFile, String maskFile) {
		// Both the MV and its mask must prepare. Only the first MV with audio becomes the audio
		// source, and only if nothing has set one yet.
		BoxMediaInfo mvInfo = new BoxMediaInfo(mvFile);
		BoxMediaInfo maskInfo = new BoxMediaInfo(maskFile);
		if (mvInfo.prepare() && maskInfo.prepare()) {
			if(running==false)
			{
				AEMVLayer  aeMvLayer = new AEMVLayer(mvInfo, maskInfo);
				this.layers.add(aeMvLayer);
				
				hasMvLayer=true;
				if (mvInfo.hasAudio() && this.audioSourcePath == null) 
				{
					this.audioSourcePath = mvFile;
				}
				
				return aeMvLayer;
			}
		}
		return null;
	}

	/**
	 * 添加一个背景视频. 
	 * @param path
	 * @return
	 */
	public AEVideoLayer addVideoLayer(String path) {
		if(running) {
			return null;
		}
		// Replaces the earlier mainVideoLayer reference and size, but the earlier layer stays in
		// layers; a background with audio overrides any audio source an MV already set.
		FrameSource frameSource=new FrameSource(path);
		if(frameSource.isOpened())
		{
			this.inputPath=path;
			this.width = frameSource.mediaInfo.getWidth();
			this.height = frameSource.mediaInfo.getHeight();
			
			this.mainVideoLayer = new AEVideoLayer(frameSource,width,height,null,DrawPadUpdateMode.AUTO_FLUSH);
			layers.add(mainVideoLayer);
			if(frameSource.mediaInfo.hasAudio())
			{
				this.audioSourcePath = path;
			}
			
			
			return mainVideoLayer;
		}
		return null;
	
	}
	
	/**
	 * 添加一个AeJson对象.  
	 * @param comp
	 * @return
	 */
	public AEJsonLayer addAeLayer(d.e.a.a comp) {
		
		if(running==false)
		{
			// A null comp, or one whose a().u() is null, is rejected with null.
			if(comp !=null && comp.a().u() != null)
			{							                        
				
				AEJsonLayer  aeLayer = new AEJsonLayer(comp.a(), comp.a().w(), comp.a().v());
				this.hasAeLayer=true;
				this.layers.add(aeLayer);
				return aeLayer;
			}
		}
		return null;
	}
	
	
	public BitmapLayer addBitmapLayer(Bitmap bitmap) {
		// Null or zero-sized bitmaps are rejected with null.
		if(running==false && bitmap != null && bitmap.getWidth()>0 && bitmap.getHeight()>0){
			
			BitmapLayer  mLayer=new BitmapLayer(bitmap);
			
			layers.add(mLayer);
			return mLayer;
		}
		return null;
	}
	
	/**
	 * 增加Bitmap动画层.
	 * @param bitmapList
	 * @param ptsTimeUs
	 * @param isRepeat
	 * @return
	 */
	public BitmapLayer addBitmapLayer(ArrayList<Bitmap> bitmapList,long ptsTimeUs, boolean isRepeat) {
		if(running==false && bitmapList !=null && bitmapList.size()>0){
			
			BitmapLayer  mLayer=new BitmapLayer(bitmapList, ptsTimeUs, isRepeat);
			
			layers.add(mLayer);
			return mLayer;
		}
		return null;
	}

	/**
	 * 添加一个音频层.
	 * @param audioFile
	 */
	public AudioLayer addAudioLayer(String audioFile) {
		// The first audio call creates the AudioPad; audioAdded becomes true only when a layer is
		// actually returned, and run discards a pad that never got one.
		initAudioPad();
		if (audioPad != null) {
			AudioTrackLayer  layer = audioPad.addAudioLayer(audioFile);
			if (layer != null) {
				this.audioAdded = true;
			}
			return layer;
		}

		return null;
	}
	/**
	 * 添加音频源
	 * @param audioSourcePath
	 * @param srcStartTime
	 * @param durationUs
	 * @return
	 */
	public AudioLayer addAudioLayer(String audioSourcePath, long srcStartTime,long durationUs) {
		initAudioPad();
		if (audioPad != null) {
			AudioTrackLayer  layer = audioPad.addAudioLayer(audioSourcePath, srcStartTime,0,durationUs);
			if (layer != null) {
				this.audioAdded = true;
			}
			return layer;
		}
		return null;
		
	}
	
	public AudioLayer addAudioLayer(String audioSourcePath, long srcStartTime,long voiceBytes, long durationUs) {
		initAudioPad();
		if (audioPad != null) {
			// Passes voiceBytes and durationUs plus voiceBytes where the three-argument overload
			// passes 0 and durationUs; e.g. voiceBytes 2000000 and durationUs 3000000 pass 2000000
			// and 5000000.
			AudioTrackLayer  layer = audioPad.addAudioLayer(audioSourcePath, srcStartTime,voiceBytes,durationUs+voiceBytes);
			if (layer != null) {
				this.audioAdded = true;
			}
			return layer;
		}
		return null;
	}
	
	private void initAudioPad() {
		// The main audio is taken from audioSourcePath only when the pad is created, so a source
		// set by a later addMVLayer or addVideoLayer never reaches this pad.
		if (this.audioPad == null) {
			this.audioPad = new AudioPad(padContext);
			
			if (this.audioSourcePath != null) {
				this.mainAudioLayer = audioPad.addMainAudio(this.audioSourcePath );
			} else {
				LSOLog.e("当前暂时不支持Ae模板中无音频的场景...");
			}
		}
	}

	
	/**
	 * 开始多线程执行.
	 */
	@Override
	public boolean startDrawPad() {

		// A null output path fails at once. If already running, the stored started value is
		// returned without starting another thread.
		if (this.outputPath == null) {
			return false;
		}
		if (!running) {
			// Cleared before the thread starts, so the wait below cannot pass on a stale signal;
			// the result is the started value run stored before signaling.
			signaled = false;
			(new Thread(this)).start();
			waitForSignal();
		}
		return started;
	}
    
	/**
	 * 停止DrawPad. 完成filnished状态
	 */
	@Override
	public void stopDrawPad() {
		releaseDrawPad();
	}
	
	/**
	 * 释放DrawPad, 退出自己.
	 */
	@Override
	public void releaseDrawPad() {
		// signaled is cleared before running, so the worker's final signal cannot be missed; the
		// caller blocks until run has finished cleanup.
		if (this.running) {
			signaled = false;
			this.running = false;
			waitForSignal();
		}

		this.running = false;
	}
	
	/**
	 * 同步cancel. 会堵塞当前进程,等待线程终止.
	 */
	public void cancelDrawPad() {

		if (running) {
			signaled = false;
			running = false;
			// Unlike release, this makes run skip muxing and call FileUtils2.moveTo on the output
			// path.
			cancelled = true;
			waitForSignal();
		}
		this.running = false;
	}
	
	OnDrawPadCancelAsyncListener cancelListener;
	
	 /**
	  * Does what cancelDrawPad does, but on its own thread, then reports to the listener, so the
	  * caller is not blocked; cancelWithAsync clears signaled before starting it.
	  */
	 class CancelRunnable implements Runnable
	    {
		 DrawPadAERunnable bmRunnable;
	        CancelRunnable(DrawPadAERunnable  runnable)
	        {
	        	bmRunnable=runnable;
	        }
	        @Override
	        public void run()
	        {
	        	bmRunnable.running = false;
	    		bmRunnable.cancelled = true;
	    		 
	    		bmRunnable.waitForSignal();
	    		if(cancelListener != null){
	    			cancelListener.cancelFinished(true,bmRunnable, outputPath);
	    		}
	        }
	    }
	/**
	 * 异步cancel,并提供一个任务完成的回调, cancel的实现是放在线程中进行的. 
	 * 
	 * @param listener
	 */
	public void cancelWithAsync(OnDrawPadCancelAsyncListener listener)
	{
		// The listener is stored even when not running, but it is only called when a cancel thread
		// is started.
		cancelListener=listener;
		if(running)
		{
			signaled=false;
			(new Thread(new CancelRunnable(this))).start();
		}
	} 
	
	/**
	 * 等待工作线程发出信号.
	 */
	private void waitForSignal() {
		synchronized (this.frameLock) {
			// The loop guards against spurious wakeups; interrupts are swallowed, so the caller
			// keeps waiting until signal runs.
			while (!this.signaled) {
				try {
					this.frameLock.wait();
				} catch (InterruptedException e) {
					// 忽略中断, 继续等待
				}
			}
		}
	}
	/**
	 * 发出信号, 唤醒等待的线程.
	 */
	private void signal() {
		synchronized (this.frameLock) {
			this.signaled = true;
			// notify wakes only one waiting thread.
			this.frameLock.notify();
		}
	}
	@Override
	public void run() {
		// Every early return signals, so startDrawPad never stays blocked; started stays false on
		// these paths.
		if(this.layers.size()==0) {
			this.started = false;
			signal();
			return;
		}
		if (this.width == 0 || this.height == 0)
		{
			// Each MV or JSON layer overwrites the size, so the last such layer in the list
			// decides it.
			for(Layer  layer:this.layers)
			{
				if(layer instanceof AEMVLayer)
				{
					AEMVLayer  lay=(AEMVLayer)layer;
					this.width = lay.layerWidth;
					this.height = lay.layerHeight;
				}
				if(layer instanceof AEJsonLayer)
				{
					AEJsonLayer  lay=(AEJsonLayer)layer;
					this.width = lay.jsonWidth;
					this.height = lay.jsonHeight;
				}
			}
		}
		
		if(this.width <=0 || this.height<=0)
		{
			this.started = false;
			signal();
			return;
		}else
		{
			for(Layer layer:this.layers)
			{
				layer.resize(this.width, this.height);
			}
		}
		try {
			this.cancelled = false;
			super.updateDrawPadSize(this.width, this.height);
			
			if(this.encodeBitrate<=0)
			{
				if(this.mainVideoLayer!=null)
				{
					// With no bitrate set, the background's video bitrate is scaled by 1.5, e.g.
					// 2000000 becomes 3000000.
					this.encodeBitrate = (int)(this.mainVideoLayer.frameSource.mediaInfo.vBitRate*1.5f);
				}
			}
			
			this.encoder = new GlFrameExporter();
			this.frameCount = 0;
			this.progressTicks = 0;
			
			this.encoder.init();
			/*
			 * 如果用户没有设置 帧率, 则会尝试从视频文件中获取帧率.
			 * 有AeJson图层时, 使用AeJson的帧率.
			 */
			if(this.mainVideoLayer!=null)
			{
			    if (this.encodeBitrate == 0) {
				    this.encodeBitrate = (int)(this.mainVideoLayer.frameSource.mediaInfo.vBitRate*1.5f);
			    }
			  
			    if (this.frameRate == 0) {
					this.frameRate =(int)(this.mainVideoLayer.frameSource.mediaInfo.vFrameRate);
				}
			}else if(hasAeLayer){
				for(Layer  layer:this.layers)
				{
					if(layer instanceof AEJsonLayer)
					{
						AEJsonLayer  jsonLayer=(AEJsonLayer)layer;
						// The value from getDrawable().u().n() is rounded to the nearest integer
						// by adding 0.5 before truncating, e.g. 29.97 becomes 30; this overrides
						// any rate set by setFrateRate.
						this.frameRate = (int) (jsonLayer.getDrawable().u().n()+0.5f);
						break;
					}
				}
			}
				
			// Falls back to 25 when neither the caller, the background nor a JSON layer supplies a
			// rate.
			if(frameRate==0) 
			{
				LSOLog.w("enc frame rate is 0; setting to 25");
				frameRate=25;
			}
			
			// Unless the area equals this fixed constant on a device that is neither legacy nor
			// slow, both sides go through ByteUtils.align; layers were resized to the size before
			// alignment.
			if (this.width * this.height != 518400 || DeviceUtils.isLegacyDevice  ||  DeviceUtils.isSlowDevice) 
			{
				this.width =  ByteUtils.align(this.width);
				this.height = ByteUtils.align(this.height);
			}
			
			if (this.encodeBitrate == 0 || this.adjustBitrate) 
			{
				this.encodeBitrate = ByteUtils.scaleBitrate(this.width * this.height,this.encodeBitrate);
			}
			
			this.videoPath = this.outputPath;
            
			// With any audio source, video goes to a temp file that is later combined into
			// outputPath; tempFileList records such temp files.
			if (this.audioSourcePath != null) 
			{
				this.videoPath = FileUtils2.createTempVideoPath();
				tempFileList.add(this.videoPath);
			}

			// A pad that never got a successful addAudioLayer is dropped, so audio from
			// audioSourcePath then goes through muxAudioVideo instead.
			if (!this.audioAdded) {
				if (this.audioPad != null) {
					this.audioPad.release();
					this.audioPad = null;
				}
			}

			if (this.audioPad != null) {
				
				// The AudioPad writes its mix into this temp file, which is copied next to the
				// video after the loop.
				this.tempAudioPath = FileUtils2.createTempAudioPath();
				AudioSource audiosrc = new AudioSource(this.tempAudioPath);
				this.audioPad.addAudioSource(audiosrc);
				tempFileList.add(this.tempAudioPath);
			}
			
			// If the encoder fails to open, everything created so far is released and the waiting
			// starter wakes with started false.
			this.started = this.encoder.open(this.width, this.height,this.encodeBitrate, frameRate, this.videoPath);
			if (!started ) {
				this.encoder.release();
				if (this.audioPad != null) {
					this.audioPad.release();
					this.audioPad = null;
				}
				signal();
				return;
			}

			this.encoder.prepareSurface();
			GLHelper.setClearColor(0.0f, 0.0f, 0.0f, 0);
			GLHelper.clear(GLES30.GL_COLOR_BUFFER_BIT);
			renderTarget.setSize(this.width, this.height);
			renderTarget.activate();
			
			LayerShader.init();
			
			this.encodedDurationUs = 0;
			this.encoder.startEncoding();
			
			if (this.audioPad != null) {
				this.audioPad.start();
			}
			
			for(Layer  layer:this.layers){
				layer.initEffect();
			}
			
			// Set before signal, so startDrawPad returns true and the stop calls see a live loop.
			this.running=true;
			this.started=true;
			signal();
			
			long frameTimeNsec;
			// Ends when the timeline source reports finished or another thread clears running;
			// updateProgress also clears it when the encoder reports -2.
			while ( (! isFinished()) && running) 
			{
				if ( ! isFinished() ) 
				{
					for (Layer layer : this.layers) 
					{
						// MV layers fetch their next frame before pending changes and animations
						// are applied.
						if(layer instanceof AEMVLayer)
						{
							AEMVLayer mvLayer=(AEMVLayer)layer;
							mvLayer.prepareFrame();
						}
						layer.applyPendingChanges();
						layer.runAnimations();
					}
					
					// The time in microseconds comes from the background video, else from the
					// first JSON layer as y() times r() times 1000, else from frameIndex; e.g.
					// frame 50 at 25 fps gives 2000000.
					long frameTime = -1;
					if (this.mainVideoLayer != null) 
					{
						frameTime = this.mainVideoLayer.getSourceTimestamp();
					}
					
					if (frameTime == -1 && hasAeLayer)
					{
						AEJsonLayer jsonLayer=null;
						for(Layer  layer:this.layers)
						{
							if(layer instanceof AEJsonLayer)
							{
								jsonLayer=(AEJsonLayer)layer;
								break;
							}
						}
						if (jsonLayer != null) 
						{
							frameTime = (long) (jsonLayer.getDrawable().y() * jsonLayer.getDrawable().r() * 1000.0f);
						}
					}
					
					if (frameTime == -1) {
						if (this.frameRate <= 0) {
							frameTime = this.frameIndex * 1000000 / 25;
						} else {
							frameTime = this.frameIndex * 1000000 / this.frameRate;
						}

						this.frameIndex++;
					}
					
					updateProgress();    // 更新进度

					// A draw failure is reported as -105, but the frame is still drawn and
					// counted.
					if (!LayerShader.draw(backgroundRed, backgroundGreen, backgroundBlue,0,3)) 
					{
						notifyError(-105);
					}
					
					for (Layer layer : this.layers) {
						layer.setCurrentTime(frameTime);
						layer.drawLayer();
					}
					
					LayerShader.end();

					this.frameCount++;
					frameTimeNsec = this.encoder.computeDelay(frameTime);
					// Progress is reported with computeDelay's result only when that result is
					// positive.
					if (frameTimeNsec > 0) 
					{
						notifyProgress(frameTimeNsec);
					}
					
				}

				updateProgress();
				
			}//end while

			for (Layer layer : this.layers) {
				layer.clearResources();
			}

			this.mainVideoLayer = null;

			// A positive last pts from the encoder overrides the duration tracked by
			// updateProgress, and it sets the -t trim below.
			frameTimeNsec = this.encoder.getLastPtsUs();
			if (frameTimeNsec > 0) {
				this.encodedDurationUs = frameTimeNsec;
			}

			if (this.encoder != null) {
				this.encoder.release();
				this.encoder = null;
			}

			if (this.audioPad != null) {
				// A cancelled run drops the mixed audio; otherwise joinSampleEnd runs before the
				// temp video and audio are stream-copied into outputPath.
				if (cancelled) {
					audioPad.release();
					audioPad = null;
				} else {
					audioPad.joinSampleEnd();
					String aacFile = this.tempAudioPath;
					List<String> cmdList = new ArrayList<String>();
					String[] cmds;

					cmdList.add("-i");
					cmdList.add(this.videoPath);

					cmdList.add("-i");
					cmdList.add(aacFile);

					long encodedDuration = this.encodedDurationUs;
					if (encodedDuration > 0) {
						float du = encodedDuration / 1000000.0f;

						// -t is added only above one second, e.g. 4500000 us gives -t 4.5; shorter
						// outputs are not trimmed.
						if (du > 1.0f) {
							cmdList.add("-t");
							cmdList.add(String.valueOf(du));
						}
					}

					cmdList.add("-vcodec");
					cmdList.add("copy");
					cmdList.add("-acodec");
					cmdList.add("copy");
					cmdList.add("-y");
					cmdList.add(this.outputPath);

					cmds = new String[cmdList.size()];
					for (int i = 0; i < cmdList.size(); i++) {
						cmds[i] = cmdList.get(i);
					}

					BoxVideoEditor handler = new BoxVideoEditor();
					handler.executeVideoEditor(cmds);
				}
			} else {
				// With no AudioPad, the audio track of audioSourcePath is copied alongside the
				// rendered video unless cancelled.
				if (this.audioSourcePath != null) 
				{
					if (!cancelled) {
						muxAudioVideo(this.videoPath, this.audioSourcePath, this.outputPath);
					}
				}
			}

			if (this.audioPad != null) {
				this.audioPad.release();
				this.audioPad = null;
				this.mainAudioLayer = null;
			}

			// Cleared before the final signal, so isRunning and waiters see the loop as ended.
			this.running = false;
			onThreadEnd();
			if (cancelled) {
				FileUtils2.moveTo(outputPath);
			} else {
				notifyCompleted();
			}
			signal();
		} catch (Exception e) {
			// Any exception reports -101 and releases the shader, encoder and audio pad; it still
			// signals, so a blocked starter or stopper returns, and started keeps its last value.
			LSOLog.e(	"DrawPad run is error!!!", e);
			notifyError(-101);
			LayerShader.release();
			try {
				if (this.encoder != null) {
					this.encoder.release();
					this.encoder = null;
				}
				if (this.audioPad != null) {
					this.audioPad.release();
					this.audioPad = null;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				LSOLog.e("DrawPad run is error!!!", e2);
			}

			this.running = false;
			e.printStackTrace();
			signal();
		}

	

	}

	/**
	 * With a background video, only its state decides. Otherwise the first JSON layer's isReady
	 * decides, and the first MV's isDecodeFinished counts only when neither exists. A pad with
	 * none of these never ends on its own.
	 */
	private boolean isFinished() {

		if(this.mainVideoLayer!=null) {
			
			return this.mainVideoLayer.hasNoSize();
		}else{
			for(Layer  layer:this.layers)
			{
				if(layer instanceof AEJsonLayer){
					return ((AEJsonLayer)layer).isReady();
				}
			}
			
		}
		
		for(Layer  layer:this.layers)
		{
			if(layer instanceof AEMVLayer){
				return  ((AEMVLayer)layer).isDecodeFinished();
			}
		}
		return false;
	}

	
	private void updateProgress() {
		isFinished();
		// A status of -2 stops the loop with error -103; a positive status is stored as the
		// encoded duration in microseconds.
		long encodeResult = this.encoder.pollStatus();
		
		if (encodeResult == -2L) {
			notifyError(-103);
			this.running = false;
		}

		if (encodeResult > 0L) {
			++this.progressTicks;
			this.encodedDurationUs = encodeResult;
		}
	}
	
	
	
	/**
	 * 获取时长, 单位微秒, 最小为1000.
	 */
	public long getDuration() {
		// Only the first call computes the value; layers added later do not change it. Order:
		// background vDuration (e.g. 5.2 s gives 5200000), else first MV, else first JSON r()
		// times 1000, else 1000.
		if(this.cachedDuration==-1)
		{
			// 视频的播放时长,等于视频的时长. 如果没有视频,则用mv文件的时长. 
			if(this.mainVideoLayer !=null)
			{
				this.cachedDuration=(long)(this.mainVideoLayer.frameSource.mediaInfo.vDuration * 1000000.0f);// us
			}else   // 否则以第一个MV的时长为准.
			{
				if(hasMvLayer){
					
				   if(this.mvDuration==-1){  
					 LOOP: for(Layer  layer:this.layers)
					    {
						    if(layer instanceof AEMVLayer ){
							 this.mvDuration=((AEMVLayer)layer).getDurationUs();
							 break LOOP;
						     }
					     }
				       }
				  this.cachedDuration=this.mvDuration;
				}else {
					 if(!hasAeLayer){
						 this.cachedDuration = 1000;//1000 us
					 }else {
						 if(this.jsonDuration==-1)
							{
							 d.e.a.n aeD=null;
							 LOOP: for(Layer  layer:this.layers)
							    {
								    if(layer instanceof AEJsonLayer ){
									 aeD = ((AEJsonLayer)layer).getDrawable();
									 if(aeD !=null)
									 {
										 this.jsonDuration=aeD.r()*1000L;
										 break LOOP;
									 }
								     }
							     }
							}
						 this.cachedDuration=this.jsonDuration;
					 }
				}
			}
		}
		// Any result below 1000, including a -1 left when no JSON drawable was found, is raised to
		// 1000 and stored.
		if (cachedDuration < 1000) {
			cachedDuration = 1000;
		}
		return cachedDuration;
	}
	
	
	
	/**
	 * 设置DrawPad的背景颜色, 默认背景颜色为透明.
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setbackgroundColor(float red, float green, float blue) {
		this.backgroundRed = red;
		this.backgroundGreen = green;
		this.backgroundBlue = blue;
	}
	
	/**
	 * Has effect only after an addAudioLayer call has created the pad.
	 */
	public void setAudioProgressListener(onAudioPadThreadProgressListener listener) {
		if (this.audioPad != null) {
			this.audioPad.setAudioPadThreadProgressListener(listener);
		}
	}

	/**
	 * A positive value skips the bitrate taken from the background and reaches the encoder
	 * unchanged unless adjustBitrate is set.
	 */
	public void setEncodeBitrate(int bitrate) {
		this.encodeBitrate = bitrate;
	}

	/**
	 * A nonzero value set before startDrawPad takes precedence over the background's rate, but a
	 * JSON layer's rate replaces it when there is no background.
	 */
	public void setFrateRate(int frameRate) {
		this.frameRate = frameRate;
	}

	/**
	 * 获取主音频层.
	 * 
	 * @return
	 */
	public AudioLayer getMainAudioLayer() {
		return this.mainAudioLayer;
	}

	/**
	 * 获取主视频层.
	 * @return
	 */
	public AEVideoLayer getMainVideoLayer() {
		return this.mainVideoLayer;
	}

	/**
	 * 检测播放引擎是否在运行中。
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return this.running;
	}
	
	@Override
	public void finalize() {
		// Blocks until the worker signals if it is still running.
		release();
	}
	
	/**
	 * 释放掉资源. 
	 */
	@Override
	public void release() {
		if (this.running) {
			signaled = false;
			this.running = false;
			waitForSignal();
		}

		this.running = false;
	}

	/**
	 * Takes the audio stream from audioPath and the video from videoPath without re-encoding,
	 * converts ADTS AAC headers with aac_adtstoasc, and overwrites targetPath; run ignores the
	 * returned result.
	 */
	private static int muxAudioVideo(String videoPath, String audioPath, String targetPath) {
		List<String> cmdList = new ArrayList<String>();
		String[] cmds;

		cmdList.add("-i");
		cmdList.add(audioPath);

		cmdList.add("-i");
		cmdList.add(videoPath);

		cmdList.add("-map");
		cmdList.add("0:a");
		cmdList.add("-map");
		cmdList.add("1:v");

		cmdList.add("-acodec");
		cmdList.add("copy");
		cmdList.add("-vcodec");
		cmdList.add("copy");

		cmdList.add("-absf");
		cmdList.add("aac_adtstoasc");


		cmdList.add("-y");
		cmdList.add(targetPath);

		cmds = new String[cmdList.size()];
		for (int i = 0; i < cmdList.size(); i++) {
			cmds[i] = cmdList.get(i);
		}

		BoxVideoEditor handler = new BoxVideoEditor();
		return handler.executeVideoEditor(cmds);
	}
}

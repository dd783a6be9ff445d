/*
 * Collects fixed-size audio buffers pushed by the caller and queues copies in dataQueue for a
 * writer thread, while an AudioEncoder is configured to write to a temporary m4a path. prepare
 * creates the encoder, path and writer. start prepares if needed, starts the writer and sets
 * recording. stop clears recording, releases the encoder, joins the writer and returns the path if
 * the file exists. Because stop resets prepared, a later start builds a new encoder, path and
 * writer. Each accepted push advances the time that getCurrentPTSNS reads under timeLock.
 */
package com.lansosdk.box;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一条音频线路,对应一个AudioEncoder编码器.
 */
public class AudioLine {
	/**
	 * Every pushed buffer must have this length: 4096 bytes for two channels and 2048 otherwise.
	 */
	private final int frameSize;
	
	private final Object timeLock = new Object();

    protected long startTimeUs=-1;
    

	private long lastNanoTime;

	private float nanosPerFrame;
    

	private String outputPath;

	private Semaphore stopSemaphore = new Semaphore(1);

	volatile AtomicBoolean recording = new AtomicBoolean(false);
	AudioEncoder encoder;
	LinkedBlockingQueue dataQueue = new LinkedBlockingQueue();

	private WriterThread writer = null;

	private long frameCount = 0;

	private boolean prepared = false;


	private int sampleRate = 44100;
	private int bitRate = 64000;
	private int channels = 2;
    private long ptsBaseNs=0;

    private onAudioLineStartedListener startedListener=null;
    
	public AudioLine(int channels,int sampleRate, int bitRate) {
		this.frameSize=(channels==2 ? 2048*2 :2048);
		this.channels=channels;
		this.bitRate=bitRate;
		this.sampleRate=sampleRate;
	}

	/**
	 * 获取当前音频线路对应的文件输出路径.
	 */
	protected final String getOutputPath(){
		return this.outputPath;
	}
 
	
	protected final void resetFrameCount(){
		this.frameCount =0;
	}
	 
	
	
	protected final void updateTimestamp(){
	  this.lastNanoTime = System.nanoTime();
	}
		
	/**
	 * 返回创建该音频时, 设置的比特率.
	 */
	public int getBitRate(){
		return this.bitRate;
	}
	
	/**
	 * 返回音频的声道数:2为立体声;1为单声道.
	 */
	public int getChannels(){
		return this.channels;
	}
	
	/**
	 * 获取当前写入音频的PTS，单位ns.
	 */
	public long getCurrentPTSNS(){
		synchronized (timeLock) {
			// Returns 0 before the first accepted push since start. After that it returns the PTS
			// base of the last push plus the wall-clock time elapsed since then; for example,
			// three pushes at 44100 Hz give a base of about 69.66 ms.
			if(this.frameCount ==0){
				return 0;
			}else{
		      return  System.nanoTime()-this.lastNanoTime+this.ptsBaseNs;	
			}
		}
	}
	/**
	 * 获取每次音频数据的大小.等于push的buffer大小.
	 */
	public int getFrameSize(){
		return this.frameSize;
	}
	
	/**
	 * 获取音频的采样率.
	 */
	public int getSampleRate(){
		return this.sampleRate;
	}
	/**
	 * 判断当前是否在录制状态: start后就是true;stop后才是false.
	 */
	public  boolean isRecording(){
		return this.recording.get();
	}
	
	
	
	/**
	 * prepare后,即进入编码器准备状态.
	 */
	public void prepare(){
		synchronized (this) {
			if(this.prepared==false){
				this.outputPath=TempFileManager.createFilePath("m4a");
				encoder = new AudioEncoder();
				encoder.configure(sampleRate, channels, bitRate, outputPath);
				encoder.start();
				
				prepared=true;
				
				// This is 1024 samples expressed in nanoseconds. At 44100 Hz, 1024 / 44.1 = 23.22
				// ms, about 23.22 million ns per accepted buffer.
				nanosPerFrame = 1024f / (sampleRate / 1000f) * 1000 * 1000;
				writer = new WriterThread(this);
			}
		}
	}
	/**
	 * 往当前音频线路推送音频数据.
	 */
	public void pushAudioData(byte[] data){
		
		// Set on the first call even when not recording, and nothing in this class resets it.
		if(startTimeUs==-1){
			startTimeUs=System.currentTimeMillis()*1000;	
		}
		
		// Null data, buffers of any other length and pushes outside recording are dropped without
		// error.
		if(isRecording() && data!=null && data.length==frameSize){
			long time =System.currentTimeMillis();
			synchronized (timeLock) {
				this.frameCount++;
				ptsBaseNs = (long)(this.frameCount * nanosPerFrame);
	    		lastNanoTime = System.nanoTime();
			}
			
			 // The copy lets the caller reuse its buffer as soon as the call returns.
			 byte[] bframe=new byte[data.length];
			 System.arraycopy(data, 0, bframe, 0, data.length);
			 dataQueue.add(new AudioFrame(time,bframe));
		}
	}
	
	/**
	 * release后就和当前音频线路无任何关系了.
	 * <p>
	 * 需要注意 : 调用了release后,如果要使用,需要重新创建该类对象.
	 */
	public void release(){
		if(this.recording.get() || encoder!=null){
			stop();
		}
		this.outputPath=null;
	}
	
	
	public void setOnAudioLineStartedListener(onAudioLineStartedListener lis){
		this.startedListener=lis;
	}
	/**
	 * 开始写入音频; 如果还没有prepare, 则先prepare.
	 */
	public void start(){
		if(!this.prepared)
			prepare();
		if(this.recording.get()==false){
			writer.start();
			this.recording.set(true);
			// Resetting frameCount makes the PTS start again from 0 for this recording.
			this.frameCount=0;
			if(startedListener!=null)
				startedListener.onStarted(this);
		}
	}
	/**
	 * 停止当前音频线路的写入项目.返回输出的音频文件路径.
	 * <p>
	 * 如果输出文件不存在,则返回null;
	 */
	public String stop(){
		if(this.recording.get()){
			try {
				this.recording.set(false);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				stopSemaphore.release();
			}
		}
		// The encoder is stopped and released before the writer is joined, so stop returns only
		// after the writer thread ends.
		if(encoder!=null){
			encoder.stop();
			encoder.release();
			encoder=null;
		}
		prepared=false;
		this.frameCount=0;
		if(writer!=null){
			try {
				writer.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(TempFileManager.fileExists(this.outputPath)){
			return this.outputPath;
		}else{
			return null;
		}
	}
	
}

/*
 * Captures microphone audio on a recording thread and a processing thread, optionally
 * time-stretches it by sampleSpeed, and passes it through a ring buffer to a MicDataConsumer in
 * 4096-byte chunks. start creates the buffers and threads, holds the semaphore and waits for
 * recordStartTime to be set; stop joins both threads before releasing the converter and ring
 * buffer.
 */
package com.lansosdk.box;

import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class MicLine {
	private final boolean enabled;
	protected boolean paused=false;
	
	protected volatile long recordStartTime=0;                 //录制的开始时间.
	protected volatile long lastTimestamp;
	
	private FileOutputStream fileOutput = null;
	private BufferedOutputStream bufferedOutput =null;
	private MicRecordThread recordingThread;
	private Semaphore semaphore = new Semaphore(1);
	AudioRecord recorder;

    boolean started=false;
    LinkedBlockingQueue queue = new LinkedBlockingQueue();
    private MicProcessThread readThread=null;
    private boolean hasProcessor=false;
    MicDataConsumer processor =null;  //处理音频的外部接口.
    float volume=1.0f;        //音量放大.
    AudioRingBuffer ringBuffer=null;
    byte[] pcmBuffer;
    AudioSpeedConverter resampler;
    byte[] chunkBuffer=new byte[4096];//4k
    
    float sampleSpeed=1.0f;
    onMicDataListener dataListener=null;
	protected MicLine(){
		enabled=false;
	}

	/**
	 * 把采集到的数据按采样速度转换后写入缓冲, 再按4k一块交给处理接口.
	 */
	static void processMicData(MicLine line, byte[] data) {
		// Does nothing before start or after stop, when resampler is null. Data is copied into
		// pcmBuffer, converted only when speed is not 1, written to the ring buffer, then drained
		// in 4096-byte chunks while the processor's consume returns true.
		if (line.resampler != null) {
			System.arraycopy(data, 0, line.pcmBuffer, 0, data.length);
			int length = data.length;
			float speed = line.sampleSpeed;
			if (speed != 1.0F) {
				AudioSpeedConverter resampler = line.resampler;
				if (resampler != null) {
					length = resampler.convert(line.pcmBuffer, data.length, speed);
				}
			}
			line.ringBuffer.write(line.pcmBuffer, length);
			for (boolean hasChunk = line.ringBuffer.read(line.chunkBuffer); hasChunk && line.processor.consume(line.chunkBuffer); hasChunk = line.ringBuffer.read(line.chunkBuffer)) {
			}
		}
	}

	static void processSamples(byte[] input, byte[] output, int length) {
		LayerShader.gxo7(input, output, length);
	}

	static boolean isFileOutputEnabled() {
		return false;
	}

	protected final void start(){
		if(started){
			return;
		}
		resampler=new AudioSpeedConverter(44100);
		// 441000 bytes bounds the size of one data block that processMicData can copy.
		pcmBuffer=new byte[441000];
	    
		ringBuffer=new AudioRingBuffer();
		try {
			// The permit taken here is returned in stop's finally block.
			semaphore.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		started=true;
		
		readThread=new MicProcessThread(this, (byte) 0); //创建线程.
		recordingThread=new MicRecordThread(this, (byte) 0);
		
		readThread.start();
		recordingThread.start();
		paused=false;
		
		// Polls recordStartTime every 10 ms up to 300 times, about 3 seconds; if it is still 0,
		// only an error is logged and start returns.
		int waittime=0;
		while(recordStartTime==0){
			if(waittime<300){  //3秒
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				waittime++;
			}else{
				break;
			}
		}
		if(recordStartTime==0){
			LSOLog.e("AudioRecord is wait out time...may be donot record mic");
		} 
	}
	
	
	protected final void setProcessor(MicDataConsumer processor){
	    this.processor=processor;
	    hasProcessor=true;
	}
	
	protected final boolean isStarted(){
		return started;
	}
	/**
	 * 录制暂停
	 */
	protected final void pause(){
	   paused=true;
	}
	/**
	 * 录制恢复
	 */
	protected final void resume(){
	  paused=false;
	}

	/**
	 * 录制线程的停止
	 */
	protected final void stop(){
		if(started){
			paused=false;
			started=false;
			try{
			 //用主线程等待开启的线程完成.
			 recordingThread.join();
			}catch(Exception e){
				e.printStackTrace();	
			}finally{
			 semaphore.release();
			}
		}
		
		// Both threads are joined before the resampler and ring buffer are released, so neither
		// thread still uses them when they are released.
		if(readThread!=null){
		 try {
		     readThread.join();
		 } catch (InterruptedException e) {
		     e.printStackTrace();
		 }
		}
		
		if(resampler!=null){
         resampler.release();
         resampler=null;
		}
        if(ringBuffer!=null){
         ringBuffer.release();
         ringBuffer=null;
        }
	}

	/**
	 * 录制的结束和释放工作
	 */
	protected final void release(){
		if(started){
			stop();
		}
	}
	
	/**
     * 采集到的声音数据
     * @param l
     */
    public void setOnMicDataListener(onMicDataListener l){
        // null is ignored, so a listener cannot be cleared through this method.
        if(l!=null){
            dataListener=l;
        }
    }

	/**
	 * 设置采样速度
	 * @param speed 取值范围:0.5f--2.0f, 之间, 0.5f比较慢.
	 */
	public void setSampleSpeed(float speed){
		// Out-of-range values reset the speed to 1.0 instead of clamping, so 3.0 becomes 1.0.
		if(speed >=0.5f && speed <=2.0f){
			sampleSpeed=speed;
		}else{
			sampleSpeed=1.0f;
			LSOLog.w("samplerate  set error.range is:0.5f--2.0f");
		}
	}
    
    /**
     * 设置麦克风播放的音量,要放大的倍数
     * @param v 取值为:大于0.0f,都可以
     */
    public void setVolume(float v){
        // Zero or negative values are ignored and the old volume is kept.
        if(v >0){
            volume=v;
        }
    }
    
}

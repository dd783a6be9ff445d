/*
 * Reverses a video. runEntry decodes frames with ReverseDecoder and writes each one through
 * ReverseWriter into a temporary MP4, with timestamps mirrored against the total duration. A
 * separate thread runs ReverseAudioRunnable when the source has audio. After the loop the writer
 * is finished and the audio thread joined; the audio file named by audioSourcePath, if set, is
 * remuxed with the video before notifyCompleted reports the output path. start runs all this on a
 * new thread, and cancel clears running and stops the reader, which ends the loop and skips
 * completion.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

//视频倒放; 
public class  LSOVideoReverseRunnable extends BaseComposition implements Runnable  {
    private ReverseDecoder reader;


    String audioSourcePath;
    private AtomicBoolean running = new AtomicBoolean(false);
    private boolean hasAudio=false;
    Thread  audioThread=null;
    
    MediaProbe mediaInfo; 
    
    MediaSink sink; 
    
    public   LSOVideoReverseRunnable(LSOVideoAsset asset){
    	// getMediaInfo blocks until the asset has finished probing.
    	mediaInfo=asset.getMediaInfo();
    	hasAudio=mediaInfo.hasAudio();
   }
 
    public static boolean isSupport(){
    	return EncodeOptions.supportNV12();
    }

    static Thread clearAudioThread(LSOVideoReverseRunnable runnable) {
        runnable.audioThread = null;
        return null;
    }
    
    /**
     * Stream-copies the audio from input 0 and the video from input 1 into a new MP4, trimmed to
     * durationUs in seconds; 10,000,000 us gives -t 10.0. On a nonzero exit code the output file
     * is deleted and null is returned.
     */
    private String mergeAudio(final String videoPath,final String audioPath){
       if(videoPath!=null && audioPath !=null){
    	   final String  outputPath=TempFileManager.createMp4File();
    	   //合并音频和视频
    	   List<String> commands = new ArrayList<String>();
    	   commands.add("-i");    commands.add(audioPath);
           commands.add("-i");        commands.add(videoPath);
           commands.add("-map");    commands.add("0:a");
           commands.add("-map");    commands.add("1:v");
           long duration=durationUs;
           if(duration>0){
               commands.add("-t");
               commands.add(String.valueOf(((float)duration)/1000000));
           }
           commands.add("-acodec");
           commands.add("copy");        //音频不编码
           commands.add("-vcodec");
           commands.add("copy");        //视频不编码
           commands.add("-absf");
           commands.add("aac_adtstoasc"); //混合mp4需要

           commands.add("-y");
           commands.add(outputPath);

           String[] command = new String[commands.size()];
           for (int i = 0; i < commands.size(); i++) {
               command[i] = (String) commands.get(i);
           }
           BoxVideoEditor editor=new BoxVideoEditor();
           int ret=editor.executeVideoEditor(command);
           if(ret!=0){
        	   LSOLog.e("AeCompositionRunnable merge audio Error.");
        	   TempFileManager.deleteFile(outputPath);
        	   return null;
           }else{
        	   return outputPath;
           }
       }
       return null;
    }

   public void cancel() {
        // Acts only while running. Stopping the reader lets the decode loop end.
        if (running.get()) {
            running.set(false);
            if (reader != null) {
                reader.stop();
            }
        }
    }

    @Override
	public void release() {
    	cancel(); 
	}
    
    @Override
    public void run() {
        try {
        	runEntry();
        } catch (Exception e) {
            running.set(false);
            e.printStackTrace();
            LSOLog.e("Reverse run is error:",e);
            // Failures are reported with code -102 and then cleaned up through release.
            notifyError(-102);
  
            release();
        }
    }

    public void runEntry() throws Exception {
        running.set(true);
        //写一个reader.
        reader = new ReverseDecoder( mediaInfo);
    	reader.prepare();
        
        //创建一个临时输出文件,并返回.
        String tempOut=TempFileManager.createMp4File();
     
        ReverseWriter writer=new ReverseWriter();
        try {
        writer.prepare(mediaInfo.vWidth, mediaInfo.vHeight,(int)mediaInfo.vFrameRate,MathUtils.getBitrate(mediaInfo.vWidth * mediaInfo.vHeight, 0), tempOut);
       
        writer.setRotate((int)mediaInfo.vRotateAngle); 
        
        byte[] buffer = new byte[mediaInfo.vWidth *  mediaInfo.vHeight * 3 / 2];
        
        long pts = 0,dtsResizeTime=0;
        long readRet=-1;
        
        //读到的帧在写入之前保持有效
        boolean writeVideoRet=false;
        //start audio reverse;
        if(hasAudio){
        	audioThread=new Thread(new ReverseAudioRunnable(this));
        	audioThread.start();
        }
         
        // A decoded frame is held in buffer until the writer takes it, so at most one frame waits
        // at a time. When neither step can proceed, the loop sleeps 100 ms.
        while ( (reader.isEnd() == false) && running.get()) {
        		if(!writeVideoRet && reader.isFrameReady()){ 
        			pts=reader.readFrame(buffer);
        			writeVideoRet=true;
        		}
             
               if(writeVideoRet && writer.isReady() && running.get()){
                    writeVideoRet=false;
                    writer.beginWrite();
                    this.durationUs=reader.getTimeUs();
                    // The new timestamp mirrors the frame's time against the reader's total: with
                    // a total of 10,000,000 us, pts 9,960,000 is written at 40,000 us. readRet
                    // starts at -1 so a first frame at 0 is accepted, and any timestamp not above
                    // the last written one is dropped with a log.
                    dtsResizeTime=durationUs-pts;
                    if(dtsResizeTime> readRet){ //避免出现负数;
                    	 notifyProgress(dtsResizeTime) ;
                    	 //写入帧
                         writer.writeFrame(buffer,dtsResizeTime);
                         readRet=dtsResizeTime;
                    }else{
                    	LSOLog.e("-reverse----错误I镎--------------------------------: ");
                    }
                }else{ //休眠
                	MathUtils.sleepMs(100);
                }
            
        }//end while.
        } catch (Exception e) {
            running.set(false);
            if(audioThread!=null){
            	try {
            		audioThread.join();
            	} catch (InterruptedException ie) {
            		ie.printStackTrace();
            	}
            	audioThread=null;
            }
            writer.release();
            reader.release();
            throw e;
        }
        // A cancelled run is released without finishing the file and without a completion
        // callback, but notifyEnd is still sent.
        if(running.get()){
      	   writer.finish();
        }
        writer.release();
        reader.release();
        
        // 等待音频线程.
        if(audioThread!=null){
        	try {
    			audioThread.join();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
        	audioThread=null;
        }
        
        if(running.get()){
            if(audioSourcePath !=null){
       	        String videoPath=mergeAudio(tempOut,audioSourcePath);
       	        // If merging fails, the video-only file is kept and reported.
       	        if(videoPath!=null){
       		        TempFileManager.deleteFile(tempOut);
       		        tempOut=videoPath;
       	        }
            }
            notifyCompleted(tempOut);
        }
        notifyEnd();
    }
    
    public boolean start(){
    	// running is set here before the thread starts, so a second call returns false while a
    	// run is in progress.
    	if(running.compareAndSet(false,true)){
    		new Thread(this).start();
    		return true;
    	}
    	return false;
    }
}

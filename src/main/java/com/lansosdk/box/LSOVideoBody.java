/*
 * Probes a video once with BoxMediaInfo and copies its size, rotation, durations, audio flag and
 * frame rate into public fields. It throws IOException if probing fails or the file has no video
 * stream.
 */
package com.lansosdk.box;

import java.io.IOException;

public class LSOVideoBody {

	  public BoxMediaInfo info;
	  
	  public int width; 
	  public int height;  
	  
	  public boolean hasAudio; 
	  public float vDurationS;
	  public float aDurationS;
	  
	  public int frameRate; 
	  public float rotateAngle=0;
	  public String videoPath;
	
	  private long startOffset=0;
	
	  public LSOVideoBody(String video) throws IOException{
		   info=new BoxMediaInfo(video);
			if(!info.prepare()){
				throw new IOException("video path error. "+video);
			}else if(!info.hasVideo()){
				throw new IOException("video path error. "+video);
			}
			
			videoPath=video;
			width=info.getWidth();
			height=info.getHeight();
			rotateAngle=info.vRotateAngle;
			vDurationS=info.vDuration;
			
			hasAudio=info.hasAudio();
			
			// Rounded to the nearest whole number, so 29.97 fps becomes 30.
			frameRate=(int)(info.vFrameRate+0.5f);
			
			// aDurationS stays 0 when there is no audio.
			if(hasAudio){
				 aDurationS=info.aDuration;
			}
	  }

	  public float getDurationS(){
		  return vDurationS;
	  }
	  
	  public float getFrameRate(){
		  return this.info.vFrameRate;
	  }
	  
	  public void loading(){
		  
	  }

}

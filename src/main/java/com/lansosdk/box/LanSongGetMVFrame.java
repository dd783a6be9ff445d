/*
 * Reads frames from a pair of videos, an MV video and its mask video, and turns each frame into an
 * ARGB_8888 Bitmap. The first getMVFrame call runs prepare if it has not succeeded yet. prepare
 * opens both files, takes the frame size from the MV video and allocates one shared int buffer.
 * Each read has YuvConverter.readFrame fill that buffer from both handles and then copies the
 * buffer into a new Bitmap. release frees both handles and can run more than once.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import com.lansosdk.LanSongAe.util.YuvConverter;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * $brief 提取MV
 * $detail 提取MV
 */
public class LanSongGetMVFrame {
    /**
     * These handles come from AudioSlice.slice1 and are freed with AudioSlice.slice2; 0 means no
     * handle is open.
     */
    private long mvHandle;
    private long maskHandle;
    private String mvPath;
    private String maskPath;
    
    public  BoxMediaInfo mediaInfo;
    /**
     * The buffer holds one int per pixel of the MV frame and is reused by every read, so each
     * returned Bitmap is a fresh copy.
     */
    private IntBuffer frameBuffer;
    private int frameWidth, frameHeight;

    private long currentFramePts = 0;
    private boolean ended=false;
    

    public LanSongGetMVFrame(String mvPath,String maskPath){
        this.mvPath=mvPath;
        this.maskPath=maskPath;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.release();
    }

    /**
     * $brief
     * $function 返回当前获取到的MV帧的时间戳
     * $return
     */
    public long getCurrentFramePts() {
        return this.currentFramePts;
    }
    
    
    /**
     * $brief 
     * $function 获取一帧MV
     * $return
     */    
    public  Bitmap getMVFrame(){

    	// Passes -1 as the time instead of a real timestamp.
    	return getMVFrame(-1);
    }
    /**
     * $brief 
     * $function 读取指定时间的一帧, 文件结束时返回null.
     * $return
     */    
    public  Bitmap getMVFrame(long timeUs){
        // If prepare fails here, this returns null, and the next call tries prepare again.
        if(!prepared){
            this.prepare();
        }
        Bitmap mvBitmap=null;
        if(prepared){
            this.currentFramePts=YuvConverter.readFrame(mvHandle, maskHandle,timeUs, frameBuffer.array());

            // When AudioSlice.slice7 reports true, no Bitmap is built, the method returns null and
            // isEnd becomes true.
            if(AudioSlice.slice7(mvHandle)){//文件已经到最后一帧.
                this.ended=true;
            }else{
                mvBitmap=Bitmap.createBitmap(this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_8888);
                ((Buffer) frameBuffer).rewind();
                mvBitmap.copyPixelsFromBuffer(frameBuffer);
                this.ended=false;
            }
        }
        return mvBitmap;
    }
    /**
     * $brief
     * $function 是否到达MV文件的最后一帧
     * $return
     * $warning
     */
    public boolean isEnd(){
        return this.ended;
    }

    private boolean prepared=false;
    public boolean prepare(){
        BoxMediaInfo mvInfo=new BoxMediaInfo(this.mvPath);
        BoxMediaInfo maskInfo=new BoxMediaInfo(this.maskPath);
        // Both files must open and contain video. The size comes only from the MV file, so a
        // 720x1280 MV gives a buffer of 921600 ints.
        if(mvInfo.prepare() && mvInfo.hasVideo() &&
           maskInfo.prepare() && maskInfo.hasVideo()){
            mvHandle  = AudioSlice.slice1(this.mvPath);
            maskHandle  = AudioSlice.slice1(this.maskPath);
            this.frameWidth=mvInfo.vWidth;
            this.frameHeight=mvInfo.vHeight;
            frameBuffer = IntBuffer.allocate(this.frameWidth*this.frameHeight);
            prepared=true;
        }else{
            prepared=false;
        }
        return this.prepared;
    }

    public void release(){
        // Resetting each handle to 0 turns a second release, such as the one from finalize after
        // an explicit call, into a no-op.
        if(this.mvHandle!=0){
        	AudioSlice.slice2(this.mvHandle);
            this.mvHandle=0;
        }
        if(this.maskHandle!=0){
            AudioSlice.slice2(this.maskHandle);
            this.maskHandle=0;
        }
    }
}

/*
 * Static helpers shared by the SDK: device information (CPU name read from /proc/cpuinfo, CPU
 * level set by init, a SoC flag), a cached camera availability check, a microphone permission
 * check, and pass-throughs for temporary directories and edit mode. All state lives in static
 * fields, so the CPU name and the camera result are computed on first use and reused afterwards.
 */
package com.lansosdk.box;

import android.content.Context;
import android.hardware.Camera;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class LanSoEditorBox {

    public static String VERSION_BOX = BoxVersion.VERSION;

    //用于记录麦克风权限是否被禁止.
    static byte  micPermissionFlags=0;
    
    //没有麦克风权限的标志位.
    public static final byte NO_AUDIO_PERMISSION=2;
    
    /**
     * Set after a full camera probe; later calls of cameraIsCanUse return the cached cameraUsable.
     */
    private static AtomicBoolean cameraChecked=new AtomicBoolean(false);
    private static boolean cameraUsable=false;

    private static String cpuName=null;
    private static int cpuLevel=0; 
    /**
     * Only readHardwareName sets this, so it reads false until getCpuName has run.
     */
    private static boolean qiLinSoC=false;

    //标记没有麦克风权限.
    static byte setNoMicPermission() {
        // ORs in the no-permission bit and returns the updated flags.
        return micPermissionFlags |= NO_AUDIO_PERMISSION;
    }
 
    public static String getCpuName() {
		if(cpuName==null){
			cpuName= readHardwareName();
		}
		return cpuName;
	}

    /**
     * Stays 0 until init has been called.
     */
    public static int getCPULevel(){
    	return  cpuLevel;
    }
    
    public  static boolean isQiLinSoC(){ 
    	return  qiLinSoC;
    }
    
    private static String readHardwareName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            try {

            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // The first line containing Hardware is returned whole, key included, and sets
                // qiLinSoC when it contains the chip string checked here. With no such line the
                // result is unknown; a read error returns a bracketed error text.
                if (line.contains("Hardware")) {
                	if(line.contains("Hisilicon Kirin")){
                		qiLinSoC=true;
                	}
                    return line;
                }
            }
            qiLinSoC=false; 
            } finally {
            br.close();
            }
            
        } catch (IOException e) {
            e.printStackTrace();
            return " [get /proc/cpuinfo error]";
        }
        return "unknown";
    }
    /**
     * 用于检查一下系统是否释放了相机.
     * 
     * 如果使用并且没有释放,则return false;否则返回true;
     * if return false;may be system  closed camera;
     * 或者权限被禁止了.
     */
    public static boolean cameraIsCanUse(){
          if(cameraChecked.get()==false){
              Camera cam=null;
               boolean canUse = false;
                  try {
                	  // Opening camera 0 and writing its own parameters back tests real access;
                	  // any exception counts as unusable.
                	  cam = CameraHelper.open(0);
                      if(cam !=null){
                           Camera.Parameters parameters = cam.getParameters();  
                           cam.setParameters(parameters);
                      }
                      canUse=(cam!=null);
                  }catch (Exception e) {
                      canUse = false;
                 }
                  if(canUse){
                	  canUse=true;
                      try {
                             // Reads a private Camera field by reflection; if the field is absent
                             // or unreadable, the earlier true result stands.
                             Field f = cam.getClass().getDeclaredField("mHasPermission");
                             f.setAccessible(true);
                             canUse=f.getBoolean(cam);
                          }catch (Exception ne){ }
                  }
				if (cam != null) {
					try {
						CameraHelper.release();
					} catch (Exception e) {
						e.printStackTrace();
						// If release throws, the result is returned without being cached, so the
						// next call probes again.
						return canUse;
					}
				}
                  cameraChecked.set(true);
                  cameraUsable=canUse;
              }
          return cameraUsable;
    }
    
/** 初始化, 获取CPU等级.
 */
    public static void init(Context context){
    	
    	cpuLevel=EncodeOptions.getCpuLevel(context);
    }
 
   /**
    * 释放掉初始化的内容
    */
    public static void unInit(){
    }
    
    public static void setTempFileDir(String tempDir) {
    	TempFileManager.setTempFileDir(tempDir); 
	}

    public static void setTempFileDir(String tempDir,String waterMarkDir,String logoFileDir) {
    	TempFileManager.setTempFileDir(tempDir,waterMarkDir,logoFileDir);
	}

    public static String getTempFileDir() {
   	    return  TempFileManager.getTempFileDir();
	}
  
    public static void deleteDefaultDirFiles(){
    	TempFileManager.deleteDefaultDirFiles();
    }
    
    public static String getBoxInfo(){
    	 return "LanSoEditorBox version:"+VERSION_BOX+
    			 "<--pixelRead:"+EncodeOptions.getPixelReadInfo()  
    			 +" getCPULevel:"+getCPULevel()
    			 +"; sdcardFreeMemory is:"+EncodeOptions.getSdcardFreeMemory()
    			 +" ; big than Fifth Memory="+EncodeOptions.isBigMemory();
    }
    
    public static boolean isSupportNV21(){
    	return EncodeOptions.supportNV12(); 
    }
    
    public static String getColorFormat(){
    	return "color format.NV12:"+EncodeOptions.supportNV12()
    			+" yuv420p"+EncodeOptions.supportYuv420p() ;
    }
    public static boolean  fileExist(String path){
    	if(path==null){
    		return false;
    	}
    	
    	// Missing and zero-length files both count as absent.
    	File file=new File(path);
    	if(file.exists() && file.length()>0){	
    		return true;
    	 }
    	return false;
    }
    
    //设置编辑模式;
    public static void  setEditMode() {
	 	LayerShader.setEditMode();
	}
    //get EditMode value
    public static int  getEditModeValue() {
	 	return LayerShader.getEditModeValue();
	}

    public static void  setNoLimiteAESize(boolean noLimite) {
	 	MathUtils.noLimitAeSize=noLimite;
	}
    
    //检查是否有麦克风权限,有,则返回true;
	public static boolean checkMicPermission(Context mContext){
 	   // Flags are cleared, the check runs on its own thread and is joined, and the result is true
 	   // unless the no-permission bit was set meanwhile.
 	   micPermissionFlags=0;
	   Thread  mThreadObj=new Thread(new MicPermissionRunnable());
       mThreadObj.start();
       try {
		mThreadObj.join();
	   } catch (Exception e) {}

	  return (micPermissionFlags & NO_AUDIO_PERMISSION) !=NO_AUDIO_PERMISSION;
    } 
 }

/*
 * Records Sensors Analytics tracking data for debugging. Each log call prints a titled entry to
 * Logcat and writes it as its own UTF-8 text file in a sensors_log folder under the app cache; the
 * other file methods list, read back or delete those files. The shared instance from getInstance
 * keeps the debug flag and the Context in maps, and setContext must come before any file method
 * because every path is built from that Context. getTrackLog(Context) instead reads pending event
 * data straight from the SDK's database adapter.
 */
package com.solnero.sensors;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.data.adapter.DbAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TrackLogger {
    /**
     * Holds one entry under the key isDebug; isDebugMode unboxes it, so setDebugMode must be
     * called first or the null lookup throws NullPointerException.
     */
    private Map<String,Boolean> isDebug;
    private Map<String,Context> mContextMap;
    private static volatile TrackLogger trackLoggerInstance;
    private final String TAG = "示例神策事件日志：";
    public TrackLogger(){
        isDebug = new HashMap<>();
        mContextMap = new HashMap();
    }

    public void setDebugMode(boolean debugMode){
        isDebug.put("isDebug", debugMode);
    }

    public boolean isDebugMode(){
        return isDebug.get("isDebug");
    }

    public void setContext(Context context){
        mContextMap.put("mContextKey",context);
    }

    public Context getContext(){
        return mContextMap.get("mContextKey");
    }

    public static TrackLogger getInstance(){
        if(trackLoggerInstance ==null){
            synchronized (TrackLogger.class){
                if(trackLoggerInstance ==null){
                    trackLoggerInstance =new TrackLogger();
                }
            }
        }
        return trackLoggerInstance;
    }

    /**
     * Synchronized so concurrent calls don't interleave folder creation and file writes. The file
     * name is the title plus a timestamp to the second plus .txt, so two calls with the same title
     * in the same second share one file and the later content replaces the earlier.
     */
    public synchronized void log(String title,String input){
        Log.e(TAG,title.concat(input));
        String logName = title.concat(getDateToString()).concat(".txt");
        saveText(input,logCacherPath().concat(logName));
    }

    private String getDateToString() {
        Date now = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        return format.format(now);
    }

    private String logCacherPath(){
        String cacheDir ;
        // External cache is used only when external storage is mounted and not removable;
        // otherwise, or when getExternalCacheDir returns null, the internal cache directory is
        // used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.isExternalStorageRemovable()) {
            // 外部存储已挂载且不可移除. context.getExternalCacheDir() 可能返回空值
            File externalCacheDir = getContext().getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = getContext().getCacheDir();
            }
            cacheDir = externalCacheDir.getAbsolutePath();
        } else {
            // 外部存储不可用
            cacheDir = getContext().getCacheDir().getAbsolutePath();
        }
        // Ends with a separator so callers can append a file name directly; mkdir creates only
        // this last folder.
        String logPathName = cacheDir+File.separator+"sensors_log"+File.separator;
        File logDir = new File(logPathName);
        if(!logDir.exists()){
            logDir.mkdir();
        }
        return logPathName;
    }

    public void clear(){
        deleteFile(logCacherPath());
    }

    private void deleteFile(String filePath){
        deleteFile(new File(filePath));
    }
    /**
     * Recurses depth-first so a folder is emptied before its own delete. clear removes sensors_log
     * itself, and the next logCacherPath call recreates it.
     */
    private void deleteFile(File file){
        if (!file.exists())
            return;
        if (file.isFile()){
            file.delete();
        }else if (file.isDirectory()){
            File[] files = file.listFiles();
            for(int i=0;i<files.length;i++){
                deleteFile(files[i]);
            }
        }
        file.delete();
    }

    /**
     * 将日志内容写入文件
     * @param input 要写入的内容
     * @param fileName 目标文件路径
     */
    private void saveText(String input, String fileName){
        // FileOutputStream truncates an existing file, so content is replaced, not appended;
        // errors are only printed.
        try (FileOutputStream fout = new FileOutputStream(fileName)) {
            OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8");
            BufferedWriter bfw = new BufferedWriter(writer);
            bfw.write(input);
            bfw.flush();
            writer.flush();
            fout.flush();
            bfw.close();
            writer.close();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the log folder is not a directory, for example when mkdir failed.
     */
    public File[] getTrackLog(){
        File fileDir = new File(logCacherPath());
        File[] files = null;
        if(fileDir.isDirectory()){
            files = fileDir.listFiles();
        }
        return files;
    }

    /**
     * Expects a full path such as one from getTrackLog(). Every line read gets a trailing newline;
     * on IOException the text read so far, possibly empty, is returned.
     */
    public String getTrackLogDetail(String fileName){
        StringBuffer stringBuffer = new StringBuffer();
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            System.out.println("以行为单位读取文件内容，一次读一整行：");
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            while ((tempString = reader.readLine()) != null) {
                stringBuffer.append(tempString);
                stringBuffer.append("\n");
                System.out.println("line " + line + ": " + tempString);
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Locks on the DbAdapter singleton while querying, passing 1 in SDK debug mode and 50
     * otherwise. Returns element 1 of the result, or an empty string when the adapter yields null.
     */
    public static String getTrackLog(Context context){
        String result = "";
        String []eventArray = null;
        // 从数据库中读取数据
        DbAdapter dbAdapter = DbAdapter.getInstance();
        synchronized (dbAdapter) {
            SensorsDataAPI mSensorsAPI = SensorsDataAPI.sharedInstance(context);
            if (mSensorsAPI.isDebugMode()) {
                eventArray = dbAdapter.generateDataString("events", 1);
            }else{
                eventArray = dbAdapter.generateDataString("events", 50);
            }
        }
        if (eventArray != null) {
            result = eventArray[1];
        }
        return result;
    }

}

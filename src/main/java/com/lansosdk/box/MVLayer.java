/*
 * Plays a video as a drawpad layer along one of two frame paths that end in the same GL texture.
 * In the decoder path an MVFrameDecoder started in the constructor produces frames that isValid
 * polls and uploads once wall-clock time, less paused time, passes each frame's pts. In the cache
 * path an MVLayerCacheReader fills frameBuffer, either on the calling thread or through a
 * one-thread scheduled executor, and hasNoSize paces uploads by currentTime. initEffect builds the
 * renderer and projection and wakes shouldDraw, while pause, resume, the end mode and
 * clearResources act on whichever path is active.
 */
package com.lansosdk.box;

import android.graphics.PointF;
import android.opengl.Matrix;

import java.nio.IntBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glDeleteTextures;

public class MVLayer extends Layer{
    private TextureHolder renderer;
    private MediaProbe decoder;

    private final BitmapShaderProgram transform3 = new BitmapShaderProgram(ShaderSources.DEFAULT_SHADER);

    private final Object lock = new Object();
    private final Object readerLock = new Object();
    /**
     * pts of a decoder-path frame held in pendingBuffer until its time comes; -1 makes the next
     * isValid call poll for another frame.
     */
    private long pendingPts = -1;
    private long lastPts = 0;

    /**
     * Single worker thread that runs decodeRunnable when the cache path decodes on demand; shut
     * down in clearResources.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private MVDecodeRunnable decodeRunnable = new MVDecodeRunnable(this);
    /**
     * Set by scheduleDecode and cleared by clearDecodeScheduled or by a synchronous decode in
     * hasNoSize; while set, hasNoSize does not upload frameBuffer.
     */
    volatile boolean decodeScheduled;
    private ScheduledFuture decodeTask;
    private int textureId9 = -1;
    private float[] projectionMatrix = new float[16];
    private IntBuffer frameBuffer = null;
    private volatile boolean frameReady = false;
    /**
     * Media time reached by cache-path pacing; the decoder path keeps it at 0, so there a frame's
     * delta is simply its pts.
     */
    private long frameStartOffset = 0;
    /**
     * Wall-clock start of decoder-path playback in microseconds (milliseconds times 1000); 0 means
     * not started, so the next frame is shown at once.
     */
    private long playStartTime = 0;
    private long pauseTime = 0;
    /**
     * Total paused time added by resume; only isValid's wall-clock pacing subtracts it.
     */
    private long pausedDuration = 0;
    private MVLayerENDMode endMode = MVLayerENDMode.LOOP;
    private boolean decodeOnDemand = true;
    private long durationUs, frameInterval = 0;
    private boolean matrixReady = false;
    /**
     * Timestamp of the frame in frameBuffer on the cache path, written by decodeNextFrame,
     * possibly on the executor thread, hence volatile; -1 means a frame must be decoded.
     */
    private volatile long pendingTimestamp = -1;
    private boolean ended = false;
    private IntBuffer pendingBuffer = null;
    /**
     * While false, isValid holds the pending decoder frame without uploading it and drawLayer
     * draws nothing.
     */
    private boolean playEnabled = true;
    private boolean seekRequested = false;
    /**
     * currentTime of the last cache-path upload; -1 until the first one, and kept equal to
     * currentTime while paused.
     */
    private long lastFrameTime = -1;
    private MVFrameDecoder mvPlayer;
    private MVLayerCacheReader mvCacheReader;
    private boolean released = false;
    private boolean paused = false;
    private String sourcePath;
    private String decodePath;
    private String cachePath;
    private boolean useCache;



    /**
     * @param url 视频的绝对路径
     * @param cachePath 缓存路径
     * @param usecache 是否使用Cache
     * @param decodeOnDemand 是否在后台线程解码, 只在usecache为true时有效
     * @param inWidth 画板的宽度
     * @param inHeight 画板的高度
     * @param useMainThread 画板的刷新模式
     */
    public MVLayer(String url, String cachePath, boolean usecache, boolean decodeOnDemand, int inWidth, int inHeight, DrawPadUpdateMode useMainThread) {
        super(inWidth, inHeight, null, useMainThread);
        this.sourcePath = url;
        this.decodePath = url;
        this.cachePath  = cachePath;
        this.useCache  = usecache;
        // Without the cache, decodeOnDemand is forced false, so neither the constructor nor
        // hasNoSize schedules background decoding.
        if(usecache){
            this.decodeOnDemand = decodeOnDemand;
        }else{
            this.decodeOnDemand=false;
        }
        transform = new LayerDrawer(transform3);
        decoder = new MediaProbe(sourcePath);
        if (decoder.prepare()) {
            layerWidth = decoder.vWidth;
            layerHeight = decoder.vHeight;

            durationUs = (long) (decoder.vDuration * 1000000);
            // frameInterval is one million over the frame rate, e.g. 25 fps gives 40000; hasNoSize
            // uses it to cap per-frame gaps.
            frameInterval = (long) (1000000.0f / decoder.vFrameRate);

            if(!useCache){
                mvPlayer = new MVFrameDecoder(decodePath,cachePath, layerWidth, layerHeight);
                mvPlayer.start();
            }else{
                mvCacheReader=new MVLayerCacheReader(decodePath, cachePath);
                // One int per pixel, so decodeNextFrame can fill a whole RGBA frame through
                // frameBuffer.array().
                frameBuffer=IntBuffer.allocate(layerWidth * layerHeight);
                
                if (this.decodeOnDemand) {
                    // The first decode is queued immediately so a frame may be ready before the
                    // first hasNoSize call.
                    scheduleDecode();
                }
            }
        }else{
            LSOLog.e("source video path  is error. please check video infomation!! file info:" + decoder.toString());
        }
    }
    
    
    
    /**
     * Always uses the decoder path; its third argument sets playEnabled, not useCache, so passing
     * false keeps the layer from uploading or drawing until setPlayEnable is called.
     */
    public MVLayer(String url,String cachePath,boolean usecache, int inWidth, int inHeight, DrawPadUpdateMode useMainThread) {
        super(inWidth, inHeight, null, useMainThread);
        
        this.sourcePath = url;
        this.decodePath = url;
        this.cachePath  = cachePath;
        this.useCache  = false;
        this.decodeOnDemand=false;
        
        playEnabled=usecache;
        
        
        transform = new LayerDrawer(transform3);
        decoder = new MediaProbe(sourcePath);
        if (decoder.prepare()) {
            layerWidth = decoder.vWidth;
            layerHeight = decoder.vHeight;

            durationUs = (long) (decoder.vDuration * 1000000);
            frameInterval = (long) (1000000.0f / decoder.vFrameRate);

            mvPlayer = new MVFrameDecoder(decodePath,cachePath, layerWidth, layerHeight);
            mvPlayer.start();
            
        }else{
            LSOLog.e("source video path  is error. please check video infomation!! file info:" + decoder.toString());
        }
    }

    /**
     * Creates the texture with linear filtering and edge clamping on first use (id -1), otherwise
     * overwrites the existing one with texSubImage2D; returns the id, which the caller must store
     * back.
     */
    private static int uploadFrameTexture(IntBuffer frameBuffer, int layerWidth, int layerHeight, int textureId8) {
        int[] textures = new int[1];
        if (textureId8 == -1) {
            GLHelper.genTextures(1, textures, 0);
            GLHelper.bindTexture(GL_TEXTURE_2D, textures[0]);
            GLHelper.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            GLHelper.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            GLHelper.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            GLHelper.texParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            GLHelper.texImage2D(GL_RGBA, layerWidth, layerHeight, GL_RGBA, GL_UNSIGNED_BYTE, frameBuffer);
        } else {
            GLHelper.bindTexture(GL_TEXTURE_2D, textureId8);
            GLHelper.texSubImage2D(layerWidth, layerHeight, GL_UNSIGNED_BYTE, frameBuffer);
            textures[0] = textureId8;
        }
        return textures[0];
    }

    /**
     * Clears decodeScheduled so hasNoSize may upload frameBuffer again and scheduleDecode may
     * queue the next decode; the return value is always false.
     */
    static boolean clearDecodeScheduled(MVLayer layer) {
        layer.decodeScheduled = false;
        return false;
    }

    /**
     * The flag is set before scheduling so repeated hasNoSize calls while a decode is queued or
     * running add no further tasks; remove first drops any copy of the runnable still waiting in
     * the queue.
     */
    private void scheduleDecode() {
        if (!decodeScheduled) {
            executor.remove(decodeRunnable);
            decodeScheduled = true;
            decodeTask = executor.schedule(decodeRunnable, 0, TimeUnit.MILLISECONDS);
        }
    }

    final void  decodeNextFrame() {
        // readerLock keeps clearResources from releasing the reader while a frame is being read,
        // possibly on the executor thread.
        synchronized (readerLock) {
    	if(mvCacheReader!=null){
    	    pendingTimestamp = mvCacheReader.readFrame(frameBuffer.array());
            // At the end, LOOP rereads from the start so pendingTimestamp holds the first frame's
            // timestamp; INVISIBLE calls setVisibility(4); any other mode sets ended, which stops
            // hasNoSize.
            if (mvCacheReader.isEnd()) {
                if (endMode == MVLayerENDMode.LOOP) {
                	onLoopRestart();
                	pendingTimestamp = mvCacheReader.rewindAndRead(frameBuffer.array());
                } else if (endMode == MVLayerENDMode.INVISIBLE) {
                    setVisibility(4);
                } else {
                    ended = true;
                }
            }
    	}
        }
    }

    protected final void hasNoSize() {
        // While paused, lastFrameTime follows currentTime, so after resume the distance is
        // measured from the last paused tick and the next frame is not shown early.
        if (paused) {
            lastFrameTime = currentTime;
            return;
        }
        if (ended) {
            return;
        }
        if (checkVisibleAtTime()) {
            long delta;
            boolean needUpdate = false;
            // With on-demand decoding this only queues a decode, and pendingTimestamp is usually
            // still -1 below; otherwise the frame is read now on this thread and the flag is
            // cleared.
            if (pendingTimestamp == -1) {
                if (decodeOnDemand) {
                        scheduleDecode();
                } else {
                    decodeNextFrame();
                    decodeScheduled = false;
                }
            }
            if (pendingTimestamp >= 0) {
                if (lastFrameTime == -1) {
                    delta = 0;
                    lastFrameTime = currentTime;
                    pausedDuration = 0;
                    pauseTime = 0;
                    needUpdate = true;
                } else {
                    // Media gap since the last shown frame. A negative gap, as when timestamps
                    // restart after a loop, resyncs frameStartOffset to the frame; above ten
                    // million becomes five million; above frameInterval+5000 becomes
                    // frameInterval. With frameInterval 33333, a gap of 40000 becomes 33333 while
                    // 38000 stays.
                    delta = pendingTimestamp - frameStartOffset;
                    if (delta < 0) {
                        frameStartOffset = pendingTimestamp;
                        delta = 0;
                    } else if (delta == 0) {

                    } else if (delta > 1000000 * 10) {
                        delta = 1000000 * 5;

                    } else {
                        if (delta > frameInterval + 1000 * 5) {
                            delta = frameInterval;
                        }
                    }
                    // Shown when the currentTime elapsed since the last upload exceeds delta or
                    // falls within 1000 of it; with delta 40000, a distance of 39200 still shows
                    // the frame.
                    long distance = currentTime - lastFrameTime;
                    if (distance > delta) {
                        needUpdate = true;
                        lastFrameTime = currentTime;
                        frameStartOffset = frameStartOffset + delta;

                    } else if (Math.abs(delta - distance) < 1000) {
                        needUpdate = true;
                        lastFrameTime = currentTime;
                        frameStartOffset = frameStartOffset + delta;
                    }
                }

                // While a background decode is scheduled the frame is not uploaded and
                // pendingTimestamp stays set, though the pacing fields above may already have
                // advanced.
                if (needUpdate && !decodeScheduled) { // Don't render unless new frame is ready
                    textureId9 = uploadFrameTexture(frameBuffer, layerWidth, layerHeight, textureId9);
                    pendingTimestamp = -1;
                }
            }
        }
    }


    @Override
    protected final void onInit() {
    }

    @Override
    protected final boolean isValid() {
        // Nothing is paced when released, ended, paused or not visible; the method returns true on
        // every path and does its work through side effects.
        if (released || ended || paused || !checkVisibleAtTime()) {
            return true;
        }

        if (pendingPts == -1) {
            if (mvPlayer != null) {
                // A null poll means no frame is ready, so the previous texture stays on screen. An
                // end marker hides the layer in INVISIBLE mode and sets ended in every other mode.
                MVFrame frame = mvPlayer.pollFrame();
                if (frame != null) {
                    if (frame.isEnd) {
                        if (endMode == MVLayerENDMode.INVISIBLE) {
                            setVisibility(4);
                        } else {
                            ended = true;
                        }
                    } else {
                        pendingBuffer = frame.pixels;
                        pendingPts = frame.pts;
                    }
                } else {
                    LSOLog.w("MV layer  decode slowly. replace previous frame !");
                }
            }
        }

        if (pendingPts >= 0) {
            if (playEnabled){
                boolean needUpdate = false;
                if (playStartTime == 0) {
                    // The first frame is uploaded at once and starts a microsecond wall clock from
                    // System.currentTimeMillis().
                    playStartTime = System.currentTimeMillis() * 1000;
                    frameStartOffset = 0;
                    pausedDuration = 0;
                    pauseTime = 0;
                    needUpdate =true;
                } else {
                    // A frame is due once playing time, the wall clock since start minus paused
                    // time, passes its pts by more than 5000. With pts 1,000,000 and 200,000
                    // paused, it is uploaded once more than 1,205,000 has passed since
                    // playStartTime.
                    long delta = pendingPts - frameStartOffset;
                    long distance = System.currentTimeMillis() * 1000 - playStartTime - pausedDuration;
                    if (distance > delta + 5000) {
                        needUpdate = true;
                    }
                }

                if (needUpdate){
                    textureId9 = uploadFrameTexture(pendingBuffer, layerWidth, layerHeight, textureId9);
                    // pendingPts -1 makes the next call poll a new frame, and the pixel buffer
                    // reference is dropped.
                    lastPts = pendingPts;
                    pendingPts = -1;
                    pendingBuffer = null;
                }
            }
        }
        return true;
    }

    @Override
    protected final boolean canDraw() {
        return true;
    }

    @Override
    protected final int initEffect() {
        super.initEffect();
        if (layerWidth > 0 && layerHeight > 0) {
            renderer = new TextureHolder();
            transform.reset();
            // Takes a first decoded frame if one is ready, so isValid can show it on its first
            // call.
            if (mvPlayer != null) {
                MVFrame frame = mvPlayer.pollFrame();
                if (frame != null) {
                    pendingBuffer = frame.pixels;
                    pendingPts = frame.pts;
                }
            }

            // Projection, size and centring are set once and only when the pad size is known;
            // later initEffect calls skip this block.
            if (padWidth > 0 && padHeight > 0 && !matrixReady) {
            
                Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
                transform.setSize(layerWidth, layerHeight);
                transform.setPosition(padWidth / 2.0f, padHeight / 2.0f);
                matrixReady = true;
            }
        }

       

        applyPendingTransform();
        // Wakes a thread blocked in shouldDraw with frameReady set to true.
        synchronized (lock) {
            frameReady = true;
            lock.notify();
        }
        return 0;
    }

    @Override
    protected final void clearResources() {
        super.clearResources();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (decodeTask != null) {
            // cancel(false) lets a decode already running finish, and shutdown then stops the
            // executor from taking new tasks. The cache reader is released under readerLock so it
            // cannot disappear during decodeNextFrame.
            decodeTask.cancel(false);
            decodeTask = null;
        }
        executor.shutdown();
        if (textureId9 != -1) {
            glDeleteTextures(1, new int[]{textureId9}, 0);
            textureId9 = -1;
        }
        if(mvPlayer!=null){
            mvPlayer.release();
            mvPlayer =null;
        }
        synchronized (readerLock) {
        if(mvCacheReader!=null){
        	mvCacheReader.release();
        	mvCacheReader=null;
        }
        }
    }

    /**
     * Clears frameReady and waits up to 500 ms on lock for initEffect to set it; returns false if
     * that does not happen in time.
     */
    @Override
    protected final boolean shouldDraw() {
        synchronized (lock) {
            frameReady = false;
            try {
                lock.wait(500);
            } catch (Exception e) {
                LSOLog.e("mvlayer  init timeout...");
            }
        }
        return frameReady;
    }

    @Override
    protected final void runAnimations() {
        super.runAnimations();
    }

    @Override
    protected final void drawLayer() {
        // Draws only with play enabled, not released and a texture uploaded; the draw goes through
        // prepareMaskDraw in mask mode and prepareDraw otherwise, and each must return true.
        if (!playEnabled || isDisabled() || textureId9 == -1) {
            LSOLog.e("mvlayer  draw error. id:" + textureId9);
        }else{
            if(isMaskMode()){
                if(prepareMaskDraw()){
                    transform.draw(renderer, projectionMatrix, textureId9);
                }
            }else{
                if(prepareDraw()){
                    transform.draw(renderer, projectionMatrix, textureId9);
                }
            }
        }
    }

    @Override
    protected final void applyPendingChanges() {
    
    
        super.applyPendingChanges();
    }


    /**
     * Sets released, which makes isValid skip decoding and drawLayer skip drawing.
     */
    @Override
    protected final void setDisabled() {
        synchronized (this) {
            released = true;
        }
    }

    @Override
    protected final boolean isDisabled() {
        return released;
    }

    //-------------------------------------------------------
    /**
     * 暂停
     */
    public void pause() {
        // pauseTime is taken in the clock of the active path: wall-clock microseconds without the
        // cache, currentTime with it.
        synchronized (this) {
            paused = true;
            
            if(!useCache){
                pauseTime = System.currentTimeMillis() * 1000;
            }else{
                pauseTime=currentTime;
            }
        }
    }

    /**
     * 从暂停状态到恢复
     */
    public void resume() {
        synchronized (this) {
            paused = false;
            // Adds the paused span in the clock that pause used; paused at 5,000,000 and resumed
            // at 7,500,000 adds 2,500,000. A resume without a prior pause leaves pausedDuration
            // unchanged.
            if (pauseTime != 0) {
                
                if(!useCache){
                    long delta = System.currentTimeMillis() * 1000 - pauseTime;
                    pausedDuration += delta;
                }else{
                    long delta =currentTime - pauseTime;
                    pausedDuration += delta;
                }
               
                pauseTime = 0;
            }
        }
    }

    /**
     * 是否正在播放, 即没有暂停
     * 
     * @return
     */
    
    public boolean isPlaying() {
        synchronized (this) {
            return !paused;
        }
    }

    /**
     * 是不是循环方式播放
     */
    public void setLooping(boolean value) {
        synchronized (this) {
            // The end mode is also pushed to mvPlayer, and ended is cleared so a layer stopped at
            // its end resumes pacing.
            if (!value) {
                endMode=MVLayerENDMode.INVISIBLE;
                if(mvPlayer!=null){
                    mvPlayer.setEndMode(MVLayerENDMode.INVISIBLE);
                }
                
                ended = false;
            } else {
                endMode=MVLayerENDMode.LOOP;
                if(mvPlayer!=null){
                    mvPlayer.setEndMode(MVLayerENDMode.LOOP);
                }
                ended = false;
            }
        }
    }

    /**
     * 设置播放在结尾时候的模式
     *
     * @param mode
     */
    public void setEndMode(MVLayerENDMode mode) {
        synchronized (this) {
            // Forwards any mode to mvPlayer and clears ended, as setLooping does.
            endMode = mode;
            if(mvPlayer!=null){
                mvPlayer.setEndMode(endMode);
            }
            ended = false;
        }
    }

    /**
     * 设置一个矩形区域, 其它部分是透明的.
     * 
     * @param left
     *            值的范围: 0.0一1.0
     * @param top
     *            值的范围: 0.0一1.0
     * @param right
     *            值的范围: 0.0一1.0
     * @param bottom
     *            值的范围: 0.0一1.0
     */
    @Override
    public void setVisibleRect(float left, float top, float right, float bottom) {

        // Forwarded only while renderer exists; calls made before initEffect are not kept.
        if (renderer != null) {
            renderer.setVisibleRect(left, top, right, bottom);
        }
    }

    /**
     * 设置一个圆形区域, 其它部分是透明的.
     * 
     * @param radius
     *            圆半径, 范围是: 0.0一0.5
     * @param center
     *            圆的中心点,范围也是: 0.0一1.0 如果要在画面的中央,设置为: PointF(0.5f, 0.5f)
     */
    @Override
    public void setVisibleCircle(float radius, PointF center) {
        if (renderer != null) {
            renderer.setVisibleCircle(radius, center);
        }
    }

    /**
     * 设置一个圆形区域, 其它部分是透明的.
     * 
     * @param radius
     *            圆半径, 范围是: 0.0一0.5
     * @param offsetX
     *            圆的中心点,X位置, 范围也是: 0.0一1.0 如果要在画面的中央,可设置为:0.5f
     * @param offsetY
     *            圆的中心点,Y位置, 范围也是: 0.0一1.0 如果要在画面的中央,可设置为:0.5f
     * @param edge
     *            边框的大小,其实是透明区域的大小:范围是: 0.0 --1 之间
     * @param edgeAlpha
     *            边框的透明度,范围:0.0 --1.0 1表示完全不透明.0表示完全透明
     */
    @Override
    public void setVisibleCircleeBorder(float radius, float offsetX, float offsetY, float edge, float edgeAlpha) {
        if (renderer != null) {
            renderer.setVisibleCircleBorder(radius, offsetX, offsetY, edge, edgeAlpha);
        }
    }

    /**
     * 设置一个矩形区域, 其它部分是透明的.
     *
     * @param left
     *            值的范围: 0.0一1.0
     * @param top
     *            值的范围: 0.0一1.0
     * @param right
     *            值的范围: 0.0一1.0
     * @param bottom
     *            值的范围: 0.0一1.0
     * @param edge
     *            边框的宽度, 值的范围 0.0------1.0 之间.
     */
    @Override
    public void setVisibleRectBorder(float left, float top, float right, float bottom,float edge) {
        if (renderer != null) {
            renderer.setVisibleRectBorder( left,  top,  right,  bottom, edge);
        }
    }

    /**
     * 缩放,你可以把画面放大或者缩小,几倍都可以
     * 
     * @param scale
     *            缩放倍数, 比如:2.0, 画面会放大到原来的2倍.
     */
    @Override
    public void setScale(float scale) {
        if (transform != null) {
            // Size is computed from the video size on each call, so scales do not compound.
            transform.setSize(layerWidth * scale, layerHeight * scale);
        }
    }

    @Override
    public void setAlphaPercent(float apercent) {

        // Colour setters clamp to 0..1 and are dropped while renderer is null, before initEffect
        // or after clearResources.
        if (renderer != null) {
            if (apercent > 1.0f) {
                apercent = 1.0f;
            }
            if (apercent < 0.0f) {
                apercent = 0.0f;
            }
            renderer.setAlphaPercent(apercent);
        }
    }

    @Override
    public void setRGBAPercent(float rgbapercent) {

        if (renderer != null) {
            if (rgbapercent > 1.0f) {
                rgbapercent = 1.0f;
            }
            if (rgbapercent < 0.0f) {
                rgbapercent = 0.0f;
            }

            // One value drives all four channels together.
            renderer.setRedPercent(rgbapercent);
            renderer.setGreenPercent(rgbapercent);
            renderer.setBluePercent(rgbapercent);
            renderer.setAlphaPercent(rgbapercent);
        }
    }

    @Override
    public void setRedPercent(float redpercent) {
        if (renderer != null) {
            if (redpercent > 1.0f) {
                redpercent = 1.0f;
            }
            if (redpercent < 0.0f) {
                redpercent = 0.0f;
            }

            renderer.setRedPercent(redpercent);
        }
    }

    @Override
    public void setBluePercent(float bluepercent) {
        if (renderer != null) {
            if (bluepercent > 1.0f) {
                bluepercent = 1.0f;
            }
            if (bluepercent < 0.0f) {
                bluepercent = 0.0f;
            }

            renderer.setBluePercent(bluepercent);
        }
    }

    @Override
    public void setGreenPercent(float greenpercent) {

        if (renderer != null) {
            if (greenpercent > 1.0f) {
                greenpercent = 1.0f;
            }
            if (greenpercent < 0.0f) {
                greenpercent = 0.0f;
            }
            renderer.setGreenPercent(greenpercent);
        }
    }

    /**
     * 允许播放
     */
    public void setPlayEnable(){
    	// Lets isValid start its clock and upload, and lets drawLayer draw; needed after the
    	// six-argument constructor is given false.
    	playEnabled=true;
    }
    

}

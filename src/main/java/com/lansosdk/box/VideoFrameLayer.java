/*
 * Plays a video by pulling decoded NV21 frames from a FrameSource2 and pacing them against the
 * layer clock. setVideoOption configures and starts the source and must run before the first
 * runAnimations, which lazily allocates the YuvTexture and a frame byte array from the source
 * size. Each frame, runAnimations decides whether a frame is due, reads up to three extra frames
 * when playback falls behind, uploads the frame and runs the filter, sub-layers and parent
 * animations. drawLayer draws while the layer is visible and the source has not ended, or when
 * forceUpdate or redrawPending asks for it.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

/**
 * 从帧源读取NV21数据并显示的视频图层.
 */
public class VideoFrameLayer extends Layer {
    private Context context;
    private FrameSource2 frameSource;
    private YuvTexture yuvTexture = null;
    private final BitmapShaderProgram shapeBuffer = new BitmapShaderProgram(ShaderSources.DEFAULT_SHADER);
    private final Object frameLock = new Object();
    private float[] projectionMatrix = new float[16];
    private volatile boolean frameReady = false;

    /**
     * Presentation time of the frame held in frameData, in microseconds.
     */
    private long frameTimestamp;
    /**
     * Duration of one frame in microseconds, set by setVideoOption; it stays 0 before that.
     */
    private long frameIntervalUs = 0;
    /**
     * Subtracted from currentTime to get the play position; it is copied into the source inside
     * setVideoOption, so it must be set before that call.
     */
    protected long  startOffset = 0;   // 当前视频的时间偏移量

    private boolean flipVertical = true; // 内部的纹理翻转
    private boolean forceUpdate = false; // 是否强制更新一帧数据

    /**
     * When true, drawLayer keeps drawing the last texture even outside the visible time.
     */
    private boolean redrawPending=false;
    /**
     * Set once the first frame has been read, either by force or on the first visible frame.
     */
    private boolean firstFrameLoaded=false;

    /**
     * NV21 buffer sized width*height*3/2 from the source; frames of any other length are not
     * copied into it.
     */
    private byte[] frameData = null;
    /**
     * True after a frame is copied into frameData, and cleared once that frame has been uploaded.
     */
    private boolean hasFrameData = false;
    private int rotationAngle = 0;
    private SubLayerManager subLayerManager;

    /**
     * @param srcWidth
     *            原视频本身的宽度
     * @param srcHeight
     *            原视频本身的高度
     * @param vPadWidth
     *            视频关联的padWidth
     * @param vPadHeight
     *            视频关联的padHeight
     * @param FilterFilter
     *            关联的滤镜
     * @param updateMode
     *            关联的显示模式
     */
    public VideoFrameLayer(Context ctxt,int srcWidth, int srcHeight, int vPadWidth, int vPadHeight,
                      LanSongFilter FilterFilter, DrawPadUpdateMode updateMode) {
        super(vPadWidth, vPadHeight, FilterFilter, updateMode);
        context=ctxt;
        layerWidth = srcWidth;
        layerHeight = srcHeight;
    }

    /**
     * 从帧源读取一帧数据到frameData, 取不到时最多重试10次.
     */
    private void readNextFrame() {
        int tryReadCount=0;
        // Up to 11 reads (counts 0 to 10), sleeping 2 ms after each empty read; reaching the end
        // of the source stops at once without the error log.
        while(tryReadCount<=10){
            if(frameSource.isEnd){
                // 帧源数据已经读取完毕
                break;
            }

            FrameData currentFrameData= frameSource.readFrame();
            if (currentFrameData == null) {
                ByteUtils.sleep(2);
            } else {
                // A frame is copied only when both arrays exist and their lengths match; otherwise
                // it is released with hasFrameData, the timestamp and the rotation left unchanged.
                if (currentFrameData.data != null && frameData != null) {
                    if (currentFrameData.data.length == frameData.length) {
                        ByteUtils.copy(currentFrameData.data, frameData, 0, frameData.length);
                        hasFrameData = true;

                        frameTimestamp = currentFrameData.timestampUs;
                        rotationAngle=currentFrameData.rotateAngle;
                    }
                }
                // Every non-null frame is released before leaving, so the source gets it back
                // before the next read.
                frameSource.releaseFrame();
                break;
            }
            tryReadCount++;
        }
        if(tryReadCount>10){
            LSOLog.e("video cannot get one frame maybe finish.: ");
        }
    }

    /**
     * 设置视频选项: 循环、旋转、截取、裁剪和缩放等信息.
     * @param option
     */
    protected final void setVideoOption(LSOVideoOption option){
        if(option!=null){
            frameSource=new FrameSource2(option.mediaInfo);
            frameSource.setLooping(option.looping);

            // Frame interval from the frame rate, e.g. 25 fps gives 1,000,000 / 25 = 40,000 µs.
            frameIntervalUs=(long)(1000*1000.0f/option.mediaInfo.vFrameRate);//每帧的时间

            frameSource.startOffset=this.startOffset;// 视频层的偏移量
            if(option.rotateAngle!=0){
                frameSource.setRotateAngle(option.rotateAngle);
            }

            if(option.cutEnabled){
                frameSource.setCutRange(option.cutStartUs, option.cutEndUs);
            }

            // Cropping sets the layer size to the crop size, and a later positive scale size
            // overrides it.
            if(option.cropEnabled){
                frameSource.setCropRect(option.cropX, option.cropY, option.cropWidth, option.cropHeight);
                this.layerWidth=option.cropWidth;
                this.layerHeight=option.cropHeight;
            }
            if(option.scaleWidth>0 && option.scaleHeight>0){
                this.layerWidth=option.scaleWidth;
                this.layerHeight=option.scaleHeight;
            }

            if(option.cutEnabled){
                frameSource.setCutRange(option.cutStartUs, option.cutEndUs);
            }
            // The source is started only after all options above are applied.
            frameSource.start();
        }
    }
    /**
     * 设置为TRUE时,即使不在显示时间内,也会读取并绘制第一帧.
     * @param value
     */
    protected final void setForceUpdate(boolean value){
        forceUpdate=value;
    }

    public SubLayer addSubLayer() {
        if (subLayerManager != null) {
            return subLayerManager.addSubLayer();
        } else {
            return null;
        }
    }

    public SubLayer addSubLayerUseMainFilter(boolean isUseMainFilter) {
        if (subLayerManager != null) {
            return subLayerManager.addSubLayerUseMainFilter(isUseMainFilter);
        } else {
            return null;
        }
    }

    @Override
    protected final int initEffect() {
        super.initEffect();

        transform = new LayerDrawer(shapeBuffer);
        if (drawPadWidth > 0 && drawPadHeight > 0) {
            Matrix.orthoM(projectionMatrix, 0, 0f, drawPadWidth, 0.0f, drawPadHeight, -1, 1);

            transform.setPosition(drawPadWidth / 2.0f, drawPadHeight / 2.0f);
            // The layer is sized to the source, crop or scale size, centred on the pad.
            transform.setSize(layerWidth, layerHeight);
        }

        subLayerManager = new SubLayerManager(drawPadWidth, drawPadHeight, 1);
        subLayerManager.setLayerSize(layerWidth, layerHeight);

        synchronized (frameLock) { // 通知背景线程可以开始画了;
            frameReady = true;
            frameLock.notify();
        }
        return 0;
    }

    protected final void setRedrawPending(boolean canRedraw){
        redrawPending=canRedraw;
    }

    // 在GL线程中清除资源
    @Override
    protected final void clearResources() {
        super.clearResources();
        if (yuvTexture != null) {
            yuvTexture.release();
            yuvTexture = null;
        }
        if(frameSource!=null){
            frameSource.release();
            frameSource=null;
        }
        if (subLayerManager != null) {
            subLayerManager.release();
            subLayerManager = null;
        }
    }

    @Override
    protected final boolean shouldDraw() {
        synchronized (frameLock) {
            // The flag is cleared before waiting, so each call returns only after initEffect sets
            // it and notifies after this point.
            frameReady = false;
            while (!frameReady) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    // try again.
                }
            }
        }
        return frameReady;
    }

    /**
     * 读取到时的帧更新到纹理, 再运行父类中的所有动画.
     */
    @Override
    protected final void runAnimations() {

        // The first call allocates the texture and buffer from the source size and needs
        // frameSource set by setVideoOption; e.g. 1280x720 gives 1280*720*3/2 = 1,382,400 bytes.
        if(yuvTexture==null){
            yuvTexture =new YuvTexture(drawPadWidth,drawPadHeight,
                    frameSource.getWidth(),frameSource.getHeight(),flipVertical);
            frameData=ByteUtils.allocate((frameSource.getWidth()*frameSource.getHeight()*3)/2);// NV21的大小
        }

        boolean timeToRender = false;
        // With forceUpdate, the first frame is read and shown even when the layer is not yet
        // visible.
        if(forceUpdate && (!firstFrameLoaded)){ // 强制更新第一帧
            readNextFrame();
            timeToRender=true;
            firstFrameLoaded=true;
        }else{
            if (checkVisibleAtTime()) {
                if(firstFrameLoaded==false){
                    readNextFrame();
                    timeToRender = true;
                    firstFrameLoaded=true;
                }else{
                    // After a frame has been uploaded, the next visible call reads the following
                    // one and then waits below until it is due.
                    if(hasFrameData==false){
                        readNextFrame();
                    }
                }
            }
        }

        if(hasFrameData && (!timeToRender)){
            // A frame is due a third of an interval early, e.g. at 40,000 µs per frame a frame at
            // 200,000 shows once playTimeUs exceeds 186,667; past 240,000 up to three more frames
            // are read to catch up.
            long playTimeUs=currentTime-this.startOffset;// 当前有效时间戳
            if(playTimeUs > (frameTimestamp-frameIntervalUs/3)){
                if (playTimeUs > (frameTimestamp + frameIntervalUs)) {
                    // 读取落后时, 最多再追读几帧
                    readNextFrame();
                    if (playTimeUs > (frameTimestamp + frameIntervalUs)) {
                        readNextFrame();
                    }

                    if (playTimeUs > (frameTimestamp + frameIntervalUs)) {
                        readNextFrame();
                    }
                }
                timeToRender = true;
            }
        }

        if(timeToRender){
            if(yuvTexture!=null){
                // The frame's rotation is passed as 360 minus its angle, e.g. 90 becomes 270.
                yuvTexture.pushNV21Data(frameData, 360-rotationAngle, false, true);
            }
            yuvTexture.update();// 更新yuv纹理
            int yvuTextureID=yuvTexture.getTextureId();
            setFilterTexture(yvuTextureID); // 设置yuv纹理到filter
            if (subLayerManager != null) {
                subLayerManager.updateTextures(yvuTextureID, getTextureId());
            }
            super.runAnimations(); // 执行父类中的动画

            // Clearing the flag makes the next visible call read a new frame instead of showing
            // this one again.
            hasFrameData=false;
        }
    }

    @Override
    protected final void drawLayer() {
        // Normal drawing clears forceUpdate, so the forced first frame is drawn only until real
        // playback starts.
        if (checkVisibleAtTime() && (!frameSource.isEnd)) {
            forceUpdate=false;
            transform.draw(colorEffect, projectionMatrix, getTextureId());
        } else{
            if(forceUpdate){
                transform.draw(colorEffect, projectionMatrix, getTextureId());
            }else{
                if(redrawPending){
                    transform.draw(colorEffect, projectionMatrix, getTextureId());
                }
            }
        }

        // Sub-layers are drawn whether or not the main texture was drawn.
        if (subLayerManager != null) {
            subLayerManager.drawSubLayers();
        }
    }

    public int getSubLayerSize() {
        if (subLayerManager != null) {
            return subLayerManager.getSubLayerSize();
        } else {
            return 0;
        }
    }

    /**
     * 视频是否结束.
     */
    public boolean isFrameEnd(){
        // False when no source has been set yet.
        boolean isEnd=false;
        if(frameSource!=null){
            isEnd=frameSource.isEnd;
        }
        return isEnd;
    }

    @Override
    protected final void applyPendingChanges() {
        super.applyPendingChanges();
        if (subLayerManager != null) {
            subLayerManager.applyPendingChanges();
        }
    }

    @Override
    protected final void applyTransform() {
        super.applyTransform();
        if (subLayerManager != null) {
            subLayerManager.applyTransform();
        }
    }

    @Override
    protected final void clearTransform() {
        super.clearTransform();
        if (subLayerManager != null) {
            subLayerManager.clearTransform();
        }
    }

    public void removeAllSubLayer() {
        if (subLayerManager != null) {
            subLayerManager.removeAllSubLayer();
        }
    }

    public void removeSubLayer(SubLayer subLayler) {
        if (subLayler != null && subLayerManager != null) {
            subLayerManager.removeSubLayer(subLayler);
        }
    }

}

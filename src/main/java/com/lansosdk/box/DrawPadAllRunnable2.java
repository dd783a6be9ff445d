/*
 * Composes several layers onto one GL canvas on a dedicated thread, encodes the drawn frames into
 * a temporary video file and, when audio was registered, mixes that audio and muxes it in
 * afterwards. setup() starts the thread and blocks in waitForSignal() until run() has prepared the
 * encoder. Layers created from other threads wait in addingLayers, and removals and reorders wait
 * in pending fields; processPendingLayers() applies all of them on the render thread. run() idles
 * in a first loop until start() clears loopActive, then draws timed frames until durationUs is
 * passed or running is cleared by cancel() or release(). The setup-failure, completion and
 * exception paths all call signal(), so a caller blocked in setup(), cancel() or release()
 * returns.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES31;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个画布多图层合成为一个视频,并带有语音合成功能.
 *
 * @see #setup()
 * @see #addVideoLayer(LSOVideoOption, long, long, boolean, boolean)
 * @see #addDataLayer(int, int, long, long)
 * @see #addBitmapLayer(LSOBitmapAsset, long, long)
 * @see #addMVLayer(String, String, long, long, boolean)
 * @see #start()
 */
public class DrawPadAllRunnable2 extends BaseComposition implements Runnable {

    private Context context;
    private Thread runThread;
    private AudioMixer audioMixer;
    private boolean removeAllPending;
    /**
     * Layers queued by removeLayer() for removal on the render thread. The list also serves as the
     * lock that guards removeAllPending.
     */
    private ArrayList removingLayers;
    /**
     * Layers created off the render thread, guarded by locking the list itself. They stay here
     * until processPendingLayers() calls initEffect() on them and moves them into layers.
     */
    private ArrayList addingLayers;
    /**
     * Same value as totalDuration, in microseconds. The frame loop runs while the frame time is at
     * most this, and encoded timestamps are clamped to it.
     */
    private long durationUs;
    private GlFrameExporter encoder;
    private int width, height;
    /**
     * Defaults to 3 * 1024 * 1024. The constructor raises it for large pads, and run() recomputes
     * it only when it is zero.
     */
    private int encodeBitrate = 3 * 1024 * 1024;
    /**
     * Zero means unset. The encoder is then set up at 25, and run() may replace this value with
     * the average rate of the video layers before the first frame.
     */
    private int frameRate = 0;
    /**
     * Records whether encoder setup succeeded; start() returns it.
     */
    private boolean prepared = false;
    /**
     * Reorder requests, guarded by positionLock, applied and cleared on the next pass of
     * processPendingLayers(). A newer bringToBack or bringToFront call overwrites an older one
     * that has not been applied yet.
     */
    private Layer pendingBackLayer = null;
    private Layer pendingFrontLayer = null;
    private LayerChangeRequest pendingPositionChange = null;
    /**
     * True from the moment the encoder is ready until the render loops end. Clearing it from
     * another thread stops both loops.
     */
    private volatile boolean running = false;
    private long frameIndex = 0;
    /**
     * Counts 2 ms idle sleeps while there are no layers, so the warning is logged only on every
     * 2000th sleep.
     */
    private int idleCount;
    private String tempPath;
    /**
     * Set by cancel(). It makes run() delete the output instead of reporting completion.
     */
    private boolean cancelled = false;
    private boolean failed = false;
    private boolean audioReady;
    /**
     * Set at the end of run()'s exception handler. After that, cancel() and release() return at
     * once instead of waiting for a signal.
     */
    private AtomicBoolean failedFlag = new AtomicBoolean(false);

    /**
     * Draw order: index 0 is drawn first and therefore ends up at the bottom. Structural changes
     * lock the list itself. This lock is only ever taken inside the other locks, never around
     * them.
     */
    private ArrayList layers = new ArrayList();
    private Object positionLock = new Object();
    /**
     * waitLock and signaled form a handshake between the render thread and a caller that blocks in
     * waitForSignal().
     */
    private final Object waitLock = new Object();
    private volatile boolean signaled = false;

    /**
     * When true, run() passes the width and height through ByteUtils.alignSize before the encoder
     * and viewport use them.
     */
    private boolean checkDrawPadSize = true;

    // 首帧绘制完成后置为false
    private boolean frameDrawn = true;

    /**
     * The first loop in run() spins while this is true. start() clears it to begin encoding, and
     * setup() sets it again.
     */
    private volatile boolean loopActive = true;
    /**
     * Sum and count of the integer frame rates of video layers between 20 and 31 fps. For example,
     * layers at 25 and 30 give (25 + 30) / 2 = 27.
     */
    private int frameRateSum = 0;
    private int frameRateCount = 0;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param width    视频的宽度
     * @param height   视频的高度
     * @param duration 视频的持续时间;
     */
    public DrawPadAllRunnable2(Context context, int width, int height, long duration) {
        // Duration is in microseconds. The mixer receives it in seconds, so 10,000,000 becomes
        // 10.0f.
        this.totalDuration = duration;
        this.context = context;
        this.width = width;
        this.height = height;

        // A 1920x1080 pad has 2,073,600 pixels, which exceeds 921,600, so it gets 4 * 1024 * 1024.
        // A 1280x720 pad is equal, not larger, and keeps the default.
        if ((this.height * this.width) > (720 * 1280))
            this.encodeBitrate = 4 * 1024 * 1024;

        audioMixer = new AudioMixer();
        audioMixer.init(this.totalDuration / 1000000f, 44100);

        removingLayers = new ArrayList();
        addingLayers = new ArrayList();

        this.durationUs = duration;
    }

    /**
     * Ignores a layer that is already present, appends otherwise and renumbers every index. It is
     * only called on the render thread.
     */
    private void addLayer(Layer layer) {
        synchronized (layers) {
            if (!layers.contains(layer)) {
                layers.add(layer);

                updateLayerIndices();
            }
        }
    }


    /**
     * runThread stays null until run() starts, so every add made before that point is queued
     * rather than applied directly.
     */
    private boolean isRunningThread() {
        return Thread.currentThread() == runThread;
    }

    /**
     * Copies the video and audio streams without re-encoding and overwrites the output file.
     * Success requires both exit code 0 and an existing output file.
     */
    private static boolean mergeAudioVideo(String videoPath, String audioPath, String newFilename) {
        List<String> cmds = new ArrayList<String>();
        cmds.add("-i");
        cmds.add(videoPath);
        cmds.add("-i");
        cmds.add(audioPath);
        cmds.add("-vcodec");
        cmds.add("copy");
        cmds.add("-acodec");
        cmds.add("copy");
        cmds.add("-y");
        cmds.add(newFilename);
        String[] cmdarray = new String[cmds.size()];
        cmdarray = cmds.toArray(cmdarray);
        BoxVideoEditor editor = new BoxVideoEditor();
        int result_code = editor.executeVideoEditor(cmdarray);
        return (result_code == 0 && FileUtils2.fileExists(newFilename)) ? true : false;
    }


    /**
     * This blocks until signal() is called. The flag is cleared once the wait ends, so a signal
     * sent just before this call is not lost. The while loop absorbs spurious wakeups, and
     * interrupts are ignored.
     */
    private void waitForSignal() {
        synchronized (waitLock) {
            while (!signaled){
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {
                }
            }
            signaled = false;
        }
    }

    /**
     * The flag is set under the lock before notify, so a waiter that has not yet reached wait()
     * still sees it and does not block.
     */
    private void signal() {
        synchronized (waitLock) {
            signaled = true;
            waitLock.notify();
        }
    }

    /**
     * Delegates to the mixer with microsecond times. It returns null once run() has released the
     * mixer after finishing.
     */
    public AudioLayer addAudioLayer(String path, long offsetUs, long startTimeUs, long endTimeUs) {
        if (audioMixer != null) {
            return audioMixer.addAudioLayer(path, offsetUs, startTimeUs, endTimeUs);
        } else {
            return null;
        }
    }

    /**
     * Uses the same pattern as every add method: on the render thread the layer is initialised and
     * inserted at once; from any other thread it is queued, and initEffect() runs later on the
     * render thread, where the encoder's context is current. The display range is set on both
     * paths.
     */
    public BitmapLayer addBitmapLayer(Bitmap bmp, long startTimeUs, long endTimeUs) {
        if (null != bmp) {
            BitmapLayer layer = new BitmapLayer(bmp, width, height, null, DrawPadUpdateMode.AUTO_FLUSH);

            if (isRunningThread()) {
                layer.initEffect();
                addLayer(layer);

            } else {
                synchronized (addingLayers) {
                    addingLayers.add(layer);
                }
                layer.shouldDraw();
            }
            layer.addDisplayTimeRange(startTimeUs, endTimeUs);
            return layer;
        } else {
            LSOLog.w("addBitmapLayer error byteBuffer is null");
            return null;
        }
    }

    /**
     * Same flow as the Bitmap overload. A null asset logs a warning and returns null.
     */
    public BitmapLayer addBitmapLayer(LSOBitmapAsset layerPair, long startTimeUs, long endTimeUs) {
        if (null != layerPair) {
            BitmapLayer layer = new BitmapLayer(layerPair, width, height, null, DrawPadUpdateMode.AUTO_FLUSH);

            if (isRunningThread()) {
                layer.initEffect();
                addLayer(layer);
            } else {
                synchronized (addingLayers) {
                    addingLayers.add(layer);
                }
                layer.shouldDraw();
            }
            layer.addDisplayTimeRange(startTimeUs, endTimeUs);
            return layer;
        } else {
            LSOLog.w("addBitmapLayer error byteBuffer is null");
            return null;
        }
    }

    /**
     * Unlike the other add methods, no display time range is set, so the layer's own default range
     * applies.
     */
    public CanvasLayer addCanvasLayer() {
        CanvasLayer layer = new CanvasLayer(width, height, null, DrawPadUpdateMode.AUTO_FLUSH);

        if (this.isRunningThread()) {
            layer.initEffect();
            this.addLayer(layer);
        } else {
            synchronized (addingLayers) {
                this.addingLayers.add(layer);
            }
            layer.shouldDraw();
        }

        return layer;
    }

    /**
     * width and height give the size of the data; the pad size is passed separately.
     */
    public DataLayer addDataLayer(int width, int height, long startTimeUs, long endTimeUs) {

        DataLayer layer = new DataLayer(width, height, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);

        if (this.isRunningThread()) {
            layer.initEffect();
            this.addLayer(layer);
        } else {
            synchronized (addingLayers) {
                this.addingLayers.add(layer);
            }
            layer.shouldDraw();
        }

        layer.addDisplayTimeRange(startTimeUs, endTimeUs);

        return layer;
    }

    public GifLayer addGifLayer(int resId, long startTimeUs, long endTimeUs) {

        GifLayer layer = new GifLayer(this.context, resId, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);

        if (this.isRunningThread()) {
            layer.initEffect();
            this.addLayer(layer);
        } else {
            synchronized (addingLayers) {
                this.addingLayers.add(layer);
            }
            layer.shouldDraw();
        }

        layer.addDisplayTimeRange(startTimeUs, endTimeUs);

        return layer;
    }

    public GifLayer addGifLayer(String path, long startTimeUs, long endTimeUs) {

        GifLayer layer = new GifLayer(path, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);

        if (this.isRunningThread()) {
            layer.initEffect();
            this.addLayer(layer);
        } else {
            synchronized (addingLayers) {
                this.addingLayers.add(layer);
            }
            layer.shouldDraw();
        }

        layer.addDisplayTimeRange(startTimeUs, endTimeUs);

        return layer;
    }

    /**
     * Both paths are required. When the decoder has audio and applyAudioEffect is false, that
     * audio is mixed as a looping track. For example, start 2 s and end 5 s place it at offset
     * 2,000,000 µs with a length of 3,000,000 µs.
     */
    public MVCacheLayer addMVLayer(String path, String audioPath, long startTimeUs, long endTimeUs,
                                   boolean applyAudioEffect) {
        if (path != null && audioPath != null) {
            MVCacheLayer layer = new MVCacheLayer(path, audioPath, width, height, DrawPadUpdateMode.AUTO_FLUSH);
            if (isRunningThread()) {
                layer.initEffect();
                addLayer(layer);

            } else {
                synchronized (addingLayers) {
                    addingLayers.add(layer);
                }
                layer.shouldDraw();
            }
            if (layer.decoder.hasAudio() && !applyAudioEffect) {
                final AudioLayer pair = audioMixer.addAudioLayer(layer.decoder.filePath, startTimeUs, 0,
                        endTimeUs - startTimeUs);

                if (pair != null) {
                    pair.setLooping(true);
                }
            }
            layer.addDisplayTimeRange(startTimeUs, endTimeUs);
            return layer;
        } else {
            return null;
        }
    }

    /**
     * Works only after setup() has succeeded and while running is true; otherwise it logs an error
     * and returns null.
     */
    public VideoFrameLayer addVideoLayer(LSOVideoOption layerPair, long startTimeUs, long endTimeUs,
                                         boolean ef_yuv, boolean ef_hdr) {


        if (!this.running) {
            LSOLog.e("addVideoLayer error.  running is  false ");
            return null;
        }

        VideoFrameLayer layer = new VideoFrameLayer(this.context, layerPair.getWidth(), layerPair.getHeight(),
                this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);

        layer.startOffset = startTimeUs;


        layer.setVideoOption(layerPair);// 这里面设置了一些切割值什么的.


        layer.setForceUpdate(ef_yuv);
        layer.setRedrawPending(ef_hdr);

        if (this.isRunningThread()) {
            layer.initEffect();
            this.addLayer(layer);
        } else {
            synchronized (addingLayers) {
                this.addingLayers.add(layer);
            }
            layer.shouldDraw();
        }

        // Only rates from 20 to 31 fps feed the average, truncated to an int, so 29.97 counts as
        // 29.
        float video_rate = layerPair.mediaInfo.vFrameRate;
        /**
         * 统计帧率,在GL线程合成时使用.
         */
        if (video_rate <= 31f && video_rate >= 20f) {
            int rate = (int) (video_rate);

            if ((video_rate + 0.5f) > 45f) {
                rate = rate / 2;
            }

            this.frameRateSum += rate;
            this.frameRateCount++;
        }

        final BoxMediaInfo mi = layerPair.mediaInfo;

        // A track is added only when the source has audio and a positive volume. It starts at
        // startTimeUs on the timeline and reads from cutStartUs in the source.
        if (mi.hasAudio() && layerPair.audioVolume > 0) {

            long dur = endTimeUs - startTimeUs;

            // The length is the display span passed through ByteUtils.clampDuration together with
            // the cut span cutEndUs - cutStartUs.
            dur = ByteUtils.clampDuration(dur, layerPair.cutEndUs - layerPair.cutStartUs);

            /**
             * 添加音频数据至audioLayer;
             */
            final AudioLayer pair = audioMixer.addAudioLayer(layerPair.getAudioPath(), startTimeUs,
                    layerPair.cutStartUs, dur);

            if (pair != null) {
                pair.setLooping(layerPair.looping);
                pair.setVolume(layerPair.audioVolume);
            }
        }

        // 如果图层宽或高和容器基本一致,则宽度使用容器宽度
        float video_w_f = layer.getLayerWidth();
        float video_h_f = layer.getLayerHeight();

        // A size within 10 pixels of the pad is snapped to the pad size. For example, a width of
        // 1276 on a 1280 pad gives a difference of 4, so the layer is scaled to 1280.
        if (ByteUtils.abs(layer.getPadWidth() - layer.getLayerWidth()) < 10) {
            video_w_f = layer.getPadWidth();
        }
        if (ByteUtils.abs(layer.getPadHeight() - layer.getLayerHeight()) < 10) {
            video_h_f = layer.getPadHeight();
        }
        layer.setScaledValue(video_w_f, video_h_f);

        layer.addDisplayTimeRange(startTimeUs, endTimeUs);
        return layer;
    }

    /**
     * width and height describe the YUV data; the layer is scaled to the pad.
     */
    public YUVLayer addYUVLayer(int width, int height, long startTimeUs, long endTimeUs) {
        YUVLayer layer = new YUVLayer(this.context, width, height, this.width, this.height, null,
                DrawPadUpdateMode.AUTO_FLUSH);

        if (this.isRunningThread()) {
            layer.initEffect();
            this.addLayer(layer);

        } else {
            synchronized (addingLayers) {
                this.addingLayers.add(layer);
            }
            layer.shouldDraw();
        }
        layer.addDisplayTimeRange(startTimeUs, endTimeUs);
        return layer;
    }

    /**
     * 把某个图层移动到最下方
     *
     * @param layer 图层
     */
    public void bringToBack(Layer layer) {
        // Only records the request. If the layer is not in the list when the request is applied,
        // it is ignored.
        synchronized (positionLock) {
            this.pendingBackLayer = layer;
        }
    }

    /**
     * 把某个图层移动到最上方
     *
     * @param layer
     */
    public void bringToFront(Layer layer) {
        synchronized (positionLock) {
            this.pendingFrontLayer = layer;
        }
    }

    /**
     * Blocks until run() has cleaned up and signalled, and it marks the output for deletion. If
     * the thread is not running, it only clears the flag.
     */
    public void cancel() {
        if (failedFlag.get()) {
            return;
        }
        if (running) {
            cancelled = true;
            running = false;
            waitForSignal();

        }
        running = false;
    }

    /**
     * Keeps only the first pending position or swap request; later ones are dropped until that
     * request has been applied.
     */
    public void changeLayerPosition(Layer elem, int position) {
        synchronized (positionLock) {
            if (null == pendingPositionChange) {
                pendingPositionChange = new LayerChangeRequest(elem, position);
            }
        }
    }

    /**
     * Reads the size without taking the list lock.
     */
    public int getLayerSize() {
        if (layers != null) {
            return layers.size();
        }
        return 0;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void release() {
        if (failedFlag.get()) {
            return;
        }
        if (this.running) {
            this.running = false;
            this.waitForSignal();
        }
        this.running = false;
    }

    /**
     * Runs on the render thread during shutdown. It calls clearResources() on every queued,
     * removing and active layer, then empties all three lists without taking their locks.
     */
    private void releaseAllLayers() {

        if (addingLayers.size() > 0) {
            for (int index = addingLayers.size() - 1; index >= 0; index--) {
                Layer layer = (Layer) addingLayers.get(index);
                layer.clearResources();
                addingLayers.remove(index);
            }
            addingLayers.clear();
        }

        if (removingLayers.size() > 0) {
            for (int index = removingLayers.size() - 1; index >= 0; index--) {
                Layer layer = (Layer) removingLayers.get(index);
                layer.clearResources();
                removingLayers.remove(index);
            }
            removingLayers.clear();
        }

        if (layers.size() > 0) {
            for (int index = layers.size() - 1; index >= 0; index--) {
                Layer layer = (Layer) layers.get(index);
                layer.clearResources();
                layers.remove(index);
            }

            layers.clear();
        }
    }

    /**
     * Deferred: the next pass clears all layers and pending removals. Layers already waiting in
     * addingLayers are still added afterwards.
     */
    public void removeAllLayer() {
        synchronized (removingLayers) {
            removeAllPending = true;
        }
    }

    /**
     * 从画布移除对应的图层.
     *
     * @param elem 对应的图层.
     */
    public void removeLayer(Layer elem) {
        if (elem != null) {
            // The layer is disabled at once, while the list removal and resource cleanup wait for
            // the render thread.
            elem.setDisabled();
            synchronized (removingLayers) {
                removingLayers.add(elem);
            }
        }
    }

    @Override
    public void run() {
        try {
            // 对齐画布的宽高
            if (this.checkDrawPadSize) {
                this.width = ByteUtils.alignSize(width);
                this.height = ByteUtils.alignSize(height);
            }

            runThread = Thread.currentThread();

            // 如果bitrate为0,我们自己计算
            if (this.encodeBitrate == 0) {
                this.encodeBitrate = ByteUtils.calculateBitrate(this.width * this.height, this.encodeBitrate);
            }
            encoder = new GlFrameExporter();

            boolean success = false;
            encoder.init();
            tempPath = FileUtils2.newTempFilePath();
            // 设置编码的帧率
            int video_rate = this.frameRate == 0 ? 25 : this.frameRate;
            success = encoder.setup(this.width, this.height, this.encodeBitrate, video_rate, tempPath);
            prepared = success;
            // On failure, running stays false and prepared stays false, so setup() returns and
            // start() then reports false.
            if (!success) {
                encoder.release();
                encoder = null;
                signal();
                return;
            }

            ByteUtils.beginTrace("DrawPadAllExecute2");
            encoder.makeCurrent();
            GLHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GLHelper.clear(GLES31.GL_COLOR_BUFFER_BIT);
            // running and prepared are set before signal(), so the caller returning from setup()
            // sees them.
            running = true;
            prepared = true;
            signal();

            GLViewport.set(width, height);
            GLHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GLHelper.clear(GLES31.GL_COLOR_BUFFER_BIT);
            LayerShader.init();

            /**
             * 第二个循环, 等待外部确认是否生成视频, 如果start()被执行, 那么loopActive标志被置为false, 循环被推出; <br>
             */

            while (this.loopActive && running) {
                updateLayers();
                processPendingLayers();
            }

            if (null != audioMixer) {
                // Mixing starts only after the first loop, once audio tracks can no longer be
                // added before encoding. audioReady then decides whether muxing happens.
                audioReady = audioMixer.startMix();
            }
            if (this.running && encoder != null) {
                if (!encoder.isStarted()) {
                    encoder.start();
                }
            }
            // ----------第三个循环------------
            long frameTimeUs = 0;

            this.frameIndex = 0;
            if (this.frameRateSum > 0 && this.frameRateCount > 0) {
                if (this.frameRate == 0) {
                    this.frameRate = this.frameRateSum / this.frameRateCount;
                    LSOLog.d("set DrawPadAllExecute2 frame rate is :" + this.frameRate);
                }
            }

            // The frame time is frameIndex * 1,000,000 / frameRate; at 25 fps, frame 50 gives
            // 2,000,000 µs. The frame whose time first passes durationUs is still drawn, with its
            // timestamp clamped in drawFrame. With no layers the loop sleeps and frameIndex does
            // not advance.
            while (running && frameTimeUs <= this.durationUs) {
                updateLayers();
                processPendingLayers();

                if (this.layers.size() > 0) {
                    if (this.frameRate != 0) {
                        frameTimeUs = (this.frameIndex * 1000000) / this.frameRate;
                    } else {
                        frameTimeUs = (this.frameIndex * 1000000) / 25;
                    }

                    updateMediaLayers();

                    drawFrame(frameTimeUs);

                    // frameDrawn turns false after the first drawFrame, so from then on an encoder
                    // status of -2 reports error -101 and ends the loop.
                    if (this.encoder != null && !frameDrawn && (this.encoder.getEncodeStatus() == -2L)) {
                        notifyError(-101);
                        running = false;
                    }
                    this.frameIndex++;
                } else {
                    ByteUtils.sleepMs(2);
                    if (layers.size() == 0 && (++idleCount % 2000) == 0) {
                        LSOLog.w("drawpad container is not Run.  no layer..");
                    }
                }
            }
            // ----------第三个循环------------
            // 清理
            LayerShader.release();

            if (null != encoder) {
                encoder.stop();
            }
            releaseAllLayers();

            if (null != encoder) {
                encoder.release();
                encoder = null;
            }
            running = false;

            /**
             * 如果取消了,删除临时文件并释放音频;
             */
            if (cancelled) {
                // A cancelled run deletes the silent video and releases the mixer without
                // reporting completion.
                FileUtils2.deleteFile(tempPath);


                if (audioReady && audioMixer != null) {
                    audioMixer.release();
                    audioMixer = null;
                    audioReady = false;
                }

            } else {
                /**
                 * 有音频时合并音视频; 合并失败则返回无声的视频
                 */
                if (audioReady) {
                    // On a successful merge both temporary inputs are deleted and the merged file
                    // is reported; otherwise the silent video is reported.
                    String audioPath = audioMixer.getOutputPath();
                    String newVideo = FileUtils2.newTempFilePath();
                    boolean result = mergeAudioVideo(tempPath, audioPath, newVideo);

                    if (result) {
                        FileUtils2.deleteFile(tempPath);// 删除无声的临时视频.
                        FileUtils2.deleteFile(audioPath);// 删除临时音频文件;
                        notifyCompleted(newVideo);
                    } else {
                        FileUtils2.deleteFile(audioPath);// 删除临时音频文件;
                        notifyCompleted(tempPath);
                    }
                } else {
                    notifyCompleted(tempPath);
                }
                if (audioReady && audioMixer != null) {
                    audioMixer.release();
                    audioMixer = null;
                    audioReady = false;
                }
            }
            ByteUtils.endTrace("DrawPadAllExecute2");
            signal();
        } catch (Exception e) {
            // Any exception releases the shaders, layers and encoder, deletes the temp file,
            // reports -101 and signals a waiting caller. failedFlag is set last, so later cancel()
            // and release() calls return immediately.
            LSOLog.e("DrawPadAllRunnable2 run is error!!!", e);

            LayerShader.release();

            releaseAllLayers();

            try {
                if (null != encoder) {
                    encoder.release();
                    encoder = null;
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }

            FileUtils2.deleteFile(tempPath);
            running = false;
            prepared = false;

            notifyError(-101);
            signal();
            e.printStackTrace();

            failedFlag.set(true);
        }
    }

    public void setEncodeBitrate(int bitrate) {
        // Ignored while running. It affects output only when called before setup(), because run()
        // reads the value before encoding.
        if (!running)
            this.encodeBitrate = bitrate;
    }

    public void setFrameRate(int rate) {
        // Values outside 15 to 60 are ignored. Any accepted value disables averaging of the video
        // layer rates.
        if (rate <= 60 && rate >= 15)// 设置最高60帧, 最低15fps/s
            this.frameRate = rate;
    }

    /**
     * 不检测画版的宽高;<br>
     */
    public void setNotCheckDrawPadSize() {
        // Must be called before setup() to take effect, because run() reads the flag first.
        this.checkDrawPadSize = false;
    }

    public void setup() {
        // Does nothing if already running. Otherwise it starts the render thread and blocks until
        // the encoder is ready or has failed; check isRunning() or start() afterwards.
        if (!this.running) {
            this.loopActive = true;
            signaled = false;
            new Thread(this).start();
            this.waitForSignal();
        }
    }

    /**
     * 开始合成.
     */
    public boolean start() {
        // Ends the first loop so that frames begin to encode. If setup failed, nothing changes and
        // false is returned.
        if (running) {
            loopActive = false;
        }
        return prepared;
    }

    public void swapTwoLayerPosition(Layer elemA, Layer elemB) {
        // Shares the single pending slot with changeLayerPosition(). The swap needs both layers to
        // be in the list when it is applied.
        synchronized (positionLock) {
            if (null == pendingPositionChange) {
                pendingPositionChange = new LayerChangeRequest(elemA, elemB);
            }
        }
    }

    /**
     * Sets the time on every layer and reports progress before drawing. Canvas layers run their
     * animations in a separate first pass; the others animate as they are drawn, in list order.
     */
    private void drawFrame(long us) {

        for (Layer layer : (ArrayList<Layer>) layers) {
            layer.setCurrentTime(us);
        }

        updateCurrentTime(us);
        notifyProgress(us);

        // If beginDraw fails, error -105 is reported and the frame is skipped without encoding;
        // frameDrawn keeps its value.
        if (!LayerShader.beginDraw(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6)) {
            notifyError(-105);
            return;
        }

        synchronized (this) {
            // 编码器存在时才绘制各图层
            if (null != encoder) {
                // 先处理画布图层的动画
                for (Layer layer : (ArrayList<Layer>) layers) {
                    if (layer instanceof CanvasLayer) {
                        layer.runAnimations();
                    }
                }
                for (Layer layer : (ArrayList<Layer>) layers) {
                    if (!(layer instanceof CanvasLayer)) {
                        layer.runAnimations();
                    }
                    layer.setCurrentTime(us);
                    layer.drawLayer();
                }
            }
            // else 表示正在停止, 那么直接丢弃
        }

        LayerShader.endDraw();

        if (null != encoder) {// 最后在进行数据生成;
            /**
             * 时间戳不超过总时长;
             */
            if (us > durationUs) {
                us = durationUs;
            }
            encoder.encodeFrame(us);
        }
        frameDrawn = false;
    }

    /**
     * 在GL线程应用各图层的待处理变化;
     */
    private void updateLayers() {
        // Called at the start of each loop pass on the render thread, before queued structural
        // changes are applied.
        for (Layer elem : (ArrayList<Layer>) layers) {
            elem.applyPendingChanges();
        }
    }

    /**
     * After this runs, every layer's pad index equals its list position. It is called after every
     * structural change.
     */
    private void updateLayerIndices() {
        for (int index = 0; index < layers.size(); index++) {
            Layer elem = (Layer) layers.get(index);
            elem.setIndexInPad(index);
        }
    }

    /**
     * Advances the MV, MV cache and GIF layers to their next frame before drawFrame draws them.
     */
    private void updateMediaLayers() {
        for (Layer layer : (ArrayList<Layer>) layers) {
            if (layer instanceof MVLayer) {
                ((MVLayer) layer).updateFrame();
            }
            if (layer instanceof MVCacheLayer) {
                ((MVCacheLayer) layer).updateFrame();
            }
            if (layer instanceof GifLayer) {
                ((GifLayer) layer).updateFrame();
            }
        }
    }

    /**
     * 在GL线程里面,处理相关的图层数据; <br>
     * 1:图层移除;<br>
     * 2:图层添加<br>
     * 3:图层位置变化;<br>
     */
    private void processPendingLayers() {
        // A remove-all request clears the whole list and discards individual removals, since they
        // no longer apply.
        synchronized (removingLayers) {
            if (removeAllPending) {
                synchronized (layers) {
                    for (int index = layers.size() - 1; index >= 0; index--) {
                        Layer layer = (Layer) layers.get(index);
                        layer.clearResources();
                        layers.remove(index);
                    }
                    layers.clear();
                }
                removingLayers.clear();
                removeAllPending = false;
            }

            // clearResources() is called on every queued layer, even one that was never in the
            // list.
            if (removingLayers.size() > 0) {
                for (int i = removingLayers.size() - 1; i >= 0; i--) {
                    Layer remove = (Layer) removingLayers.get(i);
                    synchronized (layers) {
                        if (layers.contains(remove)) {
                            layers.remove(remove);
                            updateLayerIndices(); // indices changed
                        }
                    }
                    remove.clearResources();
                    removingLayers.remove(i);
                }
                removingLayers.clear();
            }
        }
        synchronized (addingLayers) {
            if (addingLayers.size() > 0) {
                // Queued layers are initialised and appended in queue order, so the last one
                // queued ends up on top.
                for (int i = 0; i < addingLayers.size(); i++) {
                    Layer layer = (Layer) addingLayers.get(i);
                    layer.initEffect();

                    addLayer(layer);
                }
                addingLayers.clear();
            }
        }

        synchronized (positionLock) {
            // A move needs the layer to be in the list and the position to be below the current
            // size. For example, moving A to 2 in [A, B, C] gives [B, C] after the removal, then
            // [B, C, A]. An invalid request is logged and cleared like a valid one.
            if (pendingPositionChange != null) {
                if (pendingPositionChange != null) {

                    synchronized (layers) {
                        if (pendingPositionChange.mode == 0 && pendingPositionChange.layer != null && layers
                                .contains(pendingPositionChange.layer) && layers.size() > pendingPositionChange.position) {
                            layers.remove(pendingPositionChange.layer);
                            layers.add(pendingPositionChange.position, pendingPositionChange.layer);
                            updateLayerIndices();
                        } else if (pendingPositionChange.mode == 1 && pendingPositionChange.layer != null
                                && pendingPositionChange.secondLayer != null && layers.contains(pendingPositionChange.layer)
                                && layers.contains(pendingPositionChange.secondLayer)) {
                            int posA = layers.indexOf(pendingPositionChange.layer);
                            int posB = layers.indexOf(pendingPositionChange.secondLayer);

                            Collections.swap(layers, posA, posB);
                            updateLayerIndices();
                        } else {
                            LSOLog.e("DrawPadAllRunnable2 change Layer Position error.");
                        }
                    }
                }
                pendingPositionChange = null;
            }

            // Inserting at index 0 makes the layer draw first, so it sits at the bottom.
            if (null != pendingBackLayer) {
                synchronized (layers) {
                    if (layers.contains(pendingBackLayer)) {
                        layers.remove(pendingBackLayer);
                        layers.add(0, pendingBackLayer);
                        updateLayerIndices();
                    }
                }
                pendingBackLayer = null;
            }

            // Appending makes the layer draw last, so it sits on top.
            if (null != pendingFrontLayer) {
                synchronized (layers) {
                    if (layers.contains(pendingFrontLayer)) {
                        layers.remove(pendingFrontLayer);
                        layers.add(pendingFrontLayer);
                        updateLayerIndices();
                    }
                }
                pendingFrontLayer = null;
            }
        }
    }
}

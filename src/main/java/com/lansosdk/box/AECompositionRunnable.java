/*
 * Composites AE template layers plus video, MV, bitmap and audio layers into frames that are
 * either shown on a Surface in step with an AudioPlayer or encoded to MP4 and then muxed with the
 * prepared audio track. Callers add layers, audio and settings first, then call startPreview or
 * startExport; each starts a thread that runs run() and blocks in waitOnLock until that thread
 * calls notifyLock. run() reads the geometry from layerManager and builds the audio track from the
 * composer output, a trimmed WAV or the template audio. It then starts decoding and either runs
 * runPreview or, in export mode, tries the YUV encoder and falls back to the OpenGL encoder before
 * merging the audio in. The caller thread and the composition thread coordinate through the shared
 * flags running, exportMode, active and cancelled, while the static lock and notified are shared
 * by every instance.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.lansosdk.LanSongAe.utils.YuvConverter;
import com.lansosdk.LanSongFilter.BaseFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AE合成模块: 可把视频/音频/图片/MV等图层合成到AE模板上, 支持预览和导出.
 */
public class AECompositionRunnable extends BaseComposition implements Runnable {
    AudioUtils audioUtils;
    private Context context;
    private int surfaceHeight;
    private int surfaceWidth;
    /**
     * Returned by startPreview and startExport; set true once the window surface is built or the
     * export branch of run() is reached.
     */
    private boolean exportReady = false;

    /**
     * True asks run() for preview; clearing it from another thread ends the preview loop on its
     * next check.
     */
    private boolean running = false;
    private boolean exportMode = false;


    private AudioComposer audioComposer;

    private AudioPlayer audioPlayer;

    /**
     * Set by cancel() and never cleared here; run() checks it at the end to delete output files
     * and release the layer manager.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);

    LayerManager layerManager;

    int videoWidth = 0;
    int videoHeight = 0;

    int frameRate = 25;
    /**
     * Replaced in run() by the layer manager's value; used as the timestamp step in both exports
     * and as the sync window in preview.
     */
    long frameIntervalUs = 60000L;

    private EglCore eglCore;
    private EglWindowSurface eglSurface;
    private GlFrameExporter glExporter;


    private Surface surface = null;
    String audioPath;
    String finalPath;
    long mediaDurationUs = 0;

    private boolean previewLooping = false;
    private AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * Static, so it is shared across instances; the wait loop tests it to survive spurious wakeups
     * and a notify that arrives before the wait.
     */
    private static volatile boolean notified;
    /**
     * True while a composition thread owns the GL and decoder resources; the start methods only
     * spawn a new thread when it is false.
     */
    private boolean active = false;

    /**
     * Template audio path; it can come from addAeModuleAudio, from the audio of a video or MV
     * layer, or from addAudioLayer when no composer exists.
     */
    private String audioFilePath = null;
    /**
     * When true at run(), the composer's mixed output becomes the audio track; each addAudioLayer
     * call overwrites it with that call's success.
     */
    private boolean audioAdded = false;
    /**
     * Counts only AE layers added through addAeLayer; more than one makes run() align their start
     * times.
     */
    private int layerCount = 0;
    /**
     * Zero or less means computeBitrate derives the rate from the frame size.
     */
    private int exportBitrate = 0;

    /**
     * Allocated in run() as width*height*3/2 bytes, the YUV 4:2:0 frame size; 1280x720 gives
     * 1382400 bytes.
     */
    byte[] yuvBuffer;
    byte[] pixelBuffer;

    /**
     * Static monitor for waitOnLock and notifyLock, shared by every instance.
     */
    private static Object lock = new Object();


    String reusedExportPath = null; //可重复利用的导出文件

    /**
     * If false after the video thread or after runYuvExport, run() encodes again with runGlExport.
     */
    boolean yuvExportOk = true;
    float playerVolume = 1.0f;
    /**
     * Filters requested before the DrawPad exists are held here until runPreview applies them
     * once.
     */
    private int pendingFilterMode = 0; // 0: none, 1: Filter, 2: FilterList
    private BaseFilter pendingFilter = null;
    private List pendingFilterList = null;


    Thread audioThread = null;
    private DrawPad drawPad = null;
    private boolean disablePreviewBuffering = false;
    private AtomicBoolean buffering = new AtomicBoolean(false);

    Thread workerThread = null;

    /**
     * Starts at -1; the first synced frame only sets it to 0, later frames store the audio clock
     * time they were drawn at.
     */
    private long lastFrameTimeUs = -1;

    /**
     * Highest frame index derived from the audio clock so far; times frameIntervalUs it gives the
     * preview presentation timestamp, and it only grows within one pass.
     */
    private int bufferedSegmentCount = 0;
    /**
     * When true the current decoded frame is dropped instead of drawn so video can catch up with
     * audio.
     */
    private boolean skipFrame = false;
    /**
     * Filled from the first AE composition that gives a nonzero count; computeBitrate picks the
     * higher table when it is 6 or more.
     */
    private int keyframeCount = 0;

    /**
     * Zero means no cut; otherwise it limits the audio, the merged output and the layer manager to
     * this length.
     */
    private long cutDurationUs = 0;

    /**
     * yuvImageMode is passed straight to the LayerManager; the other constructor passes false.
     */
    public AECompositionRunnable(Context context, boolean yuvImageMode) {
        this.context = context;
        audioPlayer = new AudioPlayer(this.context);
        audioComposer = new AudioComposer();
        layerManager = new LayerManager(yuvImageMode);
    }

    public AECompositionRunnable(Context context) {
        this.context = context;
        audioPlayer = new AudioPlayer(this.context);
        audioComposer = new AudioComposer();
        layerManager = new LayerManager(false);

    }

    /**
     * Resets notified and blocks until the next notifyLock from any instance.
     */
    static void awaitSignal() {
        notified = false;
        waitOnLock();
    }

    static void notifySignal() {
        notifyLock();
    }

    /**
     * Runs on the composition thread: builds the EGL window surface, starts the player, sets up
     * the DrawPad, wakes the caller, then draws each decoded frame once the audio clock reaches
     * it. Returns false only when LayerShader.beginDraw fails, true when the loop ends normally,
     * and throws when the window surface cannot be created.
     */
    private boolean runPreview() throws Exception {

        eglCore = new EglCore(1);
        if (this.surface != null) {
            eglSurface = new EglWindowSurface(eglCore, this.surface);
            exportReady = eglSurface.isCreated();
            if (!exportReady) {
                // The core is released and nulled before throwing, so the cleanup in run()'s catch
                // skips it.
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                LSOLog.e("AeComposition build window surface error.");
                throw new Exception("AeComposition build window surface error.");
            }
        }

        audioPlayer.setAudioPath(this.audioPath, "ae audio play path error .");
        audioPlayer.start();

        audioPlayer.setLooping(this.previewLooping);

        eglSurface.makeCurrent();

        GlViewport.setViewport(surfaceWidth, surfaceHeight);
        GlViewport.apply();
        LayerShader.init();
        // The pad takes composition-sized YUV input and draws into the surface size, scaled to fit
        // the pad.
        drawPad = new DrawPad(videoWidth, videoHeight, this.surfaceWidth, this.surfaceHeight, DrawPadUpdateMode.AUTO_FLUSH);
        drawPad.setUseYuvInput(true);
        drawPad.setScaledToPadSize();

        // Applies a filter requested before preview existed, then clears every pending field so it
        // is applied only once.
        if (pendingFilterMode == 1 && pendingFilter != null) {
            drawPad.switchFilterTo(pendingFilter);
            pendingFilterMode = 0;
            pendingFilter = null;
            pendingFilterList = null;
        } else if (pendingFilterMode == 2 && pendingFilterList != null) {
            drawPad.switchFilterList(pendingFilterList);
            pendingFilterMode = 0;
            pendingFilterList = null;
            pendingFilter = null;
        }

        // Flags are set before notifyLock so startPreview reads exportReady as true when it wakes.
        this.running = true;
        this.exportReady = true;
        this.active = true;
        this.running = true;

        notifyLock();

        // A first frame is read before the loop; isOK true means yuvBuffer holds a frame not yet
        // drawn.
        boolean isOK = this.layerManager.readFrame(this.yuvBuffer);
        long currentTimeUs = this.layerManager.getCurrentFrameTimeUs();

        try {
            // The video thread is started only if none exists; if creating it throws, the export
            // file is deleted and exportPath cleared, so run() later encodes from scratch.
            if (videoThread == null) {
                videoThread = new Thread(new VideoDecodeTask(this));
                videoThread.start();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            videoThread = null;
            FileUtils2.deleteFile(this.exportPath);
            this.exportPath = null;
        }

        // 在第一帧画出之前, 不与音频时间同步.
        boolean isFirstFrame = true;
        while (this.running && !this.cancelled.get()) {
            boolean isFinished = false;

            // With looping, a player loop rewinds the reader and resets the segment counter so
            // timestamps restart; without it, player completion ends the preview.
            if (this.previewLooping) {
                if (this.audioPlayer.looped) {
                    this.layerManager.resetRead();
                    this.audioPlayer.looped = false;
                    this.bufferedSegmentCount = 0;
                }
            } else {
                isFinished = this.audioPlayer.completed;
            }


            if (isFinished) {
                break;
            }

            // A new frame is read only once the previous one has been drawn or dropped.
            if (!isOK) {
                isOK = this.layerManager.readFrame(this.yuvBuffer);
                currentTimeUs = this.layerManager.getCurrentFrameTimeUs();
            }

            if (!this.paused.get()) {

                // Read failed at the end of the stream: stop, or with looping rewind both the
                // reader and the player to the start.
                if (!isOK && this.layerManager.isReadEnd()) {

                    if (!this.previewLooping) {
                        break;
                    }
                    this.layerManager.resetRead();
                    this.audioPlayer.looped = false;
                    this.bufferedSegmentCount = 0;
                    if (this.audioPlayer.player != null) {
                        this.audioPlayer.player.seekTo(0);
                    }
                } else if (!isOK) {
                    if (!this.disablePreviewBuffering) {
                        this.audioPlayer.pause();
                        setBuffering(true);
                        this.buffering.set(true);
                        int bs = (int) this.layerManager.getBufferingDurationMs();

                        if (bs > 7000) {
                            bs = 7000;
                        }
                        MathUtils.sleep(bs);
                        this.buffering.set(false);
                        this.audioPlayer.start();
                        setBuffering(false);
                    }
                }

                boolean modified = true;

                // The first frame is drawn without checking the audio clock; later frames are
                // synced as below.
                if (!isFirstFrame) {

                    int segID = 0;

                    if (this.lastFrameTimeUs == -1) {
                        this.lastFrameTimeUs = 0;
                    } else {

                        // Audio time in us decides three cases: more than one interval ahead of
                        // the frame drops it, at or behind the frame waits, otherwise it draws.
                        // With a 40000 us interval and a frame at 400000, audio at 420000 draws
                        // with segment 10 (timestamp 400000), 450000 drops and 390000 waits.
                        long time = this.audioPlayer.getCurrentPositionMs() * 1000;
                        if (time > (currentTimeUs + this.frameIntervalUs)) {
                            this.skipFrame = true;
                        } else if (time <= currentTimeUs) {
                            modified = false;
                        } else {
                            this.lastFrameTimeUs = time;
                            segID = (int) (time / this.frameIntervalUs);
                            if (time <= 0) {
                                this.bufferedSegmentCount = 0;
                            }

                            if (segID > this.bufferedSegmentCount) {
                                this.bufferedSegmentCount = segID;
                            }
                            this.skipFrame = false;
                        }

                    }
                }


                // After a draw or a drop, continue skips the 1 ms sleep so the next frame is read
                // at once; a frame that is not yet due falls through to the sleep.
                if (modified) {
                    if (isOK) {

                        if (!this.skipFrame) {
                            //绘制到pad上.

                            this.drawPad.updateYuvData(this.yuvBuffer, 0, true);

                            // The timestamp comes from the audio-derived segment index, not the
                            // decoder time, so shown frames follow the audio clock.
                            long specialTimeUs = this.bufferedSegmentCount * this.frameIntervalUs;


                            int type = 3;
                            // On failure the GL objects are released here and error -105 is
                            // reported; the loop is left without the cleanup that follows it.
                            if (!LayerShader.beginDraw(0, 0f, 0f, 0f, type)) {
                                notifyError(-105);
                                drawPad.releaseResources();
                                drawPad = null;
                                this.eglSurface.release();
                                this.eglSurface = null;
                                eglCore.release();
                                eglCore = null;
                                return false;
                            }

                            this.drawPad.bindTexture();

                            this.drawPad.drawToFbo();

                            // 绘制回主屏幕
                            this.drawPad.drawToTarget();

                            LayerShader.endDraw();

                            //设置此时的间戳.
                            notifyProgress(specialTimeUs);
                            //设置时间戳并显示该帧
                            this.eglSurface.setPresentationTime(specialTimeUs * 1000);
                            // Showing the first frame turns on audio sync for the frames after it.
                            this.eglSurface.swapBuffers();
                            isFirstFrame = false;
                        }
                        // The frame counts as consumed whether drawn or skipped.
                        isOK = false;

                    } else if (this.layerManager != null && !this.layerManager.isReadEnd() && this.bufferedSegmentCount > 10) {   //too far to audio.
                        this.audioPlayer.getCurrentPositionMs();
                    }
                    continue;
                }
            } else {
                // While paused the player is paused on every pass and the loop sleeps instead of
                // drawing.
                audioPlayer.pause();
            }
            MathUtils.sleep(1);
        }

        // Cleanup after the loop: release the pad, start the WorkerTask thread once, then release
        // the EGL surface and core.
        drawPad.releaseResources();
        drawPad = null;


        this.running = false;

        // Started only if no such thread exists; run() waits at most 300 ms for it.
        if (audioThread == null) {
            audioThread = new Thread(new WorkerTask(this));
            audioThread.start();
        }

        if (this.eglSurface != null) {
            this.eglSurface.release();
            this.eglSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        this.running = false;
        return true;
    }

    /**
     * 释放播放的音频
     */
    final void releaseAudioPlayer() {
        // Locked on the instance and the field is nulled, so a second call finds null and does
        // nothing.
        synchronized (this) {
            if (this.audioPlayer != null) {
                this.audioPlayer.stop();
                this.audioPlayer.release();
                this.audioPlayer = null;

                if (this.audioPath != null) {
                    // A wav audio file other than the template audio set by the user is deleted
                    // with the player. run() writes
                    // the trimmed copy of the template audio as a wav file.
                    if (FileUtils2.getFileSuffix(this.audioPath).equals("wav") && !this.audioPath.equals(this.audioFilePath)) {
                        FileUtils2.deleteFile(audioPath);
                    }
                }
            }
        }
    }

    /**
     * 确保已经添加了音频
     *
     * @return true, 音频已经添加.  false音频没添加.
     */
    private boolean ensureAudioAdded() {
        // While the composer has no main audio: with a cut set, its length becomes the cut
        // (5000000 us gives 5.0 s) and the template audio is added as a plain layer; otherwise the
        // template audio becomes the main audio; otherwise the media duration sets the length.
        // With neither audio nor duration it fails. It returns true at once when main audio is
        // already set.
        if (this.audioComposer != null && !this.audioComposer.isMainAudioSet()) {
            if (cutDurationUs > 0) {
                this.audioComposer.setDurationSec(cutDurationUs / 1000000.0f);
                if (this.audioFilePath != null) {
                    this.audioComposer.addAudioLayer(this.audioFilePath);
                }
                return true;
            } else if (this.audioFilePath != null) {
                this.audioComposer.setMainAudio(this.audioFilePath);
                return true;
            } else {
                if (this.mediaDurationUs > 0) {
                    this.audioComposer.setDurationSec(this.mediaDurationUs / 1000000.0f);
                    return true;
                }
                LSOLog.e("addAudio Error please add AE export files first!!");
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Static, so it holds the most recent CancelTask thread of any instance.
     */
    static Thread cancelThread;

    /**
     * Waits at most 500 ms, then drops the reference even if the thread is still alive.
     */
    private static void joinCancelThread() {
        if (cancelThread != null) {
            try {
                cancelThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cancelThread = null;
        }
    }

    /**
     * Waits without a timeout for the video thread, then clears it so a later preview starts a
     * fresh one.
     */
    private void joinVideoThread() {
        if (videoThread != null) {
            try {
                videoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoThread = null;
        }
    }

    /**
     * An explicit bitrate above zero wins; otherwise the rate follows the pixel count, for example
     * 1280x720 gives 921600, using the higher table when keyframeCount is 6 or more.
     */
    final int computeBitrate() {
        int bitrate = this.exportBitrate;
        if (bitrate > 0) {
            return bitrate;
        } else if (this.keyframeCount >= 6) {
            bitrate = MathUtils.getHighBitrate(this.videoWidth * this.videoHeight);
        } else {
            bitrate = MathUtils.getBitrate(this.videoWidth * this.videoHeight);
        }
        return bitrate;
    }

    /**
     * Records whether export mode was set after the preview phase ended.
     */
    boolean exportDone = false;
    String exportPath;

    /**
     * When set and reusedExportPath exists, export returns that file instead of merging a new one.
     */
    AtomicBoolean reuseCache = new AtomicBoolean(false);

    /**
     * Builds an ffmpeg-style command taking audio from input 0 and video from input 1, both
     * stream-copied, with aac_adtstoasc applied to the audio. With a cut, -t limits the length:
     * 5500000 us gives "5.5". Returns the new MP4 path, or null when either input is null or the
     * command fails, deleting the partial output in that case.
     */
    final String mergeAudioWithVideo(String video, String audio) {
        if (video == null || audio == null) {
            return null;
        }
        String outVideo = FileUtils2.createMp4Path();

        List<String> command = new ArrayList<>();
        command.add("-i");
        command.add(audio);
        command.add("-i");
        command.add(video);
        command.add("-map");
        command.add("0:a");
        command.add("-map");
        command.add("1:v");

        if (cutDurationUs > 0) {
            command.add("-t");
            float durS = (float) cutDurationUs / 1000000f;
            command.add(String.valueOf(durS));
        }

        command.add("-acodec");
        command.add("copy");
        command.add("-vcodec");
        command.add("copy");
        command.add("-absf");
        command.add("aac_adtstoasc");

        command.add("-y");
        command.add(outVideo);
        String[] mergeCmd = new String[command.size()];
        for (int i = 0; i < command.size(); i++) {
            mergeCmd[i] = command.get(i);
        }

        int result = new BoxVideoEditor().executeVideoEditor(mergeCmd);
        if (result != 0) {
            LSOLog.e("AeCompositionRunnable merge audio Error.");
            FileUtils2.deleteFile(outVideo);
            return null;
        } else {
            return outVideo;
        }
    }

    /**
     * 使用YUV数据直接编码导出.
     */
    private void runYuvExport() throws Exception {
        // If the device takes YUV directly, or cannot convert, the raw buffer goes to the encoder;
        // otherwise each frame is converted into convertBuffer first.
        boolean lastFrameProcess = DeviceUtils.isDirectYuvSupported();
        boolean downgrade = DeviceUtils.isYuvConvertSupported();


        ReverseWriter muxer = new ReverseWriter();

        // Registered in tempFiles together with the other intermediate files.
        this.exportPath = FileUtils2.createMp4Path();
        tempFiles.add(this.exportPath);

        int tbitrate = computeBitrate();

        muxer.configure(this.videoWidth, this.videoHeight, this.frameRate, tbitrate, this.exportPath);
        muxer.start();
        // The finally stops and releases the muxer even when the loop throws.
        try {

        this.active = true;
        this.exportMode = true;

        notifyLock();

        boolean isOK = false;
        long currentTimeUs = 0;
        // If this allocation returns null the method throws, and run() then falls back to the
        // OpenGL export.
        byte[] convertBuffer = MathUtils.allocBytes(this.videoWidth * this.videoHeight * 3 / 2);
        byte[] tempBuffer = this.yuvBuffer;

        if (convertBuffer == null) {
            throw new Exception("gpu render after frame is error. frame size is :" + this.videoWidth + " x " + this.videoHeight);
        }
        // YUV reading restarts from the first frame no matter how far preview got.
        this.layerManager.resetYuvRead();

        // The outer loop runs once; it only gives the inner loop a label to break out of.
        out:
        while (this.exportMode) {
            while (this.exportMode && !this.layerManager.isYuvReadEnd()) {

                if (!isOK) {
                    isOK = this.layerManager.readYuvFrame(this.yuvBuffer);
                    if (lastFrameProcess || !downgrade || convertBuffer == null) {
                        tempBuffer = this.yuvBuffer;
                    } else {
                        YuvConverter.convert(this.yuvBuffer, this.videoWidth, convertBuffer, this.videoWidth, this.videoWidth, this.videoHeight);
                        tempBuffer = convertBuffer;
                    }
                }

                // A frame is written only when the muxer is ready; otherwise isOK stays true and
                // the same frame is retried after 1 ms. Timestamps are n times the interval, so
                // the third frame at 40000 us is stamped 80000.
                if (isOK && muxer.isReadyForFrame()) {
                    muxer.beginFrame();
                    this.yuvExportOk = true;
                    notifyExportProgress(currentTimeUs);
                    isOK = false;
                    muxer.writeFrame(tempBuffer, currentTimeUs);

                    currentTimeUs += this.frameIntervalUs;
                } else {
                    MathUtils.sleep(1);
                }
            }
            break out;
        }
        } finally {
            muxer.stop();
            muxer.release();
        }

    }


    long lastTimestampUs = 0;

    /**
     * 使用OpenGL进行图层的导出.
     *
     * @throws Exception
     */
    private void runGlExport() throws Exception {
        // Encodes through its own GL context: each frame is drawn by a DrawPad into the encoder
        // surface, which is then handed to the encoder.
        GLHelper.prepare();
        LSOLog.d("AEComposition use OpenGL Export frame ...");

        this.exportPath = FileUtils2.createMp4Path();

        int tbitrate = computeBitrate();

        this.glExporter = new GlFrameExporter();
        glExporter.init();

        this.glExporter.configure(this.videoWidth, this.videoHeight, tbitrate, frameRate, this.exportPath);
        this.glExporter.start();
        this.glExporter.makeCurrent();

        boolean isOK = false;
        long currentTimeUs = 0;

        GlViewport.setViewport(this.videoWidth, this.videoHeight);
        GlViewport.apply();

        // Input and output sizes are equal, so frames are drawn without scaling.
        DrawPad pad = new DrawPad(this.videoWidth, this.videoHeight, this.videoWidth, this.videoHeight, DrawPadUpdateMode.AUTO_FLUSH);
        pad.setUseYuvInput(true);
        try {

        // Reading restarts from the first frame, as in the YUV export.
        this.layerManager.resetRead();

        out:
        while (this.exportMode) {

            while (this.exportMode && !this.layerManager.isReadEnd()) {

                if (!isOK) {
                    isOK = this.layerManager.readFrame(this.yuvBuffer);
                }
                if (isOK) {
                    //绘制到pad
                    pad.updateYuvData(this.yuvBuffer, 0, true);
                    int type = 3;
                    // A failed beginDraw throws out of run() into its catch, which reports error
                    // -101.
                    if (!LayerShader.beginDraw(0, 0f, 0f, 0f, type)) {
                        throw new Exception("AeComposition no key.");
                    }
                    pad.bindTexture();
                    //绘制到FBO
                    pad.drawToFbo();
                    pad.drawToTarget();
                    LayerShader.endDraw();

                    this.glExporter.beginFrame();

                    notifyExportProgress(currentTimeUs);

                    this.glExporter.writeFrame(currentTimeUs);


                    isOK = false;
                    // Timestamps are synthetic: frame n is stamped n times the frame interval.
                    currentTimeUs += this.frameIntervalUs;

                }

            }
            break out;
        }

        } finally {
            // The pad and the exporter are released even when drawing throws.
            pad.releaseResources();
            this.glExporter.stop();
            this.glExporter.release();
            this.glExporter = null;
        }
    }


    /**
     * method when thread begins to wait
     * 配合notifyLock 使用.
     */
    private static void waitOnLock() {
        // The loop on notified covers spurious wakeups and a notify sent before the wait;
        // interrupts are swallowed, so it returns only once notified is set.
        synchronized (lock) {
            while (!notified) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // 继续等待, 直到被通知.
                }
            }
        }
    }

    /**
     * method when thread is to be notified
     * 配合waitOnLock 使用.
     */
    private static void notifyLock() {
        // Sets the flag under the lock before notify, so a waiter either sees it or is woken; one
        // waiter is woken.
        synchronized (lock) {
            notified = true;
            lock.notify();
        }
    }





    //--------------------------------------------AE图层--------------------------------------------------------

    /**
     * 添加一个AE图层.
     *
     * @param composition
     * @return 返回AEJsonLayer, 失败返回null.
     */
    public AEJsonLayer addAeLayer(d.e.a.a composition) {
        // Returns null when the layer manager is gone or the composition is null.
        if (this.layerManager != null && composition != null) {
            if (this.keyframeCount == 0) {
                this.keyframeCount = composition.f() != null ? composition.f().keySet().size() : 0;
            }
            AEJsonLayer layer = this.layerManager.addAeLayer(composition);
            // The total duration is refreshed from the layer manager after each successful add.
            if (layer != null) {
                this.mediaDurationUs = this.layerManager.getDurationUs();
                this.layerCount++;
            }
            return layer;
        }
        return null;
    }

    /**
     * 可同时处理多个片段动画
     *
     * @param tracks
     * @return
     */
    public AESegmentLayer addAeLayer(List tracks) {

        // Counted in layerCount and the duration like the single-composition overload.
        if (this.layerManager != null) {
            AESegmentLayer layer = this.layerManager.addAeLayer(tracks);
            if (layer != null) {
                this.mediaDurationUs = this.layerManager.getDurationUs();
                this.layerCount++;
            }
            return layer;
        }
        return null;
    }

    /**
     * 设置AE模板的音频.
     *
     * @param asset
     */
    public void addAeModuleAudio(LSOAudioAsset asset) {
        // A null asset leaves the current template audio unchanged.
        if (asset != null) {
            this.audioFilePath = asset.getAudioPath();
        }
    }

    /**
     * 设置AE模板的音频.
     *
     * @param path
     */
    public void addAeModuleAudio(String path) {
        // Replaces any template audio, including one taken from a video or MV layer.
        this.audioFilePath = path;
    }


    /**
     * 添加本地视频文件作为视频层.
     *
     * @param srcPath
     * @return 返回视频图层.
     */
    public AEVideoLayer addVideoLayer(String srcPath) throws IOException {
        // On success the video's audio, if the layer manager exposes one, replaces the template
        // audio; this layer is not counted in layerCount.
        if (this.layerManager != null) {
            AEVideoLayer layer = this.layerManager.addVideoLayer(srcPath);
            if (layer != null) {
                this.mediaDurationUs = this.layerManager.getDurationUs();

                if (layerManager.getAudioPath() != null) {
                    this.audioFilePath = layerManager.getAudioPath();
                }
            }
            return layer;
        }
        return null;
    }


    /**
     * 添加一个MV图层.
     *
     * @return 返回值大部分情况用不到.
     */

    public AEMVLayer addMVLayer(String jsonName, String videoFilePath) {
        // Same audio rule as addVideoLayer: a found audio path replaces the template audio.
        if (this.layerManager != null) {
            AEMVLayer layer = this.layerManager.addMVLayer(jsonName, videoFilePath);
            if (layer != null) {
                this.mediaDurationUs = this.layerManager.getDurationUs();

                if (layerManager.getAudioPath() != null) {
                    this.audioFilePath = layerManager.getAudioPath();
                }
            }
            return layer;
        }
        return null;

    }



    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        // Bitmap layers change neither the stored duration nor layerCount.
        if (this.layerManager != null) {
            return this.layerManager.addBitmapLayer(bitmap);
        }
        return null;
    }


    public BitmapLayer addBitmapLayer(ArrayList<Bitmap> arr, long duration, boolean rotation) {
        if (this.layerManager != null) {
            return this.layerManager.addBitmapLayer(arr, duration, rotation);
        }
        return null;
    }


    /**
     * 增加一个音频图层.
     * 若音频时长与AE总时长相差不到1秒, 且尚未设置音频, 则直接作为AE模板的音频.
     *
     * @param asset
     */
    public AudioLayer addAudioLayer(LSOAudioAsset asset) {
        // When the composer is gone and no template audio exists, audio within one second of the
        // media length becomes the template audio; 9.6 s against 10 s differs by 400000 us and
        // qualifies. In that case null is returned.
        if (asset != null && MathUtils.abs(asset.getDurationUs() - this.mediaDurationUs) < 1000000L
                && this.audioComposer == null && audioFilePath == null) {
            audioFilePath = asset.getAudioPath();
            return null;
        }
        if (ensureAudioAdded()) {
            AudioTrackLayer audioLayer = this.audioComposer.addAudioLayer(asset);
            audioAdded = audioLayer != null;
            return audioLayer;
        }
        return null;
    }

    /**
     * 增加一个音频图层.
     *
     * @param path
     */
    public AudioLayer addAudioLayer(String path) {
        // With no composer and no template audio, the path becomes the template audio and null is
        // returned; otherwise it is added through the composer.
        if (path != null && this.audioComposer == null && audioFilePath == null) {
            audioFilePath = path;
        } else {
            if (ensureAudioAdded()) {
                AudioTrackLayer audioLayer = this.audioComposer.addAudioLayer(path);
                audioAdded = audioLayer != null;
                return audioLayer;
            } else {
                return null;
            }
        }
        return null;
    }


    public AudioLayer addAudioLayer(String path, long start, long end, long compositionTimeMS) {

        // Start, end and composition time are passed to the composer unchanged.
        if (ensureAudioAdded()) {
            AudioTrackLayer audioLayer = audioComposer.addAudioLayer(path, start, end, compositionTimeMS);
            audioAdded = audioLayer != null;
            return audioLayer;
        } else {

            return null;
        }
    }

    //--------------------------------------------------------------------------------------


    /**
     * 停止预览或导出, 并释放资源.
     */
    public void cancel() {
        // Flags are cleared first so the preview and export loops stop on their next check. The
        // cleanup task runs only if a composition thread was started; that thread then releases
        // the layer manager when it ends. Otherwise the layer manager is dropped straight away.
        this.cancelled.set(true);
        this.running = false;
        this.exportMode = false;
        if (this.active) {
            this.active = false;
            // Replaces the static reference; the next start call waits up to 500 ms for this
            // thread.
            cancelThread = new Thread(new CancelTask());
            cancelThread.start();
        } else if (this.layerManager != null) {
            this.layerManager.release();
            this.layerManager = null;
        }
    }




    /**
     * 释放 ae合成类
     */
    @Override
    public void release() {
        // Same as cancel(); this composition cannot be started again afterwards.
        cancel();
    }


    /**
     * 是否正在运行, 已经开始了.
     *
     * @return
     */
    public boolean isRunning() {
        // Reports active, set by the composition thread, not the running request flag.
        return this.active;
    }

    /**
     * 是否处于导出模式
     * @return
     */
    public boolean isExportMode() {
        return this.exportMode;
    }

    /**
     * 析构时释放所有的资源.
     */
    @Override
    public void finalize() {
        release();
    }

    /**
     * 是否支持AE合成.
     * @return
     */
    public boolean isSupport() {
        return DeviceUtils.isSdkSupported() && DeviceUtils.isCodecSupported();
    }

    public AudioLayer getAEAudioLayer() {
        // Null once run() has released the composer, or when no main audio was set.
        if (this.audioComposer != null && this.audioComposer.isMainAudioSet()) {
            return this.audioComposer.mainAudioLayer;
        }
        return null;
    }


    /**
     * Waits briefly for an earlier cancel, then requires a valid surface and a ready layer
     * manager. A new thread is started only when none is active, and the call blocks until
     * runPreview signals; if one is active, only the flags change.
     */
    public boolean startPreview() {
        joinCancelThread();
        if (this.surface != null && this.surface.isValid() && this.layerManager.isReady()) {
            this.running = true;
            this.exportMode = false;
            if (!this.active) {
                // Cleared before the thread starts so a stale signal cannot end the wait early.
                notified = false;
                Thread thread = new Thread(this);
                thread.start();
                waitOnLock();
            }
            return this.exportReady;
        }
        return false;
    }

    /**
     * Blocks until run() reaches its export branch or fails; returns false at once if the layer
     * manager is not ready.
     */
    public boolean startExport() {
        joinCancelThread();

        if (!this.layerManager.isReady()) {
            return false;
        }
        // Clearing running ends a preview in progress, and run() then goes on to export because
        // exportMode is set.
        this.running = false;
        this.exportMode = true;
        if (!this.active) {
            notified = false;
            Thread thread = new Thread(this);
            thread.start();
            waitOnLock();
        }
        return this.exportReady;

    }

    public void pausePreview() {
        if (this.audioPlayer != null) {
            // The preview loop sees this flag and keeps the player paused until resumePreview
            // clears it.
            this.paused.set(true);
            this.audioPlayer.pause();
        }
    }

    public void resumePreview() {
        if (this.audioPlayer != null) {
            this.audioPlayer.resume();
        }
        // Cleared even when there is no player, so the loop resumes drawing.
        this.paused.set(false);
    }

    public void setPreviewLooping(boolean looping) {
        // Read when runPreview starts the player and on every loop pass.
        this.previewLooping = looping;
    }

    public boolean isPlaying() {
        return this.audioPlayer != null && this.audioPlayer.isPlaying();
    }

    public void setSurface(Surface msurface) {
        // Must be set before startPreview, which checks that it is valid.
        this.surface = msurface;
    }

    public void updateDrawPadSize(int width, int height) {
        // Read once when runPreview sets the viewport and builds the DrawPad.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void setPlayerVolume(float newVolume) {
        // The volume is stored only when a player exists.
        if (this.audioPlayer != null) {
            this.audioPlayer.setVolume(newVolume);
            this.playerVolume = newVolume;
        }
    }

    public boolean isBuffering() {
        return this.buffering.get();
    }

    public void setDisablePreviewBuffering(boolean disable) {
        // When true, a stalled decoder is not waited for and audio keeps playing.
        this.disablePreviewBuffering = disable;
    }


    /**
     * ae 合成线程入口 此方法不要主动调用.
     */
    @Override
    public void run() {
        // Any exception reports -101, wakes a waiting caller, and releases GL, the layer manager,
        // the player and the video thread.
        try {
            this.videoWidth = this.layerManager.getWidth();
            this.videoHeight = this.layerManager.getHeight();
            this.frameIntervalUs = this.layerManager.getFrameIntervalUs();
            this.mediaDurationUs = this.layerManager.getDurationUs();
            this.frameRate = this.layerManager.getFrameRate();

            if (layerCount > 1) {
                this.layerManager.alignStartTime(); //多个图层, 集体移动到0即开始时
            }

            // durationUs is the inherited duration field; it takes the media length.
            this.durationUs = this.mediaDurationUs;
            this.yuvBuffer = new byte[this.videoWidth * this.videoHeight * 3 / 2];


            // Three audio sources: mixed composer layers; the template audio, trimmed to a WAV
            // when the cut is shorter than the media and the media is shorter than the audio; or a
            // silent composer track of the media length.
            if(audioAdded){
                audioComposer.startProcess();
            }else if (this.audioFilePath != null) {
                this.audioPath = this.audioFilePath;

                if(cutDurationUs>0 && cutDurationUs < this.mediaDurationUs){
                    BoxMediaInfo mediaInfo = new MediaProbe(audioPath);
                    if(mediaInfo.prepare() && this.mediaDurationUs<mediaInfo.aDuration*1000000f){
                        BoxVideoEditor  videoEditor = new MediaSink();
                        String dst = audioPath;
                        float cutSec = (cutDurationUs/1000000f);
                        if (FileUtils2.fileExist(dst) && cutSec>0) {
                            List<String> command = new ArrayList<>();
                            dst = FileUtils2.createWavPath();
                            command.add("-i");
                            command.add(audioPath);
                            command.add("-ss");
                            command.add("0.0");
                            command.add("-t");
                            // The first cutSec seconds are written as 16-bit PCM; 8000000 us gives
                            // "8.0".
                            command.add(String.valueOf(cutSec));
                            command.add("-vn");
                            command.add("-acodec");
                            command.add("pcm_s16le");
                            command.add("-y");
                            command.add(dst);

                            String[] key = new String[command.size()];
                            for (int i = 0; i < command.size(); i++) key[i] = command.get(i);
                            int result = videoEditor.executeVideoEditor(key);
                            // On failure the output is deleted and audioPath ends up null, so no
                            // audio is merged.
                            if (result != 0) {
                                FileUtils2.deleteFile(dst);
                                dst = null;
                            }
                        }else{
                            LSOLog.e("audio process error,return original media.  durationS:"+cutSec);
                        }
                        audioPath = dst;
                        tempFiles.add(audioPath);
                        audioAdded = true;
                    }
                }

                // Released here so the composer output below does not replace the template audio.
                if (audioComposer != null) {//release.
                    audioComposer.release();
                    audioComposer = null;
                }

            }else{
                audioComposer.setDurationSec(this.mediaDurationUs / 1000000.0f);
                audioComposer.startProcess();
                audioAdded = true;
            }


            this.layerManager.startDecoding();

            // Composer output becomes the audio track and is registered as a temp file.
            if (this.audioComposer != null) {
                this.audioPath = this.audioComposer.getOutputPath();
                this.audioComposer.release();
                this.audioComposer = null;
                tempFiles.add(this.audioPath);
            }
            this.finalPath = this.audioPath;


            // Joined before the merge so the audio work is finished first.
            workerThread = new Thread(new AudioTask(this));
            workerThread.start();

            this.buffering.set(false);

            // preview
            boolean playResult = false;
            // running set means preview; otherwise the export start is signalled at once.
            if (this.running) {
                playResult = runPreview();
                this.running = false;
            } else {  //export.
                this.exportReady = true;
                notifyLock();
            }
            this.buffering.set(false);

            // Completion with a null path is reported only for a preview that ended on its own,
            // without export or cancel.
            if (playResult && !this.exportMode && !this.cancelled.get()) {
                notifyCompleted(null);
            }

            // After preview the thread keeps its resources and idles until startExport sets
            // exportMode or cancel clears active.
            while (!this.exportMode && this.active) {
                MathUtils.sleep(1);
            }

            this.exportDone = this.exportMode;

            try {
                joinVideoThread();
            } catch (Exception e2) {
                LSOLog.d("export video use yuv error.");
                this.yuvExportOk = false;
            }

            if (this.exportMode && !this.cancelled.get()) {


                // The YUV path runs when no earlier export failed but no file exists yet, or after
                // a failure; the OpenGL path follows if it still fails.
                if (!this.yuvExportOk || this.exportPath == null) {
                    try {
                        runYuvExport();
                    } catch (Exception e2) {
                        LSOLog.d("export video use yuv error.");
                        this.yuvExportOk = false;
                    }
                }

                if (!this.yuvExportOk) {
                    runGlExport();
                }

                String videoPath = null;

                if (!this.reuseCache.get() || !FileUtils2.fileExist(this.reusedExportPath)) {
                    if (this.workerThread != null) {
                        this.workerThread.join();
                    }

                    if (!this.cancelled.get()) {

                        // If the merge fails the silent video is returned; on success the
                        // video-only file is deleted.
                        videoPath = mergeAudioWithVideo(this.exportPath, this.finalPath);
                        if (videoPath == null) {
                            videoPath = this.exportPath;
                        } else {
                            FileUtils2.deleteFile(this.exportPath);
                        }

                        this.active = false;
                        notifyCompleted(videoPath);
                    }
                } else {

                    this.active = false;
                    videoPath = this.reusedExportPath;
                    notifyCompleted(videoPath);
                }
            }
            this.active = false;

            // Sent on every normal exit, whether preview, export or cancel.
            this.notifyFinished();
            // On cancel both possible outputs are deleted so no partial file is left, and the
            // layer manager that cancel() left to this thread is released.
            if (this.cancelled.get()) {
                FileUtils2.deleteFile(this.reusedExportPath);
                FileUtils2.deleteFile(this.exportPath);
                this.exportPath = null;
                if (this.layerManager != null) {
                    this.layerManager.release();
                    this.layerManager = null;
                }
            }

            if (audioThread != null) {
                try {
                    audioThread.join(300);
                    audioThread = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Wakes any caller still waiting, such as a start call made while this thread was
            // ending.
            notifyLock();
        } catch (Exception e3) {
            LSOLog.e("AEComposition run is error!!!"+e3);
            notifyError(-101);
            notifyLock();

            LayerShader.release();
            if (this.eglSurface != null) {
                this.eglSurface.release();
                this.eglSurface = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            if (this.layerManager != null) {
                this.layerManager.release();
                this.layerManager = null;
            }

            this.releaseAudioPlayer();

            this.joinVideoThread();
            this.notifyFinished();
            this.running = false;
            e3.printStackTrace();
        }
    }


    /**
     * 可设置视频剪切的时长
     * <b>NOTE:请在addAudioLayer之前调用</b>
     *
     * @param us
     */
    public void setCutDurationUS(long us) {
        // Accepted only while the composer exists and has no main audio; it is also passed to the
        // layer manager.
        if (this.audioComposer != null && !this.audioComposer.isMainAudioSet()) {
            cutDurationUs = us;
            this.layerManager.setCutDurationUs(this.cutDurationUs);
        } else {
            LSOLog.e("AECompisition setCutDurationUS error. must call before addAudioLayer(增加声音前调用)");

        }
    }


    Thread videoThread = null;



    public void setExportBitrate(int value) {
        // A value above zero overrides the bitrate computed from frame size.
        this.exportBitrate = value;
    }

    /**
     * 切换滤镜列表; 若预览尚未开始, 则先保存, 开始时再设置.
     *
     @param filters
     */
    public void switchFilterList(List<BaseFilter> filters) {
        // The DrawPad exists only during preview; otherwise the list is stored and applied at the
        // next runPreview. The most recent call decides, through the mode, whether a list or a
        // single filter is applied.
        if (this.drawPad != null) {
            this.drawPad.switchFilterList(filters);
        } else {
            this.pendingFilterMode = 2;
            this.pendingFilterList = filters;
        }
    }

    public void switchFilterTo(BaseFilter filter) {
        // Same rule as switchFilterList, storing a single filter with mode 1.
        if (this.drawPad != null) {
            this.drawPad.switchFilterTo(filter);
        } else {
            this.pendingFilterMode = 1;
            this.pendingFilter = filter;
        }
    }
}

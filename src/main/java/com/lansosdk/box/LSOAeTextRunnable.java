/*
 * Renders a composition with an AERenderer on its own thread, in one of two modes. Preview draws
 * to a Surface through an EGL window surface, paced to the frame rate, and plays any audio through
 * MediaPlayer. Export encodes frames with GlFrameExporter, then muxes audio into the MP4.
 * startDrawPad and startExport start the thread and block in waitForFrame until it calls
 * signalFrame; prepared then tells whether setup worked. setDrawable and setSurface must come
 * first, because run stops at once without a valid surface or a composition.
 */
package com.lansosdk.box;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LSOAeTextRunnable extends DrawPad implements Runnable {

    /**
     * frameSignal and frameReady form a one-shot handshake: a starter clears frameReady, and
     * waitForFrame then blocks until the worker calls signalFrame.
     */
    private final Object frameSignal = new Object();

    private volatile boolean frameReady = false;
    /**
     * Result of setup, which startDrawPad returns once it has been signalled.
     */
    private boolean prepared = false;
    /**
     * Keeps the preview loop going; clearing it ends the loop after the current frame.
     */
    private boolean running = false;
    /**
     * Set by cancelDrawPad so that a preview ending this way does not call onCompleted.
     */
    private boolean cancelled = false;
    private boolean exportMode;

    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Holds the value from ByteUtils.suggestBitRate, which runExport passes to
     * frameExporter.prepare.
     */
    private int pixelBuffer = 0;
    private long frameIndex = 0;
    private int frameRate = 0;
    private long startTimeNs = 0;
    /**
     * Replaced in run by 1000 / frameRate.
     */
    private long frameIntervalMs = 40;

    private AERenderer renderer;
    private EglCore glContext;

    private MediaPlayer mediaPlayer;

    private EglWindowSurface encoder;

    private Surface surface = null;
    private String audioPath = null;
    private String backgroundAudioPath = null;
    private float mainVolume = 1.0f;
    private float layerVolume = 1.0f;

    private final Object counterLock = new Object();
    /**
     * Frames drawn so far, read from other threads through getCurrentFrame.
     */
    private int currentFrame = 0;

    private long lastFrameStamp = 0;

    private GlFrameExporter frameExporter;
    private AudioPad audioPad = null;
    private String audioTempPath;
    private String tempVideoPath = null;
    public String exportDstPath;

    private boolean exporting = false;
    private boolean audioReady = false;
    private boolean videoReady = false;
    /**
     * Cached by getDurationUS; -1 until first computed.
     */
    private long durationUs = -1;
    private long cachedDurationUs = -1;
    private long startOffsetUs = -1;
    private int writtenFrames;
    private int droppedFrames;

    private d.e.a.n composition;

    private List layers;

    public LSOAeTextRunnable(Context ctx) {
        super(ctx);
    }

    /**
     * Both streams are copied without re-encoding, and -y overwrites dstPath. Returns 0 on
     * success.
     */
    private static int mergeAudioVideo(String videoPath, String audioPath,
                                       String dstPath) {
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
        cmds.add(dstPath);

        String[] commands = new String[cmds.size()];
        for (int index = 0; index < cmds.size(); index++) {
            commands[index] = (String) cmds.get(index);
        }
        return new BoxVideoEditor().executeVideoEditor(commands);
    }

    /**
     * Draws one frame at presentationTimeUs; if clearing to transparent fails, error -105 is
     * reported and nothing is drawn or notified.
     */
    private void renderFrame(long presentationTimeUs) {
        if (!LayerShader.clearColor(0.0F, 0.0F, 0.0F, 0.0F, 3)) {
            reportError(-105);
            return;
        }
        renderer.updateFrame(presentationTimeUs);
        renderer.drawFrame();
        LayerShader.endFrame();
        notifyFrame(presentationTimeUs);
    }

    /**
     * Preview path on the worker thread. If the window surface cannot be created, the GL context
     * is released and the starter is signalled with prepared false. Otherwise the starter is
     * signalled once the renderer and MediaPlayer have started, and frames are drawn until the
     * renderer ends or running is cleared. Then everything is released; if startExport has
     * switched on exportMode in the meantime, the export runs next on this thread.
     */
    private void runRealtime() throws Exception {
        long startNs;
        glContext = new EglCore(1);

        if (surface != null) {
            encoder = new EglWindowSurface(glContext,
                    surface);
            prepared = encoder.isCreated();
            if (!prepared) {
                if (glContext != null) {
                    glContext.release();
                    glContext = null;
                }
                signalFrame();
                return;
            }
        }

        encoder.makeCurrent();
        viewport.setSize(videoWidth, videoHeight);
        viewport.apply();

        LayerShader.setup();
        renderer.prepare();
        renderer.startAnimation();
        renderer.setScaledValue(padWidth, padHeight);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        running = true;
        prepared = true;

        long renderDurationMs = 0;
        long sleepDurationMs = 0;

        signalFrame();
        currentFrame = 0;
        while (!renderer.isEnd() && running) {
            startNs = ByteUtils.currentTimeMs();
            long presentationTimeUs = nextFrameTimeUs();

            // sleep for the rest of the frame interval, minus the last frame's render time
            sleepDurationMs = ByteUtils.currentTimeMs() - startNs;
            // Example at 25 fps: an interval of 40, 3 ms spent advancing and 15 ms on the last
            // render give 40 - 3 - 15 - 2 = 20 ms of sleep; a negative result means no sleep.
            int sleepTimeMs = (int) (frameIntervalMs - sleepDurationMs - renderDurationMs) - 2;
            if (sleepTimeMs <= 0) {
                sleepTimeMs = 0;
            }
            ByteUtils.sleepMs(sleepTimeMs);

            startNs = ByteUtils.currentTimeMs();
            renderFrame(presentationTimeUs);
            // The encoder takes nanoseconds, hence the factor of 1000.
            encoder.setPresentationTime(presentationTimeUs * 1000);
            encoder.swapBuffers();

            renderDurationMs = ByteUtils.currentTimeMs() - startNs;
            synchronized (counterLock) {
                currentFrame++;
            }
        }

        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (glContext != null) {
            glContext.release();
            glContext = null;
        }

        running = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        renderer.release();

        if (exportMode) {
            runExport();
        }

        super.release();
        onReleased();
        if (!cancelled && !exportMode) {
            onCompleted();
        }
        signalFrame();
    }

    /**
     * Export path. It fails with prepared false when no destination is set or the exporter cannot
     * be prepared; otherwise it signals the starter, renders every frame into the encoder and then
     * muxes in audio.
     */
    private void runExport() throws Exception {
        if (exportDstPath == null) {
            prepared = false;
            signalFrame();
            return;
        }
        // When audio is set, it is mixed through AudioPad into a temp file unless the only audio
        // is a main .m4a file.
        if (audioPath != null && (!audioPath.endsWith(".m4a") || backgroundAudioPath != null)) {
            audioTempPath = FileUtils2.createTempPath();
            audioPad = new AudioPad(context);
            audioPad.addMainAudio(audioPath).setVolume(mainVolume);
            if (backgroundAudioPath != null) {
                audioPad.addAudioLayer(backgroundAudioPath).setVolume(layerVolume);
            }
            AudioSource aout = new AudioSource(audioTempPath);
            audioPad.setOutput(aout);
            audioPad.start();
        }
        frameExporter = new GlFrameExporter();
        frameExporter.init();
        // With audio set, the video goes to a temp file so that the mux can write exportDstPath.
        String videoPath = exportDstPath;
        if (audioPath != null) {
            videoPath = FileUtils2.createTempPath();
            tempVideoPath = videoPath;
        }
        if (!frameExporter.prepare(padWidth,
                padHeight, pixelBuffer, frameRate, videoPath)) {
            prepared = false;
            signalFrame();
            return;
        }
        frameExporter.start();
        frameExporter.makeCurrent();
        prepared = true;

        signalFrame();
        composition.k(0);
        // A new renderer is built from the composition and layers kept by setDrawable; the preview
        // path releases its own renderer before it calls here.
        renderer = new AERenderer(composition, composition.w(), composition.v(), layers);
        viewport.setSize(padWidth, padHeight);
        viewport.apply();
        renderer.prepare();
        renderer.setScaledValue(padWidth, padHeight);

        frameIndex = 0;
        exporting = true;

        droppedFrames = 0;
        writtenFrames = 0;
        // drainOutput is called before and after each frame, and writtenFrames counts the calls
        // that return zero or more.
        while (!renderer.isEnd() && exporting) {
            long frameTimeUs = nextFrameTimeUs();
            countWrittenFrame();
            renderFrame(frameTimeUs);
            if (frameExporter != null) {
                droppedFrames++;
                frameExporter.encodeFrame(frameTimeUs);
            }
            countWrittenFrame();
            synchronized (counterLock) {
                currentFrame++;
            }
        }
        if (frameExporter != null) {
            frameExporter.finish();
        }
        exporting = false;
        renderer.release();
        if (frameExporter != null) {
            frameExporter.release();
            frameExporter = null;
        }
        // Mixed audio is muxed from audioTempPath. A plain .m4a is muxed directly, and then the
        // temp video is deleted. If the mux fails, the silent temp video becomes exportDstPath.
        if (audioPad != null && tempVideoPath != null) {
            if (mergeAudioVideo(tempVideoPath, audioTempPath, exportDstPath) != 0) {
                new File(tempVideoPath).renameTo(new File(exportDstPath));
            }
        } else if (audioPath != null && audioPath.endsWith(".m4a")) {
            if (mergeAudioVideo(tempVideoPath, audioPath, exportDstPath) != 0) {
                new File(tempVideoPath).renameTo(new File(exportDstPath));
            }
            FileUtils2.deleteFile(tempVideoPath);
        }
        FileUtils2.deleteFile(tempVideoPath);
        FileUtils2.deleteFile(audioTempPath);
        onCompleted();
        signalFrame();
    }

    private void countWrittenFrame() {
        if (frameExporter != null && frameExporter.drainOutput() >= 0) {
            writtenFrames++;
        }
    }

    /**
     * Advances the renderer one frame and returns that frame's time from frameIndex and frameRate,
     * e.g. index 3 at 25 fps gives 1000000 * 3 / 25 = 120000; returns -1 once the renderer has
     * ended.
     */
    private long nextFrameTimeUs() {
        long frameTimeUs = 0;
        if (!renderer.isEnd()) {
            renderer.advanceFrame();
            frameTimeUs = 1000000 * frameIndex / frameRate;
            frameIndex++;
        } else {
            frameTimeUs = -1;
        }
        return frameTimeUs;
    }

    /**
     * Waits for signalFrame. Callers clear the flag before the signal can be sent. Interrupts are
     * ignored.
     */
    private void waitForFrame() {
        synchronized (frameSignal) {
            while (!frameReady) {
                try {
                    frameSignal.wait();
                } catch (InterruptedException exception) {
                }
            }
        }
    }

    private void signalFrame() {
        synchronized (frameSignal) {
            frameReady = true;
            frameSignal.notify();
        }
    }

    /**
     * Ignored if the file does not exist.
     */
    public void addAudioPath(String audioPath) {
        if (FileUtils2.fileExist(audioPath)) {
            this.audioPath = audioPath;
        }
    }

    /**
     * Unlike the one-path overload, this stores the main path without an existence check;
     * subAudioPath may be null, meaning no background track.
     */
    public void addAudioPath(String mainAudioPath, float mainAudioVolume, String subAudioPath, float subAudioVolume) {
        this.audioPath = mainAudioPath;
        backgroundAudioPath = subAudioPath;
        mainVolume = mainAudioVolume;
        layerVolume = subAudioVolume;
    }

    /**
     * Clears frameReady before running so that the worker's final signalFrame cannot be missed,
     * then waits for the preview thread to finish. cancelled makes that run skip onCompleted. It
     * waits only while running is set.
     */
    public void cancelDrawPad() {
        if (running) {
            frameReady = false;
            running = false;
            cancelled = true;
            waitForFrame();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        running = false;
    }

    @Override
    public void finalize() {
        release();
    }

    public int getCurrentFrame() {
        synchronized (counterLock) {
            return currentFrame;
        }
    }

    /**
     * Computed once from the renderer's drawable and then cached; setDrawable must have been
     * called first.
     */
    public long getDurationUS() {
        if (durationUs == -1) {
            durationUs = renderer.getDrawable().r() * 1000;
        }
        return durationUs;
    }

    public boolean isExportMode() {
        return exportMode;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void releaseDrawPad() {
        // Same handshake as cancelDrawPad, but cancelled is left unset, so a preview that ends
        // here still calls onCompleted.
        if (running) {
            frameReady = false;
            running = false;
            waitForFrame();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        running = false;
    }

    @Override
    public void run() {
        // Without a valid surface or a composition, the starter is released at once and prepared
        // is left unchanged.
        if (surface == null || !surface.isValid() || composition == null) {
            signalFrame();
            return;
        }

        videoWidth = composition.w();
        videoHeight = composition.v();
        // Rounds to the nearest integer by adding 0.5 and truncating, e.g. 29.97 gives 30; a
        // result of 0 falls back to 15 below.
        frameRate = (int) (composition.u().n() + 0.5f);
        super.updateDrawPadSize(videoWidth, videoHeight);
        if (frameRate == 0) {
            LSOLog.w("enc frame rate is 0; setting to 15");
            frameRate = 15;
        }
        // Integer division, e.g. 30 fps gives 33 ms.
        frameIntervalMs = 1000 / frameRate;
        pixelBuffer = ByteUtils.suggestBitRate(videoWidth * videoHeight, pixelBuffer);
        try {
            // MediaPlayer is used only for preview; export mixes the audio files instead.
            if (audioPath != null && !exportMode) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
            }
            cancelled = false;
            if (exportMode) {
                runExport();
            } else {
                runRealtime();
            }
        } catch (Exception exception) {
            // On any failure, everything created so far is released and the starter is signalled,
            // so a blocked start call returns.
            LSOLog.e("DrawPad run is error!!!", exception);
            reportError(-101);

            LayerShader.cleanup();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            if (glContext != null) {
                glContext.release();
                glContext = null;
            }
            if (frameExporter != null) {
                frameExporter.release();
                frameExporter = null;
            }
            running = false;
            exception.printStackTrace();
            signalFrame();
        }
    }

    /**
     * Must be called before starting; run and runExport use the renderer built here and the
     * composition and layers kept here.
     */
    public void setDrawable(d.e.a.a composition, List layers) {
        renderer = new AERenderer(composition.a(), composition.h(), composition.e(), layers);
        this.composition = composition.a();
        this.layers = layers;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Starts a preview on a new thread and blocks until it signals; if a preview is already
     * running, it returns the current prepared at once.
     */
    @Override
    public boolean startDrawPad() {
        if (!running) {
            exportMode = false;
            frameReady = false;
            new Thread(this).start();
            waitForFrame();
        }
        return prepared;
    }

    /**
     * If a preview is running, setting exportMode and clearing running ends its loop, runRealtime
     * then exports on the same thread, and this returns without waiting. Otherwise a new thread
     * starts and this blocks until the exporter is prepared or setup fails. A null path keeps any
     * earlier exportDstPath.
     */
    public void startExport(String dstMP4Path) {
        boolean running;
        if (dstMP4Path != null) {
            exportDstPath = dstMP4Path;
        }
        running = this.running;
        exportMode = true;
        this.running = false;
        if (running) {
            return;
        }
        frameReady = false;
        new Thread(this).start();
        waitForFrame();
    }

    @Override
    public void stopDrawPad() {
        releaseDrawPad();
    }

    /**
     * Only records the size; run sets the pad size itself through super.updateDrawPadSize.
     */
    @Override
    public void updateDrawPadSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}

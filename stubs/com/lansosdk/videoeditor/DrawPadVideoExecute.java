/* Stand-in for the outside LanSong SDK class DrawPadVideoExecute: only the members this app calls; lays the video, fitted and centred, and the added pictures in layer order on a pad of the set size, at the main layer's speed, with Debian's ffmpeg. */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.box.BitmapOverlay;
import com.lansosdk.box.VideoLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawPadVideoExecute {
    public interface CompletedListener { void onCompleted(DrawPadVideoExecute pad); }
    public interface ProgressListener { void onProgress(DrawPadVideoExecute pad, long currentTimeUs); }
    public interface ErrorListener { void onError(DrawPadVideoExecute pad, int what); }

    private final String input, output;
    private final MediaInfo info;
    private final Ffmpeg ffmpeg = new Ffmpeg();
    private final VideoLayer mainLayer = new VideoLayer();
    private final List<Object> layers = new ArrayList<>();
    private int padWidth, padHeight;
    private boolean paused, stopped;
    private CompletedListener completedListener;
    private ProgressListener progressListener;
    private ErrorListener errorListener;

    public DrawPadVideoExecute(Context context, String videoPath, String outputPath) {
        input = videoPath;
        output = outputPath;
        info = new MediaInfo(videoPath);
        info.prepare();
        padWidth = info.getWidth();
        padHeight = info.getHeight();
        layers.add(mainLayer);
    }

    public void setDrawPadSize(int width, int height) {
        padWidth = width;
        padHeight = height;
    }

    public VideoLayer getMainVideoLayer() {
        return mainLayer;
    }

    /** A picture at its own size, centred, above the layers added before it. */
    public synchronized BitmapOverlay addBitmapLayer(Bitmap bitmap) {
        try {
            BitmapOverlay o = new BitmapOverlay(ffmpeg.bitmapInput(bitmap), bitmap.getWidth(), bitmap.getHeight(), 0, 0, padWidth, padHeight);
            layers.add(o);
            return o;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Moves a layer to this place in the order; 0 is the bottom. */
    public synchronized void changeLayerPosition(Object layer, int index) {
        if (layers.remove(layer)) layers.add(Math.max(0, Math.min(index, layers.size())), layer);
    }

    public void setDrawPadCompletedListener(CompletedListener l) {
        completedListener = l;
    }

    public void setDrawPadProgressListener(ProgressListener l) {
        progressListener = l;
    }

    public void setDrawPadErrorListener(ErrorListener l) {
        errorListener = l;
    }

    public synchronized void pauseRecord() {
        paused = true;
    }

    public synchronized void resumeRecord() {
        paused = false;
        notifyAll();
    }

    /** Output time as a percent of the source's length (past 100 when slowed down). */
    public int convertToPercent(long timeUs) {
        long d = info.getDurationUs();
        return d > 0 ? (int) (timeUs * 100 / d) : 0;
    }

    /** Starts the export once the calling main-thread task is over and the pad is not paused; false when the SDK refuses. */
    public boolean startDrawPad() {
        if (!LanSoEditor.isLicensed() || !info.hasVideo()) {
            Ffmpeg.post(() -> { if (errorListener != null) errorListener.onError(this, -1); });
            return false;
        }
        Ffmpeg.post(() -> new Thread(this::export, "DrawPadVideoExecute").start());
        return true;
    }

    /** Ends the export; the completed callback still comes. */
    public void stopDrawPad() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        ffmpeg.cancel();
    }

    private void export() {
        List<String> a;
        synchronized (this) {
            while (paused && !stopped) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            a = stopped ? null : buildArgs();
        }
        boolean ok = a != null && ffmpeg.run(us -> Ffmpeg.post(() -> {
            if (progressListener != null) progressListener.onProgress(this, us);
        }), a);
        Ffmpeg.post(() -> {
            if ((ok || stopped) && completedListener != null) completedListener.onCompleted(this);
            else if (!ok && !stopped && errorListener != null) errorListener.onError(this, -2);
        });
    }

    private List<String> buildArgs() {
        int w = padWidth / 2 * 2, h = padHeight / 2 * 2;
        float speed = mainLayer.getSpeed() > 0 ? mainLayer.getSpeed() : 1f;
        List<String> a = new ArrayList<>(Arrays.asList("-i", input));
        StringBuilder f = new StringBuilder("color=c=black:s=" + w + "x" + h + ":r=" + info.vFrameRate + "[b0];[0:v]setpts=PTS/" + speed
                + ",scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease,setsar=1[vid]");
        for (int i = 0, img = 0; i < layers.size(); i++) {
            Object l = layers.get(i);
            if (l == mainLayer) f.append(";[b").append(i).append("][vid]overlay=x=(W-w)/2:y=(H-h)/2:shortest=1[b").append(i + 1).append(']');
            else {
                a.addAll(((BitmapOverlay) l).input);
                f.append(';').append(Ffmpeg.overlay((BitmapOverlay) l, ++img, "b" + i, w, h, "b" + (i + 1)));
            }
        }
        f.append(";[b").append(layers.size()).append("]format=yuv420p[vout]");
        if (info.hasAudio()) f.append(";[0:a]atempo=").append(speed).append("[aout]");
        a.addAll(Arrays.asList("-filter_complex", f.toString(), "-map", "[vout]", "-c:v", "libx264", "-preset", "veryfast"));
        if (info.hasAudio()) a.addAll(Arrays.asList("-map", "[aout]", "-c:a", "aac"));
        a.addAll(Arrays.asList("-t", Ffmpeg.sec((long) (info.getDurationUs() / speed)), output));
        return a;
    }
}

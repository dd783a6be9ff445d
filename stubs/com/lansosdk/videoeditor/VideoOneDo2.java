/* Stand-in for the outside LanSong SDK class VideoOneDo2: only the members this app calls; start() cuts, crops, scales, re-encodes, mutes and lays pictures over the video with Debian's ffmpeg. */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.box.BitmapOverlay;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;

import java.util.ArrayList;
import java.util.List;

public class VideoOneDo2 {
    private final String input;
    private final MediaInfo info;
    private final Ffmpeg ffmpeg = new Ffmpeg();
    private final List<BitmapOverlay> layers = new ArrayList<>();
    private long cutStartUs, cutEndUs;
    private int cropX, cropY, cropW, cropH, scaleW, scaleH, bitRate;
    private float compressPercent;
    private boolean mute;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKErrorListener errorListener;

    public VideoOneDo2(Context context, String videoPath) {
        input = videoPath;
        info = new MediaInfo(videoPath);
        info.prepare();
    }

    public MediaInfo getMediaInfo() {
        return info;
    }

    public int getVideoWidth() {
        return info.getWidth();
    }

    public int getVideoHeight() {
        return info.getHeight();
    }

    public void setCutDuration(long startUs, long endUs) {
        cutStartUs = Math.max(0, startUs);
        cutEndUs = endUs;
    }

    public void setCropRect(int x, int y, int width, int height) {
        cropX = Math.max(0, x);
        cropY = Math.max(0, y);
        cropW = Math.min(width, info.getWidth() - cropX);
        cropH = Math.min(height, info.getHeight() - cropY);
    }

    public void setScaleSize(int width, int height) {
        scaleW = width;
        scaleH = height;
    }

    public void setCompressPercent(float percent) {
        compressPercent = percent;
    }

    public void setEncoderBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setVideoMute() {
        mute = true;
    }

    /** Shows the picture over the whole frame from startUs to endUs of the output. */
    public void setCoverLayer(Bitmap bitmap, long startUs, long endUs) {
        BitmapOverlay o = addBitmapLayer(bitmap, startUs, endUs);
        if (o != null) o.setScaledToPadSize();
    }

    /** Shows the picture centred at its own size from startUs to endUs; null when it can't be read. */
    public BitmapOverlay addBitmapLayer(Bitmap bitmap, long startUs, long endUs) {
        if (bitmap == null) return null;
        try {
            BitmapOverlay o = new BitmapOverlay(ffmpeg.bitmapInput(bitmap), bitmap.getWidth(), bitmap.getHeight(), startUs, endUs, outWidth(), outHeight());
            layers.add(o);
            return o;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public void setOnVideoOneDoProgressListener(OnLanSongSDKProgressListener l) {
        progressListener = l;
    }

    public void setOnVideoOneDoCompletedListener(OnLanSongSDKCompletedListener l) {
        completedListener = l;
    }

    public void setOnVideoOneDoErrorListener(OnLanSongSDKErrorListener l) {
        errorListener = l;
    }

    public void start() {
        if (!LanSoEditor.isLicensed() || !info.hasVideo()) {
            Ffmpeg.post(() -> { if (errorListener != null) errorListener.onLanSongSDKError(-1); });
            return;
        }
        final String out = LanSongFileUtil.createMp4FileInBox();
        final List<String> args = buildArgs(out);
        final long total = durationUs();
        new Thread(() -> {
            boolean ok = ffmpeg.run(us -> Ffmpeg.post(() -> {
                if (progressListener != null) progressListener.onLanSongSDKProgress(us, Ffmpeg.percent(us, total));
            }), args);
            Ffmpeg.post(() -> {
                if (ok && completedListener != null) completedListener.onLanSongSDKCompleted(out);
                else if (!ok && errorListener != null) errorListener.onLanSongSDKError(-2);
            });
        }, "VideoOneDo2").start();
    }

    public void release() {
        ffmpeg.cancel();
    }

    private long durationUs() {
        long end = cutEndUs > cutStartUs ? Math.min(cutEndUs, info.getDurationUs()) : info.getDurationUs();
        return Math.max(0, end - cutStartUs);
    }

    private int outWidth() {
        return scaleW > 0 ? scaleW : cropW > 0 ? cropW : info.getWidth();
    }

    private int outHeight() {
        return scaleH > 0 ? scaleH : cropH > 0 ? cropH : info.getHeight();
    }

    List<String> buildArgs(String out) {
        List<String> a = new ArrayList<>();
        if (cutStartUs > 0 || cutEndUs > cutStartUs) a.addAll(java.util.Arrays.asList("-ss", Ffmpeg.sec(cutStartUs), "-t", Ffmpeg.sec(durationUs())));
        a.addAll(java.util.Arrays.asList("-i", input));
        int w = outWidth() / 2 * 2, h = outHeight() / 2 * 2;
        StringBuilder f = new StringBuilder("[0:v]");
        if (cropW > 0 && cropH > 0) f.append("crop=").append(cropW).append(':').append(cropH).append(':').append(cropX).append(':').append(cropY).append(',');
        f.append("scale=").append(w).append(':').append(h).append(",setsar=1[v0]");
        for (int i = 0; i < layers.size(); i++) {
            a.addAll(layers.get(i).input);
            f.append(';').append(Ffmpeg.overlay(layers.get(i), i + 1, "v" + i, w, h, "v" + (i + 1)));
        }
        f.append(";[v").append(layers.size()).append("]format=yuv420p[vout]");
        a.addAll(java.util.Arrays.asList("-filter_complex", f.toString(), "-map", "[vout]", "-c:v", "libx264", "-preset", "veryfast"));
        int rate = bitRate > 0 ? bitRate : compressPercent > 0 && info.vBitRate > 0 ? (int) (info.vBitRate * compressPercent) : 0;
        if (rate > 0) a.addAll(java.util.Arrays.asList("-b:v", String.valueOf(rate)));
        if (!mute && info.hasAudio()) a.addAll(java.util.Arrays.asList("-map", "0:a:0", "-c:a", "aac"));
        a.add(out);
        return a;
    }
}

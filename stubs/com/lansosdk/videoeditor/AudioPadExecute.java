/* Stand-in for the outside LanSong SDK class AudioPadExecute: only the members this app calls; start() mixes the added sound files in at their start times (keeping or dropping the video's own sound) with Debian's ffmpeg. */
package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.onAudioPadCompletedListener;
import com.lansosdk.box.onAudioPadProgressListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioPadExecute {
    private final String video;
    private final boolean muteVideo;
    private final MediaInfo info;
    private final AudioPad pad = new AudioPad();
    private final Ffmpeg ffmpeg = new Ffmpeg();
    private final List<AudioLayer> layers = new ArrayList<>();
    private onAudioPadProgressListener progressListener;
    private onAudioPadCompletedListener completedListener;

    public AudioPadExecute(Context context, String videoPath, boolean muteVideo) {
        video = videoPath;
        this.muteVideo = muteVideo;
        info = new MediaInfo(videoPath);
        info.prepare();
    }

    public long getDurationUs() {
        return info.getDurationUs();
    }

    public AudioLayer addAudioLayer(String path, long startUs) {
        AudioLayer l = new AudioLayer(path, Math.max(0, startUs));
        layers.add(l);
        return l;
    }

    public void setOnAudioPadProgressListener(onAudioPadProgressListener l) {
        progressListener = l;
    }

    public void setOnAudioPadCompletedListener(onAudioPadCompletedListener l) {
        completedListener = l;
    }

    /** False when the SDK is unlicensed or the video can't be read; the completed callback comes only on success. */
    public boolean start() {
        if (!LanSoEditor.isLicensed() || !info.hasVideo()) return false;
        final String out = LanSongFileUtil.createMp4FileInBox();
        List<String> a = new ArrayList<>(Arrays.asList("-i", video));
        StringBuilder f = new StringBuilder();
        int n = 0;
        if (!muteVideo && info.hasAudio()) {
            f.append("[0:a]anull[a0];");
            n++;
        }
        for (int i = 0; i < layers.size(); i++) {
            AudioLayer l = layers.get(i);
            a.addAll(Arrays.asList("-i", l.path));
            f.append('[').append(i + 1).append(":a]volume=").append(l.getVolume()).append(",adelay=delays=")
                    .append(l.startUs / 1000).append(":all=1[a").append(n++).append("];");
        }
        for (int i = 0; i < n; i++) f.append("[a").append(i).append(']');
        if (n > 0) {
            f.append("amix=inputs=").append(n).append(":duration=longest:normalize=0,apad[aout]");
            a.addAll(Arrays.asList("-filter_complex", f.toString(), "-map", "0:v:0", "-map", "[aout]", "-c:a", "aac"));
        } else a.addAll(Arrays.asList("-map", "0:v:0"));
        a.addAll(Arrays.asList("-c:v", "copy", "-t", Ffmpeg.sec(getDurationUs()), out));
        new Thread(() -> {
            boolean ok = ffmpeg.run(us -> Ffmpeg.post(() -> {
                if (progressListener != null) progressListener.onProgress(pad, us);
            }), a);
            if (ok) Ffmpeg.post(() -> {
                if (completedListener != null) completedListener.onCompleted(out);
            });
        }, "AudioPadExecute").start();
        return true;
    }
}

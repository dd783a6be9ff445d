/* Stand-in for the outside LanSong SDK class LSOVideoReverse: only the members this app calls; start() plays the asset's video and sound backwards into a new mp4 with Debian's ffmpeg. */
package com.lansosdk.videoeditor;

import com.lansosdk.box.LSOVideoAsset;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LSOVideoReverse {
    private final LSOVideoAsset asset;
    private final Ffmpeg ffmpeg = new Ffmpeg();
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKErrorListener errorListener;

    public LSOVideoReverse(LSOVideoAsset asset) {
        this.asset = asset;
    }

    public void setOnLanSongSDKProgressListener(OnLanSongSDKProgressListener l) {
        progressListener = l;
    }

    public void setOnLanSongSDKCompletedListener(OnLanSongSDKCompletedListener l) {
        completedListener = l;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener l) {
        errorListener = l;
    }

    public void start() {
        if (!LanSoEditor.isLicensed()) {
            Ffmpeg.post(() -> { if (errorListener != null) errorListener.onLanSongSDKError(-1); });
            return;
        }
        final String out = LanSongFileUtil.createMp4FileInBox();
        new Thread(() -> {
            long total = asset.getDurationUs();
            List<String> a = new ArrayList<>(Arrays.asList("-i", asset.getVideoPath(), "-map", "0:v:0", "-vf", "reverse", "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p"));
            if (asset.hasAudio()) a.addAll(Arrays.asList("-map", "0:a:0", "-af", "areverse", "-c:a", "aac"));
            a.add(out);
            boolean ok = ffmpeg.run(us -> Ffmpeg.post(() -> {
                if (progressListener != null) progressListener.onLanSongSDKProgress(us, Ffmpeg.percent(us, total));
            }), a);
            Ffmpeg.post(() -> {
                if (ok && completedListener != null) completedListener.onLanSongSDKCompleted(out);
                else if (!ok && errorListener != null) errorListener.onLanSongSDKError(-2);
            });
        }, "LSOVideoReverse").start();
    }
}

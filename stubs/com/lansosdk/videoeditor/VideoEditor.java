/* Stand-in for the outside LanSong SDK class VideoEditor: only the members this app calls; each command runs Debian's ffmpeg and returns the new file's path, or null on failure, cancel or no licence. */
package com.lansosdk.videoeditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoEditor {
    private volatile Ffmpeg ffmpeg = new Ffmpeg();
    private onVideoEditorProgressListener listener;

    public void setOnProgressListener(onVideoEditorProgressListener l) {
        listener = l;
    }

    /** Stops the command running now; later commands run as usual. */
    public void cancel() {
        ffmpeg.cancel();
    }

    /** Blurs out up to four (x, y, width, height) areas of a video; empty areas are skipped. */
    public String executeDeleteLogo(String video, int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2,
                                    int x3, int y3, int w3, int h3, int x4, int y4, int w4, int h4) {
        return deleteLogo(video, "mp4", x1, y1, w1, h1, x2, y2, w2, h2, x3, y3, w3, h3, x4, y4, w4, h4);
    }

    /** The same for a picture; the result is a png. */
    public String executePictureDeleteLogo(String picture, int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2,
                                           int x3, int y3, int w3, int h3, int x4, int y4, int w4, int h4) {
        return deleteLogo(picture, "png", x1, y1, w1, h1, x2, y2, w2, h2, x3, y3, w3, h3, x4, y4, w4, h4);
    }

    /** The video track alone, copied into a new mp4. */
    public String executeGetVideoTrack(String video) {
        return exec(video, "mp4", Arrays.asList("-i", video, "-map", "0:v:0", "-c", "copy"));
    }

    /** The video of one file with the sound of another. */
    public String executeVideoMergeAudio(String video, String audioSource) {
        if (audioSource == null) return null;
        return exec(video, "mp4", Arrays.asList("-i", video, "-i", audioSource, "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-shortest"));
    }

    private String deleteLogo(String in, String suffix, int... r) {
        MediaInfo info = new MediaInfo(in);
        if (!info.prepare() || !info.hasVideo()) return null;
        int fw = info.getWidth(), fh = info.getHeight();
        StringBuilder f = new StringBuilder();
        for (int i = 0; i < 16; i += 4) {
            int x = Math.max(1, r[i]), y = Math.max(1, r[i + 1]);
            int w = Math.min(r[i + 2], fw - 1 - x), h = Math.min(r[i + 3], fh - 1 - y);
            if (r[i + 2] <= 0 || r[i + 3] <= 0 || w < 1 || h < 1) continue;
            f.append(f.length() == 0 ? "" : ",").append("delogo=x=").append(x).append(":y=").append(y).append(":w=").append(w).append(":h=").append(h);
        }
        List<String> a = new ArrayList<>(Arrays.asList("-i", in, "-vf", f.length() == 0 ? "null" : f.toString()));
        if (suffix.equals("mp4")) a.addAll(Arrays.asList("-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-c:a", "copy"));
        else a.addAll(Arrays.asList("-frames:v", "1"));
        return exec(in, suffix, a);
    }

    private String exec(String in, String suffix, List<String> args) {
        if (!LanSoEditor.isLicensed() || in == null) return null;
        Ffmpeg ffmpeg = this.ffmpeg = new Ffmpeg();
        MediaInfo info = new MediaInfo(in);
        info.prepare();
        final long total = info.getDurationUs();
        String out = LanSongFileUtil.createFileInBox(suffix);
        List<String> a = new ArrayList<>(args);
        a.add(out);
        final onVideoEditorProgressListener l = listener;
        boolean ok = ffmpeg.run(us -> {
            if (l != null) Ffmpeg.post(() -> l.onProgress(this, Ffmpeg.percent(us, total)));
        }, a);
        return ok ? out : null;
    }
}

/* Stand-in for the outside LanSong SDK class FrameDecoder: only the members LSOVideoAsset calls; reads the video's frames in turn as unrotated RGBA bytes from Debian's ffmpeg. */
package com.lansosdk.box;

import com.lansosdk.videoeditor.Ffmpeg;

public class FrameDecoder {
    private final MediaProbe info;
    private Process process;
    private long timeUs = -1;
    public volatile boolean eof;

    public FrameDecoder(MediaProbe info) {
        this.info = info;
    }

    public void prepare() {
        try {
            if (process == null) process = Ffmpeg.rawFrames(info.filePath, "rgba");
        } catch (java.io.IOException e) {
            eof = true;
        }
    }

    /** Fills buffer (width x height x 4 bytes) with the next frame; sets eof at the end. */
    public void readFrame(byte[] buffer) {
        if (process == null) prepare();
        if (eof || !Ffmpeg.readFully(process.getInputStream(), buffer)) {
            eof = true;
            process.destroy();
            return;
        }
        timeUs = timeUs < 0 ? 0 : timeUs + (long) (1e6 / info.vFrameRate);
    }

    public long getTimeUs() {
        return timeUs;
    }

    public int getWidth() {
        return info.vWidth;
    }

    public int getHeight() {
        return info.vHeight;
    }
}

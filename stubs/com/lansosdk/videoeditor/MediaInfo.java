/* Stand-in for the outside LanSong SDK class MediaInfo: only the members this app and its stand-ins use; prepare() probes the file with Debian's ffprobe. */
package com.lansosdk.videoeditor;

import java.io.File;

public class MediaInfo {
    public final String filePath;
    public String fileName;
    public int vWidth, vHeight, vBitRate, vTotalFrames, aBitRate;
    public float vDuration, vFrameRate, vRotateAngle, aDuration;
    public String vCodecName, vPixelFmt, aCodecName;

    public MediaInfo(String path) {
        filePath = path;
    }

    /** Probes the file; false when it can't be read or holds neither video nor audio. */
    public boolean prepare() {
        String out = filePath == null || !new File(filePath).isFile() ? null : Ffmpeg.probe(filePath);
        if (out == null) return false;
        fileName = new File(filePath).getName();
        java.util.Map<String, String> m = new java.util.HashMap<>();
        float formatDuration = 0;
        for (String line : out.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) m.put(line.substring(0, eq), line.substring(eq + 1));
            else if (line.equals("[/STREAM]")) {
                if ("video".equals(m.get("codec_type")) && vCodecName == null) {
                    vCodecName = m.get("codec_name");
                    vPixelFmt = m.get("pix_fmt");
                    vWidth = num(m.get("width"));
                    vHeight = num(m.get("height"));
                    vBitRate = num(m.get("bit_rate"));
                    vTotalFrames = num(m.get("nb_frames"));
                    vDuration = dec(m.get("duration"));
                    String[] fr = String.valueOf(m.get("avg_frame_rate")).split("/");
                    vFrameRate = fr.length == 2 && num(fr[1]) > 0 ? (float) num(fr[0]) / num(fr[1]) : 0;
                    vRotateAngle = ((360 - Math.round(dec(m.get("rotation")))) % 360 + 360) % 360;
                } else if ("audio".equals(m.get("codec_type")) && aCodecName == null) {
                    aCodecName = m.get("codec_name");
                    aBitRate = num(m.get("bit_rate"));
                    aDuration = dec(m.get("duration"));
                }
                m.clear();
            } else if (line.equals("[/FORMAT]")) formatDuration = dec(m.get("duration"));
        }
        if (vDuration <= 0) vDuration = formatDuration;
        if (aDuration <= 0) aDuration = formatDuration;
        if (vFrameRate <= 0) vFrameRate = 25;
        return hasVideo() || hasAudio();
    }

    public boolean hasVideo() {
        return vCodecName != null;
    }

    public boolean hasAudio() {
        return aCodecName != null;
    }

    /** Width as shown, after the rotation. */
    public int getWidth() {
        return vRotateAngle % 180 == 0 ? vWidth : vHeight;
    }

    public int getHeight() {
        return vRotateAngle % 180 == 0 ? vHeight : vWidth;
    }

    public long getDurationUs() {
        return (long) ((hasVideo() ? vDuration : aDuration) * 1e6);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static float dec(String s) {
        try {
            return Float.parseFloat(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

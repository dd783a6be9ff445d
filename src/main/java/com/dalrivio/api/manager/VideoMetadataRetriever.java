/*
 * Fills a key-to-string map from one ffprobe run. setDataSource starts the process, reads its
 * key=value lines and keeps the values it recognises; extractMetadata then returns them until the
 * next setDataSource or release clears the map. Any exception ends parsing silently and leaves
 * only what was read so far, so missing keys give null.
 */
package com.dalrivio.api.manager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** Reads stream facts with ffprobe; keys: 1 bit rate (bps), 4 frame rate, 6 audio sample rate (Hz), 18/19 width/height, 9 duration (ms). */
public class VideoMetadataRetriever {
    public static final int METADATA_KEY_BITRATE = 1, METADATA_KEY_FRAME_RATE = 4, METADATA_KEY_AUDIO_SAMPLE_RATE = 6,
            METADATA_KEY_DURATION = 9, METADATA_KEY_VIDEO_WIDTH = 18, METADATA_KEY_VIDEO_HEIGHT = 19;
    private final Map<Integer, String> values = new HashMap<>();

    public void setDataSource(String path) {
        // Cleared first so that values from an earlier file never survive a failed run.
        values.clear();
        Process p = null;
        try {
            p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=bit_rate,duration:stream=codec_type,avg_frame_rate,sample_rate,width,height", "-of", "default=nw=1",
                    path.startsWith("file://") ? path.substring(7) : path).start();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // type holds the last codec_type seen, so width, height, frame rate and sample rate
            // are kept only for lines that follow a video or audio codec_type.
            String line, type = "";
            while ((line = r.readLine()) != null) {
                int i = line.indexOf('=');
                if (i < 0) continue;
                String k = line.substring(0, i), v = line.substring(i + 1);
                // N/A values are skipped. Duration in seconds becomes rounded milliseconds, so
                // 12.3456 gives 12346.
                if (k.equals("codec_type")) type = v;
                else if (v.equals("N/A")) continue;
                else if (k.equals("bit_rate")) values.put(METADATA_KEY_BITRATE, v);
                else if (k.equals("duration")) values.put(METADATA_KEY_DURATION, "" + Math.round(Double.parseDouble(v) * 1000));
                else if (k.equals("sample_rate") && type.equals("audio")) values.put(METADATA_KEY_AUDIO_SAMPLE_RATE, v);
                else if (type.equals("video") && k.equals("width")) values.put(METADATA_KEY_VIDEO_WIDTH, v);
                else if (type.equals("video") && k.equals("height")) values.put(METADATA_KEY_VIDEO_HEIGHT, v);
                else if (type.equals("video") && k.equals("avg_frame_rate") && v.contains("/")) {
                    // avg_frame_rate is a fraction: 30000/1001 gives 29.97, which rounds to 30,
                    // and a 0 denominator such as 0/0 stores nothing.
                    String[] f = v.split("/");
                    if (!f[1].equals("0")) values.put(METADATA_KEY_FRAME_RATE, "" + Math.round(Double.parseDouble(f[0]) / Double.parseDouble(f[1])));
                }
            }
            p.waitFor();
        } catch (Exception ignored) {
        } finally {
            // Closes all three process streams and destroys the process whether or not parsing
            // succeeded.
            if (p != null) {
                try {
                    p.getInputStream().close();
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                } catch (IOException ignored) {
                }
                p.destroy();
            }
        }
    }

    public String extractMetadata(int key) { return values.get(key); }

    public void release() { values.clear(); }
}

/* Stand-in for the outside LanSong SDK class FrameReader: only the member LSOVideoAsset calls, plus open/close for AudioSlice; reads one RGBA frame from an ffmpeg stream into ARGB_8888 pixel memory order. */
package com.lansosdk.LanSongAe.reader;

import com.lansosdk.videoeditor.Ffmpeg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FrameReader {
    private static final Map<Long, Process> open = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong();

    public static long open(Process p) {
        long h = next.incrementAndGet();
        if (p != null) open.put(h, p);
        return h;
    }

    public static void close(long handle) {
        Process p = open.remove(handle);
        if (p != null) p.destroy();
    }

    /** Fills buffer with the next frame (black when there is none); 0 when a frame was read, 1 otherwise. */
    public static long readFrame(long handle, int[] buffer) {
        Process p = open.get(handle);
        byte[] b = new byte[buffer.length * 4];
        boolean ok = p != null && Ffmpeg.readFully(p.getInputStream(), b);
        for (int i = 0; i < buffer.length; i++) {
            int j = i * 4;
            buffer[i] = (b[j] & 0xff) | (b[j + 1] & 0xff) << 8 | (b[j + 2] & 0xff) << 16 | (b[j + 3] & 0xff) << 24;
        }
        return ok ? 0 : 1;
    }
}

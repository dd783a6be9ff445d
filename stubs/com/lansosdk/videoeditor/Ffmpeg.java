/* Helper of the LanSong SDK stand-in (no SDK class): runs Debian's /usr/bin/ffmpeg and ffprobe for it, and posts callbacks to the main thread. */
package com.lansosdk.videoeditor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Ffmpeg {
    public interface Progress { void onTime(long outUs); }

    private volatile Process process;
    private volatile boolean cancelled;
    private final List<File> temps = new ArrayList<>();

    /** Runs ffmpeg with these arguments (output path last); true when it ends well and was not cancelled. */
    public boolean run(Progress progress, List<String> args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y", "-nostdin", "-hide_banner", "-v", "error", "-nostats", "-progress", "pipe:1"));
        cmd.addAll(args);
        StringBuilder log = new StringBuilder();
        try {
            synchronized (this) {
                if (cancelled) return false;
                process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith("out_time_us=")) {
                    try {
                        if (progress != null) progress.onTime(Math.max(0, Long.parseLong(line.substring(12))));
                    } catch (NumberFormatException ignored) {
                    }
                } else if (!line.matches("\\w+=.*")) log.append(line).append('\n');
            }
            int code = process.waitFor();
            if (code != 0 && !cancelled) System.err.println("ffmpeg failed: " + cmd + "\n" + log);
            return code == 0 && !cancelled;
        } catch (IOException | InterruptedException e) {
            return false;
        } finally {
            for (File f : temps) f.delete();
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }

    /** Writes the bitmap's pixels to a raw ARGB file and gives the ffmpeg input arguments that read it. */
    public List<String> bitmapInput(Bitmap b) throws IOException {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        ByteBuffer buf = ByteBuffer.allocate(px.length * 4);
        buf.asIntBuffer().put(px);
        File f = new File(LanSongFileUtil.createFileInBox("argb"));
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(buf.array());
        }
        temps.add(f);
        return Arrays.asList("-f", "rawvideo", "-pix_fmt", "argb", "-s", w + "x" + h, "-i", f.getPath());
    }

    /** Starts ffmpeg decoding the file's frames unrotated into raw pixels on its standard output. */
    public static Process rawFrames(String path, String pixFmt, String... outOptions) throws IOException {
        List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-nostdin", "-v", "error", "-noautorotate", "-i", path));
        cmd.addAll(Arrays.asList(outOptions));
        cmd.addAll(Arrays.asList("-f", "rawvideo", "-pix_fmt", pixFmt, "pipe:1"));
        return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
    }

    /** Reads a whole buffer; false at the end of the stream. */
    public static boolean readFully(InputStream in, byte[] buf) {
        try {
            new DataInputStream(in).readFully(buf);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static String probe(String path) {
        try {
            Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                    "format=duration,bit_rate:stream=codec_type,codec_name,width,height,pix_fmt,avg_frame_rate,bit_rate,nb_frames,duration:stream_side_data=rotation",
                    "-of", "default", path).redirectErrorStream(true).start();
            StringBuilder sb = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = r.readLine()) != null; ) sb.append(line).append('\n');
            return p.waitFor() == 0 ? sb.toString() : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    /** Filter text laying overlay o (ffmpeg input idx) centred over [in] of size w x h into [out]. */
    static String overlay(com.lansosdk.box.BitmapOverlay o, int idx, String in, int w, int h, String out) {
        String src = "[" + idx + ":v]";
        if (o.width != 0) src += "scale=" + (o.width < 0 ? w : o.width) + ":" + (o.height < 0 ? h : o.height) + ",";
        String f = src + "format=rgba[o" + idx + "];[" + in + "][o" + idx + "]overlay=x=(W-w)/2:y=(H-h)/2";
        if (o.endUs > o.startUs) f += ":enable='between(t," + sec(o.startUs) + "," + sec(o.endUs) + ")'";
        return f + "[" + out + "]";
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static int percent(long us, long totalUs) {
        return totalUs <= 0 ? 0 : (int) Math.min(100, us * 100 / totalUs);
    }

    static String sec(long us) {
        return String.format(java.util.Locale.US, "%.6f", us / 1e6);
    }
}

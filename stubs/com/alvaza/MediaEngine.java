/* Part of the stand-in for the outside AlvaZa SDK (not an SDK class): probes media with Debian's ffprobe (no path or an unreadable file: no media, duration 0), grabs frames and runs ffmpeg for exports, resolves content URIs, turns a lookup picture into a 3D LUT file for ffmpeg's lut3d. */
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MediaEngine {
    public static final class Info {
        public float duration;
        public int width, height;
        public boolean image, hasAudio, media;
    }

    public interface Progress { boolean onTime(float seconds); }

    private static final Map<String, Info> CACHE = new HashMap<>();
    private static final String IMAGE_EXT = ".jpg.jpeg.png.webp.bmp.gif.heic.";

    private MediaEngine() {}

    static boolean isUri(String path) {
        return path != null && path.contains("://") && !path.startsWith("file://");
    }

    public static boolean exists(String path) {
        return path != null && (isUri(path) || new File(local(path)).exists());
    }

    // content URIs are copied into the cache folder
    public static String local(String path) {
        if (path == null) return null;
        if (path.startsWith("file://")) return Uri.parse(path).getPath();
        Context context = AlvaZa.getContext();
        if (!path.startsWith("content://") || context == null) return path;
        File out = new File(context.getCacheDir(), "alvaza_uri_" + Integer.toHexString(path.hashCode()));
        if (!out.exists()) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
                 OutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            } catch (Exception e) {
                return path;
            }
        }
        return out.getPath();
    }

    static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    public static synchronized Info probe(String path) {
        String file = local(path);
        if (file == null) return new Info(); // no path: as a file ffprobe can't read, no media and no duration
        String key = file + "@" + new File(file).lastModified();
        Info info = CACHE.get(key);
        if (info != null) return info;
        info = new Info();
        String lower = file.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        info.image = dot > 0 && IMAGE_EXT.contains(lower.substring(dot) + ".");
        List<String> out = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
                "format=duration,format_name:stream=codec_type,width,height", "-of", "default=nw=1", file), null);
        for (String line : out) {
            String[] kv = line.split("=", 2);
            if (kv.length < 2) continue;
            try {
                switch (kv[0]) {
                    case "codec_type": info.hasAudio |= kv[1].equals("audio"); break;
                    case "width": if (info.width == 0) info.width = Integer.parseInt(kv[1]); break;
                    case "height": if (info.height == 0) info.height = Integer.parseInt(kv[1]); break;
                    case "duration": info.duration = Float.parseFloat(kv[1]); break;
                    case "format_name": info.image |= kv[1].contains("_pipe") || kv[1].equals("image2"); break;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        info.media = info.width > 0 || info.hasAudio;
        if (info.image) {
            info.duration = 0;
            if (info.width == 0) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file, o);
                info.width = Math.max(o.outWidth, 0);
                info.height = Math.max(o.outHeight, 0);
            }
        }
        CACHE.put(key, info);
        return info;
    }

    public static Bitmap frame(String path, float seconds) {
        String file = local(path);
        if (file == null) return null;
        if (probe(path).image) return BitmapFactory.decodeFile(file);
        try {
            File png = File.createTempFile("alvaza_frame", ".png");
            run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-ss", fmt(Math.max(0, seconds)), "-i", file,
                    "-frames:v", "1", png.getPath()), null);
            if (png.length() == 0)
                run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-sseof", "-0.1", "-i", file, "-frames:v", "1", png.getPath()), null);
            Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
            png.delete();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    // a lookup picture (square tiles of n x n, red across, green down, blue tile by tile, n^3 pixels) as a .cube file, mixed with the identity by strength
    static String lutCube(String picture, float strength) throws java.io.IOException {
        String file = local(picture);
        Info info = probe(file);
        int n = Math.round((float) Math.cbrt((double) info.width * info.height)), across = Math.max(1, info.width / Math.max(1, n));
        File cube = new File(System.getProperty("java.io.tmpdir"), "alvaza_lut_" + Integer.toHexString((file + new File(file).lastModified() + strength).hashCode()) + ".cube");
        if (cube.isFile()) return cube.getPath();
        File rgb = File.createTempFile("alvaza_lut", ".rgb");
        run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-i", file, "-f", "rawvideo", "-pix_fmt", "rgb24", rgb.getPath()), null);
        byte[] px = java.nio.file.Files.readAllBytes(rgb.toPath());
        rgb.delete();
        if (n < 2 || px.length < 3 * n * n * n) throw new java.io.IOException("not a lookup picture: " + picture);
        StringBuilder b = new StringBuilder("LUT_3D_SIZE " + n + "\n");
        for (int blue = 0; blue < n; blue++)
            for (int green = 0; green < n; green++)
                for (int red = 0; red < n; red++) {
                    int i = 3 * (((blue / across) * n + green) * info.width + (blue % across) * n + red);
                    int[] identity = {red, green, blue};
                    for (int c = 0; c < 3; c++)
                        b.append((1 - strength) * identity[c] / (n - 1) + strength * (px[i + c] & 0xff) / 255f).append(c < 2 ? ' ' : '\n');
                }
        java.nio.file.Files.write(cube.toPath(), b.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        return cube.getPath();
    }

    static String fmt(float f) {
        return String.format(Locale.ROOT, "%.3f", f);
    }

    // stdout lines; with a progress callback (which may stop ffmpeg) null on failure or stop
    public static List<String> run(List<String> cmd, Progress progress) {
        List<String> lines = new ArrayList<>();
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    lines.add(line);
                    if (progress != null && line.startsWith("out_time_us=") && !line.endsWith("N/A")
                            && !progress.onTime(Long.parseLong(line.substring(12)) / 1e6f)) {
                        p.destroy();
                        p.waitFor();
                        return null;
                    }
                }
            }
            return p.waitFor() == 0 || progress == null ? lines : null;
        } catch (Exception e) {
            return progress == null ? lines : null;
        }
    }

    public static boolean deliver(Context context, File tmp, String dest) {
        try (InputStream in = new java.io.FileInputStream(tmp);
             OutputStream out = isUri(dest) ? context.getContentResolver().openOutputStream(Uri.parse(dest))
                     : new FileOutputStream(local(dest))) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            tmp.delete();
        }
    }
}

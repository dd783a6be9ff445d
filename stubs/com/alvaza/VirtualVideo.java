/* Stand-in for the outside AlvaZa SDK class VirtualVideo: only the members this app calls; the editable composition (scenes, music, PIP media, effects, captions, watermark). Snapshots are drawn from the source pictures; export runs Debian's ffmpeg over the media added (times in seconds). Refuses to build, snapshot or export while unlicensed. */
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.Watermark;
import com.alvaza.models.WatermarkEx;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VirtualVideo extends BaseVirtual {
    private final List<Scene> scenes = new ArrayList<>();
    private final List<Music> musics = new ArrayList<>();
    private final List<EffectInfo> effects = new ArrayList<>();
    private final List<MediaObject> pips = new ArrayList<>();
    private final List<CaptionLiteObject> subtitles = new ArrayList<>();
    private final List<CaptionExtObject> subTemplates = new ArrayList<>();
    private final List<DewatermarkObject> dewatermarks = new ArrayList<>();
    private Watermark watermark;
    private WatermarkEx watermarkEx;
    private int originalMixFactor = 100, musicMixFactor = 100;
    private float previewAspectRatio;
    private VirtualVideoView view;
    private volatile boolean cancelled;

    public static Music createMusic(String path) { return new Music(path); }

    public static Scene createScene() { return new Scene(); }

    public static float getMediaInfo(String path, VideoConfig config) {
        MediaEngine.Info info = MediaEngine.probe(path);
        if (config != null) {
            config.setVideoSize(info.width, info.height);
            config.setHasAudio(info.hasAudio);
        }
        return info.duration;
    }

    public static float getMediaInfo(String path, VideoConfig config, boolean audio) { return getMediaInfo(path, config); }

    public static void getMediaObjectOutSize(List<Scene> scenes, float asp, Size size) {
        VirtualVideo v = new VirtualVideo();
        for (Scene s : scenes) v.addScene(s);
        int[] out = v.outputSize(asp, size.width);
        size.set(out[0], out[1]);
    }

    public void addScene(Scene scene) { scenes.add(scene); }
    public void updateScene(Scene scene) { updateScene(scene, false); }
    public void updateScene(Scene scene, boolean rebuild) {
        for (int i = 0; i < scenes.size(); i++)
            if (scenes.get(i) == scene || scene.identifier != null && scene.identifier.equals(scenes.get(i).identifier))
                scenes.set(i, scene);
        if (view != null) view.refresh();
    }
    public void addMusic(Music music) { musics.add(music); }
    public void clearMusic() { musics.clear(); }
    public void updateMusic(VirtualVideoView v) { v.refresh(); }
    public void setMusicMixFactor(int f) { musicMixFactor = f; }
    public void setOriginalMixFactor(int f) { originalMixFactor = f; }
    public void addEffect(EffectInfo e) { effects.add(e); }
    public void clearEffects(VirtualVideoView v) { effects.clear(); }
    public void updateEffects(VirtualVideoView v) { v.refresh(); }
    public void addPIPMediaObject(MediaObject m) { pips.add(m); }
    public void deletePIPMediaObject(MediaObject m) { pips.remove(m); if (view != null) view.refresh(); }
    public void updatePIPMediaObject(MediaObject m) { if (!pips.contains(m)) pips.add(m); if (view != null) view.refresh(); }
    public void addSubtitle(CaptionLiteObject c) { subtitles.add(c); }
    public void updateSubtitleObject(CaptionLiteObject c) { if (!subtitles.contains(c)) subtitles.add(c); if (view != null) view.refresh(); }
    public void fastCaptionLite(CaptionLiteObject c) { updateSubtitleObject(c); }
    public void deleteSubtitleObject(CaptionLiteObject c) { subtitles.remove(c); if (view != null) view.refresh(); }
    public void addSubTemplate(CaptionExtObject c) { subTemplates.add(c); }
    public void addDewatermark(DewatermarkObject d) { dewatermarks.add(d); }
    public void setWatermark(Watermark w) { watermark = w; }
    public void setWatermark(WatermarkEx w) { watermarkEx = w; }
    public void setPreviewAspectRatio(float asp) { previewAspectRatio = asp; }

    public float getDuration() {
        float d = 0;
        for (Scene s : scenes) d += s.getDuration();
        return d;
    }

    public void build(VirtualVideoView v) {
        view = v;
        v.bind(this);
    }

    public void reset() {
        scenes.clear(); musics.clear(); effects.clear(); pips.clear(); subtitles.clear(); subTemplates.clear(); dewatermarks.clear();
        watermark = null; watermarkEx = null;
    }

    public void release() { cancelled = true; reset(); view = null; }

    // first media's (cropped) size, reshaped to the aspect ratio, larger side scaled to maxSide
    int[] outputSize(float asp, int maxSide) {
        float w = 0, h = 0;
        for (Scene s : scenes) {
            if (s.getAllMedia().isEmpty()) continue;
            MediaObject m = s.getAllMedia().get(0);
            RectF clip = m.getClipRectF();
            w = clip != null && !clip.isEmpty() ? clip.width() : m.getWidth();
            h = clip != null && !clip.isEmpty() ? clip.height() : m.getHeight();
            if (m.getShowAngle() % 180 != 0) { float t = w; w = h; h = t; }
            break;
        }
        if (w <= 0 || h <= 0) { w = 1280; h = 720; }
        if (asp <= 0) asp = previewAspectRatio;
        if (asp > 0) { if (w / h > asp) h = w / asp; else w = h * asp; }
        if (maxSide > 0) { float s = maxSide / Math.max(w, h); w *= s; h *= s; }
        return new int[]{Math.max(2, Math.round(w / 2) * 2), Math.max(2, Math.round(h / 2) * 2)};
    }

    @Override
    public boolean getSnapshot(Context context, float seconds, Bitmap bitmap, boolean async) {
        if (!AlvaZa.isLicensed() || bitmap == null) return false;
        float start = 0;
        for (Scene s : scenes) {
            float d = s.getDuration();
            if (s.getAllMedia().isEmpty() || seconds > start + d && s != scenes.get(scenes.size() - 1)) { start += d; continue; }
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(s.getBackgroundColor() != 0 ? s.getBackgroundColor() : 0xff000000);
            if (s.getBackground() != null) draw(canvas, s.getBackground(), 0);
            boolean drawn = false;
            for (MediaObject m : s.getAllMedia()) drawn |= draw(canvas, m, m.getTrimStart() + (seconds - start) * m.getSpeed());
            for (MediaObject p : pips)
                if (seconds >= p.getTimelineFrom() && seconds <= pipEnd(p)) draw(canvas, p, p.getTrimStart() + seconds - p.getTimelineFrom());
            return drawn;
        }
        return false;
    }

    private float pipEnd(MediaObject p) { return p.getTimelineTo() > p.getTimelineFrom() ? p.getTimelineTo() : getDuration(); }

    public void cancelExport() { cancelled = true; }

    public void export(Context context, String outPath, VideoConfig config, ExportListener listener) {
        runExport(context, outPath, config == null ? new VideoConfig() : config, listener, false);
    }

    void runExport(Context context, String outPath, VideoConfig config, ExportListener listener, boolean audioOnly) {
        Handler main = new Handler(Looper.getMainLooper());
        cancelled = false;
        if (!AlvaZa.isLicensed()) {
            main.post(() -> listener.onExportEnd(ERROR_UNLICENSED, 0, outPath));
            return;
        }
        main.post(listener::onExportStart);
        float total = audioOnly ? audioDuration() : getDuration();
        String ext = outPath.contains(".") && !MediaEngine.isUri(outPath) ? outPath.substring(outPath.lastIndexOf('.')) : (audioOnly ? ".m4a" : ".mp4");
        new Thread(() -> {
            int result = ERROR_EXPORT;
            try {
                File tmp = File.createTempFile("alvaza_export", ext);
                List<String> cmd = audioOnly ? audioCommand(tmp.getPath(), total) : videoCommand(config, tmp.getPath(), total, ext.equalsIgnoreCase(".gif"));
                List<String> out = MediaEngine.run(cmd, t -> {
                    main.post(() -> { if (!listener.onExporting(Math.min(100, Math.round(100 * t / Math.max(total, 0.001f))), 100)) cancelled = true; });
                    return !cancelled;
                });
                if (cancelled) result = WHAT_EXPORT_CANCEL;
                else if (out != null && tmp.length() > 0 && MediaEngine.deliver(context, tmp, outPath)) result = RESULT_SUCCESS;
                tmp.delete();
            } catch (Exception ignored) {
            }
            int code = result;
            main.post(() -> listener.onExportEnd(code, 0, outPath));
        }, "alvaza-export").start();
    }

    private float audioDuration() {
        float d = 0;
        for (Music m : musics) d = Math.max(d, (m.getTimelineTo() > 0 ? m.getTimelineFrom() : 0) + (m.getTrimEnd() - m.getTrimStart()) / m.getSpeed());
        return d;
    }

    private static String f(float v) { return MediaEngine.fmt(v); }

    private static String tempo(float speed) {
        return speed == 1 ? "" : speed < 0.5f ? ",atempo=" + f((float) Math.sqrt(speed)) + ",atempo=" + f((float) Math.sqrt(speed)) : ",atempo=" + f(speed);
    }

    private static final String AFMT = "aformat=sample_rates=44100:channel_layouts=stereo";

    // music inputs trimmed, delayed to their timeline and faded; returns their labels
    private List<String> musicFilters(List<String> args, StringBuilder graph, int firstInput, float total) {
        List<String> labels = new ArrayList<>();
        int n = firstInput;
        for (Music m : musics) {
            if (m.isRepeat()) args.addAll(Arrays.asList("-stream_loop", "-1"));
            args.addAll(Arrays.asList("-i", MediaEngine.local(m.getMusicPath())));
            float from = m.getTimelineTo() > 0 ? m.getTimelineFrom() : 0;
            float to = m.getTimelineTo() > 0 ? m.getTimelineTo() : total;
            float len = Math.max(0.01f, to - from);
            graph.append(String.format(Locale.ROOT, "[%d:a]atrim=start=%s%s,asetpts=PTS-STARTPTS%s,atrim=0:%s,volume=%s", n,
                    f(m.getTrimStart()), m.isRepeat() ? "" : ":end=" + f(m.getTrimEnd()), tempo(m.getSpeed()), f(len),
                    f(m.getMixFactor() * musicMixFactor / 10000f)));
            if (m.getFadeInTime() > 0) graph.append(",afade=t=in:d=").append(f(m.getFadeInTime()));
            if (m.getFadeOutTime() > 0) graph.append(",afade=t=out:st=").append(f(Math.max(0, len - m.getFadeOutTime()))).append(":d=").append(f(m.getFadeOutTime()));
            int delay = Math.round(from * 1000);
            graph.append(",adelay=").append(delay).append('|').append(delay).append(',').append(AFMT).append("[m").append(n).append("];");
            labels.add("[m" + n + "]");
            n++;
        }
        return labels;
    }

    AudioConfig audioConfig;

    private List<String> audioCommand(String out, float total) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        StringBuilder graph = new StringBuilder();
        List<String> labels = musicFilters(args, graph, 0, total);
        graph.append(String.join("", labels)).append(labels.size() > 1 ? "amix=inputs=" + labels.size() + ":normalize=0" : "anull").append("[aout]");
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[aout]", "-t", f(total)));
        if (audioConfig != null) args.addAll(Arrays.asList("-ac", "" + audioConfig.channels, "-ar", "" + audioConfig.sampleRate, "-b:a", "" + audioConfig.bitRate));
        args.addAll(Arrays.asList("-progress", "pipe:1", "-nostats", out));
        return args;
    }

    private List<String> videoCommand(VideoConfig config, String out, float total, boolean gif) {
        int[] size = config.getVideoWidth() > 0 && config.getVideoHeight() > 0
                ? new int[]{config.getVideoWidth() / 2 * 2, config.getVideoHeight() / 2 * 2} : outputSize(config.getAspectRatio(), 0);
        int W = size[0], H = size[1], fps = Math.max(1, config.getVideoFrameRate());
        String bg = String.format("0x%06X", config.getBackgroundColor() & 0xffffff);
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        StringBuilder graph = new StringBuilder(), concat = new StringBuilder();
        int n = 0;
        for (Scene s : scenes) {
            if (s.getAllMedia().isEmpty()) continue;
            MediaObject m = s.getAllMedia().get(0);
            float d = Math.max(0.04f, s.getDuration());
            String file = MediaEngine.local(m.getMediaPath());
            boolean image = m.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
            if (image) args.addAll(Arrays.asList("-loop", "1", "-framerate", "" + fps, "-t", f(d), "-i", file));
            else args.addAll(Arrays.asList("-ss", f(m.getTrimStart()), "-t", f(m.getDurationNoneSpeed()), "-i", file));
            graph.append('[').append(n).append(":v]").append(crop(m.getClipRectF()));
            graph.append(flip(m.getFlipType())).append(rotate(m.getShowAngle()));
            graph.append(String.format(Locale.ROOT, "setpts=(PTS-STARTPTS)/%s,scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2:color=%s,setsar=1,fps=%d,format=yuv420p,trim=0:%s[v%d];",
                    f(m.getSpeed()), W, H, W, H, bg, fps, f(d), n));
            if (!image && m.hasAudio() && !m.isAudioMute())
                graph.append(String.format(Locale.ROOT, "[%d:a]asetpts=PTS-STARTPTS%s,volume=%s,%s,apad,atrim=0:%s[a%d];", n, tempo(m.getSpeed()),
                        f(m.getMixFactor() * originalMixFactor / 10000f), AFMT, f(d), n));
            else graph.append(String.format(Locale.ROOT, "anullsrc=r=44100:cl=stereo,atrim=0:%s[a%d];", f(d), n));
            concat.append("[v").append(n).append("][a").append(n).append(']');
            n++;
        }
        if (n == 0) throw new IllegalStateException("nothing to export");
        graph.append(concat).append("concat=n=").append(n).append(":v=1:a=1[vc][ac]");
        String v = "vc";
        int k = n;
        List<MediaObject> overlays = new ArrayList<>(pips);
        if (watermarkEx != null) overlays.add(watermarkEx.getMediaObject());
        for (MediaObject p : overlays) {
            RectF r = p.getShowRectF() != null ? p.getShowRectF() : new RectF(0, 0, 1, 1);
            if (p.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) args.addAll(Arrays.asList("-loop", "1", "-t", f(total), "-i", MediaEngine.local(p.getMediaPath())));
            else args.addAll(Arrays.asList("-ss", f(p.getTrimStart()), "-i", MediaEngine.local(p.getMediaPath())));
            graph.append(String.format(Locale.ROOT, ";[%d:v]%s%sscale=%d:%d,format=rgba,colorchannelmixer=aa=%s%s[p%d];[%s][p%d]overlay=x=%s-w/2:y=%s-h/2:enable='between(t,%s,%s)'[v%d]",
                    k, crop(p.getClipRectF()), flip(p.getFlipType()), Math.max(2, Math.round(r.width() * W)), Math.max(2, Math.round(r.height() * H)),
                    f(p.getAlpha()), p.getShowAngle() % 360 == 0 ? "" : ",rotate=" + p.getShowAngle() + "*PI/180:c=none:ow=rotw(iw):oh=roth(ih)",
                    k, v, k, f(r.centerX() * W), f(r.centerY() * H), f(p.getTimelineFrom()), f(pipEnd(p)), k));
            v = "v" + k++;
        }
        if (watermark != null && MediaEngine.exists(watermark.getPath())) {
            args.addAll(Arrays.asList("-i", MediaEngine.local(watermark.getPath())));
            int g = watermark.getGravity();
            String x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? "(W-w)/2"
                    : (g & Gravity.RIGHT) == Gravity.RIGHT || (g & Gravity.END) == Gravity.END ? "W-w-" + watermark.getXAdj() : "" + watermark.getXAdj();
            String y = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? "(H-h)/2"
                    : (g & Gravity.BOTTOM) == Gravity.BOTTOM ? "H-h-" + watermark.getYAdj() : "" + watermark.getYAdj();
            graph.append(String.format(Locale.ROOT, ";[%s][%d:v]overlay=x=%s:y=%s[v%d]", v, k, x, y, k));
            v = "v" + k++;
        }
        int j = 0;
        for (DewatermarkObject d : dewatermarks) {
            RectF r = d.getShowRectF();
            int x = Math.max(1, Math.round(r.left * W)), y = Math.max(1, Math.round(r.top * H));
            int w = Math.max(4, Math.min(W - 1 - x, Math.round(r.width() * W))), h = Math.max(4, Math.min(H - 1 - y, Math.round(r.height() * H)));
            String when = d.getTimelineEnd() > d.getTimelineStart() ? String.format(":enable='between(t,%s,%s)'", f(d.getTimelineStart()), f(d.getTimelineEnd())) : "";
            if (d.getType() == DewatermarkObject.Type.watermark)
                graph.append(String.format(Locale.ROOT, ";[%s]delogo=x=%d:y=%d:w=%d:h=%d%s[d%d]", v, x, y, w, h, when, j));
            else {
                String fx = d.getType() == DewatermarkObject.Type.mosaic
                        ? String.format(Locale.ROOT, "scale=%d:%d,scale=%d:%d:flags=neighbor", Math.max(1, w / 12), Math.max(1, h / 12), w, h)
                        : "gblur=sigma=" + f(2 + 20 * Math.max(0, Math.min(1, d.getValue())));
                graph.append(String.format(Locale.ROOT, ";[%s]split[db%d][dr%d];[dr%d]crop=%d:%d:%d:%d,%s[dc%d];[db%d][dc%d]overlay=%d:%d%s[d%d]",
                        v, j, j, j, w, h, x, y, fx, j, j, j, x, y, when, j));
            }
            v = "d" + j++;
        }
        String a = "ac";
        if (gif) graph.append(";[ac]anullsink");
        else if (!musics.isEmpty()) {
            graph.append(';');
            List<String> labels = musicFilters(args, graph, k, total);
            graph.append("[ac]").append(String.join("", labels)).append("amix=inputs=").append(labels.size() + 1).append(":duration=first:normalize=0[am]");
            a = "am";
        }
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[" + v + "]"));
        if (gif) args.addAll(Arrays.asList("-loop", "0"));
        else args.addAll(Arrays.asList("-map", "[" + a + "]", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-b:v", "" + config.getVideoEncodingBitRate(), "-c:a", "aac"));
        args.addAll(Arrays.asList("-t", f(total), "-progress", "pipe:1", "-nostats", out));
        return args;
    }

    private static String crop(RectF c) {
        return c == null || c.isEmpty() ? "" : String.format(Locale.ROOT, "crop=%d:%d:%d:%d,", Math.round(c.width()), Math.round(c.height()), Math.round(c.left), Math.round(c.top));
    }

    private static String flip(FlipType t) {
        return t == FlipType.FLIP_TYPE_HORIZONTAL ? "hflip," : t == FlipType.FLIP_TYPE_VERTICAL ? "vflip," : t == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL ? "hflip,vflip," : "";
    }

    private static String rotate(int angle) {
        int a = ((angle % 360) + 360) % 360;
        return a == 90 ? "transpose=1," : a == 180 ? "hflip,vflip," : a == 270 ? "transpose=2," : "";
    }
}

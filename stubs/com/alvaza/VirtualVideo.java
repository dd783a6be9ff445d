/* Stand-in for the outside AlvaZa SDK class VirtualVideo: only the members this app calls; the editable composition (scenes, music, PIP media, effects, captions, watermark). Snapshots are drawn from the source pictures; export runs Debian's ffmpeg over the media added (times in seconds), one filter per setting: crop, flip, rotate, speed, trim, each media of a scene in its show rect over the scene's background colour or picture (overlay), colour values (eq, unsharp for sharpen), lookup filter by strength (lut3d), voice/music filter types (asetrate+atempo, aecho, flanger, tremolo, vibrato), scene transitions (xfade, acrossfade), PIP media, caption/doodle/sticker pictures (overlay) and text captions (drawtext) between their times, watermark, watermark removal (delogo, blur, mosaic). Left plain: shader effects from the catalogue, temperature/tint/highlights/shadows/grain/fade/vignette, beauty and face filters, chroma key, masks, blending, animations, the cut-out model. Refuses to build, snapshot or export while unlicensed. */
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
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Watermark;
import com.alvaza.models.WatermarkEx;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionLiteObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

    // scenes end to end, each transition overlapping the two scenes it joins
    public float getDuration() {
        float d = 0;
        Scene prev = null;
        for (Scene s : scenes) {
            d += s.getDuration() - overlap(prev, s.getDuration());
            prev = s;
        }
        return d;
    }

    private static float overlap(Scene prev, float next) {
        Transition t = prev == null ? null : prev.getTransition();
        return t == null || t.getType() == TransitionType.TRANSITION_NULL ? 0 : Math.max(0, Math.min(t.getDuration(), Math.min(prev.getDuration(), next)));
    }

    // a scene's background picture (if any) under its media, all over its background colour (unset when 0)
    private static List<MediaObject> layers(Scene s) {
        List<MediaObject> l = new ArrayList<>();
        if (s.getBackground() != null) l.add(s.getBackground());
        l.addAll(s.getAllMedia());
        return l;
    }

    private static int backgroundColor(Scene s, int unset) { return s.getBackgroundColor() != 0 ? s.getBackgroundColor() : unset; }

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
            canvas.drawColor(backgroundColor(s, 0xff000000));
            boolean drawn = false;
            for (MediaObject m : layers(s)) drawn |= draw(canvas, m, m.getTrimStart() + (seconds - start) * m.getSpeed());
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
            graph.append(String.format(Locale.ROOT, "[%d:a]atrim=start=%s%s,asetpts=PTS-STARTPTS%s%s,atrim=0:%s,volume=%s", n,
                    f(m.getTrimStart()), m.isRepeat() ? "" : ":end=" + f(m.getTrimEnd()), tempo(m.getSpeed()), voice(m.getMusicFilter(), m.getPitch()), f(len),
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

    private List<String> videoCommand(VideoConfig config, String out, float total, boolean gif) throws java.io.IOException {
        int[] size = config.getVideoWidth() > 0 && config.getVideoHeight() > 0
                ? new int[]{config.getVideoWidth() / 2 * 2, config.getVideoHeight() / 2 * 2} : outputSize(config.getAspectRatio(), 0);
        int W = size[0], H = size[1], fps = Math.max(1, config.getVideoFrameRate());
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        StringBuilder graph = new StringBuilder();
        int n = 0, k = 0;
        String v = null, a = null;
        float length = 0;
        Scene prev = null;
        for (Scene s : scenes) {
            if (s.getAllMedia().isEmpty()) continue;
            float d = Math.max(0.04f, s.getDuration());
            graph.append(String.format(Locale.ROOT, "color=c=0x%06X:s=%dx%d:r=%d:d=%s[b%d];", backgroundColor(s, config.getBackgroundColor()) & 0xffffff, W, H, fps, f(d), k));
            String base = "b" + k;
            StringBuilder mix = new StringBuilder();
            int voices = 0;
            for (MediaObject m : layers(s)) {
                String file = MediaEngine.local(m.getMediaPath());
                boolean image = m.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
                if (image) args.addAll(Arrays.asList("-loop", "1", "-framerate", "" + fps, "-t", f(d), "-i", file));
                else args.addAll(Arrays.asList("-ss", f(m.getTrimStart()), "-t", f(m.getDurationNoneSpeed()), "-i", file));
                RectF r = m.getShowRectF();
                graph.append('[').append(n).append(":v]").append(crop(m.getClipRectF())).append(flip(m.getFlipType())).append(rotate(m.getShowAngle()));
                graph.append(String.format(Locale.ROOT, "setpts=(PTS-STARTPTS)/%s,%sscale=%d:%d:force_original_aspect_ratio=decrease,setsar=1[l%d];[%s][l%d]overlay=x=%s-w/2:y=%s-h/2[o%d];",
                        f(m.getSpeed()), colour(m.getFilterList(), ""), Math.max(2, Math.round(r.width() * W)), Math.max(2, Math.round(r.height() * H)), n,
                        base, n, f(r.centerX() * W), f(r.centerY() * H), n));
                base = "o" + n;
                if (!image && m.hasAudio() && !m.isAudioMute() && m != s.getBackground()) {
                    graph.append(String.format(Locale.ROOT, "[%d:a]asetpts=PTS-STARTPTS%s%s,volume=%s,%s,apad[s%d];", n, tempo(m.getSpeed()),
                            voice(m.getMusicFilterType(), m.getPitch()), f(m.getMixFactor() * originalMixFactor / 10000f), AFMT, n));
                    mix.append("[s").append(n).append(']');
                    voices++;
                }
                n++;
            }
            graph.append('[').append(base).append(String.format(Locale.ROOT, "]fps=%d,format=yuv420p,trim=0:%s[v%d];", fps, f(d), k));
            graph.append(voices == 0 ? "anullsrc=r=44100:cl=stereo," : mix + "amix=inputs=" + voices + ":normalize=0,").append("atrim=0:").append(f(d)).append("[a").append(k).append("];");
            float t = overlap(prev, d);
            if (v == null) length = d;
            else if (t > 0) {
                graph.append(String.format(Locale.ROOT, "[%s][v%d]xfade=transition=%s:duration=%s:offset=%s[x%d];[%s][a%d]acrossfade=d=%s[y%d];",
                        v, k, xfade(prev.getTransition()), f(t), f(length - t), k, a, k, f(t), k));
                length += d - t;
            } else {
                graph.append(String.format(Locale.ROOT, "[%s][%s][v%d][a%d]concat=n=2:v=1:a=1[x%d][y%d];", v, a, k, k, k, k));
                length += d;
            }
            v = v == null ? "v" + k : "x" + k;
            a = a == null ? "a" + k : "y" + k;
            prev = s;
            k++;
        }
        if (v == null) throw new IllegalStateException("nothing to export");
        graph.setLength(graph.length() - 1);
        for (EffectInfo e : effects) {
            String c = e.getFilterConfig() == null ? ""
                    : colour(Collections.singletonList(e.getFilterConfig()), String.format(Locale.ROOT, ":enable='between(t,%s,%s)'", f(e.getStartTime()), f(e.getEndTime())));
            if (c.isEmpty()) continue;
            graph.append(";[").append(v).append(']').append(c, 0, c.length() - 1).append("[e").append(k).append(']');
            v = "e" + k++;
        }
        List<MediaObject> overlays = new ArrayList<>(pips);
        if (watermarkEx != null) overlays.add(watermarkEx.getMediaObject());
        for (MediaObject p : overlays) {
            if (p.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) args.addAll(Arrays.asList("-loop", "1", "-t", f(total), "-i", MediaEngine.local(p.getMediaPath())));
            else args.addAll(Arrays.asList("-ss", f(p.getTrimStart()), "-i", MediaEngine.local(p.getMediaPath())));
            v = overlay(graph, n++, v, k++, crop(p.getClipRectF()) + flip(p.getFlipType()), p.getShowRectF(), p.getAlpha(), p.getShowAngle(), p.getTimelineFrom(), pipEnd(p), W, H);
        }
        for (CaptionLiteObject c : subtitles) {
            if (!MediaEngine.exists(c.getPath())) continue;
            args.addAll(Arrays.asList("-loop", "1", "-t", f(total), "-i", MediaEngine.local(c.getPath())));
            v = overlay(graph, n++, v, k++, flip(c.getFlipType()), c.getShowRectF(), 1, c.getAngle(), c.getTimelineStart(),
                    c.getTimelineEnd() > c.getTimelineStart() ? c.getTimelineEnd() : total, W, H);
        }
        for (CaptionExtObject c : subTemplates) {
            CaptionItem item = c.getCaptionItem();
            String text = c.getText() != null && !c.getText().isEmpty() ? c.getText() : item != null ? item.getHintContent() : null;
            if (text == null || text.isEmpty()) continue;
            File textFile = File.createTempFile("alvaza_caption", ".txt");
            textFile.deleteOnExit();
            java.nio.file.Files.write(textFile.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            RectF r = c.getShowRectF();
            String font = item.getFontFile() != null && new File(item.getFontFile()).isFile() ? "fontfile=" + item.getFontFile() + ":" : "";
            float end = c.getEndTimeline() > c.getStartTimeline() ? c.getEndTimeline() : total;
            graph.append(String.format(Locale.ROOT, ";[%s]drawtext=%stextfile=%s:expansion=none:fontcolor=0x%06X@%s:fontsize=%d:x=%s-text_w/2:y=%s-text_h/2:enable='between(t,%s,%s)'[t%d]",
                    v, font, textFile.getPath(), item.getTextColor() & 0xffffff, f(item.getAlpha()), Math.max(8, Math.round(r.height() * H * 0.6f * c.getScale())),
                    f(r.centerX() * W), f(r.centerY() * H), f(c.getStartTimeline()), f(end), k));
            v = "t" + k++;
        }
        if (watermark != null && MediaEngine.exists(watermark.getPath())) {
            args.addAll(Arrays.asList("-i", MediaEngine.local(watermark.getPath())));
            int g = watermark.getGravity();
            String x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? "(W-w)/2"
                    : (g & Gravity.RIGHT) == Gravity.RIGHT || (g & Gravity.END) == Gravity.END ? "W-w-" + watermark.getXAdj() : "" + watermark.getXAdj();
            String y = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? "(H-h)/2"
                    : (g & Gravity.BOTTOM) == Gravity.BOTTOM ? "H-h-" + watermark.getYAdj() : "" + watermark.getYAdj();
            graph.append(String.format(Locale.ROOT, ";[%s][%d:v]overlay=x=%s:y=%s[v%d]", v, n++, x, y, k));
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
        if (gif) graph.append(";[").append(a).append("]anullsink");
        else if (!musics.isEmpty()) {
            graph.append(';');
            List<String> labels = musicFilters(args, graph, n, total);
            graph.append('[').append(a).append(']').append(String.join("", labels)).append("amix=inputs=").append(labels.size() + 1).append(":duration=first:normalize=0[am]");
            a = "am";
        }
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[" + v + "]"));
        if (gif) args.addAll(Arrays.asList("-loop", "0"));
        else args.addAll(Arrays.asList("-map", "[" + a + "]", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-b:v", "" + config.getVideoEncodingBitRate(), "-c:a", "aac"));
        args.addAll(Arrays.asList("-t", f(total), "-progress", "pipe:1", "-nostats", out));
        return args;
    }

    // input `in` in rect r (fractions of W x H) at alpha and angle over label v from..to; the new label
    private static String overlay(StringBuilder graph, int in, String v, int k, String pre, RectF r, float alpha, int angle, float from, float to, int W, int H) {
        graph.append(String.format(Locale.ROOT, ";[%d:v]%sscale=%d:%d,format=rgba,colorchannelmixer=aa=%s%s[p%d];[%s][p%d]overlay=x=%s-w/2:y=%s-h/2:enable='between(t,%s,%s)'[v%d]",
                in, pre, Math.max(2, Math.round(r.width() * W)), Math.max(2, Math.round(r.height() * H)),
                f(alpha), angle % 360 == 0 ? "" : ",rotate=" + angle + "*PI/180:c=none:ow=rotw(iw):oh=roth(ih)",
                k, v, k, f(r.centerX() * W), f(r.centerY() * H), f(from), f(to), k));
        return "v" + k;
    }

    // colour values (eq; sharpen: unsharp) and the lookup filter (lut3d, mixed with the picture by its strength); other filters stay plain
    private static String colour(List<VisualFilterConfig> list, String enable) throws java.io.IOException {
        StringBuilder b = new StringBuilder();
        for (VisualFilterConfig c : list) {
            if (c.getId() == 0) {
                b.append(String.format(Locale.ROOT, "eq=brightness=%s:contrast=%s:saturation=%s%s,", f(set(c.getBrightness(), 0)), f(set(c.getContrast(), 1)), f(set(c.getSaturation(), 1)), enable));
                if (set(c.getSharpen(), 0) > 0) b.append("unsharp=la=").append(f(Math.min(5, 2 * c.getSharpen()))).append(enable).append(',');
            } else if (c.getId() == VisualFilterConfig.FILTER_LOOKUP && MediaEngine.exists(c.getFilterFilePath()))
                b.append("lut3d=file=").append(MediaEngine.lutCube(c.getFilterFilePath(), c.getDefaultValue())).append(enable).append(',');
        }
        return b.toString();
    }

    private static float set(float value, float unset) { return Float.isNaN(value) ? unset : value; }

    // voice/music filter types as their names say: pitch by asetrate+atempo, echo and rooms by aecho, the others by flanger, tremolo, vibrato; custom stays plain
    private static String voice(MusicFilterType t, float pitch) {
        switch (t == null ? MusicFilterType.MUSIC_FILTER_NORMAL : t) {
            case MUSIC_FILTER_BOY: return pitch(0.8f);
            case MUSIC_FILTER_GIRL: return pitch(1.25f);
            case MUSIC_FILTER_MONSTER: return pitch(0.6f);
            case MUSIC_FILTER_CARTOON: return pitch(1.6f);
            case MUSIC_FILTER_ECHO: return ",aecho=0.8:0.9:500:0.5";
            case MUSIC_FILTER_REVERB: return ",aecho=0.8:0.9:40|70|100:0.4|0.3|0.2";
            case MUSIC_FILTER_ROOM: return ",aecho=0.8:0.9:15|25:0.3|0.2";
            case MUSIC_FILTER_KTV: return ",aecho=0.8:0.8:60|120:0.4|0.25";
            case MUSIC_FILTER_ARENA: return ",aecho=0.8:0.9:250|500:0.5|0.3";
            case MUSIC_FILTER_FACTORY: return ",flanger";
            case MUSIC_FILTER_DANCE: return ",tremolo=f=8";
            case MUSIC_FILTER_ELECTRI: return ",vibrato=f=10";
            default: return "";
        }
    }

    private static String pitch(float ratio) { return ",aresample=44100,asetrate=" + Math.round(44100 * ratio) + ",aresample=44100,atempo=" + f(1 / ratio); }

    // nearest xfade transition to the transition's title or folder name; fade when none is near
    private static final String[][] XFADE = {{"slide", "slideleft"}, {"wipe", "wipeleft"}, {"circle", "circleopen"}, {"dissolve", "dissolve"},
            {"pixel", "pixelize"}, {"radial", "radial"}, {"zoom", "zoomin"}, {"blur", "hblur"}, {"black", "fadeblack"}, {"white", "fadewhite"}};

    private static String xfade(Transition t) {
        String name = (t.getTitle() + " " + (t.getPath() == null ? "" : new File(t.getPath()).getName())).toLowerCase(Locale.ROOT);
        for (String[] x : XFADE) if (name.contains(x[0])) return x[1];
        return "fade";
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

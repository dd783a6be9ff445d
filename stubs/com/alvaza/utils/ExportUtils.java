/*
 * Stand-in for the outside AlvaZa SDK class ExportUtils: only the members this app calls; writes the output file with
 * ffmpeg through MediaEngine (clips joined with the first music as sound track; a clip reversed) and reports
 * onExportStart / onExporting / onExportEnd on the UI thread. Without an initialized, licensed SDK it ends at once with
 * ERROR_UNLICENSED; where ffmpeg can't run, with ERROR_EXPORT.
 */
package com.alvaza.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.BaseVirtual;
import com.alvaza.MediaEngine;
import com.alvaza.Music;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VideoConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

public class ExportUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void fastExport(Context context, List<MediaObject> media, List<Music> music, String outPath, ExportListener listener) {
        List<String> cmd = null, inputs = new ArrayList<>();
        try {
            File list = File.createTempFile("concat", ".txt", context.getCacheDir());
            list.deleteOnExit();
            try (Writer w = new FileWriter(list)) {
                for (MediaObject m : media) {
                    inputs.add(m.getMediaPath());
                    w.write("file '" + new File(m.getMediaPath()).getAbsolutePath().replace("'", "'\\''") + "'\n");
                }
            }
            cmd = new ArrayList<>(Arrays.asList("-f", "concat", "-safe", "0", "-i", list.getPath()));
            if (music != null && !music.isEmpty() && music.get(0).getMusicPath() != null)
                cmd.addAll(Arrays.asList("-i", music.get(0).getMusicPath(), "-map", "0:v", "-map", "1:a", "-af", "apad", "-shortest"));
            cmd.addAll(Arrays.asList("-c:v", "copy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        run(context, cmd, inputs, outPath, listener);
    }

    /** audio: 0 drops the sound, 1 reverses it too, 2 keeps it as it was. */
    public static void reverseExport(Context context, String inPath, String outPath, VideoConfig config, int audio, ExportListener listener) {
        List<String> cmd = new ArrayList<>(Arrays.asList("-i", inPath, "-vf", "reverse"));
        cmd.addAll(audio == 1 ? Arrays.asList("-af", "areverse") : audio == 2 ? Arrays.asList("-c:a", "copy") : Arrays.asList("-an"));
        run(context, cmd, Collections.singletonList(inPath), outPath, listener);
    }

    private static void run(Context context, final List<String> args, final List<String> inputs, final String outPath, final ExportListener listener) {
        if (!AlvaZa.checkAppKey(context)) {
            MAIN.post(() -> listener.onExportEnd(BaseVirtual.ERROR_UNLICENSED, 0, outPath));
            return;
        }
        MAIN.post(listener::onExportStart);
        ThreadPoolUtils.executeEx(() -> {
            int result = BaseVirtual.ERROR_EXPORT;
            if (args != null && !keepGoing(listener, 0)) {
                result = BaseVirtual.WHAT_EXPORT_CANCEL;
            } else if (args != null) {
                float total = 0;
                for (String in : inputs) total += MediaEngine.probe(in).duration;
                final float seconds = total;
                List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-nostats", "-progress", "pipe:1"));
                cmd.addAll(args);
                cmd.add(outPath);
                new File(outPath).getAbsoluteFile().getParentFile().mkdirs();
                final boolean[] canceled = {false};
                List<String> out = MediaEngine.run(cmd, t -> !(canceled[0] = !keepGoing(listener, seconds > 0 ? (int) Math.min(99, 100 * t / seconds) : 0)));
                if (canceled[0]) result = BaseVirtual.WHAT_EXPORT_CANCEL;
                else if (out != null && new File(outPath).length() > 0)
                    result = keepGoing(listener, 100) ? BaseVirtual.RESULT_SUCCESS : BaseVirtual.WHAT_EXPORT_CANCEL;
            }
            if (result != BaseVirtual.RESULT_SUCCESS) new File(outPath).delete();
            final int end = result;
            MAIN.post(() -> listener.onExportEnd(end, 0, end == BaseVirtual.RESULT_SUCCESS ? outPath : null));
        });
    }

    /** Asks the listener on the UI thread whether to go on. */
    private static boolean keepGoing(ExportListener listener, int progress) {
        FutureTask<Boolean> ask = new FutureTask<>(() -> listener.onExporting(progress, 100));
        MAIN.post(ask);
        try {
            return ask.get();
        } catch (Exception e) {
            return false;
        }
    }
}

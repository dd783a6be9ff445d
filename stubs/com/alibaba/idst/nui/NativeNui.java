/* Stand-in for the outside Alibaba NUI SDK class NativeNui: only the members this app calls; speech is made by Debian's espeak-ng, resampled to 16-bit mono at "sample_rate" and fed to the callback as PCM ("pcm") or WAV ("wav"). */
package com.alibaba.idst.nui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NativeNui {
    private static final NativeNui INSTANCE = new NativeNui();
    private final Map<String, String> params = new HashMap<>();
    private INativeTtsCallback callback;
    private volatile Task task;

    private static class Task {
        volatile boolean paused, cancelled;
    }

    public static NativeNui GetInstance() { return INSTANCE; }

    /**
     * The ticket, log level and save-log flag are ignored and 0 is always returned, unlike the NUI
     * SDK, which reads its setup, such as workspace and keys, from the JSON ticket.
     */
    public synchronized int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        params.clear();
        return 0;
    }

    public synchronized int setparamTts(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public synchronized int startTts(String priority, final String taskId, final String text) {
        if (callback == null) return 1;
        cancelTts("");
        final INativeTtsCallback cb = callback;
        final String encode = params.containsKey("encode_type") ? params.get("encode_type") : "pcm";
        final int rate = Integer.parseInt(params.containsKey("sample_rate") ? params.get("sample_rate") : "16000");
        final Task t = task = new Task();
        new Thread(new Runnable() {
            @Override
            public void run() { synthesize(t, cb, taskId, text, encode, rate); }
        }, "NativeNui-tts").start();
        return 0;
    }

    private void synthesize(Task t, INativeTtsCallback cb, String taskId, String text, String encode, int rate) {
        try {
            if (!encode.equals("pcm") && !encode.equals("wav")) throw new IOException("encode_type not supported: " + encode);
            String voice = text.matches("(?s).*[\\u4e00-\\u9fff].*") ? "cmn" : "en";
            Process p = new ProcessBuilder("espeak-ng", "--stdout", "-v", voice)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (OutputStream os = p.getOutputStream()) {
                os.write(text.getBytes(StandardCharsets.UTF_8));
            }
            byte[] wav = readAll(p.getInputStream());
            if (p.waitFor() != 0 || wav.length <= 44) throw new IOException("espeak-ng made no audio");
            ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            byte[] pcm = resample(in, wav.length, in.getInt(24), rate);
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, taskId, 0);
            if (encode.equals("wav")) cb.onTtsDataCallback("", 0, wavHeader(pcm.length, rate));
            for (int off = 0; off < pcm.length; off += 3200) {
                while (t.paused && !t.cancelled) Thread.sleep(20);
                if (t.cancelled) return;
                byte[] chunk = new byte[Math.min(3200, pcm.length - off)];
                System.arraycopy(pcm, off, chunk, 0, chunk.length);
                cb.onTtsDataCallback("", 0, chunk);
            }
            cb.onTtsDataCallback("", 0, new byte[0]);
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, taskId, 0);
        } catch (Exception e) {
            if (!t.cancelled) cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR, taskId, 1);
        }
    }

    /** Linear resampling of the 16-bit mono samples after the 44-byte header. */
    private static byte[] resample(ByteBuffer in, int length, int from, int to) {
        int n = (length - 44) / 2, m = (int) ((long) n * to / from);
        ByteBuffer out = ByteBuffer.allocate(m * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < m; i++) {
            double pos = (double) i * from / to;
            int k = Math.min((int) pos, n - 1), k1 = Math.min(k + 1, n - 1);
            double f = pos - k;
            out.putShort((short) Math.round(in.getShort(44 + 2 * k) * (1 - f) + in.getShort(44 + 2 * k1) * f));
        }
        return out.array();
    }

    private static byte[] wavHeader(int dataLength, int rate) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataLength);
        return b.array();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = is.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    public synchronized int pauseTts() {
        if (task == null) return 1;
        task.paused = true;
        callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE, "", 0);
        return 0;
    }

    public synchronized int resumeTts() {
        if (task == null) return 1;
        task.paused = false;
        callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME, "", 0);
        return 0;
    }

    public synchronized int cancelTts(String taskId) {
        if (task != null) task.cancelled = true;
        task = null;
        return 0;
    }

    public synchronized int tts_release() {
        cancelTts("");
        callback = null;
        return 0;
    }
}

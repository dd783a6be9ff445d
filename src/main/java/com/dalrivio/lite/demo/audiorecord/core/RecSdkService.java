/*
 * Records microphone audio to a WAV file as a foreground service driven by integer message types
 * in start intents. onStartCommand first refreshes the foreground notification; a type 2 message
 * then starts a worker thread running record. Other types change the volatile recording, paused,
 * micFactor and filterType fields, which the worker rereads on every loop pass. record writes
 * gained samples after a 44-byte placeholder into a cache file and patches the header on stop. It
 * then copies the file to the configured path or content URI, broadcasts a final result and stops
 * the service.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.models.MusicFilterType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

/** Foreground recorder: reads 16-bit PCM from the microphone, applies the mic gain (percent), writes a WAV file to the config path and reports through "com.audiosdk.ACTION_MSG". */
public class RecSdkService extends Service {
    /**
     * TYPE is the extra key for the message type, both in received intents and in every broadcast
     * made through send.
     */
    private static final String TYPE = "com.audiosdk.messageType", CHANNEL = "rec_sdk";
    /**
     * Volatile because the worker thread polls these flags while onStartCommand and onDestroy
     * write them on the main thread.
     */
    private volatile boolean recording, paused;
    /**
     * Gain in percent: 100 leaves samples unchanged and 200 doubles them before clamping.
     */
    private volatile int micFactor = 100;
    private volatile MusicFilterType filterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        foreground();
        // A null intent becomes type 0, which matches no branch, so the call only refreshes the
        // foreground notification.
        int type = intent == null ? 0 : intent.getIntExtra(TYPE, 0);
        // A start is ignored while a recording runs, so a second worker is never spawned. Type 3
        // only clears the flag; the worker leaves its loop after the current read and still
        // finalizes the file.
        if (type == 2 && !recording) start((AudioRecordConfig) intent.getSerializableExtra("intent_extra_rec_config"));
        else if (type == 3) recording = false;
        else if (type == 7) { paused = true; RecSdkManager.setPausing(true); }
        else if (type == 8) { paused = false; RecSdkManager.setPausing(false); }
        else if (type == 17) micFactor = intent.getIntExtra("intent_extra_factor_value", micFactor);
        else if (type == 13) {
            // An Integer is taken as the enum's ordinal; any other value is cast to
            // MusicFilterType.
            Serializable t = intent.getSerializableExtra("intent_extra_rec_music_type");
            filterType = t instanceof Integer ? MusicFilterType.values()[(Integer) t] : (MusicFilterType) t;
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Runs on every start command; on API 26 and later the notification needs the channel to exist
     * first. The Stop action uses the PendingIntent from NoticationReceiver.createStopIntent.
     */
    private void foreground() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Recording", NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(this, CHANNEL);
        } else b = new Notification.Builder(this);
        b.setSmallIcon(android.R.drawable.ic_btn_speak_now).setContentTitle("Recording")
                .addAction(new Notification.Action.Builder(null, "Stop", NoticationReceiver.createStopIntent(this)).build());
        // Reusing id 1 replaces the same notification on each call instead of adding another.
        startForeground(1, b.build());
    }

    /**
     * The config's gain and filter replace values left by earlier messages, and paused is reset so
     * a new take never starts paused.
     */
    private void start(AudioRecordConfig c) {
        micFactor = c.micFactor;
        filterType = c.filterType;
        recording = true;
        paused = false;
        worker = new Thread(() -> record(c), "rec-sdk");
        worker.start();
    }

    private void record(AudioRecordConfig c) {
        int channelMask = c.numChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        // Frame is 2 bytes per channel. The size is at least 2048 bytes, which also covers a
        // negative error from getMinBufferSize, and is rounded down to whole frames. Example: a
        // stereo minimum of 3530 becomes 3530 / 4 * 4 = 3528.
        int frame = 2 * c.numChannels, size = Math.max(2048, AudioRecord.getMinBufferSize(c.inSamplerate, channelMask, AudioFormat.ENCODING_PCM_16BIT)) / frame * frame;
        // The nanoTime suffix gives each take its own cache file; deliver later copies it to the
        // final path.
        File tmp = new File(getCacheDir(), "rec_" + System.nanoTime() + ".wav");
        AudioRecord ar = null;
        int result = RecSdkManager.RESULT_OK;
        String msg = null;
        try (RandomAccessFile out = new RandomAccessFile(tmp, "rw")) {
            ar = new AudioRecord(c.audioSource, c.inSamplerate, channelMask, AudioFormat.ENCODING_PCM_16BIT, size);
            ar.startRecording();
            // When another app holds the microphone, startRecording can return without recording.
            // This check turns that into an exception, so the result becomes
            // ERROR_AUDIO_RECORD_START.
            if (ar.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new IllegalStateException("microphone busy");
            // Type 9 tells listeners that capture has begun.
            send(new Intent().putExtra(TYPE, 9));
            // Reserves room for the header, which is written at offset 0 once the sample count is
            // known.
            out.write(new byte[44]);
            short[] buf = new short[size / 2];
            byte[] bytes = new byte[buf.length * 2];
            long samples = 0;
            while (recording) {
                int n = ar.read(buf, 0, buf.length);
                // While paused, reads keep draining the microphone but the data is dropped. The
                // file and the reported duration therefore skip paused time; empty or error reads
                // are skipped the same way.
                if (n <= 0 || paused) continue;
                for (int i = 0; i < n; i++) {
                    // The product is computed in int, so it cannot overflow a short before
                    // clamping. Example: 20000 at factor 200 gives 40000, clamped to 32767.
                    int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, buf[i] * micFactor / 100));
                    buf[i] = (short) v;
                    // Low byte first, the little-endian order WAV expects.
                    bytes[2 * i] = (byte) v;
                    bytes[2 * i + 1] = (byte) (v >> 8);
                }
                out.write(bytes, 0, 2 * n);
                samples += n;
                // Type 30 carries a clone, so receivers keep this block after the next read
                // overwrites buf; the length is in samples.
                send(new Intent().putExtra(TYPE, 30).putExtra("intent_extra_mic_pcm_data", buf.clone()).putExtra("intent_extra_mic_pcm_length", n));
                // samples counts shorts over all channels, so it is divided by the channel count.
                // Example: 88200 stereo samples at 44100 Hz give 88200 * 1000 / 2 / 44100 = 1000
                // ms.
                send(new Intent().putExtra(TYPE, 11).putExtra("intent_extra_record_duration", (int) (samples * 1000 / c.numChannels / c.inSamplerate)));
            }
            // Two bytes per sample give the data length in bytes.
            out.seek(0);
            out.write(wavHeader(samples * 2, c.inSamplerate, c.numChannels));
        } catch (Exception e) {
            result = RecSdkManager.ERROR_AUDIO_RECORD_START;
            msg = e.getMessage();
        } finally {
            // Release runs in finally so the microphone is freed on failure too.
            if (ar != null) ar.release();
        }
        // Copying happens only after a successful recording; a failed copy turns the result into
        // RESULT_ERROR.
        if (result == RecSdkManager.RESULT_OK && !deliver(tmp, c.path)) {
            result = RecSdkManager.RESULT_ERROR;
            msg = "cannot write " + c.path;
        }
        // The cache file is removed in every outcome.
        tmp.delete();
        recording = false;
        // Type 6 is the final message; result_msg is null on success.
        send(new Intent().putExtra(TYPE, 6).putExtra("result", result).putExtra("result_msg", msg));
        stopForeground(true);
        stopSelf();
    }

    private boolean deliver(File tmp, String path) {
        try (InputStream in = new FileInputStream(tmp);
             OutputStream out = path.startsWith("content://") ? getContentResolver().openOutputStream(Uri.parse(path)) : new FileOutputStream(path)) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the standard 44-byte PCM header in little-endian order. Example: stereo at 44100 Hz
     * gives byte rate 44100 * 2 * 2 = 176400, block align 4, and a RIFF size of 36 + dataLen.
     */
    private static byte[] wavHeader(long dataLen, int rate, int channels) {
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt((int) (36 + dataLen)).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt((int) dataLen);
        return h.array();
    }

    /**
     * Broadcasts stay inside the app process; the action is set here so callers only add extras.
     */
    private void send(Intent i) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(i.setAction("com.audiosdk.ACTION_MSG"));
    }

    @Override
    public void onDestroy() {
        // Clearing the flag lets a running worker leave its loop and finish the file.
        recording = false;
        super.onDestroy();
    }
}

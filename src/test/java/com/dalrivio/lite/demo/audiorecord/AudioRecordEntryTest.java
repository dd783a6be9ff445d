/*
 * Records from a fake microphone through AudioRecordEntry and the record service, stops the
 * recording from the foreground notification's action, and checks the listener events and the WAV
 * file that is written. Start and stop run as a chain: startRecord sends a service intent that the
 * test runs with startId 1. The notification action then sends the "action_sr_stop" broadcast,
 * which the test hands to NoticationReceiver, and the receiver's service intent runs as startId 2.
 * Every mic sample is 1000, so the gained first output sample can be predicted.
 */
package com.dalrivio.lite.demo.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.dalrivio.lite.demo.audiorecord.core.AudioRecordConfig;
import com.dalrivio.lite.demo.audiorecord.core.NoticationReceiver;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkManager;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordEntryTest {
    @After
    public void tearDown() { ShadowAudioRecord.clearSource(); }

    @Test
    public void recordsMicThroughServiceWithGainAndStopsFromNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A constant 1000 per sample makes the first sample written to the file
                // predictable.
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        // Filled by the listener on the recording threads and read by waitFor, which polls for
        // each expected event.
        List<String> events = new ArrayList<>();
        AudioRecordEntry.initilize(app);
        AudioRecordEntry.setCallBack(new RecSdkManager.RecSdkMessageListener() {
            public void onRecordBegin() { events.add("begin"); }
            public void onRecordFailed(int errorCode, String errorMsg) { events.add("failed " + errorMsg); }
            public void onRecordSuccess() { events.add("success"); }
            public void onAppData(short[] data, int length) {}
            // "pcm" is added once, so the list marks that mic data arrived without growing on
            // every buffer.
            public void onMICData(short[] data, int length) { if (!events.contains("pcm")) events.add("pcm"); }
            public void onGetRecordStatus(int usedInUnit) {}
        });
        File out = new File(app.getCacheDir(), "voice.mp3");
        AudioRecordConfig config = new AudioRecordConfig();
        config.setInSamplerate(8000);
        config.setNumChannels(1);
        // With input 1000, the assertion on the first sample expects 500, so a factor of 50 halves
        // the signal: 1000 × 50 / 100 = 500.
        config.setMicFactor(50);
        // Read back below as a RIFF file with a 44-byte header.
        config.setPath(out.getPath());
        AudioRecordEntry.startRecord(app, config);
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric records a started service without running it, so the test builds the service
        // from the captured intent.
        ServiceController<RecSdkService> sc = Robolectric.buildService(RecSdkService.class, start).create().startCommand(0, 1);
        // Taken while recording; its first action is what stops the recording.
        Notification n = shadowOf(sc.get()).getLastForegroundNotification();
        waitFor(events, "pcm");
        assertTrue(AudioRecordEntry.isRecording());
        // Sending the action's PendingIntent only records the broadcast, so after idling the test
        // passes it to the receiver directly.
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action_sr_stop", broadcast.getAction());
        new NoticationReceiver().onReceive(app, broadcast);
        // The receiver's own service start is taken as the stop command.
        sc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(events, "success");
        assertEquals("begin", events.get(0));
        byte[] wav = Files.readAllBytes(out.toPath());
        assertEquals("RIFF", new String(wav, 0, 4));
        // Bytes 40–43 of a 44-byte WAV header hold the data chunk size, little-endian, so it must
        // equal the file length minus 44. A 1044-byte file, for example, must report 1000.
        assertEquals(wav.length - 44, ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // The first 16-bit sample sits right after the header at byte 44.
        assertEquals(500, ByteBuffer.wrap(wav, 44, 2).order(ByteOrder.LITTLE_ENDIAN).getShort());
        assertTrue(!AudioRecordEntry.isRecording());
    }

    /**
     * Polls for at most 200 rounds of idling plus a 20 ms sleep. The final assertion puts the
     * whole event list in its message, so a timeout shows which events did arrive.
     */
    private static void waitFor(List<String> events, String e) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(e); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains(e));
    }
}

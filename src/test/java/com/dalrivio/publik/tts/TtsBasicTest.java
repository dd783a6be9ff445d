/*
 * Runs TtsBasic end to end. Without keys it reports unavailable, and after setKey it is available.
 * A save-mode request for "hello world" then reports start and end through the callback and leaves
 * a PCM file on disk. Utils.initialize must run first, with the cache directory as its base path.
 */
package com.dalrivio.publik.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalrivio.publik.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TtsBasicTest {
    @Test
    public void keysGateThenSpeechIsSavedAsPcmFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.initialize(app, app.getCacheDir().getPath());
        assertFalse(TtsBasic.isAvailable());
        TtsBasic.setKey("app", "id", "secret");
        assertTrue(TtsBasic.isAvailable());
        List<String> events = new CopyOnWriteArrayList<>();
        TtsBasic tts = new TtsBasic(app, new AudioPlayer(), new TtsCallback() {
            public void ttsStart(boolean saving) { events.add("start " + saving); }
            public void ttsEnd() { events.add("end"); }
            public void ttsError(int code) { events.add("error " + code); }
        });
        tts.startTts("hello world", true, "xiaoyun", "pcm", "16000");
        // Polls up to 300 times, 20 ms apart (about 6 s), and drains the main looper on each round
        // so posted callbacks arrive. It stops early on "end" or on any "error" event.
        for (int i = 0; i < 300 && !events.contains("end") && !events.toString().contains("error"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Requires exactly two events in order: a start with saving true, then end. Any error code
        // fails here.
        assertEquals(List.of("start true", "end"), events);
        File pcm = new File(tts.musicPath);
        // Checks size only: the file must exceed 16000 bytes and sit in a folder named "mit".
        assertTrue(pcm.length() > 16000);
        assertTrue(pcm.getParentFile().getName().equals("mit"));
    }
}

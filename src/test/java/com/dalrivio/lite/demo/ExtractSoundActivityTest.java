/*
 * Runs the extract-sound screen from SdkEntry.extractSound through to a finished audio file. The
 * screen is first built with no licence and no export configuration and must finish at once. It is
 * then built again from the same intent with both set. Pressing btnRight passes through the export
 * hook given to BaseSdkEntry.initialize; the test then polls until the screen finishes and reads
 * the output's metadata. stopFirebase is shared with VideoToolsTest to switch analytics off after
 * each test.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.AudioRecordActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtractSoundActivityTest {
    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
        stopFirebase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void extractsSoundOfVideoAfterAppAllowsExport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.solnero.firebaselib.FirebaseAnalyticsUtils.getInstance().init(app, "1.0");
        Robolectric.buildContentProvider(AudioRecordActivityTest.FakeMediaStore.class).create("media");
        File dir = new File(app.getCacheDir(), "out");
        File video = new File(app.getCacheDir(), "v.mp4");
        // A 2 s 160x120 clip with a 440 Hz tone, so there is an audio track to extract.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=2",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-pix_fmt", "yuv420p", "-shortest", video.getPath()).start().waitFor());
        List<Integer> asked = new ArrayList<>();
        // The hook records each code and calls onContinueExport at once, so the export goes on
        // with no user step.
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", (ctx, code) -> {
            asked.add(code);
            BaseSdkEntry.onContinueExport(ctx);
        });
        Activity host = Robolectric.setupActivity(Activity.class);
        com.dalrivio.lite.api.SdkEntry.extractSound(host, video.getPath(), 102);
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ExtractSoundActivity.class.getName(), i.getComponent().getClassName());
        // Before the licence flag and save path are set, setup ends with the screen finishing.
        assertTrue(Robolectric.buildActivity(ExtractSoundActivity.class, i).setup().get().isFinishing());

        AlvaZa.setLicensedForTests(true);
        BaseSdkEntry.getSdkService().initConfiguration(new ExportConfiguration.Builder().setSavePath(dir.getPath()).get(), new UIConfiguration.Builder().get());
        org.robolectric.android.controller.ActivityController<ExtractSoundActivity> c = Robolectric.buildActivity(ExtractSoundActivity.class, i).setup();
        ExtractSoundActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btnRight).performClick();
        // The click reaches the hook synchronously, once, with code 3.
        assertEquals(List.of(3), asked);
        // Polls for up to 300 rounds of idle plus 20 ms for the export to end.
        for (int n = 0; n < 300 && !a.isFinishing(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String out = shadowOf(a).getResultIntent().getStringExtra("edit_result");
        // The output lands under the configured save path, at 44.1 kHz, and lasts longer than 1.5
        // s of the 2 s source.
        assertTrue(out.startsWith(dir.getPath()));
        VideoMetadataRetriever r = new VideoMetadataRetriever();
        r.setDataSource(out);
        assertEquals("44100", r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_AUDIO_SAMPLE_RATE));
        assertTrue(Integer.parseInt(r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_DURATION)) > 1500);
        c.destroy();
        // Destroying the screen and joining any thread named thumbs, for up to 5 s each, keeps its
        // background work from running into the next test.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("thumbs")) t.join(5000);
    }

    /** ends the measurement the screens' page-view events started: collection off */
    static void stopFirebase(Application app) {
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(app).setAnalyticsCollectionEnabled(false);
        // Drains the main looper so work posted by the change runs inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

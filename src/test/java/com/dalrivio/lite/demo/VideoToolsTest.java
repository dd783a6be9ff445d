/*
 * Each test generates its sources with ffmpeg and calls one SdkEntry method on a plain host
 * activity. setUp starts analytics and initialises BaseSdkEntry with an export hook that records
 * the code it gets and continues at once. It also turns on the test licence and points exports at
 * cache/out. launched() builds the screen from the intent the host started. result() waits for the
 * screen to finish and returns its edit_result path, whose metadata is then checked with
 * VideoMetadataRetriever.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AlvaZa;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GIF, compress and change-MD5 screens, started through SdkEntry as the app shell starts them. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Codes passed to the export hook, in call order; the GIF screen sends 2 and the MD5 screen
     * sends 1.
     */
    private final List<Integer> asked = new ArrayList<>();
    /**
     * The plain activity each SdkEntry call starts from; its shadow holds the started intent that
     * launched() reads back.
     */
    private Activity host;

    @Before
    public void setUp() {
        com.solnero.firebaselib.FirebaseAnalyticsUtils.getInstance().init(app, "1.0");
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", (ctx, code) -> {
            asked.add(code);
            BaseSdkEntry.onContinueExport(ctx);
        });
        AlvaZa.setLicensedForTests(true);
        BaseSdkEntry.getSdkService().initConfiguration(new ExportConfiguration.Builder().setSavePath(new File(app.getCacheDir(), "out").getPath()).get(),
                new UIConfiguration.Builder().get());
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
        ExtractSoundActivityTest.stopFirebase(app);
    }

    /**
     * Writes a 2 s 320x240 30 fps clip with a 440 Hz tone and 32 kbit/s audio. bitRate sets the
     * video bit rate, which the compress tests vary: a 100k source is refused and a 1M source is
     * accepted.
     */
    static File video(String name, String bitRate) throws Exception {
        File v = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30:duration=2",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-pix_fmt", "yuv420p", "-b:v", bitRate, "-b:a", "32k", "-shortest", v.getPath()).start().waitFor());
        return v;
    }

    private <T extends Activity> T launched(Class<T> c) {
        // getNextStartedActivityForResult removes the intent it returns, so each call sees only
        // the screen the latest SdkEntry call started.
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String result(Activity a) throws Exception {
        // Up to 500 rounds of idle plus 20 ms, about 10 s; RESULT_OK is required even if the loop
        // ran out.
        for (int n = 0; n < 500 && !a.isFinishing(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("edit_result");
    }

    private static String md5(File f) throws Exception {
        // Formats the 16-byte digest as a positive BigInteger in hex. Leading zeros are dropped,
        // but equal files still give equal strings and different digests give different ones.
        return new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))).toString(16);
    }

    @Test
    public void gifOfTwoImagesWithDurationAppliedToAll() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // Two single-frame, solid-colour 320x240 pictures.
        for (String c : new String[]{"red", "blue"}) {
            File f = new File(app.getCacheDir(), c + ".png");
            assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=" + c + ":size=320x240",
                    "-frames:v", "1", f.getPath()).start().waitFor());
            paths.add(f.getPath());
        }
        SdkEntry.GIF(host, paths, 102);
        GIFActivity a = launched(GIFActivity.class);
        ((android.widget.SeekBar) a.findViewById(R.id.sb_time)).setProgress(25);
        ((android.widget.CheckBox) a.findViewById(R.id.btn_all)).setChecked(true);
        // With the slider at 25 and apply-to-all checked, saving asks the hook once, with code 2.
        a.findViewById(R.id.btnRight).performClick();
        assertEquals(Arrays.asList(2), asked);
        String out = result(a);
        assertTrue(out.endsWith(".gif"));
        VideoMetadataRetriever r = new VideoMetadataRetriever();
        r.setDataSource(out);
        assertEquals("360", r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        // The GIF is 360 wide and lasts 3000 ms, within 200 ms.
        assertEquals(3000, Integer.parseInt(r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_DURATION)), 200);
    }

    @Test
    public void md5ReencodesAtOwnSizeAndFrameRate() throws Exception {
        File src = video("md5.mp4", "800k");
        SdkEntry.videoMD5(host, src.getPath(), 102);
        VideoMD5Activity a = launched(VideoMD5Activity.class);
        // btn_update starts the re-encode; it reaches the hook once, with code 1.
        a.findViewById(R.id.btn_update).performClick();
        assertEquals(Arrays.asList(1), asked);
        File out = new File(result(a));
        // The output goes to a DCIM path and keeps the source's 320 width and 30 fps, yet its
        // bytes differ from the source's.
        assertTrue(out.getPath().contains("DCIM"));
        VideoMetadataRetriever r = new VideoMetadataRetriever();
        r.setDataSource(out.getPath());
        assertEquals("320", r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        assertEquals("30", r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_FRAME_RATE));
        assertNotEquals(md5(src), md5(out));
    }

    @Test
    public void compressSmartModeGives720pAt24Fps() throws Exception {
        SdkEntry.videoCompress(host, video("c.mp4", "1M").getPath(), 102);
        VideoCompressActivity a = launched(VideoCompressActivity.class);
        // Saves with the screen's default settings; no export-hook code is checked here.
        a.findViewById(R.id.btnRight).performClick();
        VideoMetadataRetriever r = new VideoMetadataRetriever();
        r.setDataSource(result(a));
        // The 320x240, 30 fps source comes out 720 high at 24 fps.
        assertEquals("720", r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        assertEquals("24", r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_FRAME_RATE));
    }

    /** A video without sound opens the compress screen, which shows its size. */
    @Test
    public void compressOpensVideoWithoutSound() throws Exception {
        File v = new File(app.getCacheDir(), "mute.mp4");
        // Video only: unlike video(), there is no sine input and no -shortest, so the file has no
        // audio track.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30:duration=2",
                "-pix_fmt", "yuv420p", "-b:v", "1M", v.getPath()).start().waitFor());
        SdkEntry.videoCompress(host, v.getPath(), 102);
        VideoCompressActivity a = launched(VideoCompressActivity.class);
        // The label shows the source's width*height.
        assertEquals("320*240", ((android.widget.TextView) a.findViewById(R.id.srcSize)).getText().toString());
    }

    /** The compress screen's preview of a 2 s video (a 0-10 s range asked) is 2 s long. */
    @Test
    public void compressPreviewKeepsTheClipLength() throws Exception {
        SdkEntry.videoCompress(host, video("p.mp4", "1M").getPath(), 102);
        VideoCompressActivity a = launched(VideoCompressActivity.class);
        // The preview is produced in the background. The loop pops each started activity until one
        // carries extra_path, for up to 500 rounds.
        a.findViewById(R.id.non_mCustom_preview).performClick();
        Intent play = null;
        for (int n = 0; n < 500 && (play == null || !play.hasExtra("extra_path")); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            play = shadowOf(a).getNextStartedActivity();
        }
        VideoMetadataRetriever r = new VideoMetadataRetriever();
        r.setDataSource(play.getStringExtra("extra_path"));
        // The preview file lasts 2000 ms, within 100 ms.
        assertEquals(2000, Integer.parseInt(r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_DURATION)), 100);
    }

    @Test
    public void compressRefusesLowBitRateSource() throws Exception {
        List<String> got = new ArrayList<>();
        // Records the action of every compress broadcast sent on the local bus.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) { got.add(i.getAction()); }
        }, new IntentFilter("action_filter_compress"));
        SdkEntry.videoCompress(host, video("low.mp4", "100k").getPath(), 102);
        VideoCompressActivity a = launched(VideoCompressActivity.class);
        // With the 100k source the screen shows an alert on launch. Its positive button sends the
        // broadcast once and finishes the screen.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("action_filter_compress"), got);
        assertTrue(a.isFinishing());
    }
}

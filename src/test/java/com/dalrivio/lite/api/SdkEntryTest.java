/*
 * Covers two SDK entry points under Robolectric. The album test opens the album with a two-item
 * limit and plays the media picker by answering it twice. It then checks the returned Uri strings
 * and the stored media type. The compress test makes a 320x240 clip with ffmpeg and installs a
 * compress configuration. It runs onCompressVideo through a helper that collects the callbacks,
 * first with the licence switch off and expecting an error, then with it on, checking the output's
 * width, frame rate and folder.
 */
package com.dalrivio.lite.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.models.MediaType;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.dalrivio.publik.SelectMediaActivity;
import com.welbetec.glalbum.MediaSelectActivity;
import com.welbetec.glalbum.MediaSelectConfig;
import com.welbetec.glalbum.entity.MediaFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {
    /**
     * The licence switch is set through a static call, so it is reset after every test to keep the
     * next one unlicensed.
     */
    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    @Test
    public void openAlbumPicksUntilLimitAndReturnsAlbumResult() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Video type, at most two items, request code 2008, which the started request must carry.
        SdkEntry.openAlbum(host, SdkEntry.TYPE_VIDEO, 2, 2008);
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2008, album.requestCode);
        SelectMediaActivity select = Robolectric.buildActivity(SelectMediaActivity.class, album.intent).setup().get();
        // The album screen starts the media picker for result during setup, before any pick.
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectActivity.class.getName(), picker.getComponent().getClassName());
        // Each picker result carries one MediaFile; after the second, which meets the limit of
        // two, the album must finish with RESULT_OK and both Uri strings in pick order under
        // album_result.
        for (String id : new String[]{"5", "6"}) {
            MediaFile f = new MediaFile();
            f.setUri(Uri.parse("content://media/external/video/media/" + id));
            shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(MediaSelectConfig.EXTRA_RESULT, f));
        }
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(Arrays.asList("content://media/external/video/media/5", "content://media/external/video/media/6"),
                shadowOf(select).getResultIntent().getStringArrayListExtra("album_result"));
        // selectType is static on SelectMediaActivity; TYPE_VIDEO is expected to leave it at
        // MEDIA_VIDEO_TYPE.
        assertEquals(MediaType.MEDIA_VIDEO_TYPE, SelectMediaActivity.selectType);
    }

    @Test
    public void compressVideoReencodesWithConfigurationOnlyWhenLicensed() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cmp");
        dir.mkdirs();
        File src = new File(dir, "src.mp4");
        // A 1 s, 25 fps, 320x240 source, so an output width of 160 at 15 fps can only come from
        // the configuration.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=1",
                "-pix_fmt", "yuv420p", src.getPath()).start();
        assertEquals(0, p.waitFor());
        BaseSdkEntry.initialize(RuntimeEnvironment.getApplication(), dir.getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        // initialize alone is expected to leave isInitialized false, and the first compression,
        // run before the licence switch is on, must report an error.
        assertTrue(!BaseSdkEntry.isInitialized());
        // Bit rate 0.3, 160x120 frames, 15 fps, and output saved into the same cmp folder.
        BaseSdkEntry.getSdkService().initCompressConfiguration(new CompressConfiguration.Builder().setBitRate(0.3f)
                .setVideoSize(160, 120).setFrameRate(15).setSavePath(dir.getPath()).get());
        assertEquals("error", compress(src));
        AlvaZa.setLicensedForTests(true);
        String out = compress(src);
        VideoMetadataRetriever r = new VideoMetadataRetriever();
        r.setDataSource(out);
        assertEquals("160", r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        assertEquals("15", r.extractMetadata(VideoMetadataRetriever.METADATA_KEY_FRAME_RATE));
        // The output path must lie under the configured save folder.
        assertTrue(out.startsWith(dir.getPath()));
    }

    /**
     * Runs one compression and returns its first outcome: an error becomes the string error, and a
     * completion becomes the output path. The loop idles the main looper and sleeps 50 ms up to
     * 400 times, about 20 s, so that callbacks posted to the main thread can run. If neither
     * callback arrives, result.get(0) throws and the test fails.
     */
    private String compress(File src) throws InterruptedException {
        List<String> result = new ArrayList<>();
        SdkEntry.onCompressVideo(RuntimeEnvironment.getApplication(), src.getPath(), new ICompressVideoCallback() {
            public void onCompressStart() {}

            public void onProgress(int progress, int max) {}

            public void onCompressError(String msg) { result.add("error"); }

            public void onCompressComplete(String path) { result.add(path); }
        });
        for (int i = 0; i < 400 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result.get(0);
    }
}

/*
 * Drives the tool grids of the app's MainActivity end to end under Robolectric. Each test taps a
 * grid item and answers the album with content Uris, which the in-test Store provider resolves to
 * media files made by ffmpeg. It then builds the screen the tool started and acts on it. Where an
 * export runs, the editor's result is routed back to MainActivity to reach the save page. The
 * video produced is measured with ffmpeg and ffprobe for length, brightness, colour, pitch or
 * sampled pixels. Each test calls main before pick, because main fills the shared app and clip
 * fields. Catalogue tests start LocalServer on port 18080 and stop it in finally.
 */
package com.dalrivio.lite.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.models.TransitionType;
import com.dalrivio.lite.EditActivity;
import com.dalrivio.lite.demo.audio.fragment.AudioEffectFragment;
import com.dalrivio.publik.fragment.EffectsFragment;
import com.dalrivio.publik.fragment.FilterConfigFragment;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.TransitionFragment;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.lite.RecorderActivity;
import com.lansosdk.videoeditor.LanSoEditor;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.activity.TemplateDetailActivity;
import com.pelvovik.activity.TemplateUseActivity;
import com.pelvovik.VideoEditActivityTest;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.model.template.TemplateShowInfo;
import com.solnero.androidwatermark.EditVideoSucceedActivity;
import com.solnero.androidwatermark.MainActivity;
import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.activity.RemoveVideoWatermarkActivity;
import com.solnero.androidwatermark.settings.UserManager;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/** Tools tab and Home cards of MainActivity, the album answering a content Uri of a made 3 s video. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    /**
     * Shared by the static helpers and Store; main sets both, so Store's fallback to clip works
     * only after main has run.
     */
    static Application app;
    static File clip;

    /** MediaStore row of the made video (or of the made <id>.mp4, or of the made picture the id names). */
    public static class Store extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query returns a single _data row, ignoring the projection, selection, arguments
         * and sort order.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            File dir = RuntimeEnvironment.getApplication().getCacheDir(), made = new File(dir, u.getLastPathSegment() + ".mp4"), picture = new File(dir, u.getLastPathSegment());
            // The lookup order is a file named exactly by the last path segment, then that segment
            // plus .mp4, then the made clip. For example, /media/7 gives clip.mp4 because neither
            // 7 nor 7.mp4 exists, red gives red.mp4, and red.png gives the picture.
            c.addRow(new Object[]{(picture.isFile() ? picture : made.isFile() ? made : clip).getPath()});
            return c;
        }
        /**
         * Every Uri is typed video/mp4, picture Uris included.
         */
        public String getType(Uri uri) { return "video/mp4"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static MainActivity main() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clip = new File(app.getCacheDir(), "clip.mp4");
        // A 3 s, 320x240, 25 fps test pattern with a sine tone in AAC; inheritIO sends ffmpeg's
        // own messages to the test output.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3", "-f", "lavfi",
                "-i", "sine=duration=3", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", clip.getPath()).inheritIO().start().waitFor());
        Robolectric.buildContentProvider(Store.class).create("media");
        // Granted before MainActivity is built, so the screen finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedActivity(); // the VIP page every unpaid start opens
        ((RadioGroup) main.findViewById(R.id.rgBottom)).check(R.id.tabTool);
        // Idles again so the switch to the Tools tab is applied before any grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps item i of the grid, answers the album with the video (or the made videos ids) and returns the screen the tool opened. */
    static ShadowActivity.IntentForResult pick(MainActivity main, int grid, int i, String... ids) {
        // Without a measure and a layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        RecyclerView rv = main.findViewById(grid);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // The tool's first step is the album, started for result; its request is answered directly
        // instead of building the album screen.
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        ArrayList<String> uris = new ArrayList<>();
        // With no ids one Uri ending in 7 is sent, which Store maps to the clip; given ids become
        // the last path segments, in order.
        for (String id : ids.length > 0 ? ids : new String[]{"7"}) uris.add("content://media/external/video/media/" + id);
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("album_result", uris));
        // Whatever the tool starts next on the picked media is what callers assert on.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Polls up to 600 times, idling the main looper and sleeping 50 ms each time, about 30 s in
     * all, so both background work and posted callbacks can finish; the final assert fails the
     * test on timeout.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 600 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The editor's answer goes back to MainActivity, which opens the save page; its video. */
    static String saved(MainActivity main, ShadowActivity.IntentForResult screen, Activity editor) throws Exception {
        // Waits for the editor to finish itself after its export was triggered.
        waitFor(editor::isFinishing);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the screens started before
        // Separately built activities are not linked, so the editor's result code and data are
        // passed to MainActivity under the request that started it.
        shadowOf(main).receiveResult(screen.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // MainActivity must answer by starting the save page; its videoPath extra is the exported
        // file.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(EditVideoSucceedActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("videoPath");
    }

    static double duration(String video) throws Exception {
        // ffprobe prints the container duration in seconds as a bare number, which is parsed
        // directly.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video).start();
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    /** ffmpeg signalstats value (YAVG, SATAVG, ...) averaged over the video's frames. */
    static double stat(String video, String key) throws Exception {
        // The movie source reads the file inside lavfi so that signalstats tags every frame; each
        // output line is one frame's value for the key.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=" + video + ",signalstats",
                "-show_entries", "frame_tags=lavfi.signalstats." + key, "-of", "csv=p=0").start();
        // Per-frame values are split on whitespace and averaged; if ffprobe prints nothing,
        // parseDouble throws.
        return Arrays.stream(new String(p.getInputStream().readAllBytes()).trim().split("\\s+")).mapToDouble(Double::parseDouble).average().getAsDouble();
    }

    /** Frequency of the video's sound over the second from the time, by zero crossings. */
    public static double pitch(String video, double from) throws Exception {
        // Decodes one second, starting at from, to mono 16-bit little-endian PCM at 44100 Hz on
        // stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + from, "-t", "1", "-i", video, "-ac", "1", "-ar", "44100", "-f", "s16le", "-").start();
        ShortBuffer s = ByteBuffer.wrap(p.getInputStream().readAllBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int crossings = 0;
        // Counts sign changes between neighbouring samples; a sine crosses zero twice per cycle.
        for (int i = 1; i < s.limit(); i++) if ((s.get(i - 1) < 0) != (s.get(i) < 0)) crossings++;
        // Half the crossings give the cycles, which are scaled by the time sampled: a full second
        // of 440 Hz gives about 880 crossings, and 880 / 2 * 44100 / 44100 = 440.
        return crossings / 2.0 * 44100 / s.limit();
    }

    /** The tool's editor screen on the picked video(s); its sure (after the panel's change) exports to the save page. */
    static EditActivity editor(ShadowActivity.IntentForResult screen) {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, screen.intent).setup().get();
        // idleFor advances Robolectric's clock by 300 ms, so posts that setup delayed run before
        // the panel is used.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return editor;
    }

    /** Row i of the panel's list once it shows (catalogue rows come from the local server). */
    static View row(Activity a, int list, int i) throws InterruptedException {
        RecyclerView rv = a.findViewById(list);
        // A one-element array lets the lambda pass out the holder it found.
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        waitFor(() -> {
            // The list is measured and laid out again on every poll, because rows may arrive
            // later; catalogue rows arrive only after the local server answers.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 200);
            return (h[0] = rv.findViewHolderForAdapterPosition(i)) != null;
        });
        return h[0].itemView;
    }

    /** The video's frame at the time, scaled to size x size, as RGB bytes. */
    static byte[] frame(String video, String at, int size) throws Exception {
        // Nearest-neighbour scaling keeps solid colours unmixed; rgb24 gives three bytes per
        // pixel, row by row, so pixel (r, c) starts at byte (r * size + c) * 3.
        return new ProcessBuilder("ffmpeg", "-v", "error", "-ss", at, "-i", video, "-frames:v", "1", "-vf", "scale=" + size + ":" + size + ":flags=neighbor",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start().getInputStream().readAllBytes();
    }

    /** A made one-colour picture in the cache folder; its name. */
    static String picture(String color) throws Exception {
        String name = color + ".png";
        // A single 320x240 frame of the colour, written as a PNG into the cache folder so that
        // Store finds it by its name.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=" + color + ":size=320x240", "-frames:v", "1",
                new File(app.getCacheDir(), name).getPath()).start().waitFor());
        return name;
    }

    @After
    public void tearDown() {
        TemplateManager.getInstance().setPickedMedia(null);
        LanSoEditor.setLicensedForTests(false);
        AlvaZa.setLicensedForTests(false);
    }

    @Test
    public void appScreensOpenOnPickedVideoAndSave() throws Exception {
        MainActivity main = main();
        // Each row gives the grid, the item position and the simple name of the screen that item
        // must start.
        Object[][] tools = {{R.id.rvVideoEdit, 1, "VideoCuttingSizeActivity"}, {R.id.rvVideoEdit, 2, "VideoCuttingLengthActivity"},
                {R.id.rvVideoEdit, 3, "VideoAddSubtitlesActivity"}, {R.id.rvVideoEdit, 4, "VideoAddVoiceActivity"}, {R.id.rvVideoEdit, 6, "VideoDownActivity"},
                {R.id.rvVideoBeauty, 1, "VideoAddSubtitlesActivity"}, {R.id.rvVideoBeauty, 5, "VideoModifyCoverActivity"},
                {R.id.rv_home_toolkit, 4, "VideoModifyCoverActivity"}, {R.id.rv_home_toolkit, 5, "VideoDownActivity"},
                {R.id.rvVideoBeauty, 6, "RemoveVideoWatermarkActivity"}};
        // Keeps the last row's request, the watermark removal screen, which is built below.
        ShadowActivity.IntentForResult screen = null;
        for (Object[] t : tools) {
            screen = pick(main, (Integer) t[0], (Integer) t[1]);
            assertEquals("com.solnero.androidwatermark.activity." + t[2], screen.intent.getComponent().getClassName());
            // Each tool receives the file path Store resolved, not the content Uri.
            assertEquals(clip.getPath(), screen.intent.getStringExtra("videoPath"));
        }
        while (shadowOf(main).getNextStartedActivity() != null) ; // the screens started above
        // The licence switch is on and one free use is set before the watermark screen is built.
        LanSoEditor.setLicensedForTests(true);
        UserManager.setFreeNum(1);
        Activity remove = Robolectric.buildActivity(RemoveVideoWatermarkActivity.class, screen.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(510);
        remove.findViewById(R.id.titleBarView).findViewById(R.id.tv_right).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // in next[0] and later polls skip the call.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(remove).getNextStartedActivity()) != null);
        Intent saved = next[0];
        assertEquals(EditVideoSucceedActivity.class.getName(), saved.getComponent().getClassName());
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", saved.getStringExtra("videoPath")).start();
        // The removal must keep the 3 s length of the clip, within 0.2 s.
        assertEquals(3.0, Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()), 0.2);
        assertTrue(p.waitFor() == 0);
    }

    /** Fast / slow motion: the editor screen's speed panel dragged to 2x, its sure exports a video half as long. */
    @Test
    public void speedPanelExportsFasterVideo() throws Exception {
        MainActivity main = main();
        // AlvaZa is initialised on the cache folder before item 5, the speed tool, is opened.
        AlvaZa.initialize(app, app.getCacheDir().getPath(), "k", "s", null, false);
        AlvaZa.setLicensedForTests(true);
        ShadowActivity.IntentForResult screen = pick(main, R.id.rvVideoEdit, 5);
        assertEquals(EditActivity.class.getName(), screen.intent.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, screen.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        View ruler = editor.findViewById(com.dalrivio.publik.R.id.rs_speed);
        // The ruler needs a size before it gets touch events; at 1000 px wide its centre is x 500.
        ruler.layout(0, 0, 1000, 48);
        // A drag from the centre at 500 to 250 is expected to set 2x, so the 3 s clip must export
        // at 3 / 2 = 1.5 s.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 10, 0));
        editor.findViewById(com.dalrivio.publik.R.id.ivSure).performClick();
        assertEquals(1.5, duration(saved(main, screen, editor)), 0.2);
    }

    /** Color grading: brightness dragged up on the toning panel gives a brighter video than the picked one. */
    @Test
    public void toningBrightnessUpGivesBrighterVideo() throws Exception {
        MainActivity main = main();
        AlvaZa.setLicensedForTests(true);
        ShadowActivity.IntentForResult screen = pick(main, R.id.rvVideoBeauty, 3);
        EditActivity editor = editor(screen);
        editor.findViewById(com.dalrivio.publik.R.id.btn_brightness).performClick();
        SeekBar bar = editor.findViewById(com.dalrivio.publik.R.id.sbar_range);
        // Start tracking, moving to 80 and stop tracking are sent in the order a user drag would
        // produce them.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(80);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        editor.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
        // The average luma must exceed the source's by more than 40.
        assertTrue(stat(saved(main, screen, editor), "YAVG") > stat(clip.getPath(), "YAVG") + 40);
    }

    /** Add filters: the catalogue's Plain filter keeps the coloured video's colours, Warm makes it redder and Mono grey. */
    @Test
    public void filtersKeepWarmOrGreyThePicture() throws Exception {
        MainActivity main = main();
        AlvaZa.setLicensedForTests(true);
        LocalServer server = LocalServer.start(18080);
        // Index 0, 1 and 2 follow the catalogue rows clicked in turn.
        double[] saturation = new double[3], redOverBlue = new double[3];   // Plain, Warm, Mono
        try {
            for (int i = 0; i < 3; i++) {
                // Each pass picks afresh, so every filter is applied to the untouched clip.
                ShadowActivity.IntentForResult screen = pick(main, R.id.rvVideoBeauty, 4);
                EditActivity editor = editor(screen);
                row(editor, com.dalrivio.publik.R.id.rv_data, i).performClick();
                // Export waits until the param data holds a lookup config for the clicked row.
                waitFor(() -> ((IParamDataImp) editor.getParamData()).getLookupConfig() != null);
                editor.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
                String video = saved(main, screen, editor);
                saturation[i] = stat(video, "SATAVG");
                // V average minus U average grows as colour moves from blue towards red.
                redOverBlue[i] = stat(video, "VAVG") - stat(video, "UAVG");
            }
        } finally {
            server.stop();
        }
        // Plain must match the source within 2 on both measures, Warm must be more than 10 redder
        // and Mono's saturation must stay below 3.
        assertEquals(stat(clip.getPath(), "SATAVG"), saturation[0], 2);
        assertEquals(stat(clip.getPath(), "VAVG") - stat(clip.getPath(), "UAVG"), redOverBlue[0], 2);
        assertTrue(redOverBlue[1] > redOverBlue[0] + 10);
        assertTrue(saturation[2] < 3);
    }

    /** Voice change: "Boy" lowers the 440 Hz sound of the picked video, "Girl" raises it. */
    @Test
    public void voiceBoyLowersGirlRaisesPitch() throws Exception {
        MainActivity main = main();
        AlvaZa.setLicensedForTests(true);
        double[] hz = new double[2];
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult screen = pick(main, R.id.rvSpecialFunc, 5);
            EditActivity editor = editor(screen);
            // Uses rows 1 and 2 of the effect list in turn; row 0 is never clicked.
            row(editor, com.dalrivio.lite.R.id.rv, i + 1).performClick();
            editor.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
            // Pitch is read over the second from 0.5 s on.
            hz[i] = pitch(saved(main, screen, editor), 0.5);
        }
        // The clip's sine uses ffmpeg's default 440 Hz, so the first effect must land under 400
        // and the second above 480.
        assertTrue(hz[0] < 400);
        assertTrue(hz[1] > 480);
    }

    /** Merge videos: a red and a blue video with the catalogue's Slide on all blend around the cut. */
    @Test
    public void mergeWithSlideBlendsAroundTheCut() throws Exception {
        MainActivity main = main();
        AlvaZa.setLicensedForTests(true);
        // Makes red.mp4 and blue.mp4, 3 s each, which Store serves for the ids red and blue.
        for (String c : new String[]{"red", "blue"})
            assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=" + c + ":size=320x240:rate=25:duration=3", "-f", "lavfi",
                    "-i", "sine=duration=3", "-pix_fmt", "yuv420p", "-shortest", new File(app.getCacheDir(), c + ".mp4").getPath()).start().waitFor());
        LocalServer server = LocalServer.start(18080);
        try {
            ShadowActivity.IntentForResult screen = pick(main, R.id.rvVideoEdit, 0, "red", "blue");
            EditActivity editor = editor(screen);
            // Row 1 of the transition grid; the test waits until the first scene holds a GL
            // transition, whose files come from the local server.
            row(editor, com.dalrivio.publik.R.id.gridview_transition, 1).performClick();
            waitFor(() -> editor.getSceneList().get(0).getTransition() != null && editor.getSceneList().get(0).getTransition().getType() == TransitionType.TRANSITION_GL);
            float length = editor.getSceneList().get(0).getTransition().getDuration();
            editor.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
            String video = saved(main, screen, editor);
            // The transition overlaps the clips, giving 3 + 3 − length: a 1 s transition gives 5
            // s.
            assertEquals(6 - length, duration(video), 0.1);
            // Seeks to the middle of the overlap, 3 − length / 2, and area-scales that frame to a
            // single averaged pixel.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + (3 - length / 2), "-i", video, "-frames:v", "1", "-vf", "scale=1:1:flags=area",
                    "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
            byte[] rgb = p.getInputStream().readAllBytes();
            // Red and blue both above 60 in that pixel show that the two clips are mixed there.
            assertTrue((rgb[0] & 0xff) > 60 && (rgb[2] & 0xff) > 60);
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(new File(editor.getSceneList().get(0).getTransition().getPath()).toPath())) {
                // Reverse path order deletes files before the folders that hold them.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); // later tests start with nothing downloaded
            }
        } finally {
            server.stop();
        }
    }

    /** The album's camera answer (result code 11) opens the camera screen; its album button (result code 10) opens the album again. */
    @Test
    public void cameraFromAlbumAndBackToAlbum() throws Exception {
        MainActivity main = main();
        main.startActivityForResult(new Intent(app, MainActivity.class), 101); // the album's camera button answers 11
        // Answering the started request with code 11 and no data plays the album's camera button.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 11, null);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The camera screen must come under request code 100.
        assertEquals(100, camera.requestCode);
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, camera.intent).setup().get();
        ((android.view.ViewGroup) recorder.findViewById(com.dalrivio.lite.R.id.cmv_rec_photo)).getChildAt(3).performClick(); // "album" mode
        assertTrue(recorder.isFinishing());
        // The recorder's album answer goes back under the camera request, and MainActivity must
        // then reopen the album under 101.
        shadowOf(main).receiveResult(camera.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, album.requestCode);
        assertEquals(SdkEntry.ALBUM, album.intent.getComponent().getClassName());
    }

    /** Merge videos, Voice change, Effects, Color grading and Add filters open the editor screen with their panel on the picked media. */
    @Test
    public void editorToolsOpenTheirPanels() throws Exception {
        MainActivity main = main();
        // Each row gives the grid, the position and the fragment class expected in
        // fragment_container.
        Object[][] tools = {{R.id.rvVideoEdit, 0, TransitionFragment.class}, {R.id.rvSpecialFunc, 5, AudioEffectFragment.class},
                {R.id.rvVideoBeauty, 0, EffectsFragment.class}, {R.id.rvVideoBeauty, 3, FilterConfigFragment.class}, {R.id.rvVideoBeauty, 4, FilterFragmentLookup.class}};
        for (Object[] t : tools) {
            ShadowActivity.IntentForResult screen = pick(main, (Integer) t[0], (Integer) t[1]);
            EditActivity editor = Robolectric.buildActivity(EditActivity.class, screen.intent).setup().get();
            assertEquals(t[2], editor.getSupportFragmentManager().findFragmentById(com.dalrivio.lite.R.id.fragment_container).getClass());
            // The first media of the first scene must be the clip that Store resolved.
            assertEquals(clip.getPath(), editor.getSceneList().get(0).getAllMedia().get(0).getMediaPath());
            // btnLeft must leave the editor with RESULT_CANCELED, so no save page follows.
            editor.findViewById(com.dalrivio.lite.R.id.btnLeft).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        }
    }

    /** Add filters: a picked filter is stored at the strength bar's starting (full) strength. */
    @Test
    public void filterPickStoresFullStrength() throws Exception {
        // The server is started before main, so the catalogue is available when the filter panel
        // loads.
        LocalServer server = LocalServer.start(18080);
        try {
            MainActivity main = main();
            EditActivity editor = Robolectric.buildActivity(EditActivity.class, pick(main, R.id.rvVideoBeauty, 4).intent).setup().get();
            RecyclerView filters = editor.findViewById(com.dalrivio.publik.R.id.rv_data);
            // The rows come from the catalogue, so the test waits for any item before laying out.
            waitFor(() -> filters.getAdapter().getItemCount() > 0);
            filters.measure(0, 0);
            filters.layout(0, 0, 1080, 200);
            // getChildAt(0) is the first row laid out, which exists only after the layout above.
            filters.getChildAt(0).performClick();
            IParamDataImp data = (IParamDataImp) editor.getParamData();
            waitFor(() -> data.getLookupConfig() != null);
            assertEquals(1f, data.getLookupConfig().getDefaultValue(), 0);
        } finally {
            server.stop();
        }
    }

    /** One-click film: the two picked pictures fill a catalogue template's slots in order; its video, in the template's frame, opens the save page. */
    @Test
    public void oneClickFilmFillsATemplateWithThePickedPictures() throws Exception {
        LocalServer server = LocalServer.start(18080);
        try {
            MainActivity main = main();
            AlvaZa.setLicensedForTests(true);
            // Two picture names, red.png then blue.png, which Store resolves to the made files.
            ShadowActivity.IntentForResult screen = pick(main, R.id.rvSpecialFunc, 0, picture("red"), picture("blue"));
            TemplateActivity list = Robolectric.buildActivity(TemplateActivity.class, screen.intent).setup().get();
            // Looked up on every call, because the page fragment may not exist yet right after
            // setup.
            java.util.function.Supplier<View> page = () -> {
                Fragment f = list.getSupportFragmentManager().findFragmentByTag("f0");   // the "all" page
                return f != null ? f.getView() : null;
            };
            // Waits until the page's grid lists at least two templates.
            waitFor(() -> page.get() != null && ((RecyclerView) page.get()).getAdapter().getItemCount() >= 2);
            RecyclerView grid = (RecyclerView) page.get();
            grid.measure(0, 0);
            grid.layout(0, 0, 1000, 1000);
            grid.getChildAt(0).performClick();
            // A template tap starts the detail screen; its param_data list is kept so the test can
            // watch isExists.
            ShadowActivity.IntentForResult detail = shadowOf(list).getNextStartedActivityForResult();
            ArrayList<TemplateShowInfo> templates = detail.intent.getParcelableArrayListExtra("param_data");
            TemplateDetailActivity d = Robolectric.buildActivity(TemplateDetailActivity.class, detail.intent).setup().get();
            RecyclerView pages = d.findViewById(com.pelvovik.R.id.rv_detail);
            // The first press on use is followed by a wait until isExists reports true and the
            // page row is present again; the second press then starts TemplateUseActivity.
            pages.getChildAt(0).findViewById(com.pelvovik.R.id.btn_use).performClick();
            waitFor(() -> templates.get(0).isExists() && pages.getChildAt(0) != null);
            pages.getChildAt(0).findViewById(com.pelvovik.R.id.btn_use).performClick();
            ShadowActivity.IntentForResult use = shadowOf(d).getNextStartedActivityForResult();
            TemplateUseActivity u = Robolectric.buildActivity(TemplateUseActivity.class, use.intent).setup().get();
            // Waits until TemplateUseActivity finishes on its own.
            waitFor(u::isFinishing);
            // Results are passed back by hand up the chain: from use to detail here, then from
            // detail to the template list, and from the list to MainActivity in saved.
            shadowOf(d).receiveResult(use.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
            shadowOf(list).receiveResult(detail.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
            String video = saved(main, screen, list);
            assertEquals(6.0, duration(video), 0.3);   // the two 3 s pictures, in the order picked
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height", "-of", "csv=p=0", video).start();
            assertEquals("720,1280", new String(p.getInputStream().readAllBytes()).trim());   // the template's frame, not the pictures' 320x240
            byte[] first = frame(video, "1", 3), second = frame(video, "4", 3);   // 3x3: each picture fitted in the middle, bars above
            // In the 3x3 rgb24 frames, byte 12 is the centre pixel's red at 1 s, byte 14 the
            // centre's blue at 4 s, and byte 3 the top-middle pixel's red, which must be dark
            // because it is a bar.
            assertTrue((first[12] & 0xff) > 200 && (second[14] & 0xff) > 200 && (first[3] & 0xff) < 40);
        } finally {
            server.stop();
        }
    }

    /** Split screen: four pictures in one scene, each in its cell of a 2x2 grid; the editor's save gives a video showing all four. */
    @Test
    public void splitScreenShowsFourPicturesInAGrid() throws Exception {
        MainActivity main = main();
        AlvaZa.setLicensedForTests(true);
        String[] colors = {"red", "lime", "blue", "yellow"};
        // Item 1 with four pictures, red, lime, blue and yellow, in that order.
        ShadowActivity.IntentForResult screen = pick(main, R.id.rvSpecialFunc, 1, picture(colors[0]), picture(colors[1]), picture(colors[2]), picture(colors[3]));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, screen.intent).setup().get();
        // All four must sit in the first scene, not in one scene each.
        assertEquals(4, editor.getSceneList().get(0).getAllMedia().size());
        editor.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
        String video = saved(main, screen, editor);
        assertEquals(3.0, duration(video), 0.2);
        byte[] rgb = frame(video, "1", 4);
        int[][] expected = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}, {1, 1, 0}};
        int[] cells = {5, 6, 9, 10};   // one pixel inside each quadrant of the 4x4 frame, row by row
        for (int q = 0; q < 4; q++)
            for (int ch = 0; ch < 3; ch++)
                assertEquals(colors[q], expected[q][ch] == 1, (rgb[cells[q] * 3 + ch] & 0xff) > 128);
    }

    /** Add doodle opens the multi-track editor on the picked video; its doodle menu action shows the doodle panel. */
    @Test
    public void doodleOpensTheEditorWithItsDoodlePanel() throws Exception {
        MainActivity main = main();
        AlvaZa.setLicensedForTests(true);
        ShadowActivity.IntentForResult screen = pick(main, R.id.rvVideoBeauty, 2);
        // The doodle tool must start its editor under request code 102.
        assertEquals(102, screen.requestCode);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, screen.intent).setup().get();
        assertEquals(clip.getPath(), editor.getSceneList().get(0).getAllMedia().get(0).getMediaPath());
        ((android.view.ViewGroup) editor.findViewById(com.pelvovik.R.id.ll_main_menu)).findViewWithTag("10").performClick();
        // After the menu entry tagged 10, the doodle button must place a DoodleFragment in
        // ll_menu_fragment once the looper has run.
        editor.findViewById(com.pelvovik.R.id.btn_doodle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(com.pelvovik.R.id.ll_menu_fragment) instanceof DoodleFragment);
    }

    /** Picture in picture opens the multi-track editor on the picked video; a picture added from its PIP row is in the export, which reaches the save page. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pictureInPictureAddsAPictureOverTheVideo() throws Exception {
        MainActivity main = main();
        AlvaZa.setLicensedForTests(true);
        ShadowActivity.IntentForResult screen = pick(main, R.id.rvSpecialFunc, 7);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, screen.intent).setup().get();
        assertEquals(clip.getPath(), editor.getSceneList().get(0).getAllMedia().get(0).getMediaPath());
        // VideoEditActivityTest's helpers make a 64x64 red picture and add it through the PIP row.
        VideoEditActivityTest.addPIP(editor, VideoEditActivityTest.make(app.getCacheDir(), "red.png", "color=c=red:s=64x64"));
        editor.findViewById(com.pelvovik.R.id.btnExport).performClick();
        // Here only the save page is checked; the pixel check reads the editor's own edit_result
        // path.
        saved(main, screen, editor);
        // Pixel (160, 120) of the frame that VideoEditActivityTest.frame reads at 1 must be
        // strongly red with little green.
        int px = VideoEditActivityTest.frame(shadowOf(editor).getResultIntent().getStringExtra("edit_result"), 1, app.getCacheDir()).getPixel(160, 120);
        assertTrue(android.graphics.Color.red(px) > 200 && android.graphics.Color.green(px) < 60);
    }
}

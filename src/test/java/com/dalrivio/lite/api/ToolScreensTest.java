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

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.dalrivio.lite.EditActivity;
import com.dalrivio.lite.demo.audio.fragment.AudioEffectFragment;
import com.dalrivio.publik.fragment.EffectsFragment;
import com.dalrivio.publik.fragment.FilterConfigFragment;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.TransitionFragment;
import com.dalrivio.lite.RecorderActivity;
import com.lansosdk.videoeditor.LanSoEditor;
import com.pelvovik.VideoEditActivityTest;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.solnero.androidwatermark.EditVideoSucceedActivity;
import com.solnero.androidwatermark.MainActivity;
import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.activity.RemoveVideoWatermarkActivity;
import com.solnero.androidwatermark.settings.UserManager;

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

/** Tools tab and Home cards of MainActivity, the album answering a content Uri of a made 3 s video. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    static Application app;
    static File clip;

    /** MediaStore row of the made video. */
    public static class Store extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{clip.getPath()});
            return c;
        }
        public String getType(Uri uri) { return "video/mp4"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static MainActivity main() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clip = new File(app.getCacheDir(), "clip.mp4");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3", "-f", "lavfi",
                "-i", "sine=duration=3", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", clip.getPath()).inheritIO().start().waitFor());
        Robolectric.buildContentProvider(Store.class).create("media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedActivity(); // the VIP page every unpaid start opens
        ((RadioGroup) main.findViewById(R.id.rgBottom)).check(R.id.tabTool);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps item i of the grid, answers the album with the video and returns the screen the tool opened. */
    static ShadowActivity.IntentForResult pick(MainActivity main, int grid, int i) {
        RecyclerView rv = main.findViewById(grid);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("album_result",
                new ArrayList<>(Arrays.asList("content://media/external/video/media/7"))));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 600 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The editor's answer goes back to MainActivity, which opens the save page; its video's length. */
    static double saved(MainActivity main, ShadowActivity.IntentForResult screen, Activity editor) throws Exception {
        waitFor(editor::isFinishing);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the screens started before
        shadowOf(main).receiveResult(screen.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(EditVideoSucceedActivity.class.getName(), page.getComponent().getClassName());
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", page.getStringExtra("videoPath")).start();
        double d = Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
        assertEquals(0, p.waitFor());
        return d;
    }

    @After
    public void tearDown() {
        LanSoEditor.setLicensedForTests(false);
        AlvaZa.setLicensedForTests(false);
    }

    @Test
    public void appScreensOpenOnPickedVideoAndSave() throws Exception {
        MainActivity main = main();
        Object[][] tools = {{R.id.rvVideoEdit, 1, "VideoCuttingSizeActivity"}, {R.id.rvVideoEdit, 2, "VideoCuttingLengthActivity"},
                {R.id.rvVideoEdit, 3, "VideoAddSubtitlesActivity"}, {R.id.rvVideoEdit, 4, "VideoAddVoiceActivity"}, {R.id.rvVideoEdit, 6, "VideoDownActivity"},
                {R.id.rvVideoBeauty, 1, "VideoAddSubtitlesActivity"}, {R.id.rvVideoBeauty, 5, "VideoModifyCoverActivity"},
                {R.id.rv_home_toolkit, 4, "VideoModifyCoverActivity"}, {R.id.rv_home_toolkit, 5, "VideoDownActivity"},
                {R.id.rvVideoBeauty, 6, "RemoveVideoWatermarkActivity"}};
        ShadowActivity.IntentForResult screen = null;
        for (Object[] t : tools) {
            screen = pick(main, (Integer) t[0], (Integer) t[1]);
            assertEquals("com.solnero.androidwatermark.activity." + t[2], screen.intent.getComponent().getClassName());
            assertEquals(clip.getPath(), screen.intent.getStringExtra("videoPath"));
        }
        while (shadowOf(main).getNextStartedActivity() != null) ; // the screens started above
        LanSoEditor.setLicensedForTests(true);
        UserManager.setFreeNum(1);
        Activity remove = Robolectric.buildActivity(RemoveVideoWatermarkActivity.class, screen.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(510);
        remove.findViewById(R.id.titleBarView).findViewById(R.id.tv_right).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(remove).getNextStartedActivity()) != null);
        Intent saved = next[0];
        assertEquals(EditVideoSucceedActivity.class.getName(), saved.getComponent().getClassName());
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", saved.getStringExtra("videoPath")).start();
        assertEquals(3.0, Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()), 0.2);
        assertTrue(p.waitFor() == 0);
    }

    /** Fast / slow motion: the editor screen's speed panel dragged to 2x, its sure exports a video half as long. */
    @Test
    public void speedPanelExportsFasterVideo() throws Exception {
        MainActivity main = main();
        AlvaZa.initialize(app, app.getCacheDir().getPath(), "k", "s", null, false);
        AlvaZa.setLicensedForTests(true);
        ShadowActivity.IntentForResult screen = pick(main, R.id.rvVideoEdit, 5);
        assertEquals(EditActivity.class.getName(), screen.intent.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, screen.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        View ruler = editor.findViewById(com.dalrivio.publik.R.id.rs_speed);
        ruler.layout(0, 0, 1000, 48);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 10, 0));
        editor.findViewById(com.dalrivio.publik.R.id.ivSure).performClick();
        assertEquals(1.5, saved(main, screen, editor), 0.2);
    }

    /** The album's camera answer (result code 11) opens the camera screen; its album button (result code 10) opens the album again. */
    @Test
    public void cameraFromAlbumAndBackToAlbum() throws Exception {
        MainActivity main = main();
        main.startActivityForResult(new Intent(app, MainActivity.class), 101); // the album's camera button answers 11
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 11, null);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, camera.intent).setup().get();
        ((android.view.ViewGroup) recorder.findViewById(com.dalrivio.lite.R.id.cmv_rec_photo)).getChildAt(3).performClick(); // "album" mode
        assertTrue(recorder.isFinishing());
        shadowOf(main).receiveResult(camera.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, album.requestCode);
        assertEquals(SdkEntry.ALBUM, album.intent.getComponent().getClassName());
    }

    /** Merge videos, Voice change, Effects, Color grading and Add filters open the editor screen with their panel on the picked media. */
    @Test
    public void editorToolsOpenTheirPanels() throws Exception {
        MainActivity main = main();
        Object[][] tools = {{R.id.rvVideoEdit, 0, TransitionFragment.class}, {R.id.rvSpecialFunc, 5, AudioEffectFragment.class},
                {R.id.rvVideoBeauty, 0, EffectsFragment.class}, {R.id.rvVideoBeauty, 3, FilterConfigFragment.class}, {R.id.rvVideoBeauty, 4, FilterFragmentLookup.class}};
        for (Object[] t : tools) {
            ShadowActivity.IntentForResult screen = pick(main, (Integer) t[0], (Integer) t[1]);
            EditActivity editor = Robolectric.buildActivity(EditActivity.class, screen.intent).setup().get();
            assertEquals(t[2], editor.getSupportFragmentManager().findFragmentById(com.dalrivio.lite.R.id.fragment_container).getClass());
            assertEquals(clip.getPath(), editor.getSceneList().get(0).getAllMedia().get(0).getMediaPath());
            editor.findViewById(com.dalrivio.lite.R.id.btnLeft).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        }
    }

    /** Add doodle opens the multi-track editor on the picked video; its doodle menu action shows the doodle panel. */
    @Test
    public void doodleOpensTheEditorWithItsDoodlePanel() throws Exception {
        MainActivity main = main();
        AlvaZa.setLicensedForTests(true);
        ShadowActivity.IntentForResult screen = pick(main, R.id.rvVideoBeauty, 2);
        assertEquals(102, screen.requestCode);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, screen.intent).setup().get();
        assertEquals(clip.getPath(), editor.getSceneList().get(0).getAllMedia().get(0).getMediaPath());
        ((android.view.ViewGroup) editor.findViewById(com.pelvovik.R.id.ll_main_menu)).findViewWithTag("10").performClick();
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
        VideoEditActivityTest.addPIP(editor, VideoEditActivityTest.make(app.getCacheDir(), "red.png", "color=c=red:s=64x64"));
        editor.findViewById(com.pelvovik.R.id.btnExport).performClick();
        saved(main, screen, editor);
        int px = VideoEditActivityTest.frame(shadowOf(editor).getResultIntent().getStringExtra("edit_result"), 1, app.getCacheDir()).getPixel(160, 120);
        assertTrue(android.graphics.Color.red(px) > 200 && android.graphics.Color.green(px) < 60);
    }
}

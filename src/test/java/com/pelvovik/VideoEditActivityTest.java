/*
 * End-to-end Robolectric tests of the video editor as the host app reaches it. Each test goes from
 * MainActivity's home toolkit to SelectMediaActivity, then to VideoEditActivity on two clips made
 * by ffmpeg, and then through the editor's menu rows, panels, drafts and export. The exported mp4
 * is checked with ffprobe and with ffmpeg frame and volume probes. pickerFromHome and
 * editorFromHome set the fields pick, edit and picker, which tests read later to pass results back
 * up the chain, so those helpers must run first. The local server, the content-provider rows and
 * all saved drafts are reset around each test, and ffmpeg and ffprobe must be on the path.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.models.FlipType;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.activity.CropRotateMirrorActivity;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.activity.TemplateMakeActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.AlphaFragment;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.fragment.edit.MaskFragment;
import com.pelvovik.fragment.edit.SoundFragment;
import com.pelvovik.fragment.edit.WatermarkAddFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.SubtitleStyleFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.DoodleView;
import com.pelvovik.ui.mask.MaskView;
import com.solnero.androidwatermark.EditVideoSucceedActivity;
import com.solnero.androidwatermark.MainActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import android.view.MotionEvent;
import android.widget.SeekBar;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.VisualFilterConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrivio.lite.demo.ExtractSoundActivity;
import com.dalrivio.music.bean.MusicInfo;
import com.dalrivio.music.ui.activity.MusicActivity;
import com.dalrivio.publik.fragment.FilterConfigFragment;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.SpeedFragment;
import com.dalrivio.veflow.FlowTestEnv;
import com.dalrivio.veflow.FlowTestEnvKt;
import com.dalrivio.veflow.ui.activity.CropActivity;
import com.pelvovik.model.VideoOb;
import java.time.Duration;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    /**
     * One local server per test, on the port of the app's configured base address.
     */
    private LocalServer server;
    /**
     * pick is the home screen's start of the picker (request 102), and edit is the picker's start
     * of the editor; tests reuse them to send results back along the same chain.
     */
    private ShadowActivity.IntentForResult pick, edit;
    /**
     * The picker from the latest pickerFromHome call, which drafts() and reopen() also use.
     */
    private SelectMediaActivity picker;

    @Before
    public void setUp() throws Exception { server = LocalServer.start(java.net.URI.create(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).getPort()); } // the app's one server setting

    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
        // The media rows are static, so they are cleared before the next test adds its own two
        // clips.
        SdkEntryVEMultiTest.Media.rows.clear();
        server.stop();
        // Deleting every draft makes draft counts start from zero in each test, such as the single
        // draft asserted after reopening.
        for (IShortVideoInfo draft : SdkEntryVEMulti.getDraftList(RuntimeEnvironment.getApplication())) SdkEntryVEMulti.deleteDraft(RuntimeEnvironment.getApplication(), draft);
    }

    static void idleUntil(BooleanSupplier done) throws Exception {
        // Runs at most 1000 rounds of a 20 ms sleep and a looper idle, about 20 s. Unlike
        // TemplateActivityTest.await it does not assert, so callers check the outcome themselves.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    }

    /** Home "Video edit" → the SDK's picker (request 102). */
    SelectMediaActivity pickerFromHome(MainActivity main) {
        RecyclerView tools = main.findViewById(com.solnero.androidwatermark.R.id.rv_home_toolkit);
        // The toolkit is laid out at 1080x1920 so that the holder at adapter position 11 is bound;
        // otherwise findViewHolderForAdapterPosition returns null.
        tools.measure(0, 0);
        tools.layout(0, 0, 1080, 1920);
        tools.findViewHolderForAdapterPosition(11).itemView.performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        // The home screen asks for the picker with request code 102, the code
        // editsAreInTheExportedVideo uses again when it replays the result.
        assertEquals(102, pick.requestCode);
        return picker = Robolectric.buildActivity(SelectMediaActivity.class, pick.intent).setup().get();
    }

    /** ... → two made clips ticked → Next: the editor on them. */
    VideoEditActivity editorFromHome(MainActivity main) throws Exception {
        File dir = main.getCacheDir();
        // Two 2 s clips at 160x120 and 10 frames a second, each with a 440 Hz tone: blue first,
        // then green, so a frame shows which clip is on screen.
        SdkEntryVEMultiTest.Media.rows.add(new Object[]{make(dir, "a.mp4", "color=c=blue:s=160x120:r=10:d=2", "sine=f=440:d=2")});
        SdkEntryVEMultiTest.Media.rows.add(new Object[]{make(dir, "b.mp4", "color=c=green:s=160x120:r=10:d=2", "sine=f=440:d=2")});
        // The picker reads its media from this provider, so the rows must be registered before the
        // picker is created.
        Robolectric.setupContentProvider(SdkEntryVEMultiTest.Media.class, "media");
        // The picker's root layout holds the next button at index 0, the media list at 1 and the
        // drafts entry at 2.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) pickerFromHome(main).findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).setItemChecked(0, true);
        ((ListView) root.getChildAt(1)).setItemChecked(1, true);
        // With both rows checked, next starts the editor for a result on both clips.
        root.getChildAt(0).performClick();
        edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(VideoEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoEditActivity.class, edit.intent).setup().get();
    }

    /** A file ffmpeg makes from lavfi sources (one frame for a picture). */
    public static String make(File dir, String name, String... sources) throws Exception {
        // -v error keeps ffmpeg quiet, and -y overwrites an earlier file of the same name.
        ArrayList<String> cmd = new ArrayList<>(java.util.Arrays.asList("ffmpeg", "-v", "error", "-y"));
        // Each source adds its own lavfi input, so one video source and one audio source give a
        // file with both streams.
        for (String src : sources) Collections.addAll(cmd, "-f", "lavfi", "-i", src);
        // A .png name takes a single frame; any other name gets yuv420p video, AAC audio and a 2 s
        // limit. For example, make(dir, "red.png", "color=c=red:s=64x64") runs ffmpeg -v error -y
        // -f lavfi -i color=c=red:s=64x64 -frames:v 1 dir/red.png.
        Collections.addAll(cmd, name.endsWith(".png") ? new String[]{"-frames:v", "1"} : new String[]{"-pix_fmt", "yuv420p", "-c:a", "aac", "-t", "2"});
        cmd.add(new File(dir, name).getPath());
        // A non-zero exit fails the test here instead of handing the editor a missing file.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return new File(dir, name).getPath();
    }

    /** The editor's picker (started for a result) answers with the picture. */
    static void answerPicker(VideoEditActivity editor, String path) {
        // Fails unless the editor's latest start for a result was the picker.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectMediaActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's result lists paths under "album_result"; a single path answers as if one
        // picture was chosen.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Collections.singletonList(path))));
    }

    /**
     * The main menu's tabs are found by their string tags, such as "1" for the edit row and "3"
     * for captions.
     */
    static void tab(VideoEditActivity editor, String tag) { ((android.view.ViewGroup) editor.findViewById(R.id.ll_main_menu)).findViewWithTag(tag).performClick(); }

    /** PIP tab → new PIP → a picture picked: it is the selected picture-in-picture. */
    public static CollageInfo addPIP(VideoEditActivity editor, String picture) {
        tab(editor, "4");
        editor.findViewById(R.id.btn_new_pip).performClick();
        answerPicker(editor, picture);
        // The PIP alpha button shows only while a picture-in-picture is selected, which confirms
        // that the new one is the current collage.
        assertTrue(editor.findViewById(R.id.btn_pip_alpha).isShown());
        return editor.getCurrentCollage();
    }

    /**
     * As a user: clip 1 at speed 2 (set on the scene, the speed panel is another job), clip 2 muted from the volume row with the
     * playhead on it, then at the start a doodle, a caption, the "Ding" sound effect, a yellow watermark moved to the bottom right
     * and a red picture-in-picture at alpha 0.5.
     */
    void edit(VideoEditActivity editor) throws Exception {
        File dir = editor.getCacheDir();
        // Speed 2 is set directly on clip 1, so it lasts 1 s: clip 1 takes 0-1000 ms of the
        // timeline and clip 2 takes 1000-3000 ms.
        editor.getSceneList().get(0).getAllMedia().get(0).setSpeed(2);
        // 1500 ms falls inside clip 2, so the volume row mutes clip 2 and its mix factor becomes
        // 0.
        editor.onSeekTo(1500, false);
        tab(editor, "1");
        editor.findViewById(R.id.btn_volume).performClick();
        editor.findViewById(R.id.btn_volume_mute).performClick();
        assertEquals(0, editor.getSceneList().get(1).getAllMedia().get(0).getMixFactor());
        // Seeking back to 0 puts the doodle, caption, sound, watermark and picture-in-picture at
        // the start.
        editor.onSeekTo(0, false);

        tab(editor, "10");
        editor.findViewById(R.id.btn_doodle).performClick();
        // The doodle view is the newest child of the preview container.
        DoodleView doodle = (DoodleView) editor.getContainer().getChildAt(editor.getContainer().getChildCount() - 1);
        // In a 320x240 view the stroke runs from (20, 30) to (300, 30). At the clips' 160x120
        // frame that is y 15 from x 10 to 150, where editsAreInTheExportedVideo samples (80, 15).
        doodle.layout(0, 0, 320, 240);
        doodle.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 30, 0));
        doodle.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 300, 30, 0));
        doodle.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 300, 30, 0));
        // Sure keeps the stroke.
        editor.findViewById(R.id.btnSure).performClick();

        tab(editor, "3");
        editor.findViewById(R.id.btn_new_text).performClick();
        ((EditText) panel(editor).getView().findViewById(R.id.subtitle_et)).setText("Hello");
        // Saving keeps the typed caption "Hello" at the playhead.
        panel(editor).getView().findViewById(R.id.subtitle_save).performClick();

        tab(editor, "2");
        editor.findViewById(R.id.btn_sound_effects).performClick();
        assertTrue(panel(editor) instanceof SoundFragment);
        // Page "f0" must list its three sounds from the server before the first one can be used.
        idleUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("f0") != null && editor.getSupportFragmentManager().findFragmentByTag("f0").getView() != null
                && ((RecyclerView) editor.getSupportFragmentManager().findFragmentByTag("f0").getView()).getChildCount() == 3);
        RecyclerView list = (RecyclerView) editor.getSupportFragmentManager().findFragmentByTag("f0").getView();
        // The download button is clicked only when shown, so the step also works when the sound is
        // already on disk.
        if (list.getChildAt(0).findViewById(R.id.down_state).isShown()) list.getChildAt(0).findViewById(R.id.down_state).performClick();
        // The add button shows once the download has finished.
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.item_add).isShown());
        list.getChildAt(0).findViewById(R.id.item_add).performClick();

        tab(editor, "9");
        editor.findViewById(R.id.btn_add_watermark).performClick();
        // Choosing a 40x20 yellow picture as the watermark opens the crop screen next.
        answerPicker(editor, make(dir, "logo.png", "color=c=yellow:s=40x20"));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // Child 3 of the crop screen's root layout confirms the crop; its result is then forwarded
        // to the editor by hand.
        Activity cropper = Robolectric.buildActivity(CropRotateMirrorActivity.class, crop.intent).setup().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3).performClick();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The watermark is set asynchronously after the crop result arrives.
        idleUntil(() -> editor.getParamHandler().getWatermark() != null);
        editor.findViewById(R.id.btn_watermark_position).performClick();
        panel(editor).getView().findViewById(R.id.btn_right_bottom).performClick();
        // rb_cancel_3 leaves the watermark row, after which the panel slot must be empty.
        editor.findViewById(R.id.rb_cancel_3).performClick();
        assertNull(panel(editor));

        addPIP(editor, make(dir, "red.png", "color=c=red:s=64x64"));
        editor.findViewById(R.id.btn_pip_alpha).performClick();
        // Slider position 50 gives the picture-in-picture alpha 0.5, which
        // savedDraftReopensInTheEditorWithItsEdits reads back.
        EditPanelsTest.drag(editor.findViewById(R.id.sb_alpha), 50);
        editor.findViewById(R.id.btnSure).performClick();
    }

    /** Mean volume (dB) of the video's sound from..to s. */
    static double volume(String video, double from, double to) throws Exception {
        // -ss and -t select the window from..to, volumedetect measures it, and -f null writes no
        // output file. ffmpeg reports on stderr, which is merged into stdout so that a single
        // stream can be read.
        Process p = new ProcessBuilder("ffmpeg", "-v", "info", "-ss", "" + from, "-t", "" + (to - from), "-i", video, "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.inf]+) dB").matcher(out);
        // Silence is reported as -inf, and an absent report, for instance with no audio stream,
        // gives no match; both become -200 so callers compare plain numbers. For example,
        // "mean_volume: -21.3 dB" gives -21.3.
        return m.find() ? Double.parseDouble(m.group(1).replace("-inf", "-200")) : -200;
    }

    /** The video's frame at t s. */
    public static Bitmap frame(String video, double t, File dir) throws Exception {
        File png = new File(dir, "frame.png");
        // -ss before -i seeks to t, and one frame is written over any frame.png from an earlier
        // call.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "" + t, "-i", video, "-frames:v", "1", png.getPath()).inheritIO().start().waitFor());
        return BitmapFactory.decodeFile(png.getPath());
    }

    /** The yellow pixels where edit()'s caption shows in the export. */
    static int caption(Bitmap f) {
        int yellow = 0;
        // The window x 48-111, y 48-71 is 64 by 24 pixels, so the count ranges from 0 to 1536.
        for (int x = 48; x < 112; x++) for (int y = 48; y < 72; y++) {
            int c = f.getPixel(x, y);
            // High red and green with low blue counts as yellow.
            if (Color.red(c) > 180 && Color.green(c) > 150 && Color.blue(c) < 100) yellow++;
        }
        return yellow;
    }

    static MainActivity main() {
        // Storage access and the license flag are set before MainActivity is created, so its
        // start-up sees both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlvaZa.setLicensedForTests(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the home screen's start-up work run. The next line then takes its first
        // started intent off the queue, so later getNextStartedActivity calls see only what the
        // test triggers.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedActivity(); // the VIP page every unpaid start opens
        return main;
    }

    /** Home "Video edit" → picker → the editor on both clips → export → the app's save page on the mp4. */
    @Test
    public void videoEditFromHomeExportsToTheSavePage() throws Exception {
        MainActivity main = main();
        VideoEditActivity editor = editorFromHome(main);
        // The two picked clips become two scenes of 2 s each, 4000 ms in all.
        assertEquals(2, editor.getSceneList().size());
        assertEquals(4000, editor.getDuration());

        editor.findViewById(R.id.btnExport).performClick();
        // The export ends with the editor finishing, and its result carries the mp4 path under
        // "edit_result".
        idleUntil(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        String path = result.getStringExtra("edit_result");
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        // ffprobe prints only the container duration, which must be 4.0 s within 0.3.
        assertEquals(4.0, Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()), 0.3);

        // The editor's result goes back to the picker through the recorded edit intent, and the
        // picker finishes with it.
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        // The picker's result reaches the home screen under the picker's request, and the home
        // screen opens the save page on the same path.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent saved = shadowOf(main).getNextStartedActivity();
        assertEquals(EditVideoSucceedActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(path, saved.getStringExtra("videoPath"));
    }

    /** The bar's proportion tab: 1:1 exports a square video; the original entry, picked after it, the clips' own 160x120 frame. */
    @Test
    public void proportionRowShapesTheExport() throws Exception {
        MainActivity main = main();
        // Round one taps 1:1 alone; round two taps 1:1 and then original, so original must replace
        // an earlier choice.
        int[][] taps = {{R.id.btn_1_1}, {R.id.btn_1_1, R.id.btn_original}};
        String[] sizes = {"720,720", "160,120"};
        for (int i = 0; i < taps.length; i++) {
            // Each round goes through home and the picker again, giving a fresh editor on newly
            // made clips.
            VideoEditActivity editor = editorFromHome(main);
            tab(editor, "8");
            for (int id : taps[i]) tap(editor, id);
            // size() gives "width,height": 720,720 for 1:1 and 160,120 for original.
            assertEquals(sizes[i], size(export(editor)));
        }
    }

    /** The edits reach the export: 3 s long (clip 1 at speed 2), the caption on clip 1 only, the watermark bottom right, the picture-in-picture half through, clip 2 silent but for the sound effect. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the doodle and the pictures are real PNG files
    public void editsAreInTheExportedVideo() throws Exception {
        MainActivity main = main();
        VideoEditActivity editor = editorFromHome(main);
        edit(editor);
        String path = export(editor);
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        // Clip 1's 2 s at speed 2 plus clip 2's 2 s gives 1 + 2 = 3 s.
        assertEquals(3.0, Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()), 0.2);
        Bitmap f = frame(path, 0.5, editor.getCacheDir());
        // All three pixels come from the frame at 0.5 s, inside clip 1. (60, 30) lies under the
        // picture-in-picture, (157, 117) is the bottom-right corner of the 160x120 frame where the
        // watermark sits, and (5, 60) shows the bare blue clip.
        int pip = f.getPixel(60, 30), mark = f.getPixel(157, 117), clip = f.getPixel(5, 60);
        assertTrue(Color.red(clip) < 40 && Color.blue(clip) > 200);
        // Red at alpha 0.5 over blue gives middling red and blue, both between 90 and 170.
        assertTrue(Color.red(pip) > 90 && Color.red(pip) < 170 && Color.blue(pip) > 90 && Color.blue(pip) < 170);
        assertTrue(Color.red(mark) > 200 && Color.green(mark) > 200 && Color.blue(mark) < 80);
        int stroke = f.getPixel(80, 15);
        assertTrue(Color.red(stroke) > 200 && Color.green(stroke) > 200); // the doodle
        assertTrue(caption(f) > 20); // the caption, on clip 1 (0-1 s at speed 2) only
        // At 2.5 s clip 2 is playing, and the caption count must be zero.
        assertEquals(0, caption(frame(path, 2.5, editor.getCacheDir())));
        // Sound is heard between 1.2 and 1.8 s, and between 2.2 and 2.8 s, on muted clip 2, the
        // level is below -80 dB, where -200 means no sound at all.
        assertTrue(volume(path, 1.2, 1.8) > -40);
        assertTrue(volume(path, 2.2, 2.8) < -80);
        // The editor's result goes back to the picker, as in
        // videoEditFromHomeExportsToTheSavePage.
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        main.startActivityForResult(pick.intent, 102); // Robolectric keys request codes by intent filter, which the editor's pickers share
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The queue of started activities is drained first, so the next intent read is the one
        // this result causes: the save page.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(EditVideoSucceedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Device back hands back to the panel shown: the mask view and the mosaic box leave the preview with it. */
    @Test
    public void deviceBackClosesThePanelWithItsOverlay() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        tab(editor, "1");
        // The mask button places a MaskView as the first child of the preview container.
        editor.findViewById(R.id.btn_mask).performClick();
        assertTrue(editor.getContainer().getChildAt(0) instanceof MaskView);
        // Back closes the mask panel and removes its view from the preview without leaving the
        // editor.
        editor.onBackPressed();
        assertNull(panel(editor));
        assertEquals(0, editor.getContainer().getChildCount());
        tab(editor, "9");
        editor.findViewById(R.id.btn_mosaic).performClick();
        // The mosaic box adds one view to the preview, and back removes it together with the
        // panel.
        assertEquals(1, editor.getContainer().getChildCount());
        editor.onBackPressed();
        assertNull(panel(editor));
        assertEquals(0, editor.getContainer().getChildCount());
        // Both back presses are taken by panels, so the editor stays open.
        assertFalse(editor.isFinishing());
    }

    /** The editor's menu shows the alpha, mask, doodle, captions and watermark panels in its panel slot, working on the clips. */
    @Test
    public void menuOpensItsPanelsOnTheClips() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        android.view.ViewGroup bar = editor.findViewById(R.id.ll_main_menu);
        bar.findViewWithTag("1").performClick();
        editor.findViewById(R.id.btn_alpha).performClick();
        assertTrue(panel(editor) instanceof AlphaFragment);
        EditPanelsTest.drag(editor.findViewById(R.id.sb_alpha), 40);
        // Alpha slider position 40 sets clip 1's alpha to 0.4.
        assertEquals(0.4f, editor.getCurrentScene().getAllMedia().get(0).getAlpha(), 0.001f);
        editor.findViewById(R.id.btnSure).performClick();
        // Sure closes the alpha panel, leaving the slot free for the mask panel.
        assertNull(panel(editor));
        editor.findViewById(R.id.btn_mask).performClick();
        assertTrue(panel(editor) instanceof MaskFragment);

        bar.findViewWithTag("10").performClick();
        editor.findViewById(R.id.btn_doodle).performClick();
        assertTrue(panel(editor) instanceof DoodleFragment);
        bar.findViewWithTag("3").performClick();
        editor.findViewById(R.id.btn_new_text).performClick();
        // The caption panel arrives through a fragment transaction, which this idle commits.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel(editor) instanceof SubtitleNewFragment);
        // A new text creates its caption in the word list as soon as the panel opens.
        assertEquals(1, editor.getParamHandler().getWordNewList().size());
        editor.findViewById(R.id.btn_text_to_speech).performClick();
        assertTrue(panel(editor) instanceof TextToSpeechFragment);
        bar.findViewWithTag("9").performClick();
        editor.findViewById(R.id.btn_add_watermark).performClick();
        assertTrue(panel(editor) instanceof WatermarkAddFragment);
        // The watermark panel opens together with the picker for the watermark picture.
        assertEquals(SelectMediaActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Closing the editor saves a draft; the picker's drafts list opens it in the editor again (request 500) with the edits, and it closes again into the same draft. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the doodle and the pictures are real PNG files
    public void savedDraftReopensInTheEditorWithItsEdits() throws Exception {
        MainActivity main = main();
        VideoEditActivity first = editorFromHome(main);
        edit(first);
        // Closing the editor saves the current edits as a draft.
        first.findViewById(R.id.btnClose_export).performClick();
        // reopen goes through home, the picker and the picker's drafts list.
        VideoEditActivity editor = reopen(main);
        assertEquals(2, editor.getSceneList().size());
        assertTrue(editor.getSceneList().get(1).getAllMedia().get(0).getMediaPath().endsWith("b.mp4"));
        // Clip 1 keeps speed 2, so the timeline is again 3000 ms.
        assertEquals(2f, editor.getSceneList().get(0).getAllMedia().get(0).getSpeed(), 0);
        assertEquals(0, editor.getSceneList().get(1).getAllMedia().get(0).getMixFactor());
        assertEquals(3000, editor.getDuration());
        // The doodle was saved as an image file that is still present after the reopen.
        assertTrue(new File(editor.getParamHandler().getGraffitiList().get(0).getLiteObject().getPath()).isFile());
        assertEquals("Hello", editor.getParamHandler().getWordNewList().get(0).getCaption().getText());
        assertEquals("Ding", editor.getParamHandler().getSoundList().get(0).getName());
        // The watermark moved to the bottom right has the right edge of its show rectangle at 1.
        assertEquals(1f, editor.getParamHandler().getWatermark().getMediaObject().getShowRectF().right, 0.001f);
        assertEquals(0.5f, editor.getParamHandler().getCollageList().get(0).getMediaObject().getAlpha(), 0.001f);

        tab(editor, "1");
        editor.findViewById(R.id.btn_edit).performClick();
        // 2000 ms lies in clip 2, because clip 1 takes 0-1000 ms at speed 2, so the rotation goes
        // to clip 2.
        editor.onSeekTo(2000, false);
        editor.findViewById(R.id.btn_edit_rotate).performClick();
        editor.findViewById(R.id.btnClose_export).performClick();
        assertTrue(editor.isFinishing());
        // Closing again updates the same draft instead of adding a second one.
        assertEquals(1, SdkEntryVEMulti.getDraftList(main).size());
        VideoEditActivity again = reopen(main);
        assertEquals(90, again.getSceneList().get(1).getAllMedia().get(0).getShowAngle());
        // The caption is still drawn over clip 1 in the export of the twice-reopened draft.
        assertTrue(caption(frame(export(again), 0.5, again.getCacheDir())) > 20);
    }

    /** Proportion tab → 9:16 → close: the draft list's export is 9:16; the draft reopens with 9:16 marked, and its export is 9:16. */
    @Test
    public void draftKeepsItsProportion() throws Exception {
        MainActivity main = main();
        VideoEditActivity first = editorFromHome(main);
        tab(first, "8");
        first.findViewById(R.id.btn_9_16).performClick();
        first.findViewById(R.id.btnClose_export).performClick();
        // The newest draft's more button opens a dialog whose content root lists actions; child 1
        // is export.
        drafts(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick(); // export
        // Export from the draft list runs through the picker, which finishes with the path under
        // "edit_result".
        idleUntil(picker::isFinishing);
        // 9:16 means height over width of 16 / 9 = 1.78, within 0.02.
        assertEquals(16 / 9.0, heightOverWidth(shadowOf(picker).getResultIntent().getStringExtra("edit_result")), 0.02);

        VideoEditActivity editor = reopen(main);
        tab(editor, "8");
        // The reopened draft shows 9:16 as the selected proportion.
        assertTrue(editor.findViewById(R.id.btn_9_16).isSelected());
        assertEquals(16 / 9.0, heightOverWidth(export(editor)), 0.02);
    }

    /** Export from the editor's top bar: the exported video's path once the editor finishes. */
    static String export(VideoEditActivity editor) throws Exception {
        editor.findViewById(R.id.btnExport).performClick();
        // Waits up to about 20 s for the editor to finish, and reads the result path only after
        // that.
        idleUntil(editor::isFinishing);
        return shadowOf(editor).getResultIntent().getStringExtra("edit_result");
    }

    /** The video's "width,height". */
    static String size(String video) throws Exception {
        // Reads only the first video stream, printed by csv=p=0 as a bare "width,height" line.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=p=0", video).start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    /** The video's height over its width. */
    static double heightOverWidth(String video) throws Exception {
        String[] size = size(video).split(",");
        // For example, "720,1280" gives 1280 / 720 = 1.78.
        return Double.parseDouble(size[1]) / Double.parseDouble(size[0]);
    }

    /** Home "Video edit" → picker → drafts: the draft list, newest first. */
    RecyclerView drafts(MainActivity main) {
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) pickerFromHome(main).findViewById(android.R.id.content)).getChildAt(0);
        // Child 2 of the picker's root is the drafts entry, and idling lets the drafts list load.
        root.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView drafts = picker.findViewById(R.id.recyclerView);
        drafts.measure(0, 0);
        // The list is laid out so that the holder at position 0, the newest draft, exists.
        drafts.layout(0, 0, 480, 800);
        return drafts;
    }

    /** Home "Video edit" → picker → drafts → the newest draft: the editor on it again (request 500). */
    VideoEditActivity reopen(MainActivity main) {
        // Clicking the draft's name opens it, and the picker then starts the editor for request
        // 500.
        drafts(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name).performClick();
        ShadowActivity.IntentForResult reopen = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(500, reopen.requestCode);
        return Robolectric.buildActivity(VideoEditActivity.class, reopen.intent).setup().get();
    }

    /** "Make template": the host's guide lets the export go on, the video is exported and the template maker opens on the editor's media. */
    @Test
    public void makeTemplateOpensTheTemplateMakerOnTheEditorsMedia() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        editor.findViewById(R.id.btnExportTemplate).performClick();
        Intent[] make = new Intent[1];
        // Each round takes one started intent off the queue and keeps it only if it opens the
        // template maker, so other starts are skipped.
        idleUntil(() -> {
            Intent started = shadowOf(editor).getNextStartedActivity();
            if (started != null && TemplateMakeActivity.class.getName().equals(started.getComponent().getClassName())) make[0] = started;
            return make[0] != null;
        });
        assertNotNull(make[0]);
        // DraftManager now holds the editor's two media, with aspect 4:3 from the clips' 160 /
        // 120.
        assertEquals(2, DraftManager.getInstance().getShortVideoInfoImp().getMedia().size());
        assertEquals(4 / 3f, DraftManager.getInstance().getShortVideoInfoImp().getProportionAsp(), 0.01f);
        TemplateMakeActivity maker = Robolectric.buildActivity(TemplateMakeActivity.class, make[0]).setup().get();
        // The maker opens on that draft and stays open.
        assertFalse(maker.isFinishing());
    }

    /** A caption added from the menu and saved selects the caption row; its style action opens the style page on it, whose bold, preset and alignment set the caption. */
    @Test
    public void captionRowStyleOpensTheStylePageOnTheSavedCaption() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        ((android.view.ViewGroup) editor.findViewById(R.id.ll_main_menu)).findViewWithTag("3").performClick();
        editor.findViewById(R.id.btn_new_text).performClick();
        SubtitleNewFragment added = (SubtitleNewFragment) panel(editor);
        ((EditText) added.getView().findViewById(R.id.subtitle_et)).setText("Page one");
        added.getView().findViewById(R.id.subtitle_save).performClick();
        assertNull(panel(editor));
        // After saving, the caption stays selected, so its row shows the style action.
        assertTrue(editor.findViewById(R.id.btn_text_style).isShown());

        CaptionItem item = editor.getParamHandler().getWordNewList().get(0).getCaptionItem();
        // Kerning is set directly on the item before the style page opens, and the page shows it
        // as "-50%", so the page reads existing values.
        item.setWordKerning(-0.5f);
        editor.findViewById(R.id.btn_text_style).performClick();
        android.view.View style = SubtitleNewFragmentTest.page((SubtitleNewFragment) panel(editor), SubtitleStyleFragment.class);
        assertEquals("-50%", ((android.widget.TextView) style.findViewById(R.id.tv_wordKerning)).getText().toString());
        style.findViewById(R.id.btn_bold).performClick();
        assertTrue(item.isBold());
        // While bold is on, the bold button's text turns to the orange highlight.
        assertEquals(editor.getColor(R.color.main_orange), ((android.widget.TextView) style.findViewById(R.id.btn_bold)).getCurrentTextColor());
        RecyclerView presets = style.findViewById(R.id.rv_preset);
        presets.measure(0, 0);
        // A 2000 px wide strip makes sure preset 3 is laid out before it is clicked.
        presets.layout(0, 0, 2000, 96);
        presets.getChildAt(3).performClick();
        assertEquals(Color.parseColor("#ed7667"), item.getOutlineColor());
        style.findViewById(R.id.rb_align).performClick();
        style.findViewById(R.id.iv_align_up).performClick();
        // The alignment page's up button sets the horizontal alignment to -1.
        assertEquals(-1, item.getAlignmentHor());
        // Styling leaves the caption's text unchanged.
        assertEquals("Page one", editor.getParamHandler().getWordNewList().get(0).getCaption().getText());
    }

    /** The caption row's text to speech left without speech, by device back and by the row's cancel: the panel closes and no reading is added. */
    @Test
    public void textToSpeechLeftWithoutSpeechClosesAndAddsNothing() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        tab(editor, "3");
        editor.findViewById(R.id.btn_new_text).performClick();
        ((EditText) panel(editor).getView().findViewById(R.id.subtitle_et)).setText("Read me");
        panel(editor).getView().findViewById(R.id.subtitle_save).performClick();
        tap(editor, R.id.btn_text_to_speech);
        assertTrue(panel(editor) instanceof TextToSpeechFragment);
        // Back with no speech made closes the panel.
        editor.onBackPressed();
        assertNull(panel(editor));
        tap(editor, R.id.btn_text_to_speech);
        assertTrue(panel(editor) instanceof TextToSpeechFragment);
        // The row's cancel closes the panel as well.
        tap(editor, R.id.rb_cancel_3);
        assertNull(panel(editor));
        assertTrue(editor.getParamHandler().getCvList().isEmpty());
        // Neither exit adds a dubbing or gives the caption a speech path.
        assertNull(editor.getParamHandler().getWordNewList().get(0).getSpeechPath());
        assertFalse(editor.isFinishing());
    }

    /** The edit row's mirror and rotate change the clip under the playhead. */
    @Test
    public void editRowMirrorsAndRotatesTheClipUnderThePlayhead() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        tab(editor, "1");
        editor.findViewById(R.id.btn_edit).performClick();
        // With no speed change, clip 1 spans 0-2000 ms and clip 2 spans 2000-4000 ms, so 2500 ms
        // is in clip 2.
        editor.onSeekTo(2500, false);
        editor.findViewById(R.id.btn_edit_mirror_h).performClick();
        editor.findViewById(R.id.btn_edit_rotate).performClick();
        // Clip 1 stays unflipped, because mirror and rotate act only on the clip under the
        // playhead.
        assertEquals(FlipType.FLIP_TYPE_NONE, editor.getSceneList().get(0).getAllMedia().get(0).getFlipType());
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, editor.getSceneList().get(1).getAllMedia().get(0).getFlipType());
        assertEquals(90, editor.getSceneList().get(1).getAllMedia().get(0).getShowAngle());
    }

    /** Edit row → speed → the speed panel dragged to x2 and confirmed: clip 1 plays twice as fast, and so the exported mp4 is a second shorter. */
    @Test
    public void speedPanelSpeedsUpTheClipInTheExport() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        ((android.view.ViewGroup) editor.findViewById(R.id.ll_main_menu)).findViewWithTag("1").performClick();
        tap(editor, R.id.btn_speed);
        tap(editor, R.id.btn_speed_conventional);
        assertTrue(panel(editor) instanceof SpeedFragment);
        // The speed panel gets 300 ms of looper time before its ruler is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        android.view.View ruler = editor.findViewById(com.dalrivio.publik.R.id.rs_speed);
        // The ruler is laid out 1000 px wide, and the drag from x 500 to x 250 sets x2, as the
        // asserts below read.
        ruler.layout(0, 0, 1000, 48);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 10, 0));
        editor.findViewById(com.dalrivio.publik.R.id.ivSure).performClick();
        assertNull(panel(editor));
        // Only clip 1, the current scene, is sped up; clip 2 stays at 1.
        assertEquals(2f, editor.getSceneList().get(0).getAllMedia().get(0).getSpeed(), 0.01f);
        assertEquals(1f, editor.getSceneList().get(1).getAllMedia().get(0).getSpeed(), 0.01f);

        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", export(editor)).start();
        // 2 s at x2 plus 2 s gives 3 s.
        assertEquals(3.0, Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()), 0.3);
    }

    /** Edit row's filter, adjust, voice change and noise panels put the picked lookup, the brightness, the voice and the noise level on clip 1 only. */
    @Test
    public void filterAdjustVoiceAndNoisePanelsSetTheClip() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        MediaObject clip = editor.getCurrentScene().getAllMedia().get(0);
        ((android.view.ViewGroup) editor.findViewById(R.id.ll_main_menu)).findViewWithTag("1").performClick();
        tap(editor, R.id.btn_filter);
        assertTrue(panel(editor) instanceof FilterFragmentLookup);
        RecyclerView luts = editor.findViewById(com.dalrivio.publik.R.id.rv_data);
        // The lookup entries load asynchronously, so the first one is used only once the list has
        // items.
        idleUntil(() -> luts.getAdapter().getItemCount() > 0);
        FlowTestEnvKt.itemChild(luts, 0, 0).performClick();
        // The chosen lookup reaches the clip's filter list asynchronously.
        idleUntil(() -> !clip.getFilterList().isEmpty());
        assertNotNull(clip.getFilterList().get(0).getFilterFilePath());

        tap(editor, R.id.btn_adjust);
        assertTrue(panel(editor) instanceof FilterConfigFragment);
        editor.findViewById(com.dalrivio.publik.R.id.btn_brightness).performClick();
        SeekBar bar = editor.findViewById(com.dalrivio.publik.R.id.sbar_range);
        // The start and stop tracking calls around setProgress mimic a user drag; progress 80
        // gives brightness 0.6.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(80);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        editor.findViewById(com.dalrivio.publik.R.id.ivSure).performClick();
        assertNull(panel(editor));
        // The lookup stays first in clip 1's filter list, and the adjust filter follows it.
        assertEquals(0.6f, clip.getFilterList().get(1).getBrightness(), 1e-4);
        assertEquals(VisualFilterConfig.FILTER_LOOKUP, clip.getFilterList().get(0).getId());

        tap(editor, R.id.btn_voice_change);
        // Item 1 of the voice list is the boy voice.
        FlowTestEnvKt.itemChild(editor.findViewById(com.dalrivio.lite.R.id.rv), 1, 0).performClick();
        assertEquals(MusicFilterType.MUSIC_FILTER_BOY, clip.getMusicFilterType());
        tap(editor, R.id.btn_noise);
        SeekBar noise = editor.findViewById(com.dalrivio.lite.R.id.nsLevel);
        // The noise level is set through the listener as if the user had dragged the bar to 3.
        shadowOf(noise).getOnSeekBarChangeListener().onProgressChanged(noise, 3, true);
        editor.findViewById(com.dalrivio.lite.R.id.ivSure).performClick();
        assertNull(panel(editor));
        assertEquals(3, clip.getMusicNsLevel());
        // Clip 2 has no filters, so the panels act on the current clip only.
        assertTrue(editor.getSceneList().get(1).getAllMedia().get(0).getFilterList().isEmpty());

        String video = export(editor);
        // 0.5 s lies in clip 1 (blue) and 3 s in clip 2 (green), and the centre pixel (80, 60) is
        // sampled in each.
        int blue = frame(video, 0.5, editor.getCacheDir()).getPixel(80, 60), green = frame(video, 3, editor.getCacheDir()).getPixel(80, 60);
        // Pure blue has almost no red or green, so a sum above 100 shows the lookup and brightness
        // at work.
        assertTrue(Color.red(blue) + Color.green(blue) > 100); // the lookup and the brightness on clip 1 only
        assertTrue(Color.red(green) < 40 && Color.blue(green) < 40);
        // The clips carry a 440 Hz tone; clip 1 with the boy voice measures below 400, while clip
        // 2 stays above 420.
        assertTrue(com.dalrivio.lite.api.ToolScreensTest.pitch(video, 0.5) < 400); // clip 1's "Boy" voice
        assertTrue(com.dalrivio.lite.api.ToolScreensTest.pitch(video, 2.5) > 420);
    }

    /** Edit row's cut-out segments clip 1, crop cuts it to the square the crop screen returns, upside down puts its reversed copy in its place. */
    @Test
    public void cutoutCropAndUpsideDownChangeTheClip() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        MediaObject clip = editor.getCurrentScene().getAllMedia().get(0);
        ((android.view.ViewGroup) editor.findViewById(R.id.ll_main_menu)).findViewWithTag("1").performClick();
        tap(editor, R.id.btn_cutout);
        // Cut-out marks clip 1's VideoOb tag as a segment.
        assertTrue(((VideoOb) clip.getTag()).isSegment());

        tap(editor, R.id.btn_upside_down);
        // Item 1 of the upside-down dialog is picked, and a reversed copy then replaces the clip
        // asynchronously.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        idleUntil(() -> editor.getCurrentScene().getAllMedia().get(0) != clip);
        MediaObject reversed = editor.getCurrentScene().getAllMedia().get(0);
        assertNotEquals(clip.getMediaPath(), reversed.getMediaPath());
        // The reversed object has a new file but the same tag, and the timeline stays at about
        // 4000 ms.
        assertSame(clip.getTag(), reversed.getTag());
        assertEquals(4000, editor.getDuration(), 100);

        tap(editor, R.id.btn_edit);
        tap(editor, R.id.btn_edit_crop);
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen needs read access to the clip's file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CropActivity screen = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        FlowTestEnv.INSTANCE.waitUntil(1000, () -> false); // the crop frame is set once its preview is ready
        screen.findViewById(com.solnero.androidwatermark.R.id.btn1x1).performClick();
        screen.findViewById(com.solnero.androidwatermark.R.id.btnExport).performClick();
        idleUntil(screen::isFinishing);
        // The crop result is forwarded to the editor, which sets the clip rectangle of the current
        // clip.
        shadowOf(editor).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // 1:1 gives a square clip rectangle, within 1 px, narrower than the 160 px frame.
        assertEquals(reversed.getClipRectF().width(), reversed.getClipRectF().height(), 1f);
        assertTrue(reversed.getClipRectF().width() < 160);
    }

    /** Audio row's extract opens the extract screen on clip 1 and music the app's music library: the sound each returns is added to the editor's music. */
    @Test
    public void extractAndMusicLibraryAddMusic() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        String a = editor.getCurrentScene().getAllMedia().get(0).getMediaPath();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc2=size=160x120:rate=10:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p", "-shortest", a).start().waitFor()); // clip 1 with a sound
        ((android.view.ViewGroup) editor.findViewById(R.id.ll_main_menu)).findViewWithTag("2").performClick();
        tap(editor, R.id.btn_extract_music);
        ShadowActivity.IntentForResult extract = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ExtractSoundActivity.class.getName(), extract.intent.getComponent().getClassName());
        ExtractSoundActivity screen = Robolectric.buildActivity(ExtractSoundActivity.class, extract.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The extract screen's right button finishes it with the extracted sound's path under
        // "edit_result".
        screen.findViewById(com.dalrivio.lite.R.id.btnRight).performClick();
        idleUntil(screen::isFinishing);
        shadowOf(editor).receiveResult(extract.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // That path becomes the editor's first music entry.
        assertEquals(shadowOf(screen).getResultIntent().getStringExtra("edit_result"), editor.getParamHandler().getMusicInfoList().get(0).getMusic().getMusicPath());

        tap(editor, R.id.btn_music_many);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MusicActivity library = Robolectric.buildActivity(MusicActivity.class, pick.intent).setup().get();
        RecyclerView[] songs = new RecyclerView[1];
        // Waits up to 8000 ms for the recommended list to appear and fill from the server.
        FlowTestEnv.INSTANCE.waitUntil(8000, () -> (songs[0] = songs(library)) != null && songs[0].getAdapter().getItemCount() > 0);
        // The first song's download button starts the download, and the wait below lasts until the
        // local file is non-empty.
        FlowTestEnvKt.itemChild(songs[0], 0, com.solnero.androidwatermark.R.id.ivDown).performClick();
        MusicInfo song = (MusicInfo) ((BaseQuickAdapter<?, ?>) songs[0].getAdapter()).getData().get(0);
        idleUntil(() -> song.getLocalPath() != null && new File(song.getLocalPath()).length() > 0);
        // Use returns the song to the editor, whose music list grows to two entries.
        FlowTestEnvKt.itemChild(songs[0], 0, com.solnero.androidwatermark.R.id.btnUse).performClick();
        shadowOf(editor).receiveResult(pick.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        assertEquals(2, editor.getParamHandler().getMusicInfoList().size());
        assertTrue(new File(editor.getParamHandler().getMusicInfoList().get(1).getMusic().getMusicPath()).length() > 0);
    }

    /** The data timeline under the preview: a tap on the first of two pictures-in-picture's span selects it for alpha 0.5, a tap beside the spans ends the selection, a tap on the second's selects it to delete; the export shows the first half through only. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures are real PNG files
    public void dataTimelineSelectsAPictureInPicture() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        File dir = editor.getCacheDir();
        // The red picture goes in at 0 s and, after the seek to 2500 ms, the blue one at 2.5 s.
        CollageInfo red = addPIP(editor, make(dir, "red.png", "color=c=red:s=64x64"));
        editor.onSeekTo(2500, false);
        CollageInfo blue = addPIP(editor, make(dir, "blue.png", "color=c=blue:s=64x64"));
        tapTimeline(editor, 0); // 100 px a second: the red span (0 s) under the middle
        assertSame(red, editor.getCurrentCollage());
        editor.findViewById(R.id.btn_pip_alpha).performClick();
        EditPanelsTest.drag(editor.findViewById(R.id.sb_alpha), 50);
        editor.findViewById(R.id.btnSure).performClick();
        // x 100 is 1 s, where neither span lies, so the selection ends and the new-PIP button
        // comes back.
        tapTimeline(editor, 100); // 1 s: no span
        assertNull(editor.getCurrentCollage());
        assertTrue(editor.findViewById(R.id.btn_new_pip).isShown());
        tapTimeline(editor, 250); // the blue span (2.5 s)
        assertSame(blue, editor.getCurrentCollage());
        // Alpha was set on the red picture only, so the blue one is still opaque.
        assertEquals(1f, blue.getMediaObject().getAlpha(), 0);
        editor.findViewById(R.id.btn_pip_delete).performClick();
        assertEquals(Collections.singletonList(red), editor.getParamHandler().getCollageList());

        String path = export(editor);
        // Both samples are taken at the frame centre, under the remaining red picture: at 1 s over
        // blue clip 1 and at 3 s over green clip 2.
        int overBlue = frame(path, 1, dir).getPixel(80, 60), overGreen = frame(path, 3, dir).getPixel(80, 60);
        assertTrue(Color.red(overBlue) > 90 && Color.red(overBlue) < 170 && Color.blue(overBlue) > 90 && Color.blue(overBlue) < 170);
        // Half red over green gives middling red, some green and little blue.
        assertTrue(Color.red(overGreen) > 90 && Color.red(overGreen) < 170 && Color.green(overGreen) > 50 && Color.blue(overGreen) < 40);
    }

    /** Scrolls the editor's data timeline to x and taps its middle at the icons' height, through the scroller; the single tap confirmed. */
    private static void tapTimeline(VideoEditActivity editor, int x) {
        android.view.ViewGroup scroll = editor.findViewById(R.id.timeline_scroll);
        // The scroll offset puts the timeline point x under the middle of the view, where the tap
        // lands.
        scroll.scrollTo(x, 0);
        scroll.draw(new android.graphics.Canvas(Bitmap.createBitmap(scroll.getWidth(), scroll.getHeight(), Bitmap.Config.ARGB_8888))); // as the screen shows it
        // The tap lands at the horizontal middle and at 5/8 of the height, where the span icons
        // are drawn.
        float cx = scroll.getWidth() / 2f, cy = scroll.getHeight() * 5 / 8f;
        long t = android.os.SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        // Down and up 5 ms apart form a single tap, and 500 ms of looper time lets the delayed
        // single-tap confirmation run.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, cx, cy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps a menu button the user sees. */
    private static void tap(VideoEditActivity editor, int id) {
        // Asserting visibility first makes a hidden button fail the test, since performClick would
        // still run its listener on a hidden view.
        assertTrue(editor.findViewById(id).isShown());
        editor.findViewById(id).performClick();
    }

    /** The music library's recommended list. */
    private static RecyclerView songs(MusicActivity library) {
        // The list sits in a nested fragment, so both levels are searched; null means no view yet,
        // and the waiting caller tries again.
        for (androidx.fragment.app.Fragment page : library.getSupportFragmentManager().getFragments())
            for (androidx.fragment.app.Fragment f : page.getChildFragmentManager().getFragments())
                if (f.getClass().getSimpleName().equals("MusicRecommendFragment") && f.getView() != null) return f.getView().findViewById(com.solnero.androidwatermark.R.id.rvMusic);
        return null;
    }

    static androidx.fragment.app.Fragment panel(VideoEditActivity editor) {
        // Idling commits pending fragment transactions so the lookup sees the current panel; null
        // means the slot is empty.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu_fragment);
    }
}

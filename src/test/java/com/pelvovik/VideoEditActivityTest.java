package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.models.FlipType;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.activity.TemplateMakeActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.AlphaFragment;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.fragment.edit.MaskFragment;
import com.pelvovik.fragment.edit.WatermarkAddFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.SubtitleStyleFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.manager.DraftManager;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private LocalServer server;
    private ShadowActivity.IntentForResult pick, edit;
    private SelectMediaActivity picker;

    @Before
    public void setUp() throws Exception { server = LocalServer.start(18080); }

    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
        SdkEntryVEMultiTest.Media.rows.clear();
        server.stop();
        for (IShortVideoInfo draft : SdkEntryVEMulti.getDraftList(RuntimeEnvironment.getApplication())) SdkEntryVEMulti.deleteDraft(RuntimeEnvironment.getApplication(), draft);
    }

    static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    }

    /** Home "Video edit" → the SDK's picker (request 102). */
    SelectMediaActivity pickerFromHome(MainActivity main) {
        RecyclerView tools = main.findViewById(com.solnero.androidwatermark.R.id.rv_home_toolkit);
        tools.measure(0, 0);
        tools.layout(0, 0, 1080, 1920);
        tools.findViewHolderForAdapterPosition(11).itemView.performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(102, pick.requestCode);
        return picker = Robolectric.buildActivity(SelectMediaActivity.class, pick.intent).setup().get();
    }

    /** ... → two made clips ticked → Next: the editor on them. */
    VideoEditActivity editorFromHome(MainActivity main) throws Exception {
        File dir = main.getCacheDir();
        SdkEntryVEMultiTest.Media.rows.add(new Object[]{TemplateExtActivityTest.video(dir, "a.mp4").getPath()});
        SdkEntryVEMultiTest.Media.rows.add(new Object[]{TemplateExtActivityTest.video(dir, "b.mp4").getPath()});
        Robolectric.setupContentProvider(SdkEntryVEMultiTest.Media.class, "media");
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) pickerFromHome(main).findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).setItemChecked(0, true);
        ((ListView) root.getChildAt(1)).setItemChecked(1, true);
        root.getChildAt(0).performClick();
        edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(VideoEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoEditActivity.class, edit.intent).setup().get();
    }

    static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlvaZa.setLicensedForTests(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedActivity(); // the VIP page every unpaid start opens
        return main;
    }

    /** Home "Video edit" → picker → the editor on both clips → export → the app's save page on the mp4. */
    @Test
    public void videoEditFromHomeExportsToTheSavePage() throws Exception {
        MainActivity main = main();
        VideoEditActivity editor = editorFromHome(main);
        assertEquals(2, editor.getSceneList().size());
        assertEquals(4000, editor.getDuration());

        editor.findViewById(R.id.btnExport).performClick();
        idleUntil(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        String path = result.getStringExtra("edit_result");
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        assertEquals(4.0, Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()), 0.3);

        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent saved = shadowOf(main).getNextStartedActivity();
        assertEquals(EditVideoSucceedActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(path, saved.getStringExtra("videoPath"));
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
        assertEquals(0.4f, editor.getCurrentScene().getAllMedia().get(0).getAlpha(), 0.001f);
        editor.findViewById(R.id.btnSure).performClick();
        assertNull(panel(editor));
        editor.findViewById(R.id.btn_mask).performClick();
        assertTrue(panel(editor) instanceof MaskFragment);

        bar.findViewWithTag("10").performClick();
        editor.findViewById(R.id.btn_doodle).performClick();
        assertTrue(panel(editor) instanceof DoodleFragment);
        bar.findViewWithTag("3").performClick();
        editor.findViewById(R.id.btn_new_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel(editor) instanceof SubtitleNewFragment);
        assertEquals(1, editor.getParamHandler().getWordNewList().size());
        editor.findViewById(R.id.btn_text_to_speech).performClick();
        assertTrue(panel(editor) instanceof TextToSpeechFragment);
        bar.findViewWithTag("9").performClick();
        editor.findViewById(R.id.btn_add_watermark).performClick();
        assertTrue(panel(editor) instanceof WatermarkAddFragment);
        assertEquals(SelectMediaActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Closing the editor saves a draft; the picker's drafts list opens it in the editor again (request 500). */
    @Test
    public void savedDraftReopensInTheEditor() throws Exception {
        MainActivity main = main();
        editorFromHome(main).findViewById(R.id.btnClose_export).performClick();
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) pickerFromHome(main).findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView drafts = picker.findViewById(R.id.recyclerView);
        drafts.measure(0, 0);
        drafts.layout(0, 0, 480, 800);
        drafts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name).performClick();
        ShadowActivity.IntentForResult reopen = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(500, reopen.requestCode);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, reopen.intent).setup().get();
        assertEquals(2, editor.getSceneList().size());
        assertTrue(editor.getSceneList().get(1).getAllMedia().get(0).getMediaPath().endsWith("b.mp4"));
    }

    /** "Make template": the host's guide lets the export go on, the video is exported and the template maker opens on the editor's media. */
    @Test
    public void makeTemplateOpensTheTemplateMakerOnTheEditorsMedia() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        editor.findViewById(R.id.btnExportTemplate).performClick();
        Intent[] make = new Intent[1];
        idleUntil(() -> {
            Intent started = shadowOf(editor).getNextStartedActivity();
            if (started != null && TemplateMakeActivity.class.getName().equals(started.getComponent().getClassName())) make[0] = started;
            return make[0] != null;
        });
        assertNotNull(make[0]);
        assertEquals(2, DraftManager.getInstance().getShortVideoInfoImp().getMedia().size());
        assertEquals(4 / 3f, DraftManager.getInstance().getShortVideoInfoImp().getProportionAsp(), 0.01f);
        TemplateMakeActivity maker = Robolectric.buildActivity(TemplateMakeActivity.class, make[0]).setup().get();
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
        assertTrue(editor.findViewById(R.id.btn_text_style).isShown());

        CaptionItem item = editor.getParamHandler().getWordNewList().get(0).getCaptionItem();
        item.setWordKerning(-0.5f);
        editor.findViewById(R.id.btn_text_style).performClick();
        android.view.View style = SubtitleNewFragmentTest.page((SubtitleNewFragment) panel(editor), SubtitleStyleFragment.class);
        assertEquals("-50%", ((android.widget.TextView) style.findViewById(R.id.tv_wordKerning)).getText().toString());
        style.findViewById(R.id.btn_bold).performClick();
        assertTrue(item.isBold());
        assertEquals(editor.getColor(R.color.main_orange), ((android.widget.TextView) style.findViewById(R.id.btn_bold)).getCurrentTextColor());
        RecyclerView presets = style.findViewById(R.id.rv_preset);
        presets.measure(0, 0);
        presets.layout(0, 0, 2000, 96);
        presets.getChildAt(3).performClick();
        assertEquals(Color.parseColor("#ed7667"), item.getOutlineColor());
        style.findViewById(R.id.rb_align).performClick();
        style.findViewById(R.id.iv_align_up).performClick();
        assertEquals(-1, item.getAlignmentHor());
        assertEquals("Page one", editor.getParamHandler().getWordNewList().get(0).getCaption().getText());
    }

    /** The edit row's copy, delete, split at the playhead and mirror change the editor's scenes. */
    @Test
    public void editRowCopiesDeletesSplitsAndMirrorsScenes() throws Exception {
        VideoEditActivity editor = editorFromHome(main());
        ((android.view.ViewGroup) editor.findViewById(R.id.ll_main_menu)).findViewWithTag("1").performClick();
        editor.findViewById(R.id.btn_copy).performClick();
        assertEquals(3, editor.getSceneList().size());
        assertEquals(6000, editor.getDuration());
        editor.findViewById(R.id.btn_delete).performClick();
        assertEquals(2, editor.getSceneList().size());
        assertEquals(4000, editor.getDuration());
        editor.onSeekTo(500, false);
        editor.findViewById(R.id.btn_split).performClick();
        assertEquals(3, editor.getSceneList().size());
        assertEquals(4000, editor.getDuration());
        assertEquals(0.5f, editor.getSceneList().get(0).getDuration(), 0.01f);
        editor.findViewById(R.id.btn_edit_mirror_h).performClick();
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, editor.getCurrentScene().getAllMedia().get(0).getFlipType());
    }

    static androidx.fragment.app.Fragment panel(VideoEditActivity editor) {
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu_fragment);
    }
}

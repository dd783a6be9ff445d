/*
 * Robolectric tests that build the image editor on a pending draft, drive it through clicks and
 * synthetic touch events, and then check the very objects the draft was built from. open() hands
 * SdkEntryHandler a draft with one background picture, one caption and one hidden picture in
 * picture, and keeps the caption and the picture in the fields word and pip so each test can read
 * back what the editor wrote into them. Later tests cover the template use screen's crop and edit
 * round trip, the cut-out mask threshold and a group list's check state. tearDown turns off the
 * licence flag that the crop test turns on, so no test inherits it.
 */
package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.models.FlipType;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.lannovo.uisdk.bean.ExtSceneParam;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.fragment.main.fg.LayerHandler;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.ui.home.EditLayerActivity;
import com.lannovo.uisdk.ui.home.ImageEditActivity;
import com.lannovo.uisdk.ui.template.InterceptAndCropActivity;
import com.lannovo.uisdk.ui.template.TemplateUseActivity;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image editor TemplateUse2EditContract opens (layer list, layer frame, captions, background, blend) and the use screen's crop and edit steps. */
@RunWith(RobolectricTestRunner.class)
public class TemplateEditHelpersTest {
    /**
     * The caption placed in the draft by open(); the caption test reads its text after saving,
     * which only passes if the editor writes into this same instance.
     */
    private WordInfoExt word;
    /**
     * The picture-in-picture layer from open(); tests read its show rect and blend parameters
     * after driving the editor, and check that deleting removes it from the draft.
     */
    private CollageInfo pip;

    /**
     * Runs after every test, so the licensed state set by the crop test cannot leak into others
     * whatever order JUnit picks.
     */
    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
    }

    /** The editor on a draft: a picture, a caption "Hi" and a hidden picture in picture at (0.1,0.1)-(0.5,0.5). */
    private ImageEditActivity open() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        VirtualIImageInfo draft = new VirtualIImageInfo(1);
        PEScene scene = new PEScene();
        scene.setPEImage(new PEImageObject(TemplatePanelsTest.png(app, "bg.png")));
        draft.setScene(scene);
        CaptionExtObject c = new CaptionExtObject();
        CaptionItem item = new CaptionItem();
        item.setTextContent("Hi");
        c.addLabel(item);
        word = new WordInfoExt(c, 0, 1000);
        draft.getWordInfoList().add(word);
        PEImageObject media = new PEImageObject(TemplatePanelsTest.png(app, "pip.png"));
        // The show rect is in fractions of the container, so this layer spans 0.1 to 0.5 on each
        // axis with its centre at (0.3,0.3); the frame test's first touch lands on that centre.
        media.setShowRectF(new RectF(0.1f, 0.1f, 0.5f, 0.5f));
        pip = new CollageInfo(media, null);
        // Hidden, so its row at position 1 shows the ivHided marker the caption test checks.
        pip.setHide(true);
        draft.getCollageInfos().add(pip);
        // Set before buildActivity so the draft is already pending when the editor's setup runs.
        SdkEntryHandler.getInstance().setPendingDraft(draft);
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        // row() relies on this layout, since findViewHolderForAdapterPosition returns null for
        // positions with no bound view.
        TemplateUiTest.layout(a.findViewById(R.id.rv_layer));
        return a;
    }

    /**
     * Returns the bound row at an adapter position; the tests treat position 0 as the caption and
     * position 1 as the picture in picture.
     */
    private static View row(ImageEditActivity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.rv_layer)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sends one synthetic touch, with equal down and event times, straight to dispatchTouchEvent;
     * x and y are in the view's own pixels.
     */
    private static void tap(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void editorMirrorsBothWaysAndRotatesTheBackgroundLeft() throws Exception {
        ImageEditActivity a = open();
        // Flips compose: horizontal, then vertical gives both, and a second horizontal takes the
        // horizontal part away again, leaving only vertical.
        a.findViewById(R.id.btn_mirror_lr).performClick();
        PEScene scene = a.getVirtualImageInfo().getScene();
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, scene.getPEImageObject().getFlipType());
        a.findViewById(R.id.btn_mirror_ud).performClick();
        assertEquals(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL, scene.getPEImageObject().getFlipType());
        a.findViewById(R.id.btn_mirror_lr).performClick();
        assertEquals(FlipType.FLIP_TYPE_VERTICAL, scene.getPEImageObject().getFlipType());
        // One rotate turns the background left by 90, and the angle must appear both on the
        // picture and in the scene's ExtSceneParam tag.
        a.findViewById(R.id.btn_rotate).performClick();
        assertEquals(-90, scene.getPEImageObject().getShowAngle());
        assertEquals(-90, ((ExtSceneParam) scene.getTag()).getAngle());
    }

    @Test
    public void captionRowOpensTheEditorThatWritesTypedTextIntoTheCaption() throws Exception {
        ImageEditActivity a = open();
        assertEquals("Hi", ((android.widget.TextView) row(a, 0).findViewById(R.id.tvText)).getText().toString());
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.ivHided).getVisibility());
        // Tapping the caption row opens the text input seeded with the caption's current text.
        row(a, 0).performClick();
        android.widget.EditText input = a.findViewById(R.id.et_subtitle);
        assertEquals("Hi", input.getText().toString());
        // The preview tv_word must follow the typed text before save is pressed; input_save then
        // writes it into the shared caption.
        input.setText("New text");
        assertEquals("New text", ((android.widget.TextView) a.findViewById(R.id.tv_word)).getText().toString());
        a.findViewById(R.id.input_save).performClick();
        assertEquals("New text", word.getText());
    }

    @Test
    public void layerFrameMovesThePictureOpensTheLayerEditorAndDeletes() throws Exception {
        ImageEditActivity a = open();
        // Selecting the picture-in-picture row shows its drag frame, which the test takes to be
        // the container's last child.
        row(a, 1).performClick();
        ViewGroup container = a.findViewById(R.id.container);
        View frame = container.getChildAt(container.getChildCount() - 1);
        // Touches are given in container pixels, fractions of the show rect times the container
        // width and height.
        float w = container.getWidth(), h = container.getHeight();
        // A drag from 0.3 to 0.4 of the width at a fixed height moves the frame right by 0.1, so
        // the centre x goes from 0.3 to 0.4.
        tap(frame, MotionEvent.ACTION_DOWN, 0.3f * w, 0.3f * h);
        tap(frame, MotionEvent.ACTION_MOVE, 0.4f * w, 0.3f * h);
        tap(frame, MotionEvent.ACTION_UP, 0.4f * w, 0.3f * h);
        // Lets posted main-looper work run so the moved position reaches the pip before its rect
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RectF r = pip.getImageObject().getShowRectF();
        assertEquals(0.4f, r.centerX(), 0.01f);
        // A tap on the frame's bottom-left corner must start EditLayerActivity for a result.
        tap(frame, MotionEvent.ACTION_DOWN, r.left * w, r.bottom * h);
        tap(frame, MotionEvent.ACTION_UP, r.left * w, r.bottom * h);
        assertEquals(EditLayerActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A tap on the top-left corner deletes: the draft loses its only pip and the layer list
        // drops to the caption row alone.
        tap(frame, MotionEvent.ACTION_DOWN, r.left * w, r.top * h);
        tap(frame, MotionEvent.ACTION_UP, r.left * w, r.top * h);
        assertEquals(0, a.getVirtualImageInfo().getCollageInfos().size());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_layer)).getAdapter().getItemCount());
    }

    @Test
    public void aNudgeOrCentreRefreshDueAfterTheFrameIsClosedOrResetDoesNothing() throws Exception {
        ImageEditActivity a = open();
        // A LayerHandler built directly on the editor, so its frame can be opened, nudged and
        // closed without going through the layer list.
        LayerHandler handler = new LayerHandler(a, a);
        handler.edit(pip, true, true);
        // The nudge from offLeft is still due when exitEditMode closes the frame; idling 100 ms
        // then lets it come due with no frame open.
        handler.offLeft();
        handler.exitEditMode();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        handler.edit(pip, true, true);
        // The same with offCenter followed by reset; after 200 ms of due work has run, no layer
        // may be left selected.
        handler.offCenter();
        handler.reset();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertNull(handler.getCurrentCollageInfo());
    }

    @Test
    public void blendPanelSetsThePickedBlendAndAsksBeforeDiscardingIt() throws Exception {
        ImageEditActivity a = open();
        row(a, 1).performClick();
        // btn_mixed opens the blend panel; idle lets the fragment transaction commit before the
        // panel's list is looked up.
        a.findViewById(R.id.btn_mixed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView blends = a.findViewById(R.id.rv_data);
        assertEquals(11, blends.getAdapter().getItemCount());
        TemplateUiTest.layout(blends);
        // Row 3 must apply the Overlay blend; the simple class name is compared so the test does
        // not depend on the blend type's package.
        blends.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("Overlay", pip.getImageObject().getBlendParameters().getClass().getSimpleName());
        // Going back with a blend picked asks first; the positive button discards the blend, and
        // idle lets the panel fragment be removed.
        a.onBackPressed();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pip.getImageObject().getBlendParameters());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fl_fragment));
    }

    @Test
    public void useScreenCropsThePictureAndItsEditStepHandsTheEditorsSaveBack() throws Exception {
        TemplateUiTest.appStart();
        // The SDK is initialized and licensed before the template is loaded; tearDown turns the
        // licence off again.
        AlvaZa.initialize(RuntimeEnvironment.getApplication(), null, "YOUR_APP_KEY", "YOUR_APP_SECRET", null, false);
        AlvaZa.setLicensedForTests(true);
        TemplateData data = new TemplateData();
        // A one-scene template whose single medium is a replaceable picture, so the use screen
        // lists exactly one media row.
        assertTrue(data.setLocalPath(TemplateModelTest.template("t_crop", "{\"name\":\"Crop\",\"width\":720,\"height\":1280,"
                + "\"scenes\":[{\"identifier\":\"s1\",\"media\":[{\"path\":\"Media/a.png\",\"replaceType\":1}]}]}").getPath()));
        SdkEntryHandler.getInstance().setPendingTemplate(new TemplateImp(data, null));
        TemplateUseActivity u = Robolectric.buildActivity(TemplateUseActivity.class).setup().get();
        RecyclerView media = u.findViewById(R.id.rv_media);
        // The media list fills after setup, so the test waits for its single row before laying it
        // out and clicking it.
        TemplateUiTest.await(() -> media.getAdapter().getItemCount() == 1);
        TemplateUiTest.layout(media);
        media.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the row shows a popup whose crop button must start InterceptAndCropActivity for
        // a result.
        shadowOf(u.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_crop).performClick();
        ShadowActivity su = shadowOf(u);
        ShadowActivity.IntentForResult crop = su.getNextStartedActivityForResult();
        assertEquals(InterceptAndCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Returns a crop from x 0.25 to 0.75, half the width, and an angle of 90; the editor later
        // shows these as a clip rect half the picture's width and a show angle of 90.
        su.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(InterceptAndCropActivity.RESULT_SHOW, new RectF(0, 0, 1, 1))
                .putExtra(InterceptAndCropActivity.RESULT_CROP, new RectF(0.25f, 0, 0.75f, 1)).putExtra(InterceptAndCropActivity.RESULT_ANGLE, 90));
        // btn_edit starts the image editor, which is built from that intent rather than from a
        // pending draft.
        u.findViewById(R.id.btn_edit).performClick();
        ShadowActivity.IntentForResult edit = su.getNextStartedActivityForResult();
        ImageEditActivity e = Robolectric.buildActivity(ImageEditActivity.class, edit.intent).setup().get();
        PEImageObject picture = e.getVirtualImageInfo().getScene().getPEImageObject();
        assertEquals(90, picture.getShowAngle());
        assertEquals(picture.getWidth() / 2f, picture.getClipRectF().width(), 0.01f);
        // btnRight saves in the editor; its result is fed back to the use screen, which then
        // finishes and returns the saved file's path under edit_result.
        e.findViewById(R.id.btnRight).performClick();
        su.receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertTrue(u.isFinishing());
        String saved = su.getResultIntent().getStringExtra("edit_result");
        assertTrue(new java.io.File(saved).length() > 0);
    }

    @Test
    public void cutOutCountsAMaskOnlyAboveOnePercentOpaqueAndRunnableReportsNoMaskWithoutModel() {
        android.graphics.Bitmap mask = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) mask.setPixel(i, 0, android.graphics.Color.WHITE);   // 1.00 %: not enough
        assertEquals(false, com.lannovo.uisdk.analyzer.internal.Util.hasAlpha(mask));
        // One more opaque pixel makes 101 of 10000, 1.01 %, which passes the above-one-percent
        // rule.
        mask.setPixel(0, 1, android.graphics.Color.WHITE);
        assertEquals(true, com.lannovo.uisdk.analyzer.internal.Util.hasAlpha(mask));
        List<Object> got = new ArrayList<>();
        // With a null first argument and an engine given the model names a.bin and a.param, which
        // the test never creates, run must report a null mask once, recorded here as none.
        new com.lannovo.uisdk.analyzer.internal.SegmentRunnable(null, mask, (o, m) -> got.add(m == null ? "none" : m),
                new com.lannovo.uisdk.analyzer.internal.SegmentationEngine(1, "a.bin", "a.param")).run();
        assertEquals(Arrays.asList("none"), got);
    }

    @Test
    public void groupRowTapChecksThatRow() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        com.lannovo.uisdk.ui.template.adapter.GroupAdapter adapter = new com.lannovo.uisdk.ui.template.adapter.GroupAdapter(host, false);
        ArrayList<com.lannovo.uisdk.bean.template.group.GroupInfo> groups = new ArrayList<>();
        groups.add(new com.lannovo.uisdk.bean.template.group.GroupInfo(0));
        groups.add(new com.lannovo.uisdk.bean.template.group.GroupInfo(1));
        adapter.addAll(groups);
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        // Measured and laid out at 1080x1920 so both rows are attached and getChildAt(1) is the
        // second group.
        host.setContentView(rv, new FrameLayout.LayoutParams(1080, 1920));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(1).performClick();
        // lastCheck is private in BaseRVAdapter, so reflection reads which position the click
        // marked as checked.
        java.lang.reflect.Field f = com.lannovo.uisdk.adapter.BaseRVAdapter.class.getDeclaredField("lastCheck");
        f.setAccessible(true);
        assertEquals(1, f.getInt(adapter));
    }
}

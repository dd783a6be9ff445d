package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualImageView;
import com.alvaza.models.FlipType;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.bumptech.glide.Glide;
import com.lannovo.uisdk.adapter.LayerAdapter;
import com.lannovo.uisdk.bean.ExtSceneParam;
import com.lannovo.uisdk.bean.LayerInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.fragment.main.bg.BackgroundHandler;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.ui.template.InterceptAndCropActivity;
import com.lannovo.uisdk.ui.template.helper.use.ActivityResultHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateEditHelpersTest {
    @Test
    public void backgroundMirrorsBothWaysAndRotatesLeft() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        PEScene scene = new PEScene();
        scene.setPEImage(new PEImageObject(TemplatePanelsTest.png(host, "bg.png")));
        VirtualIImageInfo draft = new VirtualIImageInfo(1);
        draft.setScene(scene);
        List<Integer> undo = new ArrayList<>();
        BackgroundHandler bg = new BackgroundHandler(new ImageHandlerListener() {
            public ParamHandler getParamHandler() {
                return new ParamHandler() {
                    public PEScene getPEScene() { return scene; }
                    public void replaceImage(PEScene s, int type) { undo.add(type); }
                };
            }
            public VirtualIImageInfo getVirtualImageInfo() { return draft; }
            public VirtualImageView getEditor() { return null; }
            public ViewGroup getContainer() { return null; }
        });
        bg.onMirrorLeftright();
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, scene.getPEImageObject().getFlipType());
        bg.onMirrorUpDown();
        assertEquals(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL, scene.getPEImageObject().getFlipType());
        bg.onMirrorLeftright();
        assertEquals(FlipType.FLIP_TYPE_VERTICAL, scene.getPEImageObject().getFlipType());
        bg.onRotate();
        assertEquals(-90, scene.getPEImageObject().getShowAngle());
        assertEquals(-90, ((ExtSceneParam) scene.getTag()).getAngle());
        assertEquals(Arrays.asList(125, 125, 125), undo);
    }

    @Test
    public void layerListChecksTappedRowOnce() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CaptionExtObject c = new CaptionExtObject();
        CaptionItem item = new CaptionItem();
        item.setTextContent("Hi");
        c.addLabel(item);
        CollageInfo pip = new CollageInfo(new PEImageObject(TemplatePanelsTest.png(host, "pip.png")), null);
        pip.setHide(true);
        List<LayerInfo> rows = Arrays.asList(new LayerInfo(102, new WordInfoExt(c, 0, 1000), null), new LayerInfo(115, pip, null));
        LayerAdapter adapter = new LayerAdapter(Glide.with(host));
        adapter.addAll(rows, 0);
        List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener((p, o) -> taps.add(p));
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(adapter);
        host.setContentView(rv, new FrameLayout.LayoutParams(1080, 300));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        assertEquals("Hi", ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.ivHided).getVisibility());
        rv.getChildAt(0).performClick();      // already checked: nothing
        rv.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), taps);
    }

    @Test
    public void cutOutCountsAMaskOnlyAboveOnePercentOpaqueAndRunnableReportsNoMaskWithoutModel() {
        android.graphics.Bitmap mask = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) mask.setPixel(i, 0, android.graphics.Color.WHITE);   // 1.00 %: not enough
        assertEquals(false, com.lannovo.uisdk.analyzer.internal.Util.hasAlpha(mask));
        mask.setPixel(0, 1, android.graphics.Color.WHITE);
        assertEquals(true, com.lannovo.uisdk.analyzer.internal.Util.hasAlpha(mask));
        List<Object> got = new ArrayList<>();
        new com.lannovo.uisdk.analyzer.internal.SegmentRunnable(null, mask, (o, m) -> got.add(m == null ? "none" : m),
                new com.lannovo.uisdk.analyzer.internal.SegmentationEngine(1, "a.bin", "a.param")).run();
        assertEquals(Arrays.asList("none"), got);
    }

    @Test
    public void layerFrameNudgesScalesAndDeletesTheCollage() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container, new FrameLayout.LayoutParams(1000, 1000));
        container.layout(0, 0, 1000, 1000);
        VirtualIImageInfo draft = new VirtualIImageInfo(2);
        PEImageObject media = new PEImageObject(TemplatePanelsTest.png(host, "layer.png"));
        media.setShowRectF(new RectF(0.1f, 0.1f, 0.5f, 0.5f));
        CollageInfo pip = new CollageInfo(media, null);
        draft.getCollageInfos().add(pip);
        VirtualImageView editor = new VirtualImageView(host);
        List<String> calls = new ArrayList<>();
        com.lannovo.uisdk.fragment.main.fg.LayerHandler h = new com.lannovo.uisdk.fragment.main.fg.LayerHandler(new ImageHandlerListener() {
            public ParamHandler getParamHandler() { return null; }
            public VirtualIImageInfo getVirtualImageInfo() { return draft; }
            public VirtualImageView getEditor() { return editor; }
            public ViewGroup getContainer() { return container; }
        }, new com.lannovo.uisdk.fragment.main.fg.LayerHandler.Callback() {
            public void onEdit(CollageInfo c) { calls.add("edit"); }
            public void copy(CollageInfo c) { calls.add("copy"); }
            public void delete(com.lannovo.uisdk.widget.edit.DragMediaView v) { calls.add("delete"); }
            public void prepared() { calls.add("prepared"); }
        });
        h.onMixItemAdd(pip, true, true);
        h.offRight();
        h.offRight();
        h.offLarge();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        RectF r = pip.getImageObject().getShowRectF();
        assertEquals(0.3f + 0.01f, r.centerX(), 0.002f);
        assertEquals(0.42f, r.width(), 0.002f);
        View frame = container.getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.left * 1000, r.top * 1000, 0));
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, r.left * 1000, r.top * 1000, 0));
        h.delete(pip);
        assertEquals(Arrays.asList("prepared", "delete"), calls);
        assertEquals(0, draft.getCollageInfos().size());
        assertEquals(0, com.lannovo.uisdk.export.LayerManager.getCollages().size());
    }

    static class PickContract extends ActivityResultContract<Void, List<String>> {
        public Intent createIntent(Context context, Void v) { return new Intent("pick"); }
        public List<String> parseResult(int code, Intent data) { return data == null ? null : data.getStringArrayListExtra("paths"); }
    }

    @Test
    public void resultHelperReportsPickedPathAndCropAnswer() throws Exception {
        SdkEntryHandler.getInstance().setAlbumContract(new PickContract());
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).create();
        List<String> got = new ArrayList<>();
        ActivityResultHelper helper = new ActivityResultHelper(c.get(), new ActivityResultHelper.Callback() {
            public void replaceResult(String path) { got.add("replace:" + path); }
            public void editResult(RectF show, RectF crop, int rotate) { got.add("crop:" + crop.width() + ":" + rotate); }
            public void onDraftResult(String result) { got.add("draft:" + result); }
        });
        FragmentActivity a = c.start().resume().get();
        ShadowActivity sa = shadowOf(a);
        helper.replace();
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/p/1.png", "/p/2.png"));
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        PEImageObject m = new PEImageObject(TemplatePanelsTest.png(a, "c.png"));
        helper.crop(a, m, m.copy(), 1f, 1080, 1080);
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(InterceptAndCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(InterceptAndCropActivity.RESULT_SHOW, new RectF(0, 0, 1, 1))
                .putExtra(InterceptAndCropActivity.RESULT_CROP, new RectF(0.25f, 0, 0.75f, 1)).putExtra(InterceptAndCropActivity.RESULT_ANGLE, 90));
        helper.crop(a, m, m.copy(), 1f, 1080, 1080);
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("replace:/p/1.png", "crop:0.5:90"), got);
        SdkEntryHandler.getInstance().setAlbumContract(null);
    }
}

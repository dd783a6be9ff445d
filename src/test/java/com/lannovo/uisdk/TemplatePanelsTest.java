package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.BlendParameters;
import com.alvaza.models.PEImageObject;
import com.bumptech.glide.Glide;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.fragment.MixedModeFragment;
import com.lannovo.uisdk.ui.template.adapter.ReplaceMediaAdapter;
import com.lannovo.uisdk.ui.template.helper.use.PopupWindowHelper;
import com.lannovo.uisdk.widget.edit.EditDragMediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplatePanelsTest {
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void mixedModePanelReportsPickedBlendAndAsksBeforeDiscarding() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MixedModeFragment f = MixedModeFragment.newInstance();
        List<String> events = new ArrayList<>();
        f.setListener(new MixedModeFragment.OnMixedModeListener() {
            public void onChange(BlendParameters b) { events.add("change:" + (b == null ? "none" : b.getClass().getSimpleName())); }
            public void onCancel(BlendParameters b) { events.add("cancel:" + b); }
            public void onSure() { events.add("sure"); }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = f.getView().findViewById(R.id.rv_data);
        assertEquals(11, rv.getAdapter().getItemCount());
        layout(rv);
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(-1, f.onBackPressed());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        f.getView().findViewById(R.id.ivSure).performClick();
        assertEquals("[change:Overlay, cancel:null, sure]", events.toString());
    }

    @Test
    public void useMenuPopupRunsTappedActionOnceAndCloses() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        List<String> calls = new ArrayList<>();
        PopupWindowHelper.getInstance().showMenu(host, host.getWindow().getDecorView(), false, new PopupWindowHelper.Callback() {
            public void replace() { calls.add("replace"); }
            public void crop() { calls.add("crop"); }
            public void recorder() { calls.add("recorder"); }
        });
        android.widget.PopupWindow pw = shadowOf(host.getApplication()).getLatestPopupWindow();
        pw.getContentView().findViewById(R.id.btn_crop).performClick();
        assertEquals("[crop]", calls.toString());
        assertFalse(pw.isShowing());
        assertFalse(PopupWindowHelper.getInstance().forceDismiss());
    }

    @Test
    public void dragViewMovesItsFrameWithOneFinger() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        EditDragMediaView v = new EditDragMediaView(host, null);
        host.setContentView(v, new FrameLayout.LayoutParams(1000, 1000));
        v.setData(new RectF(100, 100, 300, 300), 0);
        List<RectF> changes = new ArrayList<>();
        v.setListener(new EditDragMediaView.OnDragListener() {
            public float getWidth() { return 1000; }
            public float getHeight() { return 1000; }
            public boolean onRectChange(RectF r, float angle) { changes.add(new RectF(r)); return true; }
            public void onDown() { }
            public void onTouchUp() { }
        });
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 260, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, 260, 0));
        assertEquals(new RectF(150, 160, 350, 360), v.getShowRect());
        assertFalse(changes.isEmpty());
    }

    static String png(android.content.Context c, String name) throws Exception {
        java.io.File f = new java.io.File(c.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void replaceMediaStripReplacesOnlyTheTappedSlot() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        String x = png(host, "x.png"), y = png(host, "y.png");
        ReplaceMediaAdapter adapter = new ReplaceMediaAdapter(host, Glide.with(host));
        ArrayList<ReplaceMedia> list = new ArrayList<>();
        list.add(new ReplaceMedia("a", ReplaceType.TypeScene));
        list.add(new ReplaceMedia("b", ReplaceType.TypePip));
        adapter.addStyles(list);
        adapter.replace(new PEImageObject(host, x));
        assertNull(list.get(0).getMediaObject());   // nothing picked yet
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        layout(rv);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        adapter.replace(new PEImageObject(host, y));
        assertEquals("b", adapter.getCurrentMedia().getIdentifier());
        assertEquals(y, list.get(1).getMediaObject().getMediaPath());
        assertEquals(y, list.get(1).getCover());
        assertNull(list.get(0).getMediaObject());
    }
}

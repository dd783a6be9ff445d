/*
 * Robolectric tests for the drag frame views and the saved-template grid, driven by hand-built
 * MotionEvents sent straight to onTouchEvent or by performClick. EditDragMediaView is checked for
 * a one-finger move and for the smallest width a pinch can reach, DragMediaView for hitting its
 * delete button after a 90 degree turn, and TemplateAdapter for opening a row in normal mode and
 * deleting it in edit mode. png() also gives the other test classes their small image files.
 */
package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.uisdk.widget.edit.DragMediaView;
import com.lannovo.uisdk.widget.edit.EditDragMediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplatePanelsTest {
    /**
     * Forces an exact 1080x1920 measure and layout so a RecyclerView binds its rows without a
     * window pass.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void dragViewMovesItsFrameWithOneFinger() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        EditDragMediaView v = new EditDragMediaView(host, null);
        host.setContentView(v, new FrameLayout.LayoutParams(1000, 1000));
        // The frame in the listener's 1000x1000 space, at angle 0.
        v.setData(new RectF(100, 100, 300, 300), 0);
        List<RectF> changes = new ArrayList<>();
        v.setListener(new EditDragMediaView.OnDragListener() {
            public float getWidth() { return 1000; }
            public float getHeight() { return 1000; }
            // Stores a copy so later changes to r cannot alter what was recorded.
            public boolean onRectChange(RectF r, float angle) { changes.add(new RectF(r)); return true; }
            public void onDown() { }
            public void onTouchUp() { }
        });
        long t = SystemClock.uptimeMillis();
        // A move from (200,200) to (250,260) shifts the frame by (+50,+60), so (100,100,300,300)
        // becomes (150,160,350,360).
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 260, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, 260, 0));
        assertEquals(new RectF(150, 160, 350, 360), v.getShowRect());
        assertFalse(changes.isEmpty());
    }

    @Test
    public void pinchClampsTheFrameToTheReferenceWidth() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        EditDragMediaView v = new EditDragMediaView(host, null);
        // A frame 200 wide, against a reference size of 1000 by 500 from the listener.
        v.setData(new RectF(100, 100, 300, 200), 0);
        v.setListener(new EditDragMediaView.OnDragListener() {
            public float getWidth() { return 1000; }
            public float getHeight() { return 500; }
            public boolean onRectChange(RectF r, float angle) { return true; }
            public void onDown() { }
            public void onTouchUp() { }
        });
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at (100,150); the pointer-down below adds a second pointer
        // with id 1 at index 1.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = 100;
        pc[1].x = 300;
        // The two fingers start 200 apart at x 100 and 300 and then close to 10 apart at 195 and
        // 205, a far stronger squeeze than the frame may follow.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        pc[0].x = 195;
        pc[1].x = 205;
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(1000 * 0.05f, v.getShowRect().width(), 0.01f);   // the minimum width is a share of the reference width
    }

    @Test
    public void tapOnTheRotatedDeleteButtonDeletesTheLayer() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        DragMediaView v = new DragMediaView(host, 90, new int[]{1000, 1000}, new Rect(100, 400, 500, 600), null);
        // Without the delete button shown, the corner tap below would have no button to hit.
        v.setShowDeleteButton(true);
        List<String> events = new ArrayList<>();
        v.setDelListener(new DragMediaView.onDelListener() {
            public void onCopy() { events.add("copy"); }
            public void onDelete(DragMediaView view) { events.add("delete"); }
            public void onEdit(DragMediaView view) { events.add("edit"); }
        });
        long t = SystemClock.uptimeMillis();
        // Turned 90 degrees about its centre (300,500), the top-left corner (100,400) is drawn at (400,300).
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 300, 0));
        // Only delete fires; the same tap triggers neither copy nor edit.
        assertEquals("[delete]", events.toString());
    }

    /**
     * Writes a blank 8x8 ARGB PNG into the cache dir under the given name, overwriting any earlier
     * file, and returns its path.
     */
    static String png(android.content.Context c, String name) throws Exception {
        java.io.File f = new java.io.File(c.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void savedTemplateGridOpensInNormalModeAndDeletesInEditMode() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        com.lannovo.uisdk.ui.template.adapter.TemplateAdapter adapter = new com.lannovo.uisdk.ui.template.adapter.TemplateAdapter(host, Glide.with(host));
        ArrayList<com.lannovo.uisdk.bean.template.TemplateShowInfo> list = new ArrayList<>();
        for (String n : new String[]{"A", "B"}) {
            com.lannovo.uisdk.bean.template.TemplateShowInfo t = new com.lannovo.uisdk.bean.template.TemplateShowInfo();
            t.setName(n);
            list.add(t);
        }
        adapter.addStyles(list);
        List<String> events = new ArrayList<>();
        adapter.setListener(new com.lannovo.uisdk.ui.template.adapter.TemplateAdapter.OnItemClickListener() {
            public void onItemClick(int position, com.lannovo.uisdk.bean.template.TemplateShowInfo info) { events.add("open:" + info.getName()); }
            public void onDelete(int position) { events.add("delete:" + position); }
        });
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        layout(rv);
        // In normal mode a row tap opens the template at that row, here B.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Edit mode changes the rows, so the list is laid out again before the delete icon on row
        // 1 is looked up.
        adapter.setEdit(true);
        layout(rv);
        View delete = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The events come in order: the open from normal mode, then the delete at position 1.
        assertEquals("[open:B, delete:1]", events.toString());
    }

}

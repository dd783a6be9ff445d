/*
 * Builds three views from the puzzle screens inside a bare activity and checks what each one
 * shows: the colour swatch list, the album photo rows and SmoothScrollView's scroll callback.
 */
package com.zaltevio.easyphoto;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnero.androidwatermark.model.ColorEntity;
import com.zaltevio.audioeditor.view.SmoothScrollView;
import com.zaltevio.easyphoto.ui.adapter.PuzzleAlbumPhotoAdapter;
import com.zaltevio.easyphoto.ui.adapter.PuzzleColorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PuzzleViewsTest {
    @Test
    public void colorSwatchesShowColourAndSelection() {
        Activity a = Robolectric.setupActivity(Activity.class);
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        // Two entries in #AARRGGBB form: white and selected, then opaque blue and not selected.
        rv.setAdapter(new PuzzleColorAdapter(com.solnero.androidwatermark.R.layout.item_puzzle_color_rv,
                new ArrayList<>(Arrays.asList(new ColorEntity("#ffffffff", true), new ColorEntity("#ff0000ff", false)))));
        a.setContentView(rv);
        // Measure and layout bind both rows so that getChildAt finds them.
        rv.measure(400, 400);
        rv.layout(0, 0, 400, 400);
        FrameLayout white = (FrameLayout) rv.getChildAt(0), blue = (FrameLayout) rv.getChildAt(1);
        // The white swatch is drawn with a GradientDrawable, while the blue one below gets a
        // ColorDrawable of its own value.
        assertTrue(white.getChildAt(0).getBackground() instanceof GradientDrawable);
        assertTrue(white.isSelected());
        // 0xff0000ff is #ff0000ff read as ARGB.
        assertEquals(0xff0000ff, ((ColorDrawable) blue.getChildAt(0).getBackground()).getColor());
        assertFalse(blue.isSelected());
    }

    @Test
    public void albumPhotoRowsShowPhotoAndDeleteButton() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        // Reflection reaches the declared no-argument constructor even if it is not public.
        java.lang.reflect.Constructor<PuzzleAlbumPhotoAdapter> c = PuzzleAlbumPhotoAdapter.class.getDeclaredConstructor();
        c.setAccessible(true);
        PuzzleAlbumPhotoAdapter adapter = c.newInstance();
        // A single file URI gives a single row.
        adapter.setList(Arrays.asList(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        rv.measure(400, 400);
        rv.layout(0, 0, 400, 400);
        assertNotNull(rv.getChildAt(0).findViewById(R.id.imageview));
        assertNotNull(rv.getChildAt(0).findViewById(R.id.image_delete));
    }

    @Test
    public void smoothScrollViewReportsScrolls() {
        Activity a = Robolectric.setupActivity(Activity.class);
        SmoothScrollView v = new SmoothScrollView(a);
        int[] seen = new int[1];
        // The listener keeps only the latest y value.
        v.setScrollViewListener((view, x, y, oldx, oldy) -> seen[0] = y);
        android.view.View tall = new android.view.View(a);
        // A 5000 px child makes the content taller than the view, leaving room to scroll to 42.
        tall.setMinimumHeight(5000);
        v.addView(tall);
        a.setContentView(v);
        // Idling lets the content view be laid out before the scroll.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // scrollTo reports the change straight away, with no looper run in between.
        v.scrollTo(0, 42);
        assertEquals(42, seen[0]);
    }
}

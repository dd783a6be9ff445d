/*
 * Draws a DataTimeLineView for a 10-second edit holding a mosaic (type 9) at 1–3 s and a graffiti
 * at 6–8 s, then taps on its track. A tap on each item reports that item's type through
 * onClickPIP, with the graffiti reported as 12, and a tap in the gap calls onClick. Tapping the
 * mosaic again and redrawing shows the selected item drawn opaque green.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataTimeLineViewTest {
    @Test
    public void tracksAreDrawnAsIconsAndATapSelectsTheItemUnderIt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditDataHandler h = new EditDataHandler();
        h.setEditingVideoDuration(10000);
        MOInfo mosaic = new MOInfo();
        mosaic.setmType(9);
        mosaic.setTimelineRange(1000, 3000, false);
        h.addMack(mosaic);
        h.addGraffiti(new GraffitiInfo(6000, 8000));
        DataTimeLineView v = new DataTimeLineView(a, null);
        // The timeline begins half a screen width in. With a width of 2 * start + 1000 pixels, the
        // taps at start + 100, + 600 and + 350 match 1 s, 6 s and 3.5 s at 100 px per second.
        int start = a.getResources().getDisplayMetrics().widthPixels / 2;
        v.setParamHandler(h);
        v.setWidth(2 * start + 1000);
        v.layout(0, 0, 2 * start + 1000, 200);
        ArrayList<Object> clicks = new ArrayList<>();
        ThumbHorizontalScrollView scroll = new ThumbHorizontalScrollView(a, null);
        v.setListener(new DataTimeLineView.OnDataTimeLineListener() {
            public ThumbHorizontalScrollView getScroll() { return scroll; }

            public void onClick() { clicks.add("none"); }

            public void onClickPIP(TimeDataInfo info) { clicks.add(info.getType()); }
        });
        Bitmap b = Bitmap.createBitmap(2 * start + 1000, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // An unselected item is drawn with alpha 160 at the mosaic's spot.
        assertEquals(160, b.getPixel(start + 100, 118) >>> 24);

        tap(v, start + 100, 118);
        tap(v, start + 600, 118);
        tap(v, start + 350, 118);
        // The three taps yield the mosaic's type, the graffiti's type and a plain click for the
        // empty gap between them.
        assertEquals(java.util.Arrays.asList(9, 12, "none"), clicks);

        tap(v, start + 100, 118);
        b.eraseColor(0);
        v.draw(new Canvas(b));
        // After the second tap on the mosaic, the redrawn pixel is fully opaque 0xFF4CAF50, unlike
        // the 160 alpha drawn before.
        assertEquals(0xFF4CAF50, b.getPixel(start + 100, 118));
    }

    /**
     * Calls onTouchEvent directly with a down/up pair 5 ms apart, then advances the looper clock
     * 500 ms so any delayed click handling runs.
     */
    static void tap(DataTimeLineView v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}

/*
 * Attaches a 400x200 DoodleView to the host, shows DoodleFragment, picks the third colour and
 * draws a horizontal stroke. Confirming saves the stroke as a graffiti item timed from 1 to 4,
 * whose PNG is 400 pixels wide, holds the stroke colour at its centre and is transparent
 * elsewhere. It also clears the doodle and reports "sure true" to the host.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.ui.DoodleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleFragmentTest {
    @Test
    public void strokeIsSavedAsPictureShownThreeSecondsFromThePlayhead() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "k", "s", null, null);
        DoodleView doodle = new DoodleView(host, null);
        host.getContainer().addView(doodle, 400, 200);
        host.getContainer().layout(0, 0, 400, 200);
        doodle.layout(0, 0, 400, 200);
        DoodleFragment f = DoodleFragment.newInstance();
        f.setDoodleView(doodle);
        host.show(f);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colors = host.findViewById(R.id.rvColor);
        // UNSPECIFIED measuring followed by a 1000x64 layout makes the colour list bind its
        // children, so child 2 exists to be clicked.
        colors.measure(0, 0);
        colors.layout(0, 0, 1000, 64);
        colors.getChildAt(2).performClick();
        // The stroke runs along y = 100 from x = 50 to x = 350, so it passes through the sampled
        // point (200, 100).
        doodle.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        doodle.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 350, 100, 0));
        doodle.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 350, 100, 0));
        host.findViewById(R.id.btnSure).performClick();

        GraffitiInfo g = host.getParamHandler().getGraffitiList().get(0);
        assertEquals(1f, g.getLiteObject().getTimelineStart(), 0);
        assertEquals(4f, g.getLiteObject().getTimelineEnd(), 0);
        byte[] bytes = java.nio.file.Files.readAllBytes(new java.io.File(g.getLiteObject().getPath()).toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(400, png.getWidth());
        int px = png.getPixel(200, 100);
        // Masking off the alpha compares only the RGB; alpha is checked separately with a
        // tolerance of 1.
        assertEquals(0xFF3B30, px & 0xFFFFFF);
        assertEquals(230, Color.alpha(px), 1);
        // Point (200, 20) lies off the stroke, so the whole pixel, alpha included, is 0.
        assertEquals(0, png.getPixel(200, 20));
        assertTrue(doodle.isEmpty());
        assertTrue(host.calls.contains("sure true"));
    }
}

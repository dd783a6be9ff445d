/*
 * One Robolectric test of OSDFragment in watermark mode (setMosaic(false)) inside EditHost. It
 * checks that the watermark radio button starts checked and that the drag view starts with a
 * 120-pixel square box. It drags the box 1000 pixels left so it stops at the left edge, then
 * presses sure and checks the single MOInfo saved in the param handler: its type, object type,
 * time range, normalized rectangle and the host's "sure true" call.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.alvaza.models.DewatermarkObject;
import com.pelvovik.fragment.edit.OSDFragment;
import com.pelvovik.model.MOInfo;
import com.pelvovik.ui.edit.EditDragView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OSDFragmentTest {
    @Test
    public void watermarkRegionIsDraggedThenSavedForThreeSecondsAtThePlayhead() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        OSDFragment f = OSDFragment.newInstance();
        f.setMosaic(false);
        host.show(f);
        // Runs queued main-thread work before the container's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.widget.RadioButton) host.findViewById(R.id.rb_osd)).isChecked());
        // The drag view is taken as the last child added to the container.
        EditDragView drag = (EditDragView) host.getContainer().getChildAt(host.getContainer().getChildCount() - 1);
        RectF box = new RectF(drag.getShowRect());
        assertEquals(120, box.width(), 0.5f);
        assertEquals(box.width(), box.height(), 0.5f);
        drag.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        // A 1000-pixel move left is far past the edge, and the assertion below shows the box is
        // clamped to left 0 instead of going negative.
        drag.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, box.centerX() - 1000, box.centerY() + 20, 0));
        drag.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, box.centerX() - 1000, box.centerY() + 20, 0));
        assertEquals(0, drag.getShowRect().left, 0.01f);

        host.findViewById(R.id.btnSure).performClick();
        assertEquals(1, host.getParamHandler().getMaskList().size());
        MOInfo info = host.getParamHandler().getMaskList().get(0);
        assertEquals(999, info.getmType());
        assertEquals(DewatermarkObject.Type.watermark, info.getObject().getType());
        // The region starts at 999 and ends at 3999, a span of 3000 time units starting at the
        // first value.
        assertEquals(999, info.getStart());
        assertEquals(3999, info.getEnd());
        RectF r = info.getObject().getShowRectF();
        assertEquals(0, r.left, 0.001f);
        // The stored top is the dragged top, 20 pixels lower than before, divided by 200.
        assertEquals((box.top + 20) / 200f, r.top, 0.001f);
        // The 120-pixel box is stored as a normalized width of 0.3.
        assertEquals(0.3f, r.width(), 0.001f);
        assertTrue(host.calls.contains("sure true"));
    }
}

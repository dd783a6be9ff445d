/*
 * Drives the drag frame and the caption helpers with hand-built input inside a Robolectric
 * activity and checks what they report. EditDragMediaView receives MotionEvents from touch and
 * twoFingers. Its listener records every new frame rect and supplies a 1000x500 working area. The
 * caption tests build a bare LinearLayout. It holds views with the button ids that
 * CaptionPositionHandler and CaptionAnimHandler use, plus the tab and pager views from
 * showAnimViews. The animation tests idle the main looper after creating the handler and after
 * changing pages, so the pager's page fragments exist before they are looked up by tag.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.base.lib.ui.ExtTextView;
import com.pelvovik.handler.helper.CaptionAnimHandler;
import com.pelvovik.handler.helper.CaptionPositionHandler;
import com.pelvovik.ui.edit.EditDragMediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DragAndCaptionHelpersTest {
    /**
     * Sends one single-pointer event straight to onTouchEvent, bypassing dispatchTouchEvent. Down
     * time and event time are the same instant, and meta state is 0.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void frameMovesScalesWithinLimitsAndDeletes() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditDragMediaView v = new EditDragMediaView(a, null);
        final ArrayList<RectF> rects = new ArrayList<>();
        final ArrayList<String> calls = new ArrayList<>();
        v.setListener(new EditDragMediaView.OnDragListener() {
            public boolean onRectChange(RectF r, float angle) { rects.add(new RectF(r)); return true; }
            public void onDown() { }
            public void onTouchUp() { }
            public void onClick(float x, float y) { }
            public void onDelete() { calls.add("delete"); }
            public float getWidth() { return 1000; }
            public float getHeight() { return 500; }
        });
        // The frame is 200x100, from (100,100) to (300,200), inside the 1000x500 area the listener
        // reports.
        v.setShowRect(new RectF(100, 100, 300, 200));
        v.setDrawButton(true);
        // Each gesture is preceded by a draw onto a bitmap of the listener's size, with the corner
        // buttons switched on by setDrawButton.
        v.draw(new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        // A press inside the frame and a move of (+50,+20) translate it: 100,100,300,200 becomes
        // 150,120,350,220, which is the first rect the listener receives.
        touch(v, MotionEvent.ACTION_DOWN, 200, 150);
        touch(v, MotionEvent.ACTION_MOVE, 250, 170);
        touch(v, MotionEvent.ACTION_UP, 250, 170);
        assertEquals(new RectF(150, 120, 350, 220), rects.get(0));

        v.draw(new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        // Pressing the moved frame's bottom-right corner (350,220) and pulling almost to its
        // centre (250,170) would collapse it. Instead the reported width stops at 5% of the 1000
        // px listener width, which is 50, and the height at 25, keeping the 2:1 shape.
        touch(v, MotionEvent.ACTION_DOWN, 350, 220);
        touch(v, MotionEvent.ACTION_MOVE, 252, 171);
        RectF small = rects.get(rects.size() - 1);
        assertEquals(1000 * 0.05f, small.width(), 0.01f);
        assertEquals(small.width() / 2, small.height(), 0.01f);
        touch(v, MotionEvent.ACTION_UP, 252, 171);

        // With the frame reset, pressing its top-left corner and moving one pixel must leave
        // exactly one onDelete in calls.
        v.setShowRect(new RectF(100, 100, 300, 200));
        v.draw(new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 101, 101);
        assertEquals("[delete]", calls.toString());
    }

    /**
     * Builds a two-pointer event with both pointers at the same y. The first pointer keeps id 0
     * and the second gets secondId. The trailing arguments are meta state, button state, x and y
     * precision of 1, device id, edge flags, source and flags.
     */
    static MotionEvent twoFingers(int action, int secondId, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = secondId;
        pc[0].x = x0;
        pc[1].x = x1;
        pc[0].y = pc[1].y = y;
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchWithPointerIdsOtherThanZeroAndOneScalesTheFrame() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditDragMediaView v = new EditDragMediaView(a, null);
        v.setListener(new EditDragMediaView.OnDragListener() {
            public boolean onRectChange(RectF r, float angle) { return true; }
            public void onDown() { }
            public void onTouchUp() { }
            public void onClick(float x, float y) { }
            public void onDelete() { }
            public float getWidth() { return 1000; }
            public float getHeight() { return 500; }
        });
        v.setShowRect(new RectF(100, 100, 300, 200));
        // One finger at x 100, then a second one with id 3 at x 300, starts a 200 px pinch.
        // Spreading them to 50 and 350 makes it 300 px, a factor of 1.5. The 200x100 frame, scaled
        // about its centre (200,150), becomes 300x150, that is 50,75,350,225.
        touch(v, MotionEvent.ACTION_DOWN, 100, 150);
        // Pointer index 1 is packed into the action bits, so the event reads as the second finger
        // going down.
        v.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 100, 300, 150));
        v.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 3, 50, 350, 150));
        assertEquals(new RectF(50, 75, 350, 225), v.getShowRect());
    }

    @Test
    public void captionPositionAndAnimationChoices() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout parent = new LinearLayout(a);
        // Plain views carry the nine alignment ids and four move ids. The clicks below reach the
        // handler's listener, so init wires up views found by these ids.
        for (int id : new int[]{R.id.btn_left_top, R.id.btn_right_top, R.id.btn_left_bottom, R.id.btn_right_bottom, R.id.btn_center_top,
                R.id.btn_center_bottom, R.id.btn_left_center, R.id.btn_right_center, R.id.btn_center, R.id.btn_move_top,
                R.id.btn_move_bottom, R.id.btn_move_left, R.id.btn_move_right}) {
            View b = new View(a);
            b.setId(id);
            parent.addView(b);
        }
        ViewPager2 pager = showAnimViews(a, parent);

        final ArrayList<String> got = new ArrayList<>();
        CaptionPositionHandler pos = new CaptionPositionHandler();
        pos.init(parent, new CaptionPositionHandler.IPositionChangeListener() {
            public void onChangePosition(int action) { got.add("align " + (action == R.id.btn_right_bottom)); }
            public void onMove(float l, float r, float t, float b) { got.add("move " + l + "," + t); }
        });
        // An alignment click reports its own id. The left move reports -0.01 for the left edge and
        // 0.0 for the top, a step of 0.01 in the same 0 to 1 units as the rects below.
        parent.findViewById(R.id.btn_right_bottom).performClick();
        parent.findViewById(R.id.btn_move_left).performClick();
        assertEquals("[align true, move -0.01,0.0]", got.toString());
        // The rect is 0.4 wide and 0.2 high. Bottom-right alignment gives the centre that puts it
        // against the right and bottom of the unit square: x = 1 - 0.4/2 = 0.8 and y = 1 - 0.2/2 =
        // 0.9.
        PointF c = pos.getFixCenter(new RectF(0.2f, 0.3f, 0.6f, 0.5f), R.id.btn_right_bottom);
        assertEquals(0.8f, c.x, 1e-5f);
        assertEquals(0.9f, c.y, 1e-5f);

        // The same activity is passed twice, and the lambda records the in/out flag of each
        // preview request.
        CaptionAnimHandler anim = new CaptionAnimHandler(a, a, parent, isIn -> got.add("preview " + isIn));
        shadowOf(Looper.getMainLooper()).idle();
        // The out tab moves the pager to page 1.
        parent.findViewById(R.id.btn_anim_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, so f1 is the
        // exit page, whose view is the RadioGroup of choices.
        RadioGroup outChoices = (RadioGroup) a.getSupportFragmentManager().findFragmentByTag("f1").getView();
        // Choosing child 7 on the exit page sets only the out position, leaves the in position at
        // 0 and previews with isIn false.
        outChoices.getChildAt(7).performClick();
        assertEquals(7, anim.getAnimOutPosition());
        assertEquals(0, anim.getAnimInPosition());
        assertEquals("preview false", got.get(got.size() - 1));
        // Once an exit is chosen, getAnimation returns an animation for a caption rect.
        assertNotNull(anim.getAnimation(new RectF(0.1f, 0.1f, 0.5f, 0.3f)));
    }

    @Test
    public void exitChoiceAfterSwipingToTheExitPageSetsTheExitAnimation() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout parent = new LinearLayout(a);
        ViewPager2 pager = showAnimViews(a, parent);
        CaptionAnimHandler anim = new CaptionAnimHandler(a, a, parent, isIn -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // The exit page is reached by setting the pager item without clicking the out tab, and the
        // choice still lands in the out position.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) a.getSupportFragmentManager().findFragmentByTag("f1").getView()).getChildAt(7).performClick();
        assertEquals(7, anim.getAnimOutPosition());
        assertEquals(0, anim.getAnimInPosition());
    }

    /** Adds the animation panel's in/out tabs and pager to the parent and shows it; returns the pager. */
    private static ViewPager2 showAnimViews(FragmentActivity a, LinearLayout parent) {
        ExtTextView in = new ExtTextView(a, null), out = new ExtTextView(a, null);
        in.setId(R.id.btn_anim_in);
        out.setId(R.id.btn_anim_out);
        ViewPager2 pager = new ViewPager2(a);
        pager.setId(R.id.viewpager);
        parent.addView(in);
        parent.addView(out);
        // The fixed 600x800 size and setContentView give the pager a laid-out size for its pages.
        parent.addView(pager, new LinearLayout.LayoutParams(600, 800));
        a.setContentView(parent);
        return pager;
    }
}

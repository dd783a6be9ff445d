/*
 * Robolectric tests that fake an on-screen keyboard for OnSubGlobalLayoutListener: the root
 * FrameLayout reports a visible frame whose bottom is the root height minus the keyboard field,
 * and each onGlobalLayout call reads that frame. The first test checks that a 250-pixel keyboard
 * lifts the input view, hides the sure view, and that closing the keyboard restores the default Y
 * and visibility. The second, with setNoSetY(true), checks that reopening the keyboard is reported
 * again. Listener callbacks are appended to a list so their order can be asserted as one string.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvovik.listener.KeyboardListener;
import com.pelvovik.listener.OnSubGlobalLayoutListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutListenerTest {
    /**
     * Simulated keyboard height in pixels, read by each overridden getWindowVisibleDisplayFrame; a
     * test must assign it before calling onGlobalLayout, because the listener only sees the value
     * current at that call.
     */
    int keyboard;

    @Test
    public void inputMovesAboveTheKeyboardAndBack() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The frame bottom is the root height minus keyboard, so with a root height of 800 and
        // keyboard 250 the visible area ends at 550, and with keyboard 0 it covers the whole root.
        FrameLayout root = new FrameLayout(a) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect r) { r.set(0, 0, 400, getRootView().getHeight() - keyboard); }
        };
        View input = new View(a), wordEdit = new View(a), sure = new View(a);
        // Both views are 48 pixels tall, full width and pinned to the bottom, so their laid-out Y
        // is what the listener falls back to as its default.
        root.addView(input, new FrameLayout.LayoutParams(-1, 48, Gravity.BOTTOM));
        root.addView(wordEdit, new FrameLayout.LayoutParams(-1, 48, Gravity.BOTTOM));
        a.setContentView(root);
        // Draining the main looper completes the layout pass, so the root height read next is the
        // laid-out one rather than 0.
        shadowOf(Looper.getMainLooper()).idle();
        int height = root.getRootView().getHeight();
        final ArrayList<String> got = new ArrayList<>();
        // The fourth view is the one hidden while the keyboard is up and shown again after it
        // closes.
        OnSubGlobalLayoutListener l = new OnSubGlobalLayoutListener(root, input, wordEdit, sure);
        l.setListener(new KeyboardListener() {
            public void onShow() { got.add("show"); }
            public void onHide() { got.add("hide"); }
            public void onChange() { got.add("change"); }
        });
        keyboard = 250;
        l.onGlobalLayout();
        // The expected lift leaves room for two bars of the dimen height; with a root height of
        // 800 and a dimen of 50, currentY is 800 - 250 - 100 = 450.
        int bars = a.getResources().getDimensionPixelSize(R.dimen.input_edit_parent_height) * 2;
        assertTrue(l.isShowInput());
        assertEquals(height - 250 - bars, l.getCurrentY());
        assertEquals(l.getCurrentY(), input.getY(), 0);
        assertEquals(View.GONE, sure.getVisibility());
        keyboard = 0;
        l.onGlobalLayout();
        assertFalse(l.isShowInput());
        assertEquals(l.getDefaultY(), input.getY(), 0);
        assertEquals(View.GONE, wordEdit.getVisibility());
        assertEquals(View.VISIBLE, sure.getVisibility());
        // Showing the keyboard once yields change and then show, while hiding yields only hide.
        assertEquals("[change, show, hide]", got.toString());
    }

    @Test
    public void withoutMovingTheInputAReopenedKeyboardIsSeenAgain() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect r) { r.set(0, 0, 400, getRootView().getHeight() - keyboard); }
        };
        View input = new View(a), wordEdit = new View(a);
        root.addView(input, new FrameLayout.LayoutParams(-1, 48, Gravity.BOTTOM));
        root.addView(wordEdit, new FrameLayout.LayoutParams(-1, 48, Gravity.BOTTOM));
        a.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        final ArrayList<String> got = new ArrayList<>();
        // No sure view is passed here, and the shown calls still run without one.
        OnSubGlobalLayoutListener l = new OnSubGlobalLayoutListener(root, input, wordEdit, null);
        l.setListener(new KeyboardListener() {
            public void onShow() { got.add("show"); }
            public void onHide() { got.add("hide"); }
            public void onChange() { got.add("change"); }
        });
        // The input is never moved in this test, yet after a hide a second 250-pixel keyboard must
        // still be detected.
        l.setNoSetY(true);
        keyboard = 250;
        l.onGlobalLayout();
        keyboard = 0;
        l.onGlobalLayout();
        assertFalse(l.isShowInput());
        keyboard = 250;
        l.onGlobalLayout();
        // The second opening repeats change and show, so hiding reset the shown state even though
        // Y was never set.
        assertEquals("[change, show, hide, change, show]", got.toString());
    }
}

/*
 * Tests CaptionFunctionHandler, which wires the caption style layout's colour bar, buttons, tab
 * group and seek bar to an OnSubtitleStyleListener. Each listener callback is recorded as a
 * string, so both values and order can be asserted. Taps are sent as down-up pairs after a fixed
 * 800 px layout. The test checks that a colour tap and the bold button reach the listener. It
 * checks that the opacity slider reports alpha as 1 - progress/100 and keeps its position across
 * tab switches. It also checks that a preset resets that position to 0.
 */
package com.dalrivio.publik.fragment.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.dalrivio.publik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptionFunctionHandlerTest {
    /**
     * A down and an up at the same point form a single tap at x.
     */
    private static void touch(View v, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void colourStrokeAndOpacityReachListenerAndSliderKeepsOpacity() {
        Activity a = Robolectric.setupActivity(Activity.class);
        View root = LayoutInflater.from(a).inflate(com.solnero.androidwatermark.R.layout.vepub_layout_caption_style, null);
        a.setContentView(root);
        CaptionFunctionHandler h = new CaptionFunctionHandler(a, root);
        List<String> events = new ArrayList<>();
        h.setListener(new CaptionFunctionHandler.OnSubtitleStyleListener() {
            public void onColor(int color) { events.add("color " + Integer.toHexString(color)); }
            public void onStroke(int color, float width) { events.add("stroke"); }
            public void onShadow(int color, float width) { events.add("shadow"); }
            public void onLabel(int color) { events.add("label"); }
            public void onAlpha(float alpha) { events.add("alpha " + alpha); }
            public void onBold(boolean isBold) { events.add("bold " + isBold); }
            public void onItalic(boolean isItalic) { events.add("italic " + isItalic); }
            public void onPreset(CaptionFunctionHandler.PresetStyle style) { events.add("preset"); }
        });
        // With alpha set to 1, the opacity slider is expected to start at progress 0.
        h.setAlphaValue(1f);
        // The touches below need a real width, so the root is laid out at 800 px wide and at most
        // 400 px tall.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 800, 400);
        // A tap at x=150 on the colour bar must report opaque black, ff000000.
        touch(root.findViewById(R.id.color), 150);
        root.findViewById(R.id.btn_bold).performClick();
        assertEquals("color ff000000", events.get(0));
        assertEquals("bold true", events.get(1));

        RadioGroup menu = root.findViewById(R.id.rg_menu);
        menu.check(R.id.rb_alpha);
        SeekBar bar = root.findViewById(R.id.seekbar);
        assertEquals(0, bar.getProgress());
        // Laying out again after switching tabs gives the now-visible seek bar a width to aim at.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 800, 400);
        // The tap at 30% of the bar's width only needs to move progress above 0. The exact value
        // is read back.
        touch(bar, bar.getWidth() * 0.3f);
        int p = bar.getProgress();
        assertTrue(p > 0);
        // The slider reports opacity inverted: progress 30, for example, gives "alpha 0.7".
        assertEquals("alpha " + (1 - p / 100f), events.get(events.size() - 1));
        menu.check(R.id.rb_text);
        menu.check(R.id.rb_alpha);
        // Switching to another tab and back must keep the slider at the chosen progress.
        assertEquals(p, bar.getProgress());
        root.findViewById(R.id.btn_preset_2).performClick();
        menu.check(R.id.rb_text);
        menu.check(R.id.rb_alpha);
        // After preset 2, returning to the opacity tab must show progress 0 again, and the preset
        // is the last event reported.
        assertEquals(0, bar.getProgress());
        assertEquals("preset", events.get(events.size() - 1));
    }
}

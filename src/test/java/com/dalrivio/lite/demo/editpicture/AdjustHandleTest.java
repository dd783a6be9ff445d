/*
 * Checks that the picture adjust panel writes brightness, tilt and shadow colour into its
 * EditDataModel as the user touches it, and that save(false) confirmed through its dialog resets
 * those values and reports back. The layout is inflated into a bare Activity and given a fixed 800
 * px width, so touch x positions map to known fractions of each control. The panel's listener
 * collects events so the last one can be checked.
 */
package com.dalrivio.lite.demo.editpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.handler.AdjustHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustHandleTest {
    /**
     * Sends a down then an up at the same x, with y 5 and event times 0 and 5. Controls that pick
     * by position react as they would to a tap.
     */
    private static void touch(View v, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void editsGoIntoModelAndCancelRollsBack() {
        Activity a = Robolectric.setupActivity(Activity.class);
        View root = LayoutInflater.from(a).inflate(com.solnero.androidwatermark.R.layout.velite_layout_adjust, null);
        a.setContentView(root);
        // An exact 800 px width fixes where x positions land. The height may grow up to 2000 px to
        // fit the content.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 800, root.getMeasuredHeight());
        EditDataModel data = new EditDataModel();
        AdjustHandle h = new AdjustHandle(a, root, data);
        List<String> events = new ArrayList<>();
        h.setListener(new AdjustHandle.OnAdjustListener() {
            public void onBack() { events.add("back"); }
            public void onLoadImage() { events.add("load"); }
        });
        SeekBar bright = root.findViewById(R.id.sbar_bright);
        touch(bright, bright.getWidth() * 0.75f);
        // Brightness maps progress onto 0..2, so with max 100 a tap at 75 % gives progress near 75
        // and f = 1.5. Padding shifts the exact value, so the check only asks for more than 1.2.
        float f = 2f * bright.getProgress() / bright.getMax();
        assertEquals(f, data.getBright(), 1e-6);
        assertTrue(f > 1.2f);
        assertTrue(((TextView) root.findViewById(R.id.tv_value)).getText().toString().startsWith("Brightness: "));
        root.findViewById(R.id.btn_linear).performClick();
        assertEquals(2, data.getTilt());
        // x = 150 on the shadow colour strip picks white.
        touch(root.findViewById(R.id.shadown_color), 150);
        assertEquals(Color.parseColor("#FFFFFF"), data.getShadowColor());

        h.save(false);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog after save(false) puts brightness back to 1 and tilt back to 0 and
        // ends with a back event.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs callbacks the dialog click posted before the model is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, data.getBright(), 0);
        assertEquals(0, data.getTilt());
        assertEquals("back", events.get(events.size() - 1));
    }
}

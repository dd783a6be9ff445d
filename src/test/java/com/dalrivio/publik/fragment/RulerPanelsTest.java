/*
 * Tests two ruler-driven panels, each hosted alone in a plain AppCompatActivity. The speed panel's
 * ruler sets a playback speed and reports change, sure and back events. The duration panel's ruler
 * sets a picture's display time within fixed limits. host() commits the fragment and advances the
 * main looper 300 ms so delayed setup runs. drag() lays a ruler out at a fixed 1000 px width and
 * sends one down, move and up gesture. The tests then read the label text or the recorded events.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulerPanelsTest {
    private AppCompatActivity host(Fragment f) {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Advancing by a fixed 300 ms, not just idling, also runs any work the panel posts with a
        // delay during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return a;
    }

    private static void drag(View ruler, float fromX, float toX) {
        // A fixed 1000x48 layout keeps the drag distances below comparable across runs.
        ruler.layout(0, 0, 1000, 48);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void speedRulerReportsSpeedSureAndCancelAfterConfirm() {
        List<String> events = new ArrayList<>();
        SpeedFragment f = SpeedFragment.newInstance();
        f.setOldSpeed(1f);
        f.setListener(new SpeedFragment.OnSpeedListener() {
            // Only final changes, with isEnd true, are recorded, so intermediate drag updates do
            // not clutter the event list.
            public void onChangeSpeed(float speed, boolean isEnd) { if (isEnd) events.add("change " + speed); }
            public void onBack(float speed) { events.add("back " + speed); }
            public void onSure(float speed) { events.add("sure " + speed); }
        });
        host(f);
        // The label starts from the old speed set through setOldSpeed.
        assertEquals("x1.00", ((TextView) f.getView().findViewById(R.id.tv_speed)).getText().toString());
        // Dragging from x=500 to x=250 must double the speed to x2.00.
        drag(f.getView().findViewById(R.id.rs_speed), 500, 250);
        assertEquals("x2.00", ((TextView) f.getView().findViewById(R.id.tv_speed)).getText().toString());
        f.getView().findViewById(R.id.ivSure).performClick();
        // Cancel after confirming opens a confirmation dialog, not an immediate exit.
        f.getView().findViewById(R.id.ivCancel).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog, then idling, delivers back with the original 1.0, not the
        // confirmed 2.0.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The exact list also pins the order: change, then sure, then back.
        assertEquals(List.of("change 2.0", "sure 2.0", "back 1.0"), events);
    }

    @Test
    public void durationRulerShowsPictureDurationBetweenLimits() throws Exception {
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 16x16 PNG written to a temp file gives the scene a still picture, whose duration the
        // panel edits.
        Scene scene = VirtualVideo.createScene().addMedia(new MediaObject(png.getPath()));
        DurationFragment f = DurationFragment.newInstance();
        f.setScene(scene);
        host(f);
        TextView cur = f.getView().findViewById(R.id.tvCurDuration);
        // A picture starts at 3.00 s, shown with the 秒 suffix.
        assertEquals("3.00秒", cur.getText().toString());
        // A drag far past the left edge clamps at the upper limit of 8.00 s.
        drag(f.getView().findViewById(R.id.dragViewDuration), 500, -5000);
        assertEquals("8.00秒", cur.getText().toString());
        // A drag far past the right edge clamps at the lower limit of 0.10 s, so dragging right
        // shortens.
        drag(f.getView().findViewById(R.id.dragViewDuration), 500, 5000);
        assertEquals("0.10秒", cur.getText().toString());
    }
}

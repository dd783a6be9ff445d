/*
 * One Robolectric test opens TempromRecorderActivity, finds its MyFloatingFragment and clicks the
 * second child of the fragment's bar, which the test marks as record. It then advances the main
 * looper clock by 4 s and expects the camera-permission error toast, with the bar still visible.
 * No permission is granted here, so the error is what the recorder reports once the countdown
 * ends.
 */
package com.bravotra.vecameradewatermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravotra.vecameradewatermark.activity.TempromRecorderActivity;
import com.bravotra.vecameradewatermark.fragment.MyFloatingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FaceuHandlerTest {
    @Test
    public void floatingRecordCountsDownThenAsksRecorder() {
        TempromRecorderActivity a = Robolectric.buildActivity(TempromRecorderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = null;
        // The last MyFloatingFragment found wins; if there is none, f stays null and requireView
        // throws a NullPointerException.
        for (Fragment x : a.getSupportFragmentManager().getFragments()) if (x instanceof MyFloatingFragment) f = x;
        ViewGroup bar = (ViewGroup) ((ViewGroup) f.requireView()).getChildAt(0);
        bar.getChildAt(1).performClick(); // record
        // idleFor moves the paused looper clock forward, so delayed posts due within 4 s run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(a.getString(R.string.permission_camera_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}

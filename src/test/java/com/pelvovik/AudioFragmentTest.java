/*
 * Checks AudioFragment's record button. A first tap without the microphone permission shows a
 * PermissionDialog and starts nothing. Confirming requests RECORD_AUDIO, and a granted result
 * delivered to PermissionVEMultiUtils2 starts recording. A second tap straight after stops a take
 * that is too short: the listener gets false, a retry toast appears and no audio is kept.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.AudioFragment;
import com.pelvovik.ui.dialog.PermissionDialog;
import com.pelvovik.utils.PermissionVEMultiUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioFragmentTest {
    /**
     * Sends a real down/up touch pair 50 ms apart at (10, 10) instead of performClick, so the
     * view's own touch handling runs. It then advances the main looper clock by 500 ms so delayed
     * callbacks fire.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void recordingWaitsForTheMicrophonePermissionAndDropsATooShortTake() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "k", "s", null, null);
        final ArrayList<String> got = new ArrayList<>();
        AudioFragment f = AudioFragment.newInstance();
        f.setOnAudioListener(new AudioFragment.OnAudioListener() {
            public void onStartRecord() { got.add("start"); }
            public void onStopRecord(boolean ok) { got.add("stop " + ok); }
        });
        host.show(f);
        tap(f.getView().findViewById(R.id.btn_audio));
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(got.isEmpty());
        dialog.mSure.performClick();
        // The dialog's confirm button is expected to have requested exactly the microphone
        // permission.
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked);
        shadowOf(host).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is set on the shadow and the result handed to PermissionVEMultiUtils2
        // directly, with request code 100, to complete the request.
        PermissionVEMultiUtils2.onRequestPermissionsResult(host, 100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[start]", got.toString());

        // This tap comes about half a second after recording began, which the fragment treats as
        // too short.
        tap(f.getView().findViewById(R.id.btn_audio));
        assertEquals("[start, stop false]", got.toString());
        assertEquals(host.getString(R.string.record_audio_too_short_retry), ShadowToast.getTextOfLatestToast());
        assertTrue(host.getParamHandler().getAudioList().isEmpty());
    }
}

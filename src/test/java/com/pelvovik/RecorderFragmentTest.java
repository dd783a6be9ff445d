/*
 * Robolectric tests that add RecorderFragment to a stub activity implementing RecorderMenuListener
 * and drive its views by clicks and setters. The stub records only the callbacks the tests check,
 * so each test compares that log, or the resulting visibilities, against an expected sequence. The
 * first test covers mode switching, speed, delay cycling, recording, confirming saved files and
 * deleting music; the second checks what a record start and stop leaves hidden.
 */
package com.pelvovik;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.pelvovik.fragment.recorder.RecorderFragment;
import com.pelvovik.fragment.recorder.RecorderMenuListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecorderFragmentTest {
    /**
     * The menu state stays 0 and isNext false, and the callbacks with empty bodies are not logged,
     * so the calls list holds only the speed, delay, record, next and music events.
     */
    public static class Recorder extends FragmentActivity implements RecorderMenuListener {
        final ArrayList<String> calls = new ArrayList<>();
        public int getMenuStatue() { return 0; }
        public boolean isNext() { return false; }
        public void onRecorder(boolean isPhoto) { calls.add("record photo=" + isPhoto); }
        public void onNext() { calls.add("next"); }
        public void onFilter() { }
        public void onBeauty() { }
        public void onSpeed(double speed) { calls.add("speed " + speed); }
        public void onDelay(int s) { calls.add("delay " + s); }
        public void onCancel() { }
        public void onFlash() { }
        public void onMusic() { }
        public void onSwitch() { }
        public void onDeleteMusic() { calls.add("no music"); }
        public void onDeleteFile(int index) { }
    }

    @Test
    public void menuDrivesTheRecorderScreen() {
        Recorder a = Robolectric.buildActivity(Recorder.class).setup().get();
        RecorderFragment f = RecorderFragment.newInstance();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ((ViewGroup) a.findViewById(R.id.cmv_rec_photo)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_speed).getVisibility());
        a.findViewById(R.id.menu_speed).performClick();
        ((ViewGroup) a.findViewById(R.id.rg_speed)).getChildAt(3).performClick();
        // Back returns 0 while the speed panel is open and closes it, then -1 when there is
        // nothing left to close.
        assertEquals(0, f.onBackPress());
        assertEquals(View.GONE, a.findViewById(R.id.ll_speed).getVisibility());
        assertEquals(-1, f.onBackPress());
        // Four clicks cycle the delay through 3, 5, 7 and back to 0.
        for (int i = 0; i < 4; i++) a.findViewById(R.id.menu_delay).performClick();
        a.findViewById(R.id.btnRecorder).performClick();

        f.setSaveFile(new ArrayList<>(Arrays.asList("/a.mp4")));
        // With only one saved video the sure button stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_sure).getVisibility());
        ((ViewGroup) a.findViewById(R.id.cmv_rec_photo)).getChildAt(0).performClick();
        f.setSaveFile(new ArrayList<>(Arrays.asList("/a.mp4", "/b.jpg")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_sure).getVisibility());
        a.findViewById(R.id.btn_sure).performClick();
        f.setMusic("song.mp3");
        // Tapping the music label after setMusic deletes the music and hides the label.
        a.findViewById(R.id.tv_music).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.tv_music).getVisibility());
        assertEquals("[speed 2.0, delay 3, delay 5, delay 7, delay 0, record photo=false, next, no music]", a.calls.toString());
    }

    @Test
    public void stopRestoresNeitherTheModeSwitchWhileFilesAreKeptNorADeletedMusic() {
        Recorder a = Robolectric.buildActivity(Recorder.class).setup().get();
        RecorderFragment f = RecorderFragment.newInstance();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.setSaveFile(new ArrayList<>(Arrays.asList("/a.mp4")));
        f.setMusic("song.mp3");
        a.findViewById(R.id.tv_music).performClick();
        // A record start followed by a stop must not bring back either view hidden before it.
        f.setRecorderUI(true);
        f.setRecorderUI(false);
        assertEquals(View.GONE, a.findViewById(R.id.cmv_rec_photo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_music).getVisibility());
    }
}

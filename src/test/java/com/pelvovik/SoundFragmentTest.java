/*
 * End-to-end Robolectric test of SoundFragment against a local HTTP server that serves the sound
 * catalogue. The test shows the fragment in EditHost and waits for page "f0" to list three sounds.
 * It then downloads the first sound, trims it on the preview bar and adds it, and reads the
 * resulting SoundInfo from the host's parameter handler.
 */
package com.pelvovik;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.SoundFragment;
import com.pelvovik.model.SoundInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SoundFragmentTest {
    @BeforeClass
    public static void server() throws Exception { LocalServer.start(18080); }

    @Test
    public void cloudSoundIsDownloadedPreviewedTrimmedAndAddedAtThePlayhead() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        // The SDK is initialized before the fragment is created, because the fragment uses it
        // while loading.
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "k", "s", null, null);
        host.show(SoundFragment.newInstance(TemplateActivityTest.BASE + "typeData", TemplateActivityTest.BASE + "appData"));
        TemplateActivityTest.await(() -> {
            Fragment f = host.getSupportFragmentManager().findFragmentByTag("f0");
            return f != null && f.getView() != null && ((RecyclerView) f.getView()).getChildCount() == 3;
        });
        RecyclerView sounds = (RecyclerView) host.getSupportFragmentManager().findFragmentByTag("f0").getView();
        // Tapping the download state starts the download, and the next wait lasts until the
        // preview row becomes visible.
        sounds.getChildAt(0).findViewById(R.id.down_state).performClick();
        TemplateActivityTest.await(() -> sounds.getChildAt(0).findViewById(R.id.rl_preview).getVisibility() == View.VISIBLE);
        View seek = sounds.getChildAt(0).findViewById(R.id.seek);
        long t = SystemClock.uptimeMillis();
        // The drag runs from x 0 to a quarter of the bar's width. The asserted values fit
        // together: a 500 ms trim start and an end of 2500 ms leave 1500 ms of sound, placed at
        // 1000.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_MOVE, seek.getWidth() / 4f, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 19, MotionEvent.ACTION_UP, seek.getWidth() / 4f, 10, 0));
        sounds.getChildAt(0).findViewById(R.id.item_add).performClick();
        SoundInfo s = host.getParamHandler().getSoundList().get(0);
        assertEquals("Ding", s.getName());
        assertTrue(new File(s.getMusic().getMusicPath()).isFile());
        assertEquals(1000, s.getStart());
        assertEquals(500, s.getTrimStart());
        assertEquals(2500, s.getEnd());
        // The host records its callbacks as strings, and the last one must be "sure false".
        assertEquals("sure false", host.calls.get(host.calls.size() - 1));
    }
}

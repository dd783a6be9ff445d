/*
 * Drives editor panels hosted in EditActivity and checks what each writes back. The background
 * panel is checked against a Scene's background colour and the toning panel against the host's
 * filter config. The watermark panel is checked against the host's parameter data. setUp gives
 * every test a fresh host and an initialized engine. It also empties the shared undo queue so no
 * undo step carries over between tests. It renders a solid red 64x48 PNG with ffmpeg, which must
 * be on the PATH and exit with status 0. Panels are attached synchronously, driven with touches or
 * clicks, then confirmed or undone, and the resulting state is asserted.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.dalrivio.lite.EditActivity;
import com.dalrivio.publik.R;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.undo.handler.EditUndoHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {
    private EditActivity host;
    private String picture;

    @Before
    public void setUp() throws Exception {
        // The test needs to call EditActivity methods such as getContainer and getFilterConfig,
        // which is why the host has that type and not a bare Activity.
        host = Robolectric.setupActivity(EditActivity.class);
        AlvaZa.initialize(host, host.getCacheDir().getPath(), "k", "s", "l", false);
        // The undo handler is obtained per context but is cleared here so that onUndo in a test
        // only reverts that test's own step.
        EditUndoHandler.getInstance(host).clearAllQueue();
        picture = new File(host.getCacheDir(), "logo.png").getPath();
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x48", "-frames:v", "1", picture).start();
        assertEquals(0, p.waitFor());
    }

    private void show(Fragment f) {
        // commitNow makes the panel's view available immediately, which the findViewById calls
        // that follow depend on.
        host.getSupportFragmentManager().beginTransaction().add(com.dalrivio.lite.R.id.fragment_container, f).commitNow();
    }

    @Test
    public void backgroundColourIsAppliedToTheSceneAndUndone() {
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(picture);
        BackgroundNewFragment f = BackgroundNewFragment.newInstance();
        f.setScene(0, scene, 0);
        f.setLinearWords(host.getContainer());
        f.setPlayBtn(new ImageView(host));
        List<Integer> colors = new ArrayList<>();
        f.setListener(new BackgroundNewFragment.OnBackgroundListener() {
            public void onBlur(int pos, Scene s, float level, boolean isAll) {}
            public void onColor(int pos, Scene s, int color, boolean isAll) { colors.add(color); }
            public void onImage(int pos, Scene s, String path, boolean isAll) {}
            public void refreshPlayState() {}
        });
        show(f);
        android.view.View bar = f.getView().findViewById(R.id.cds_color);
        // The colour bar is laid out at a fixed 800 px width so a touch x maps to a predictable
        // colour.
        bar.layout(0, 0, 800, 50);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 10, 0));
        // A touch at x=250 on the 800 px bar must already set the scene to 0xFFFF0016, before the
        // panel is confirmed.
        assertEquals(0xFFFF0016, scene.getBackgroundColor());
        f.getView().findViewById(R.id.ivSure).performClick();
        // Confirming reports the picked colour through onColor exactly once.
        assertEquals(Arrays.asList(0xFFFF0016), colors);
        f.onUndo();
        // Undo puts the scene back to black.
        assertEquals(Color.BLACK, scene.getBackgroundColor());
    }

    @Test
    public void toningPanelWritesTheDraggedBrightness() {
        FilterConfigFragment f = FilterConfigFragment.newInstance();
        f.setIMediaFilter(host);
        f.setListener(new FilterConfigFragment.OnBackOrSureListener() {
            public void onCancel() {}
            public void onSure() {}
        });
        show(f);
        // Selecting brightness decides which value the shared range seek bar edits.
        f.getView().findViewById(R.id.btn_brightness).performClick();
        SeekBar bar = f.getView().findViewById(R.id.sbar_range);
        // The listener is taken from the shadow because setProgress alone does not call the start
        // and stop tracking callbacks. Wrapping it in both imitates a user drag.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(80);
        l.onStopTrackingTouch(bar);
        // Progress 80 must become a brightness of 0.6. Contrast was never touched, so it stays
        // NaN.
        assertEquals(0.6f, host.getFilterConfig().getBrightness(), 1e-4);
        assertTrue(Float.isNaN(host.getFilterConfig().getContrast()));
    }

    @Test
    public void toningScaleBackAtItsCentreGivesNeutralBrightness() {
        FilterConfigFragment f = FilterConfigFragment.newInstance();
        f.setIMediaFilter(host);
        show(f);
        ((android.view.ViewGroup) f.getView().findViewById(R.id.colorViewGroup)).getChildAt(0).performClick();
        android.view.View scale = f.getView().findViewById(R.id.hsView);
        scale.layout(0, 0, 200, 40);
        // The touch goes down at x=100, the centre of the 200 px scale.
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 20, 0));
        // Moving 50 px right while still pressed must give a brightness of -0.5.
        assertEquals(-0.5f, host.getFilterConfig().getBrightness(), 1e-4);
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 20, 0));
        // Lifting at the centre, x=100, must bring brightness back to neutral 0.
        assertEquals(0f, host.getFilterConfig().getBrightness(), 1e-4);
    }

    @Test
    public void watermarkIsAddedFromThePickedPictureAndUndone() throws Exception {
        WatermarkFragment f = new WatermarkFragment();
        f.setContainer(host.getContainer());
        show(f);
        f.onActivityResult(WatermarkFragment.REQUESTCODE_FOR_REPLACE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album_result", new ArrayList<>(Arrays.asList(picture))));
        // Polls up to 100 rounds of 50 ms until the container holds more than one child, the sign
        // that the watermark view has been added.
        for (int i = 0; i < 100 && host.getContainer().getChildCount() <= 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // btnRight confirms the panel. Only after it must the watermark in the param data carry
        // the picked path.
        f.getView().findViewById(R.id.btnRight).performClick();
        assertEquals(picture, ((IParamDataImp) host.getParamData()).getWatermark().getMediaObject().getMediaPath());
        // Undo must clear the watermark entirely, leaving getWatermark null.
        f.onUndo();
        assertNull(((IParamDataImp) host.getParamData()).getWatermark());
    }

    @Test
    public void emptyPickerResultAddsNoWatermark() {
        WatermarkFragment f = new WatermarkFragment();
        f.setContainer(host.getContainer());
        show(f);
        f.onActivityResult(WatermarkFragment.REQUESTCODE_FOR_REPLACE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album_result", new ArrayList<>()));
        shadowOf(Looper.getMainLooper()).idle();
        // With no watermark, the delete button stays disabled, and confirming must still leave no
        // watermark.
        assertEquals(false, f.getView().findViewById(R.id.btn_del_item).isEnabled());
        f.getView().findViewById(R.id.btnRight).performClick();
        assertNull(((IParamDataImp) host.getParamData()).getWatermark());
    }
}

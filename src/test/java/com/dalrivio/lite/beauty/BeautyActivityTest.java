/*
 * Drives the beauty editing screen end to end under Robolectric. open() renders a 400x300 picture
 * with an external ffmpeg process, passes its path to BeautyActivity.newInstance, and builds the
 * screen from the intent that call started. save() presses Save, moves the size slider in the
 * dialog and waits for the export to end. setUp initialises AlvaZa and registers a media provider
 * before each test. tearDown turns the test licence back off, so a licensed test cannot carry into
 * the next one.
 */
package com.dalrivio.lite.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.AlvaZa;
import com.dalrivio.lite.R;
import com.dalrivio.lite.beauty.widget.ListSeekBarView;
import com.dalrivio.lite.demo.audio.AudioRecordActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BeautyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AlvaZa.initialize(app, app.getCacheDir().getPath(), "k", "s", null, false);
        Robolectric.buildContentProvider(AudioRecordActivityTest.FakeMediaStore.class).create("media");
    }

    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    /**
     * Drains the main looper so work the screen posts, such as UI updates and results handed back
     * from background threads, runs before the next assertion.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    // picks a 400x300 picture through newInstance and opens the screen
    private BeautyActivity open() throws Exception {
        File img = new File(app.getCacheDir(), "face.png");
        // Needs ffmpeg on the PATH; a non-zero exit code fails the test here rather than later
        // with a missing file.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=400x300", "-frames:v", "1", img.getPath()).start().waitFor());
        Activity host = Robolectric.setupActivity(Activity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(img.getPath());
        // newInstance only starts the screen for a result on host. The started intent is read back
        // from host's shadow, so the extras the real activity gets are the ones newInstance wrote.
        BeautyActivity.newInstance(host, paths, 9);
        BeautyActivity a = Robolectric.buildActivity(BeautyActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        idle();
        return a;
    }

    // Save -> size dialog, slider at index, export
    private static void save(BeautyActivity a, int index) throws Exception {
        a.findViewById(R.id.btnRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListSeekBarView sizes = dialog.findViewById(R.id.lsb_size);
        ((SeekBar) sizes.getChildAt(0)).setProgress(index);
        dialog.findViewById(R.id.btn_export).performClick();
        // Waits at most 300 rounds of idle plus 20 ms, about 6 s. It stops early once the screen
        // finishes (success) or any toast appears (failure), so both outcomes return without using
        // the whole budget.
        for (int n = 0; n < 300 && !a.isFinishing() && ShadowToast.getLatestToast() == null; n++) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void adjustsSkinThenSavesPictureAtPickedSize() throws Exception {
        AlvaZa.setLicensedForTests(true);
        BeautyActivity a = open();
        a.findViewById(R.id.btn_color).performClick();
        idle();
        assertEquals(app.getString(R.string.fu_color), ((TextView) a.findViewById(R.id.tv_beauty_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btnRight).getVisibility());
        a.findViewById(R.id.iv_beauty_sure).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.fragment).getVisibility());

        // Slider index 1 with the 400x300 source gives a 640x480 file below, so the export size
        // follows the picked preset, not the source.
        save(a, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("edit_result").startsWith("content://media/"));
        // Besides the content URI handed back, exactly one edit_ file is left in the cache temp
        // folder. Only its header is decoded to read the size.
        File[] saved = new File(app.getCacheDir(), "temp").listFiles((d, n) -> n.startsWith("edit_"));
        assertEquals(1, saved.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), o);
        assertEquals(640, o.outWidth);
        assertEquals(480, o.outHeight);
    }

    @Test
    public void noPictureClosesAndRefusedSnapshotKeepsScreenOpen() throws Exception {
        // An intent with no picture list makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(BeautyActivity.class, new Intent(app, BeautyActivity.class)).setup().get().isFinishing());
        BeautyActivity a = open();
        // Without the test licence, saving at index 0 ends in the save_file_failed toast and the
        // screen stays open, so save() returns on the toast.
        save(a, 0);
        assertEquals(app.getString(R.string.save_file_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}

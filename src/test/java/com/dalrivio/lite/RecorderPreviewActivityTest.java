/*
 * Opens RecorderPreviewActivity on a short generated clip and checks the result of each way out:
 * share, export, re-edit and discard from the back menu. setUp initializes AlvaZa with the cache
 * folder and switches setLicensedForTests on; tearDown switches it off. setUp also writes a
 * two-second 160x120 clip with an ffmpeg process and fails if the process exits non-zero. open
 * passes the clip path under RCORDER_PATH and idles the main looper so loading finishes before any
 * check.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.alvaza.AlvaZa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecorderPreviewActivityTest {
    private File clip;

    @Before
    public void setUp() throws Exception {
        AlvaZa.initialize(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getCacheDir().getPath(), "k", "s", null, false);
        AlvaZa.setLicensedForTests(true);
        clip = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "rec.mp4");
        // The external cache folder may not exist yet, so it is created before the clip is written
        // there.
        clip.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=2",
                "-pix_fmt", "yuv420p", clip.getPath()).start().waitFor());
    }

    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    private RecorderPreviewActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecorderPreviewActivity.class).putExtra(RecorderPreviewActivity.RCORDER_PATH, clip.getPath());
        RecorderPreviewActivity a = Robolectric.buildActivity(RecorderPreviewActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void playsClipThenSharesAndExportsToGallery() {
        RecorderPreviewActivity a = open();
        // The clip lasts 2 seconds and the bar maximum is 2000, so the bar counts milliseconds.
        assertEquals(2000, ((SeekBar) a.findViewById(R.id.sb_time)).getMax());
        a.findViewById(R.id.btn_share).performClick();
        // Sharing wraps a send intent in a chooser, and the stream is a content URI from a file
        // provider rather than a plain file path.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.solnero.androidwatermark.fileprovider/"));
        a.findViewById(R.id.btn_export).performClick();
        // Export returns RESULT_OK with SIGN_OUT under KEY and a non-empty TEMPLATE_PATH, then
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(RecorderPreviewActivity.SIGN_OUT, shadowOf(a).getResultIntent().getIntExtra(RecorderPreviewActivity.KEY, 0));
        assertFalse(shadowOf(a).getResultIntent().getStringExtra(RecorderPreviewActivity.TEMPLATE_PATH).isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void reEditReturnsPathAndBackMenuDiscardDeletesClip() {
        RecorderPreviewActivity a = open();
        a.findViewById(R.id.btn_edit).performClick();
        assertEquals(RecorderPreviewActivity.IMPORT_EDIT, shadowOf(a).getResultIntent().getIntExtra(RecorderPreviewActivity.KEY, 0));
        // Re-edit hands back the original clip path unchanged.
        assertEquals(clip.getPath(), shadowOf(a).getResultIntent().getStringExtra(RecorderPreviewActivity.TEMPLATE_PATH));
        // A second activity is opened because the first already holds its result.
        RecorderPreviewActivity b = open();
        b.onBackPressed();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Menu item 1 is discard: it deletes the clip, sets RESULT_OK with no result intent and
        // finishes.
        shadowOf(menu).clickOnItem(1);
        assertFalse(clip.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertNull(shadowOf(b).getResultIntent());
        assertTrue(b.isFinishing());
    }
}

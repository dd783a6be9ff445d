/*
 * Checks that AnalyzerManager segments camera frames only after startSegment has registered a
 * listener. A solid red 8x6 frame is fed once before the listener exists and once after. The test
 * then polls the main looper until the listener fires. It expects exactly one report, in which the
 * frame comes back unchanged with a mask. The mask is also written as a PNG to the given path.
 * stopSegment ends the session at the end.
 */
package com.dalrivio.publik.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerManagerTest {
    @Test
    public void cameraFrameSegmentationReportsMaskAndSavesIt() throws Exception {
        Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mask.png");
        List<Bitmap[]> results = new ArrayList<>();
        AnalyzerManager m = AnalyzerManager.getInstance();
        // This call comes before startSegment, and the single-result assertion below requires it
        // to report nothing.
        m.recorderSegment(frame, out.getPath());
        m.startSegment((segmented, mask, degrees) -> results.add(new Bitmap[]{segmented, mask}));
        m.recorderSegment(frame, out.getPath());
        // Runs up to 200 rounds of 10 ms, about 2 s, draining queued main-looper work each round,
        // and leaves as soon as the listener has added a result.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        assertSame(frame, results.get(0)[0]);
        // For the uniform red frame, the mask's centre pixel must be fully transparent (alpha 0).
        assertEquals(0, Color.alpha(results.get(0)[1].getPixel(3, 3)));
        assertTrue(out.isFile());
        // Decoding the saved file proves it is a readable image with the frame's 8 px width, not
        // just an existing file.
        assertEquals(8, BitmapFactory.decodeFile(out.getPath()).getWidth());
        m.stopSegment();
    }
}

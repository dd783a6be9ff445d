/*
 * Exercises the AnalyzerManager singleton. Face detection before init fails with "no_init". After
 * init, a blank bitmap yields zero faces, and segmentation returns a mask of the input's size that
 * is transparent at a sampled pixel. Portrait keying then toggles on a picture clip, and
 * extraMedia attaches draw listeners that release removes. The singleton carries its state across
 * calls, so init must precede analysis.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.google.mlkit.vision.face.Face;
import com.pelvovik.listener.OnEngineFaceListener;
import com.pelvovik.listener.OnEngineSegmentationListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.model.VideoOb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerManagerTest {
    @Test
    public void facesMasksAndPortraitKeyingOfTheClips() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        AnalyzerManager m = AnalyzerManager.getInstance();
        final ArrayList<Object> got = new ArrayList<>();
        m.asyncFace(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new OnEngineFaceListener() {
            public void onSuccess(List<Face> faces) { got.add(faces); }
            public void onFail(String msg) { got.add(msg); }
        });
        // The failure before init is recorded with no looper idling, so it is reported
        // synchronously.
        assertEquals("[no_init]", got.toString());
        m.init(host);
        m.asyncFace(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new OnEngineFaceListener() {
            public void onSuccess(List<Face> faces) { got.add(faces.size()); }
            public void onFail(String msg) { got.add(msg); }
        });
        m.asyncSegmentation(Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888), new OnEngineSegmentationListener() {
            // The ">>> 24" keeps only the top byte of the ARGB pixel, which is the mask's alpha at
            // (2, 1).
            public void onSuccess(Bitmap mask) { got.add(mask.getWidth() + "x" + mask.getHeight() + " a" + (mask.getPixel(2, 1) >>> 24)); }
            public void onFail(String msg) { got.add(msg); }
        });
        // The calls made after init are asserted only after the main looper is idled, so callbacks
        // posted there have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[no_init, 0, 6x3 a0]", got.toString());

        MediaObject clip = EditPanelsTest.picture(host);
        Scene scene = VirtualVideo.createScene().addMedia(clip);
        // The first call switches the clip's segment flag on, enables blending and leaves "seek
        // 1000" as the host's last call; the second call switches the flag off again.
        m.keyingSegment(clip);
        assertTrue(((VideoOb) clip.getTag()).isSegment());
        assertTrue(clip.isBlendEnabled());
        assertEquals("seek 1000", host.calls.get(host.calls.size() - 1));
        m.keyingSegment(clip);
        assertFalse(((VideoOb) clip.getTag()).isSegment());

        m.extraMedia(Arrays.asList(scene), false);
        assertNotNull(clip.getExtraDrawListener());
        // release detaches the draw listener that extraMedia set on the scene's clip.
        m.release();
        assertNull(clip.getExtraDrawListener());
    }
}

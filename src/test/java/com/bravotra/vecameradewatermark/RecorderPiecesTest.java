/*
 * Two independent Robolectric checks. One feeds a blank 64x64 bitmap to the PortraitProcessor
 * singleton and expects its points callback to deliver an empty, non-null list. The other stores a
 * string in the CacheManager singleton under a key made from a URL and reads it back.
 */
package com.bravotra.vecameradewatermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;

import com.bravotra.vecameradewatermark.portrait.PortraitProcessor;
import com.bravotra.vecameradewatermark.utils.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RecorderPiecesTest {
    @Test
    public void portraitFaceDetectionFindsNoFaceWithoutModel() throws Exception {
        AtomicReference<ArrayList<PointF[]>> got = new AtomicReference<>();
        PortraitProcessor p = PortraitProcessor.getInstance();
        // The callback may arrive on another thread, and AtomicReference makes its write visible
        // to the polling loop.
        p.setPointsCallback(got::set);
        p.detectFaces(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 0);
        // Waits at most 100 rounds of 20 ms, about 2 s, idling the main looper so a result posted
        // there is delivered.
        for (int i = 0; i < 100 && got.get() == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertNotNull(got.get());
        assertTrue(got.get().isEmpty());
        // Releases the shared instance once the test is done with it.
        p.release();
    }

    @Test
    public void responseCacheKeepsEntriesOnDisk() {
        CacheManager.init(RuntimeEnvironment.getApplication());
        CacheManager c = CacheManager.getInstance();
        // Only the key derived from the URL is used; nothing connects to that address.
        String key = c.toCacheKey("http://127.0.0.1:18080/api/v1/type/list?type=filter");
        // A missing entry must read as null before anything has been stored under the key.
        assertNull(c.get(key));
        c.putCache(key, "{\"code\":0}");
        assertEquals("{\"code\":0}", c.get(key));
    }
}

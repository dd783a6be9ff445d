/*
 * These Robolectric tests show a FaceFilterAdapter in a four-column GridView holding two entries,
 * a built-in cover entry at index 0 and the sticker under test at index 1, and check what the
 * FuChangeListener receives when cell 1 is tapped. One test downloads the sticker from a
 * LocalServer on a free port, one uses a bundle file already on disk, and one points at a port
 * that refuses connections to check that the download indicator comes back. Downloads finish off
 * the main thread, so the tests poll by sleeping briefly and idling the main Looper until the
 * expected state appears.
 */
package com.bravotra.vecameradewatermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alvaza.base.cache.ImageResizer;
import com.bravotra.vecameradewatermark.adapter.FaceFilterAdapter;
import com.bravotra.vecameradewatermark.api.FaceInfo;
import com.bravotra.vecameradewatermark.faceu.FuChangeListener;
import com.bravotra.vecameradewatermark.ui.CircleImageView;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FaceFilterAdapterTest {
    @Test
    public void tappingMissingStickerDownloadsItThenAppliesIt() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port, which is read and then released before
        // LocalServer binds it.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
        LocalServer server = LocalServer.start(port);
        try {
            Activity a = Robolectric.setupActivity(Activity.class);
            File bundle = new File(a.getFilesDir(), "stk_sun.bundle");
            // A one-element array lets the lambda store its result, because a captured local must
            // be effectively final; the stored text has the form "index:path".
            String[] applied = new String[1];
            // The second FaceInfo argument is where the bundle is expected to land, and the test
            // later checks that this file has content.
            GridView grid = showStickers(a, new FaceInfo("http://127.0.0.1:" + port + "/files/item/stickers/stk_sun.zip",
                    bundle.getPath(), ""), (path, index) -> applied[0] = index + ":" + path);
            grid.getChildAt(1).findViewById(R.id.down_item_layout).performClick();
            // Polls at most 200 times with 20 ms sleeps, about 4 s, idling the main looper each
            // round so callbacks posted from the download thread run.
            for (int i = 0; i < 200 && applied[0] == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
            assertEquals("1:" + bundle.getPath(), applied[0]);
            // A non-empty file shows the bytes were really written to the bundle path, not just
            // reported through the listener.
            assertTrue(bundle.length() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void tappingDownloadedStickerReportsItsIndexAndUnchecksTheOld() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        File bundle = new File(a.getFilesDir(), "stk_moon.bundle");
        // A one-byte file means the bundle already exists, so with an empty URL the tap must apply
        // it directly, without any download.
        Files.write(bundle.toPath(), new byte[]{1});
        String[] applied = new String[1];
        GridView grid = showStickers(a, new FaceInfo("", bundle.getPath(), ""), (path, index) -> applied[0] = index + ":" + path);
        // The image view is clicked here, not the download layout used for a missing sticker.
        grid.getChildAt(1).findViewById(R.id.ivItemImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:" + bundle.getPath(), applied[0]);
        // After index 1 is applied, the first cell's CircleImageView must report itself unchecked.
        assertFalse(((CircleImageView) grid.getChildAt(0).findViewById(R.id.ivItemImage)).isChecked());
    }

    @Test
    public void failedDownloadCanBeTappedAgain() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        // Port 1 on the loopback address normally refuses connections, so the download fails
        // quickly.
        GridView grid = showStickers(a, new FaceInfo("http://127.0.0.1:1/stk_sun.zip",
                new File(a.getFilesDir(), "stk_sun.bundle").getPath(), ""), (path, index) -> { });
        for (int tap = 0; tap < 2; tap++) {
            grid.getChildAt(1).findViewById(R.id.down_item_layout).performClick();
            // Right after a tap the download-state view must be hidden; the loop then waits up to
            // about 4 s for it to become visible again, and the second pass proves a failed
            // download can be started again.
            assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.down_state).getVisibility());
            for (int i = 0; i < 200 && grid.getChildAt(1).findViewById(R.id.down_state).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.down_state).getVisibility());
        }
    }

    /** A grid of the built-in "none" entry and the given sticker. */
    private static GridView showStickers(Activity a, FaceInfo sticker, FuChangeListener listener) {
        ArrayList<FaceInfo> faces = new ArrayList<>();
        // The cover is a drawable resource id written as a decimal string.
        faces.add(new FaceInfo("", "111", String.valueOf(R.drawable.vepub_default_cover)));
        faces.add(sticker);
        FaceFilterAdapter adapter = new FaceFilterAdapter(a, new ImageResizer(a, 64, 64), faces, 0, 8);
        adapter.setListener(listener);
        GridView grid = new GridView(a);
        grid.setNumColumns(4);
        adapter.setGridView(grid);
        grid.setAdapter(adapter);
        a.setContentView(grid);
        // Idling lets the grid lay out, so getChildAt returns the cell views the tests click.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }
}

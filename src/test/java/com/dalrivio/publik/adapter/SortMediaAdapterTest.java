/*
 * Builds a real two-second video and a PNG image with ffmpeg, wraps each path in its own Scene and
 * shows the scenes in a three-column grid through SortMediaAdapter. It waits for cover snapshots
 * to appear in the temp path, then checks numbering, the add cell, the delete callback, move rules
 * and removal. ffmpeg must be on the PATH, and the SDK is initialized and marked licensed for this
 * test.
 */
package com.dalrivio.publik.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.utils.PathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortMediaAdapterTest {
    /**
     * Resets the license flag so later tests don't inherit it.
     */
    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    /**
     * Runs ffmpeg with a lavfi generator as input, logging errors only and overwriting any
     * existing file, and requires exit code 0. The first call, for example, makes a 160x120 test
     * pattern at 10 fps for 2 s, which is 20 frames.
     */
    private static String make(File f, String... input) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i"));
        cmd.addAll(Arrays.asList(input));
        cmd.add(f.getPath());
        assertEquals(0, new ProcessBuilder(cmd).start().waitFor());
        return f.getPath();
    }

    @Test
    public void gridShowsScenesWithSnapshotCoversAndKeepsTheAddCellLast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlvaZa.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", "YOUR_APP_SECRET", null, false);
        AlvaZa.setLicensedForTests(true);
        String video = make(new File(app.getCacheDir(), "s.mp4"), "testsrc=size=160x120:rate=10:duration=2", "-pix_fmt", "yuv420p");
        String image = make(new File(app.getCacheDir(), "s.png"), "color=red:size=120x160", "-frames:v", "1");
        List<Scene> scenes = new ArrayList<>();
        // Scene order is video, image, image, so the moves and removals below can be checked by
        // media path.
        for (String p : new String[]{video, image, image}) {
            Scene s = VirtualVideo.createScene();
            s.addMedia(p);
            scenes.add(s);
        }
        SortMediaAdapter adapter = new SortMediaAdapter();
        adapter.addAll(scenes);
        List<Integer> deleted = new ArrayList<>();
        adapter.setOnItemClickListener(new SortMediaAdapter.OnItemClickListener() {
            public void onItemClick(int position) {}
            public void onDelete(int position) { deleted.add(position); }
            public void onMove() {}
            public void onLongClick() {}
        });
        Activity a = Robolectric.setupActivity(Activity.class);
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new GridLayoutManager(a, 3));
        a.setContentView(rv);
        rv.setAdapter(adapter);
        // An exact 600 x 600 layout with three columns makes the grid create its child views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 600);

        File[] covers = new File[0];
        // Polls for at most 200 rounds of 20 ms until at least two files named "temp_cover_..."
        // exist in the temp path.
        for (int n = 0; n < 200 && covers.length < 2; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            covers = new File(PathUtils.getTempPath()).listFiles((d, name) -> name.startsWith("temp_cover_"));
        }
        assertEquals(2, covers.length);
        // Child 0 is the first scene. Child 2 is expected to show the add button with its data
        // area hidden.
        View first = rv.getChildAt(0), last = rv.getChildAt(2);
        // Item numbers shown in the grid start at 1.
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_media_num)).getText().toString());
        assertEquals(View.VISIBLE, last.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.rl_data).getVisibility());

        first.findViewById(R.id.part_delete).performClick();
        // The delete button only reports position 0 through the listener.
        assertEquals(Arrays.asList(0), deleted);
        // Moving 0 to 2 is refused, while moving 0 to 1 succeeds and brings the image to the
        // front.
        assertFalse(adapter.onItemMove(0, 2));
        assertTrue(adapter.onItemMove(0, 1));
        assertEquals(image, adapter.getArrItems().get(0).getAllMedia().get(0).getMediaPath());
        adapter.remove(2);
        adapter.remove(1);
        // After the move and the two remove calls, the first two items both hold the image path.
        assertArrayEquals(new String[]{image, image}, new String[]{adapter.getArrItems().get(0).getAllMedia().get(0).getMediaPath(),
                adapter.getArrItems().get(1).getAllMedia().get(0).getMediaPath()});
    }
}

/*
 * Tests EditUndoHandler against a real EditActivity. It covers three steps: a background-colour
 * step undone and redone on a scene, an ending step whose undo restores the effect list, and a
 * reverse-video step whose undo puts the source clip back. The handler comes from getInstance, and
 * its queues are cleared before each test so steps from earlier tests do not carry over. The
 * license switch that the reverse test turns on is turned off after every test.
 */
package com.dalrivio.publik.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrivio.lite.EditActivity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.common.ReverseHandler;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.undo.handler.EditUndoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditUndoHandlerTest {
    private EditActivity host;
    private EditUndoHandler handler;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(EditActivity.class);
        // The handler is fetched through getInstance rather than built fresh, so clearAllQueue
        // empties its queues before each test.
        handler = EditUndoHandler.getInstance(host);
        handler.clearAllQueue();
    }

    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    @Test
    public void backgroundStepIsUndoneAndRedoneOnTheScene() {
        Scene scene = VirtualVideo.createScene();
        host.getSceneList().add(scene);
        // Two steps are recorded with the same arguments, one before the scene turns red and one
        // after. The assertions below still require that a single undo returns the scene to black
        // and leaves the undo queue empty.
        handler.addBackGround(scene, (byte) 1, Color.RED);
        scene.setBackground(Color.RED);
        handler.addBackGround(scene, (byte) 1, Color.RED);
        handler.onClickUndo();
        assertEquals(Color.BLACK, scene.getBackgroundColor());
        assertNull(handler.getUndoFromUndoQueue());
        // onClickReduction is the redo action here. It must reapply red and put back on the undo
        // queue a step whose mode is 8.
        handler.onClickReduction();
        assertEquals(Color.RED, scene.getBackgroundColor());
        assertEquals(8, handler.getUndoFromUndoQueue().getMode());
    }

    @Test
    public void endingStepUndoBringsTheEffectsBack() {
        EffectInfo effect = new EffectInfo();
        effect.setTag(new EffectsTag("url", "shake", "0", 7));
        handler.addEffect(effect);
        // The step is saved after the effect is added, so it holds one effect tagged with id 7.
        // The live list is then cleared, and undo must restore the saved copy.
        handler.onSaveStep("ending", 14);
        handler.getEffectList().clear();
        handler.onClickUndo();
        assertEquals(1, handler.getEffectList().size());
        assertEquals(7, ((EffectsTag) handler.getEffectList().get(0).getTag()).getNId());
    }

    @Test
    public void reverseMakesAReversedClipAndUndoBringsTheOriginalBack() throws Exception {
        File src = new File(host.getCacheDir(), "src.mp4");
        // Needs an ffmpeg binary on the PATH to build a one-second 160x120 test pattern with a
        // sine audio track. The test fails at waitFor if ffmpeg exits with a non-zero code.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=1",
                "-f", "lavfi", "-i", "sine=duration=1", "-shortest", "-pix_fmt", "yuv420p", src.getPath()).start();
        assertEquals(0, p.waitFor());
        AlvaZa.initialize(host, host.getCacheDir().getPath(), "k", "s", "l", false);
        // Reversing is run with the library marked as licensed; tearDown switches this off again.
        AlvaZa.setLicensedForTests(true);
        Scene scene = VirtualVideo.createScene();
        MediaObject media = scene.addMedia(src.getPath());
        media.setTag(new VideoOb());
        host.getSceneList().add(scene);
        List<Scene> result = new ArrayList<>();
        // The callback records the reversed scene and makes it the host's only scene. The later
        // undo therefore has to replace it with the original.
        new ReverseHandler(host).reverseVideo(scene, s -> {
            result.add(s);
            host.setSceneList(new ArrayList<>(List.of(s)));
        });
        ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        // reverseVideo first shows a choice dialog, and clicking item 0 starts the work.
        menu.clickOnItem(0);
        // Waits up to 200 rounds of 50 ms (about 10 s), draining the main looper so posted
        // callbacks arrive.
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String out = result.get(0).getAllMedia().get(0).getMediaPath();
        assertNotEquals(src.getPath(), out);
        assertTrue(new File(out).length() > 0);
        // Undo must swap the host's first scene back to one whose media path is the untouched
        // source file.
        handler.onClickUndo();
        assertEquals(src.getPath(), host.getSceneList().get(0).getAllMedia().get(0).getMediaPath());
    }
}

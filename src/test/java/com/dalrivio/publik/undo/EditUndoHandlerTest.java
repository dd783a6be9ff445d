package com.dalrivio.publik.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.common.ReverseHandler;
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
    private Activity activity;
    private UndoHost host;
    private EditUndoHandler handler;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        host = new UndoHost(activity);
        handler = EditUndoHandler.getInstance(activity);
        handler.clearAllQueue();
        handler.setListener(host);
    }

    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    @Test
    public void backgroundStepIsUndoneAndRedoneOnTheScene() {
        Scene scene = VirtualVideo.createScene();
        host.video.addScene(scene);
        handler.addBackGround(scene, (byte) 1, Color.RED);
        scene.setBackground(Color.RED);
        handler.addBackGround(scene, (byte) 1, Color.RED);
        handler.onClickUndo();
        assertEquals(Color.BLACK, scene.getBackgroundColor());
        assertNull(handler.getUndoFromUndoQueue());
        handler.onClickReduction();
        assertEquals(Color.RED, scene.getBackgroundColor());
        assertEquals(8, handler.getUndoFromUndoQueue().getMode());
    }

    @Test
    public void reverseMakesAReversedClipAndUndoBringsTheOriginalBack() throws Exception {
        File src = new File(activity.getCacheDir(), "src.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=1",
                "-f", "lavfi", "-i", "sine=duration=1", "-shortest", "-pix_fmt", "yuv420p", src.getPath()).start();
        assertEquals(0, p.waitFor());
        AlvaZa.initialize(activity, activity.getCacheDir().getPath(), "k", "s", "l", false);
        AlvaZa.setLicensedForTests(true);
        Scene scene = VirtualVideo.createScene();
        MediaObject media = scene.addMedia(src.getPath());
        media.setTag(new VideoOb());
        host.scenes.add(scene);
        List<Scene> result = new ArrayList<>();
        new ReverseHandler(activity).reverseVideo(scene, s -> {
            result.add(s);
            host.scenes = new ArrayList<>();
            host.scenes.add(s);
        });
        ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        menu.clickOnItem(0);
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String out = result.get(0).getAllMedia().get(0).getMediaPath();
        assertNotEquals(src.getPath(), out);
        assertTrue(new File(out).length() > 0);
        handler.onClickUndo();
        assertEquals(src.getPath(), host.scenes.get(0).getAllMedia().get(0).getMediaPath());
    }
}

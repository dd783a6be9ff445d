/*
 * Robolectric end-to-end test of TemplateExtActivity, which fills a template's replaceable slots
 * from the media picker and exports the result through TemplateUseActivity. template() writes a
 * folder holding a real ffmpeg video and a config.json with two video slots, then loads it into
 * the TemplateManager singleton. The test then feeds the picker results by hand and waits for the
 * export. ffmpeg must be on the path, and the license flag is cleared after every test.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.activity.TemplateExtActivity;
import com.pelvovik.activity.TemplateUseActivity;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TemplateExtActivityTest {
    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    static File video(File dir, String name) throws Exception {
        File f = new File(dir, name);
        // testsrc2 at 160x120 and 10 frames a second for 2 s gives a 20-frame clip; -y overwrites
        // any file of the same name.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc2=size=160x120:rate=10:duration=2",
                "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start();
        // A non-zero exit code stops the test here rather than letting it use a missing or broken
        // file.
        assertEquals(0, p.waitFor());
        return f;
    }

    /** A template folder of two video-only slots; returns the host after loading it into TemplateManager. */
    static Activity template(File dir) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        video(dir, "a.mp4");
        // Two slots of type TypeScene, both locked to video, 2000 ms each and in group 0, both
        // using a.mp4 from the same folder.
        FileUtils.writeText2File("{\"type\":\"templateapi\",\"replace\":["
                + "{\"identifier\":\"s1\",\"type\":\"TypeScene\",\"locking\":\"LockingVideo\",\"name\":\"1\",\"duration\":2000,\"group\":0,\"media\":\"a.mp4\"},"
                + "{\"identifier\":\"s2\",\"type\":\"TypeScene\",\"locking\":\"LockingVideo\",\"name\":\"2\",\"duration\":2000,\"group\":0,\"media\":\"a.mp4\"}]}",
                new File(dir, "config.json"));
        boolean[] ok = new boolean[1];
        // The assertion right after this call needs the callback to have run by the time
        // setLocalPath returns; false means the folder was not accepted.
        TemplateManager.getInstance().setLocalPath(dir.getPath(), c -> ok[0] = c);
        assertTrue(ok[0]);
        return host;
    }

    @Test
    public void slotsArePickedThenTheTemplateVideoIsExportedAndReturned() throws Exception {
        // Each run gets a fresh folder name from System.nanoTime, which keeps files from earlier
        // runs out of the template.
        File dir = new File(System.getProperty("java.io.tmpdir"), "pel3tpl" + System.nanoTime());
        dir.mkdirs();
        Activity host = template(dir);
        AlvaZa.setLicensedForTests(true);
        TemplateExtActivity.newInstance(host, 5);
        // The host's started intent is replayed to build the screen, which at once asks the picker
        // for media, with media_type 1 for these video-locked slots.
        TemplateExtActivity ext = Robolectric.buildActivity(TemplateExtActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(ext).getNextStartedActivityForResult();
        assertEquals(SelectMediaActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("media_type", -1));

        // Returning one medium for a template of two slots makes the screen finish without
        // starting the export.
        ArrayList<ReplaceMedia> one = new ArrayList<>(TemplateManager.getInstance().getReplaceMediaList().subList(0, 1));
        shadowOf(ext).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_media_list", one));
        assertTrue(ext.isFinishing());
        assertNull(shadowOf(ext).getNextStartedActivityForResult());

        // Built with no intent, the screen takes its slots from TemplateManager and passes them to
        // the picker under "slots"; slot 1 keeps its video lock.
        ext = Robolectric.buildActivity(TemplateExtActivity.class).setup().get();
        pick = shadowOf(ext).getNextStartedActivityForResult();
        ArrayList<ReplaceMedia> slots = pick.intent.getParcelableArrayListExtra("slots");
        assertEquals(LockingType.LockingVideo, slots.get(1).getLockingType());
        // Returning as many media as there are slots starts TemplateUseActivity.
        shadowOf(ext).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_media_list", slots));
        Intent use = shadowOf(ext).getNextStartedActivityForResult().intent;
        assertEquals(TemplateUseActivity.class.getName(), use.getComponent().getClassName());
        TemplateUseActivity u = Robolectric.buildActivity(TemplateUseActivity.class, use).setup().get();
        // Waits up to 1500 rounds of 20 ms, about 30 seconds, for the export, and stops as soon as
        // the screen finishes.
        for (int i = 0; i < 1500 && !u.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        String out = shadowOf(u).getResultIntent().getStringExtra(TemplateUseActivity.EXTRA_PATH);
        assertTrue(new File(out).length() > 0);
        // The export's result is handed to the ext screen, which passes the same path on in its
        // own result and finishes.
        shadowOf(ext).receiveResult(use, Activity.RESULT_OK, shadowOf(u).getResultIntent());
        assertEquals(out, shadowOf(ext).getResultIntent().getStringExtra(TemplateUseActivity.EXTRA_PATH));
        assertTrue(ext.isFinishing());
    }
}

/*
 * Robolectric tests of the watermark SDK setup, PreviewActivity and the flow from the template
 * list to the template editor. A LocalServer is started once for the class on a free port, and its
 * address is published in the localserver.url system property for the duration of the class. The
 * tests check that initialization creates the workspace while checkAppKey still refuses the key,
 * how the preview handles images, audio and recreation, and that the editor saves a watermark PNG
 * that the list screen passes back. await polls by idling the main looper between short sleeps.
 */
package com.bravotra.watermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.bravotra.watermark.activity.PreviewActivity;
import com.bravotra.watermark.activity.WatermarkTemplateEditActivity;
import com.bravotra.watermark.activity.WatermarkTemplateListActivity;
import com.bravotra.watermark.bean.WatermarkTemplate;
import com.solnero.firebaselib.FirebaseAnalyticsUtils;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {
    static LocalServer server;
    // own port (the app reads its server base URL from localserver.url)
    @BeforeClass public static void start() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port, which is read and then released before
        // LocalServer binds it.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
        server = LocalServer.start(port);
        // The URL ends in a slash.
        System.setProperty("localserver.url", "http://127.0.0.1:" + port + "/");
    }
    /**
     * Clearing the property keeps this server's address from reaching test classes that run later.
     */
    @AfterClass public static void stop() throws Exception { server.stop(); System.clearProperty("localserver.url"); }

    static void await(BooleanSupplier c) throws Exception {
        // Polls up to 300 times with 20 ms sleeps, about 6 s, then fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void sdkInitializeMakesWorkspaceButLicenceRefusesPlaceholderKey() throws Exception {
        File ws = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wm");
        WatermarkSdk.initialize(RuntimeEnvironment.getApplication(), ws.getPath(), "YOUR_LICENSE");
        // Initialization must succeed and create the workspace directory even though the key is
        // refused afterwards.
        assertTrue(AlvaZa.isInitialized());
        assertTrue(ws.isDirectory());
        // checkAppKey must return false for this key, although AlvaZa reports itself initialized.
        assertFalse(AlvaZa.checkAppKey(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void previewShowsPicture() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // Writes a blank 20x10 PNG for the preview to load.
        try (FileOutputStream o = new FileOutputStream(png)) { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o); }
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("result_media_file", png.getPath())).setup().get();
        assertNotNull(a.findViewById(R.id.iv_content));
        assertEquals(a.getString(R.string.preview), ((android.widget.TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void recreatedPreviewKeepsOneHeaderAndOneMediaFragment() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(png)) { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o); }
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("result_media_file", png.getPath())).setup();
        c.recreate(); // e.g. a rotation: the saved fragments come back
        // After recreation there must still be exactly two fragments, so restored fragments are
        // not added a second time.
        assertEquals(2, c.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void previewOfMp3ShowsTheAudioIcon() throws Exception {
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.mp3");
        // ffmpeg encodes a 1 s sine tone, choosing the MP3 format from the file name.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=1", mp3.getPath()).start().waitFor());
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("result_media_file", mp3.getPath())).setup().get();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.ivAudio).getVisibility());
    }

    @Test
    public void templateListToEditorSavesWatermarkPngAndReturnsIt() throws Exception {
        FirebaseAnalyticsUtils.getInstance().init(RuntimeEnvironment.getApplication(), "1.0");
        ActivityController<WatermarkTemplateListActivity> list = Robolectric.buildActivity(WatermarkTemplateListActivity.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.rv_template_list);
        // The template list must hold two entries.
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        rv.layout(0, 0, 600, 600);
        Thread.sleep(510);
        rv.getChildAt(0).performClick();
        // peek leaves the intent queued; the same intent is used later both to build the editor
        // and to deliver its result to the list.
        Intent edit = shadowOf(list.get()).peekNextStartedActivityForResult().intent;
        assertEquals(WatermarkTemplateEditActivity.class.getName(), edit.getComponent().getClassName());

        // The editor is built from the exact intent the list started, so it gets the selected
        // template.
        WatermarkTemplateEditActivity e = Robolectric.buildActivity(WatermarkTemplateEditActivity.class, edit).setup().get();
        RecyclerView fonts = e.findViewById(R.id.rv_font);
        await(() -> fonts.getAdapter() != null && fonts.getAdapter().getItemCount() == 2); // built-in + the catalogue's font
        // Opens text editing, types "Hello", confirms the popup and then uses the template.
        e.findViewById(R.id.tv_edit_watermark).performClick();
        ((EditText) e.findViewById(R.id.et_content)).setText("Hello");
        e.findViewById(R.id.iv_confirm_pop).performClick();
        e.findViewById(R.id.tv_use).performClick();
        await(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Intent result = shadowOf(e).getResultIntent();
        WatermarkTemplate t = result.getParcelableExtra("result_template_data");
        // The first text info must carry the typed text, and the description must be the path of a
        // non-empty saved PNG.
        assertEquals("Hello", t.getTextInfos().get(0).getUserText());
        assertTrue(new File(t.getDescription()).length() > 0);

        // Feeding the editor's result back must make the list finish, returning the same template
        // description.
        shadowOf(list.get()).receiveResult(edit, Activity.RESULT_OK, result);
        assertTrue(list.get().isFinishing());
        assertEquals(t.getDescription(), ((WatermarkTemplate) shadowOf(list.get()).getResultIntent().getParcelableExtra("result_template_data")).getDescription());
    }
}

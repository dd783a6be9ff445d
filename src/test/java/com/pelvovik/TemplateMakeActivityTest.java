/*
 * Robolectric tests of TemplateMakeActivity, which turns the current draft into a template,
 * exports it and uploads it. open() puts a draft of a 2 s ffmpeg video and a 64x48 PNG into
 * DraftManager and points the SDK's catalogue and upload addresses at a local server. It then
 * launches the screen the way newInstance does. rows() lays out the list of track rows so that its
 * children exist. The first test follows a template from the form to disk and into the server's
 * catalogue; the second covers grouping and the refusal to export when every row is locked.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.activity.TemplateMakeActivity;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.utils.PathUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateMakeActivityTest {
    /**
     * Root address of the local server, to which the catalogue and upload paths are appended.
     */
    static final String BASE = "http://127.0.0.1:18080/";
    static LocalServer server;

    @BeforeClass
    public static void server() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stopServer() { server.stop(); }

    /**
     * Tests turn the static license flag on, so it is cleared after each one.
     */
    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    /** The make screen on a draft of a 2 s video and a picture, with the catalogue and upload addresses of the local server. */
    static TemplateMakeActivity open() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        SdkEntryVEMulti.getSdkService().initConfiguration(null, new UIConfigurationVEMulti.Builder()
                .setResourceTypeUrl(BASE + "filemanage2/public/filemanage/file/typeData").setEffectUrl(BASE + "filemanage2/public/filemanage/file/appData")
                .setUploadContent(BASE + "v1/ugc/createContent").setUploadType(BASE + "v1/create/type").get(), null);
        // The draft's picture is written into the host's cache directory, next to the video made
        // by TemplateExtActivityTest.video.
        File dir = host.getCacheDir(), png = new File(dir, "p.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ShortVideoInfoImp draft = new ShortVideoInfoImp("d", Arrays.asList(TemplateExtActivityTest.video(dir, "v.mp4").getPath(), png.getPath()));
        // 4/3 matches the video's 160x120 frame, since 160 / 120 = 1.33.
        draft.setProportionAsp(4 / 3f);
        DraftManager.getInstance().setShortInfo(draft);
        // The shadow records the intent that newInstance starts, and the screen is built from it.
        TemplateMakeActivity.newInstance(host, new ExportInfo(), 9);
        return Robolectric.buildActivity(TemplateMakeActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    static RecyclerView rows(TemplateMakeActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_track_info);
        // Measure spec 0 is UNSPECIFIED; without measure and layout the list would have no child
        // rows to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    @Test
    public void templateIsWrittenExportedUploadedAndReadBack() throws Exception {
        TemplateMakeActivity a = open();
        // The draft's two media give three rows in the list.
        assertEquals(3, rows(a).getAdapter().getItemCount());
        TextView species = a.findViewById(R.id.species);
        // The species label fills in only once the type catalogue arrives from the server, so the
        // test waits for it before exporting.
        TemplateActivityTest.await(() -> species.getText().length() > 0);
        // The first export tap only opens the info form and exports nothing.
        a.findViewById(R.id.btnExport).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_info).getVisibility());
        ((EditText) a.findViewById(R.id.et_name)).setText("Trip");
        ((EditText) a.findViewById(R.id.et_description)).setText("two clips");
        // The second export tap, licensed and with a name and description, writes, exports and
        // uploads the template, then finishes the screen.
        AlvaZa.setLicensedForTests(true);
        a.findViewById(R.id.btnExport).performClick();
        TemplateActivityTest.await(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(TemplateMakeActivity.isEdit(shadowOf(a).getResultIntent()));
        // The template lands in a folder whose name starts with make_ under the template path, and
        // exactly one such folder is expected.
        File[] made = new File(PathUtils.getTemplatePath()).listFiles((d, n) -> n.startsWith("make_"));
        assertEquals(1, made.length);
        assertTrue(FileUtils.readTxtFile(new File(made[0], "config.json")).contains("\"name\":\"Trip\""));
        assertTrue(new File(made[0], "video.mp4").length() > 0);
        assertTrue(new File(made[0], "cover.jpg").length() > 0);
        // Both draft media are copied into the template's Media folder.
        assertEquals(2, new File(made[0], "Media").list().length);

        boolean[] ok = new boolean[1];
        // Loading the written folder back gives one slot per medium, each locked to that medium's
        // kind: video first, then the picture.
        TemplateManager.getInstance().setLocalPath(made[0].getPath(), c -> ok[0] = c);
        assertTrue(ok[0]);
        assertEquals(LockingType.LockingVideo, TemplateManager.getInstance().getReplaceMediaList().get(0).getLockingType());
        assertEquals(LockingType.LockingImage, TemplateManager.getInstance().getReplaceMediaList().get(1).getLockingType());
        // The upload reached the local server, whose templateapi catalogue now lists the new name.
        try (InputStream in = new URL(BASE + "filemanage2/public/filemanage/file/appData?type=templateapi").openStream()) {
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("\"name\":\"Trip\""));
        }
    }

    @Test
    public void groupsTakeTwoRowsOfOneKindAndAllLockedIsRefused() throws Exception {
        TemplateMakeActivity a = open();
        RecyclerView rv = rows(a);
        TextView group = a.findViewById(R.id.btn_group);
        // In group mode the test taps the button, then row 1, the button again, then row 2. After
        // the third button tap the button shows the sure label.
        group.performClick();
        rv.getChildAt(1).performClick();
        group.performClick();
        rv.getChildAt(2).performClick();
        group.performClick();
        assertEquals(a.getString(R.string.sure), group.getText().toString());
        a.findViewById(R.id.btn_group_cancel).performClick();

        // Child 4 of rows 1 and 2 is clicked, which leaves every row locked. Export then shows the
        // error_locking toast, and the info form stays hidden.
        for (int i = 1; i <= 2; i++) ((ViewGroup) rows(a).getChildAt(i)).getChildAt(4).performClick();
        a.findViewById(R.id.btnExport).performClick();
        assertEquals(a.getString(R.string.error_locking), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.sv_info).getVisibility());
        a.onBackPressed();
        // Leaving with back gives a result that isEdit reports as true, unlike the finished export
        // in the first test.
        assertTrue(TemplateMakeActivity.isEdit(shadowOf(a).getResultIntent()));
    }
}

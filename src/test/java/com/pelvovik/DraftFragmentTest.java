/*
 * Tests the draft list shown inside SelectMediaActivity: multi-select delete and back handling;
 * rename, delete and export from a row's menu; export of a draft saved from VideoEditActivity with
 * its caption and picture-in-picture; and backing drafts up to a local server. Drafts live in a
 * static store, so tearDown deletes every draft and clears the licence flag. Helpers save drafts,
 * open the picker's drafts view, lay out the list, pick a menu option and enter multi-select.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvovik.api.DraftData;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.model.ShortVideoInfoImp;
import com.solnero.androidwatermark.dalrivio.SdkConfigHelper;
import com.solnero.androidwatermark.settings.AppConfig2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DraftFragmentTest {
    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
        // The draft store's helper is static, so drafts outlive a test.
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // Deletes each draft the SDK lists, so the next test starts with an empty store.
        for (IShortVideoInfo i : SdkEntryVEMulti.getDraftList(ctx)) SdkEntryVEMulti.deleteDraft(ctx, i);
    }

    /**
     * Idles so the list is bound, taps the row's more button, then clicks the option-th child of
     * the dialog's first content child. The tests use option 0 to back up, 1 to export, 3 to
     * rename and 4 to delete.
     */
    private static void menu(RecyclerView rv, int row, int option) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(com.pelvovik.R.id.iv_more).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(option).performClick();
    }

    /** The licensed SDK and drafts of one picture, saved in order (the list shows the last first). */
    private static Context saveDrafts(String... names) throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        SdkEntryVEMulti.initialize(ctx, ctx.getCacheDir().getPath(), "k", "s", null, null);
        AlvaZa.setLicensedForTests(true);
        File png = new File(ctx.getCacheDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            // Each draft holds a single blank 64x48 PNG.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        for (String name : names) {
            DraftData.save(ctx, new ShortVideoInfoImp(name, Collections.singletonList(png.getPath())));
            Thread.sleep(5);
        }
        return ctx;
    }

    /** The SDK's picker as editMedia opens it, its drafts button tapped. */
    private static SelectMediaActivity openDrafts(android.app.Activity app) {
        // editMedia starts the picker with request code 102, and that started intent builds it.
        // The third child of its content root is the drafts button.
        SelectMediaActivity.editMedia(app, 102);
        SelectMediaActivity host = Robolectric.buildActivity(SelectMediaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list(host);
        return host;
    }

    private static RecyclerView list(SelectMediaActivity host) {
        RecyclerView rv = host.findViewById(R.id.recyclerView);
        // Exact 480x800 specs plus a layout make the list create view holders for the rows being
        // tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /** Long press, then a tick on each row given. */
    private static void tick(RecyclerView rv, int... rows) {
        // A long press on row 0 enters multi-select, then each listed row is clicked to toggle it.
        // With no rows given, it only enters the mode.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : rows) rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void multiSelectDeletesAndBackLeavesIt() throws Exception {
        // The list shows d2, d1, d0; ticking rows 0 and 1 and confirming leaves one draft and
        // hides the action bar.
        Context ctx = saveDrafts("d0", "d1", "d2");
        SelectMediaActivity host = openDrafts(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        RecyclerView rv = list(host);
        tick(rv, 0, 1);
        ViewGroup content = host.findViewById(android.R.id.content);
        // The multi-select bar is the content view's last child; its first button deletes the
        // ticked drafts.
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SdkEntryVEMulti.getDraftList(ctx).size());
        assertEquals(View.GONE, bar.getVisibility());

        tick(rv);
        View check = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choice);
        assertEquals(View.VISIBLE, check.getVisibility());
        // The first back press only leaves multi-select: the list stays and its checkboxes hide.
        // The second leaves the drafts view, so the list is gone.
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.findViewById(R.id.recyclerView));
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choice).getVisibility());
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.findViewById(R.id.recyclerView));
    }

    @Test
    public void listRenameDeleteAndExportDrafts() throws Exception {
        Context ctx = saveDrafts("old", "new");
        SelectMediaActivity host = openDrafts(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        RecyclerView rv = list(host);
        // Newest first, so row 0 is "new" and row 1 is "old".
        assertEquals(2, rv.getAdapter().getItemCount());

        // Renaming row 0 changes the first listed draft and closes the dialog.
        menu(rv, 0, 3);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("renamed");
        rename.findViewById(R.id.btnSure).performClick();
        assertEquals("renamed", SdkEntryVEMulti.getDraftList(ctx).get(0).getName());
        assertFalse(rename.isShowing());

        // Deleting row 1 ("old") needs the confirm button, after which one draft remains.
        menu(rv, 1, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SdkEntryVEMulti.getDraftList(ctx).size());
        rv.layout(0, 0, 480, 800);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Export of the remaining draft finishes the picker with the exported file under
        // "edit_result".
        menu(rv, 0, 1);
        VideoEditActivityTest.idleUntil(host::isFinishing);
        String exported = shadowOf(host).getResultIntent().getStringExtra("edit_result");
        assertTrue(new File(exported).length() > 0);
    }

    /** Two clips → editor: caption "HELLO" on clip 1, a red picture-in-picture from 2.5 s → close → drafts → its export: both, as the editor's export. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture and the frames are real PNG files
    public void draftExportHoldsItsEdits() throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        SdkEntryVEMulti.initialize(ctx, ctx.getCacheDir().getPath(), "k", "s", null, null);
        AlvaZa.setLicensedForTests(true);
        File dir = ctx.getCacheDir();
        // Two 2-second 160x120 clips with a sine tone are served as rows of a test content
        // provider under the "media" authority. The rows are cleared once the picker has read
        // them.
        SdkEntryVEMultiTest.Media.rows.add(new Object[]{VideoEditActivityTest.make(dir, "g.mp4", "color=c=gray:s=160x120:r=10:d=2", "sine=d=2")});
        SdkEntryVEMultiTest.Media.rows.add(new Object[]{VideoEditActivityTest.make(dir, "b.mp4", "color=c=blue:s=160x120:r=10:d=2", "sine=d=2")});
        Robolectric.setupContentProvider(SdkEntryVEMultiTest.Media.class, "media");
        android.app.Activity app = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SelectMediaActivity.editMedia(app, 102);
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SdkEntryVEMultiTest.Media.rows.clear();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).setItemChecked(0, true);
        ((ListView) root.getChildAt(1)).setItemChecked(1, true);
        root.getChildAt(0).performClick();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        VideoEditActivityTest.tab(editor, "3");
        editor.findViewById(R.id.btn_new_text).performClick();
        ((EditText) VideoEditActivityTest.panel(editor).getView().findViewById(R.id.subtitle_et)).setText("HELLO");
        VideoEditActivityTest.panel(editor).getView().findViewById(R.id.subtitle_save).performClick();
        // The playhead moves to 2500 ms before the picture is added, so the picture-in-picture
        // starts at 2.5 s.
        editor.onSeekTo(2500, false);
        VideoEditActivityTest.addPIP(editor, VideoEditActivityTest.make(dir, "red.png", "color=c=red:s=64x64"));
        // Closing the editor keeps the work as a draft, which becomes row 0 of the drafts list.
        editor.findViewById(R.id.btnClose_export).performClick();

        SelectMediaActivity host = openDrafts(app);
        RecyclerView rv = list(host);
        menu(rv, 0, 1);
        VideoEditActivityTest.idleUntil(host::isFinishing);
        String exported = shadowOf(host).getResultIntent().getStringExtra("edit_result");
        // The frame at 1 s must show the caption, and the centre of the frame at 3 s must be the
        // red picture-in-picture.
        assertTrue(VideoEditActivityTest.caption(VideoEditActivityTest.frame(exported, 1, dir)) > 20);
        int pip = VideoEditActivityTest.frame(exported, 3, dir).getPixel(80, 60);
        assertTrue(Color.red(pip) > 200 && Color.green(pip) < 60 && Color.blue(pip) < 60);
    }

    /** The local server's backups for the app's key and this device. */
    private static JsonArray backups() throws Exception {
        // Asks the server's backup list for this key and device and returns its "data" array.
        try (InputStream in = new URL(AppConfig2.BASE_URL + "api/v1/backup/list?appkey=YOUR_VEMULTI_APP_KEY&uuid=draftdevice").openStream()) {
            return JsonParser.parseString(new Scanner(in).useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /** Two drafts → back up one from its menu: the server holds it (title, data zip, cover); both by multi-select → three. */
    @Test
    public void backUpDraftsFromTheMenuAndMultiSelect() throws Exception {
        // The server listens on the base URL's port and is stopped in finally even when an assert
        // fails.
        LocalServer server = LocalServer.start(URI.create(AppConfig2.BASE_URL).getPort());
        try {
            Context ctx = saveDrafts("kept", "backed");
            shadowOf((android.app.Application) ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            SdkConfigHelper.initSdkEntries(ctx); // the app's start: the SDK's backup address
            // Setting ANDROID_ID ties the backups to the device id that backups() queries.
            Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "draftdevice");
            RecyclerView rv = list(openDrafts(Robolectric.buildActivity(android.app.Activity.class).setup().get()));
            // Row 0 is the newest draft, "backed", and option 0 backs it up; the success toast
            // marks completion.
            menu(rv, 0, 0);
            String done = ctx.getString(R.string.vemultitrack_backup_success);
            VideoEditActivityTest.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            IShortVideoInfo backed = SdkEntryVEMulti.getDraftList(ctx).get(0);
            assertTrue(backed.isUpload());
            assertFalse(SdkEntryVEMulti.getDraftList(ctx).get(1).isUpload());
            // The single backup carries the draft's title and ubid, a cover image that decodes,
            // and a zip whose first entry is draft.json naming the draft.
            JsonObject d = backups().get(0).getAsJsonObject();
            assertEquals(1, backups().size());
            assertEquals("backed", d.get("title").getAsString());
            assertEquals(backed.getUBid(), d.get("ubid").getAsString());
            try (InputStream in = new URL(d.get("cover").getAsString()).openStream()) {
                assertNotNull(BitmapFactory.decodeStream(in));
            }
            try (ZipInputStream zip = new ZipInputStream(new URL(d.get("file").getAsString()).openStream())) {
                assertEquals("draft.json", zip.getNextEntry().getName());
                assertTrue(new Scanner(zip).useDelimiter("\\A").next().contains("\"name\":\"backed\""));
            }

            // Resetting toasts keeps the next wait from matching the earlier success message.
            ShadowToast.reset();
            tick(rv, 0, 1);
            ViewGroup content = (ViewGroup) rv.getRootView().findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
            VideoEditActivityTest.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(3, backups().size());
            assertTrue(SdkEntryVEMulti.getDraftList(ctx).get(1).isUpload());
        } finally {
            server.stop();
        }
    }
}

package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.pelvovik.api.DraftData;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.model.ShortVideoInfoImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DraftFragmentTest {
    @After
    public void tearDown() {
        AlvaZa.setLicensedForTests(false);
        // The draft store's helper is static, so drafts outlive a test.
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        for (IShortVideoInfo i : SdkEntryVEMulti.getDraftList(ctx)) SdkEntryVEMulti.deleteDraft(ctx, i);
    }

    private static void menu(RecyclerView rv, int row, int option) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(com.pelvovik.R.id.iv_more).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(option).performClick();
    }

    @Test
    public void multiSelectDeletesAndBackLeavesIt() throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        SdkEntryVEMulti.initialize(ctx, ctx.getCacheDir().getPath(), "k", "s", null, null);
        AlvaZa.setLicensedForTests(true);
        File png = new File(ctx.getCacheDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        for (int i = 0; i < 3; i++) DraftData.save(ctx, new ShortVideoInfoImp("d" + i, Collections.singletonList(png.getPath())));
        android.app.Activity app = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SelectMediaActivity.editMedia(app, 102);
        SelectMediaActivity host = Robolectric.buildActivity(SelectMediaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup content = host.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = host.findViewById(com.pelvovik.R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SdkEntryVEMulti.getDraftList(ctx).size());
        assertEquals(View.GONE, bar.getVisibility());

        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View check = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(com.pelvovik.R.id.cb_choice);
        assertEquals(View.VISIBLE, check.getVisibility());
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.findViewById(com.pelvovik.R.id.recyclerView));
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(com.pelvovik.R.id.cb_choice).getVisibility());
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.findViewById(com.pelvovik.R.id.recyclerView));
    }

    @Test
    public void listRenameDeleteAndExportDrafts() throws Exception {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        SdkEntryVEMulti.initialize(ctx, ctx.getCacheDir().getPath(), "k", "s", null, null);
        AlvaZa.setLicensedForTests(true);
        File png = new File(ctx.getCacheDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        List<String> media = Collections.singletonList(png.getPath());
        DraftData.save(ctx, new ShortVideoInfoImp("old", media));
        Thread.sleep(5);
        DraftData.save(ctx, new ShortVideoInfoImp("new", media));

        android.app.Activity app = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SelectMediaActivity.editMedia(app, 102);
        SelectMediaActivity host = Robolectric.buildActivity(SelectMediaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = host.findViewById(com.pelvovik.R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getAdapter().getItemCount());

        menu(rv, 0, 3);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(com.pelvovik.R.id.etName)).setText("renamed");
        rename.findViewById(com.pelvovik.R.id.btnSure).performClick();
        assertEquals("renamed", SdkEntryVEMulti.getDraftList(ctx).get(0).getName());
        assertFalse(rename.isShowing());

        menu(rv, 1, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SdkEntryVEMulti.getDraftList(ctx).size());
        rv.layout(0, 0, 480, 800);
        assertEquals(1, rv.getAdapter().getItemCount());

        menu(rv, 0, 1);
        for (int i = 0; i < 300 && !host.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
        editor.onSeekTo(2500, false);
        VideoEditActivityTest.addPIP(editor, VideoEditActivityTest.make(dir, "red.png", "color=c=red:s=64x64"));
        editor.findViewById(R.id.btnClose_export).performClick();

        SelectMediaActivity.editMedia(app, 102);
        SelectMediaActivity host = Robolectric.buildActivity(SelectMediaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = host.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        menu(rv, 0, 1);
        VideoEditActivityTest.idleUntil(host::isFinishing);
        String exported = shadowOf(host).getResultIntent().getStringExtra("edit_result");
        assertTrue(VideoEditActivityTest.caption(VideoEditActivityTest.frame(exported, 1, dir)) > 20);
        int pip = VideoEditActivityTest.frame(exported, 3, dir).getPixel(80, 60);
        assertTrue(Color.red(pip) > 200 && Color.green(pip) < 60 && Color.blue(pip) < 60);
    }

    @Test
    public void backUpADraftFromItsMenu() throws Exception {
        localserver.LocalServer server = localserver.LocalServer.start(java.net.URI.create(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).getPort());
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            com.solnero.androidwatermark.dalrivio.SdkConfigHelper.initSdkEntries(ctx); // the app's start: the SDK's backup address
            android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "draftdevice");
            AlvaZa.setLicensedForTests(true);
            File png = new File(ctx.getCacheDir(), "b.png");
            try (FileOutputStream o = new FileOutputStream(png)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            DraftData.save(ctx, new ShortVideoInfoImp("kept", Collections.singletonList(png.getPath())));
            Thread.sleep(5);
            DraftData.save(ctx, new ShortVideoInfoImp("backed", Collections.singletonList(png.getPath())));

            android.app.Activity app = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            SelectMediaActivity.editMedia(app, 102);
            SelectMediaActivity host = Robolectric.buildActivity(SelectMediaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ((ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rv = host.findViewById(com.pelvovik.R.id.recyclerView);
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            menu(rv, 0, 0);
            String done = ctx.getString(com.pelvovik.R.string.vemultitrack_backup_success);
            for (int i = 0; i < 300 && !done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(done, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

            com.pelvovik.api.IShortVideoInfo backed = SdkEntryVEMulti.getDraftList(ctx).get(0);
            assertEquals("backed", backed.getName());
            assertTrue(backed.isUpload());
            assertFalse(SdkEntryVEMulti.getDraftList(ctx).get(1).isUpload());
            String base = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL;
            com.google.gson.JsonArray list;
            try (java.io.InputStream in = new java.net.URL(base + "api/v1/backup/list?appkey=YOUR_VEMULTI_APP_KEY&uuid=draftdevice").openStream()) {
                list = com.google.gson.JsonParser.parseString(new java.util.Scanner(in).useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("data");
            }
            assertEquals(1, list.size());
            com.google.gson.JsonObject d = list.get(0).getAsJsonObject();
            assertEquals("backed", d.get("title").getAsString());
            assertEquals(backed.getUBid(), d.get("ubid").getAsString());
            try (java.io.InputStream in = new java.net.URL(d.get("cover").getAsString()).openStream()) {
                assertNotNull(android.graphics.BitmapFactory.decodeStream(in));
            }
            try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.net.URL(d.get("file").getAsString()).openStream())) {
                assertEquals("draft.json", zip.getNextEntry().getName());
                String json = new java.util.Scanner(zip).useDelimiter("\\A").next();
                assertTrue(json.contains("\"name\":\"backed\"") && json.contains(png.getName()));
            }
        } finally {
            server.stop();
        }
    }
}

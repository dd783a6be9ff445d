/*
 * Robolectric tests for the SDK entry points. Media is a fake ContentProvider that serves the
 * static rows and records the selection arguments of its last query, and tearDown clears the rows
 * and the licensing flag so one test cannot leak into another. The first test checks that
 * selectMediaNew starts nothing while unlicensed, then opens the picker for request 102, and that
 * the picker lists only files that exist and opens the editor with the checked path. The second
 * checks that an export-template click calls the host callback, whose continuation sends a local
 * broadcast.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AlvaZa;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.callback.IExportCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SdkEntryVEMultiTest {
    public static class Media extends ContentProvider {
        /**
         * Static so the test can set the rows before Robolectric creates the provider and read the
         * query arguments back afterwards.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();
        static String[] lastArgs;
        public boolean onCreate() { return true; }
        /**
         * Builds a cursor over the requested projection with one row per stored entry.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            lastArgs = a;
            MatrixCursor c = new MatrixCursor(p);
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); Media.rows.clear(); }

    @Test
    public void pickerOpensOnlyWhenLicensedAndOpensTheEditorOnThePickedFilesWithRequest102() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        // While unlicensed the call returns false, and the next assertion shows no activity was
        // started.
        assertFalse(SdkEntryVEMulti.selectMediaNew(host, 102));
        assertNull(shadowOf(host).getNextStartedActivity());

        AlvaZa.setLicensedForTests(true);
        File video = new File(host.getCacheDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        // One path was never created and one file exists, so a list count of 1 shows the picker
        // skips missing files.
        Media.rows.add(new Object[]{new File(host.getCacheDir(), "gone.jpg").getPath()});
        Media.rows.add(new Object[]{video.getPath()});
        Robolectric.setupContentProvider(Media.class, "media");
        assertTrue(SdkEntryVEMulti.selectMediaNew(host, 102));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);

        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, started.intent).setup().get();
        // The picker queried with exactly these two selection arguments.
        assertArrayEquals(new String[]{"1", "3"}, Media.lastArgs);
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        assertEquals(1, list.getCount());
        // The first child is the confirm control; clicking it with nothing checked leaves the
        // picker open.
        root.getChildAt(0).performClick();
        assertFalse(picker.isFinishing());
        list.setItemChecked(0, true);
        root.getChildAt(0).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(102, edit.requestCode);
        // The editor receives the checked path under extra_media and keeps request code 102.
        assertEquals(video.getPath(), edit.intent.getStringArrayListExtra("extra_media").get(0));
    }

    @Test
    public void exportTemplateClickGoesThroughHostCallbackToTheWaitingScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<String> got = new ArrayList<>();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "k", "s", null, new IExportCallBack() {
            public void onExport(Context c) { got.add("export"); }
            // The callback continues the export at once, which is what leads to the broadcast.
            public void onExportTemplate(Context c) { got.add("template"); SdkEntryVEMulti.onContinueExportTemplate(c); }
        });
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i.getAction()); }
        }, new IntentFilter("msg_export_template"));
        SdkEntryHandler.getInstance().onExportTemplateClick(host);
        // Local broadcasts are delivered through the main looper, so it must be drained before the
        // order is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[template, msg_export_template]", got.toString());
    }
}

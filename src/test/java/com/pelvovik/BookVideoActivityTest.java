/*
 * Covers book templates. A catalogue book template previews in TemplateDetailActivity, pausing and
 * resuming with the activity; the first Use tap downloads it and the second opens
 * BookVideoActivity with its pages. A book template written to disk opens in the editor, gains a
 * page and a text, and exports a video whose length ffprobe measures. EditDataHandler shifts or
 * drops texts when a page is removed or inserted. A local server on port 18080 serves the
 * catalogue for the class, and the licence flag is cleared after each test.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.pelvovik.activity.BookVideoActivity;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.activity.TemplateDetailActivity;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.model.template.TemplateShowInfo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages are real PNG files, which the engine probes
public class BookVideoActivityTest {
    static LocalServer server;

    @BeforeClass
    public static void server() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stopServer() { server.stop(); }

    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    /**
     * Reads GSYVideoManager's private "player" field by reflection. It counts as playing only when
     * a player exists and reports isPlaying.
     */
    static boolean previewPlaying() throws Exception {
        Field f = GSYVideoManager.class.getDeclaredField("player");
        f.setAccessible(true);
        MediaPlayer p = (MediaPlayer) f.get(GSYVideoManager.instance());
        return p != null && p.isPlaying();
    }

    @Test
    public void catalogueBookTemplatePreviewPlaysAndUseOpensItsPagesInBookEditor() throws Exception {
        TemplateActivity a = TemplateActivityTest.open(true);
        // grid(a, 0) can be null until the first page's fragment has a view, so it is checked
        // before its adapter is read.
        TemplateActivityTest.await(() -> TemplateActivityTest.grid(a, 0) != null && TemplateActivityTest.grid(a, 0).getAdapter().getItemCount() >= 2);
        RecyclerView g = TemplateActivityTest.grid(a, 0);
        // measure(0, 0) is UNSPECIFIED on both axes; the layout then supplies 1000x1000 bounds so
        // getChildAt finds bound items.
        g.measure(0, 0);
        g.layout(0, 0, 1000, 1000);
        g.getChildAt(1).performClick();
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TemplateDetailActivity.class.getName(), i.getComponent().getClassName());
        ArrayList<TemplateShowInfo> list = i.getParcelableArrayListExtra("param_data");
        // Registers a 2000 ms duration with no preparation delay for the first item's video, since
        // the shadow player can only prepare data sources that have media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list.get(0).video), new ShadowMediaPlayer.MediaInfo(2000, 0));

        ActivityController<TemplateDetailActivity> c = Robolectric.buildActivity(TemplateDetailActivity.class, i).setup();
        TemplateDetailActivity d = c.get();
        // Exceptions from the reflective check count as not playing, so polling keeps going
        // instead of failing.
        TemplateActivityTest.await(BookVideoActivityTest::previewPlayingQuietly);
        c.pause();
        assertFalse(previewPlaying());
        c.resume();
        assertTrue(previewPlaying());

        RecyclerView rv = d.findViewById(R.id.rv_detail);
        // The first Use tap starts the download. The wait lasts until the item exists locally and
        // the row is bound again, and the second tap on the fresh row then opens the book editor.
        rv.getChildAt(0).findViewById(R.id.btn_use).performClick();
        TemplateActivityTest.await(() -> list.get(0).isExists() && rv.getChildAt(0) != null);
        rv.getChildAt(0).findViewById(R.id.btn_use).performClick();
        assertTrue(TemplateManager.getInstance().isBook());
        Intent book = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(BookVideoActivity.class.getName(), book.getComponent().getClassName());
        c.destroy();

        // The engine must be initialised and licensed, and the media read permissions granted,
        // before BookVideoActivity can load the template's pages.
        AlvaZa.initialize(d, d.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, false);
        AlvaZa.setLicensedForTests(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        BookVideoActivity e = Robolectric.buildActivity(BookVideoActivity.class, book).setup().get();
        run(() -> ((RecyclerView) e.findViewById(R.id.rvScene)).getAdapter().getItemCount() == 2);
    }

    /** Like TemplateActivityTest.await, with the main looper's clock moving on (delayed posts, the player clock). */
    static void run(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 750 passes, each advancing the looper clock 20 ms and sleeping 20 ms, so about 15
        // seconds of both virtual and real time.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean previewPlayingQuietly() {
        try { return previewPlaying(); } catch (Exception e) { return false; }
    }

    static void png(File f, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void bookEditorAddsPageAndTextAndExportsVideo() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntryVEMulti.initialize(app, app.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        // the SDK's own export settings, not the export guide an app start in this sandbox configured
        SdkEntryVEMulti.getSdkService().initConfiguration(new com.pelvovik.manager.ExportConfigurationVEMulti.Builder().get(), null, null);
        AlvaZa.initialize(app, app.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, false);
        AlvaZa.setLicensedForTests(true);
        // Builds a two-page book template in the cache dir: red and blue PNGs and a config.json
        // that points at them.
        File dir = new File(app.getCacheDir(), "book_tpl");
        dir.mkdirs();
        png(new File(dir, "p1.png"), Color.RED);
        png(new File(dir, "p2.png"), Color.BLUE);
        // Each scene holds one media trimmed from 0 to 3, giving the three-second pages that the
        // duration check below relies on.
        String scene = "{\"identifier\":\"%s\",\"groupId\":0,\"mediaList\":[{\"path\":\"%s\",\"trimTimeStart\":0,\"trimTimeEnd\":3}]}";
        String cfg = "{\"book\":true,\"name\":\"b\",\"description\":\"\",\"width\":360,\"height\":640,\"draft\":false,\"reverse\":false,\"writeGroup\":false,\"scenes\":["
                + String.format(scene, "a", "p1.png") + "," + String.format(scene, "b", "p2.png")
                + "],\"overlays\":[],\"subtitles\":[],\"wordExts\":[],\"wordTemplates\":[],\"groups\":[]}";
        Files.write(new File(dir, "config.json").toPath(), cfg.getBytes(StandardCharsets.UTF_8));
        // setLocalPath reads the folder's config; the callback asserts that reading succeeded.
        TemplateManager.getInstance().setLocalPath(dir.getPath(), ok -> assertTrue(ok));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);

        BookVideoActivity b = Robolectric.buildActivity(BookVideoActivity.class).setup().get();
        RecyclerView pages = b.findViewById(R.id.rvScene);
        run(() -> pages.getAdapter().getItemCount() == 2);
        // Adding a page raises the count from 2 to 3 and shows the delete button.
        b.findViewById(R.id.btnAddPage).performClick();
        assertEquals(3, pages.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, b.findViewById(R.id.btnDeletePage).getVisibility());
        // btn_add creates one text entry in the handler and opens the menu fragment area.
        b.findViewById(R.id.btn_add).performClick();
        run(() -> b.getParamHandler().getWordNewList().size() == 1);
        assertEquals(View.VISIBLE, b.findViewById(R.id.ll_menu_fragment).getVisibility());

        b.findViewById(R.id.btnExport).performClick();
        run(b::isFinishing); // the exported video goes back to the caller as "edit_result" (the folder is the export settings' one)
        File out = new File(shadowOf(b).getResultIntent().getStringExtra("edit_result"));
        // Runs the external ffprobe tool, which must be on the PATH, and prints only the
        // container's duration in seconds.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out.getPath()).start();
        float seconds = Float.parseFloat(new String(p.getInputStream().readAllBytes()).trim());
        assertEquals(9f - b.getSceneList().get(0).getTransition().getDuration(), seconds, 0.5f); // three 3 s pages, the page turn overlapping the first two
    }

    @Test
    public void pageDeletedOrInsertedMovesLaterTextsByOnePage() {
        com.pelvovik.handler.edit.EditDataHandler h = new com.pelvovik.handler.edit.EditDataHandler();
        int[] starts = {1000, 4000, 7000};
        for (int t : starts) {
            com.pelvovik.model.WordInfoExt w = new com.pelvovik.model.WordInfoExt();
            w.setTimeline(t, t + 1000);
            h.addWordNewInfo(w, false);
        }
        // The texts span 1000–2000, 4000–5000 and 7000–8000. Removing the 3000–6000 page drops the
        // text at 4000 and shifts the one at 7000 by -3000 to 4000–5000, leaving two.
        h.deleteOffsetTime(3000, 6000, 6000, 9000, -3000);
        assertEquals(2, h.getWordNewList().size());
        assertEquals(1000, h.getWordNewList().get(0).getStart());
        assertEquals(4000, h.getWordNewList().get(1).getStart());
        assertEquals(5000, h.getWordNewList().get(1).getEnd());
        // Inserting 3000 ms at 3000 moves the later text from 4000 back to 7000; the text at 1000
        // lies before the insert and stays.
        h.addOffsetTime(3000, 6000, 3000);
        assertEquals(1000, h.getWordNewList().get(0).getStart());
        assertEquals(7000, h.getWordNewList().get(1).getStart());
    }
}

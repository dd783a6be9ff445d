/*
 * Drives the template flow end to end under Robolectric, against a local HTTP server that lives
 * for the whole class. The catalogue list opens a detail screen. The detail screen downloads the
 * chosen template and asks the album for a picture. The use screen replaces that picture and
 * exports, and each screen's result is fed back by hand to the screen that started it. Helpers
 * pump the main looper until a condition holds, write one-colour PNGs, lay views out at 1080x1920
 * and build album result intents.
 */
package com.lannovo.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Color;

import com.alvaza.AlvaZa;
import com.dalrivio.publik.SelectMediaActivity;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.ui.template.TemplateActivity;
import com.lannovo.uisdk.ui.template.TemplateDetailActivity;
import com.lannovo.uisdk.ui.template.TemplateUseActivity;
import com.lannovo.uisdk.ui.template.adapter.ReplaceMediaAdapter;
import com.lannovo.uisdk.ui.template.adapter.TemplateDetailAdapter;
import com.lannovo.uisdk.widget.ExtViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TemplateUiTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from the URI of AppConfig2.BASE_URL, so the server listens where the
        // app's requests are sent without repeating the number.
        server = LocalServer.start(java.net.URI.create(com.solnero.androidwatermark.settings.AppConfig2.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** What the app's start does before a module opens (SdkConfigHelper.initSdk after the storage permission). */
    static void appStart() {
        // Permissions are granted before the SDK entries are initialised, matching the app start
        // described above, which runs only after storage access is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        com.solnero.androidwatermark.dalrivio.SdkConfigHelper.initSdkEntries(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for up to 15 seconds. Each pass idles the main looper so posted callbacks run, then
     * sleeps 20 ms so background work such as downloads can progress. The final assert makes a
     * timeout fail the test instead of returning quietly.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fills a 90x160 ARGB bitmap with one colour and writes it as a lossless PNG in the cache dir,
     * returning its path. Calling it twice with the same name overwrites the file.
     */
    static String picture(String name, int color) throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Exact 1080x1920 specs give the RecyclerView real bounds so it creates and binds children;
     * without this, findViewHolderForAdapterPosition finds nothing.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Mimics the album's answer: a one-element path list under SelectMediaActivity.ALBUM_RESULT.
     */
    static Intent picked(String path) {
        return new Intent().putStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT, new ArrayList<>(Collections.singletonList(path)));
    }

    @Test
    public void templateFromTheListIsDownloadedUsedWithAReplacedPictureAndItsExportHandedBack() throws Exception {
        // The engine is initialised and licensed before any screen opens; the licence flag is
        // cleared again at the end of the test.
        AlvaZa.initialize(RuntimeEnvironment.getApplication(), null, "YOUR_APP_KEY", "YOUR_APP_SECRET", null, false);
        AlvaZa.setLicensedForTests(true);
        appStart();
        ActivityController<TemplateActivity> c = Robolectric.buildActivity(TemplateActivity.class, TemplateActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        TemplateActivity a = c.get();
        RecyclerView sorts = a.findViewById(R.id.rv_sort);
        await(() -> sorts.getAdapter().getItemCount() == 3);   // "all" + life + travel
        ExtViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The first fragment's root view is taken as the grid of page "all".
        RecyclerView grid = (RecyclerView) a.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> grid.getAdapter().getItemCount() >= 2);     // page "all": both catalogue templates (+ user-made ones)
        // The raw ints have no mode bits, so they act as UNSPECIFIED specs with sizes 1080 and
        // 1920; the layout call then gives the grid its bounds.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Child 1 is the second catalogue item. The started intent carries the whole list plus a
        // position, and the assert resolves that position to the item named "Road trip".
        grid.getChildAt(1).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
        assertEquals(TemplateActivity.CODE_DETAIL, next.requestCode);
        ArrayList<TemplateShowInfo> list = next.intent.getParcelableArrayListExtra("param_data");
        assertEquals("Road trip", list.get(next.intent.getIntExtra("param_ae_position", -1)).getName());

        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, next.intent).setup().get();
        RecyclerView pages = detail.findViewById(R.id.rv_detail);
        layout(pages);
        // The Next button of page 1 starts the download and read of that template; the album
        // request only appears once that has finished.
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_next).performClick();
        ShadowActivity sd = shadowOf(detail);
        await(() -> sd.peekNextStartedActivityForResult() != null);   // downloaded and read: the album asks for the template's picture
        // After the download, the page item's local path holds the preview video; waiting for a
        // non-empty file shows it was fetched.
        java.io.File preview = new java.io.File(((TemplateDetailAdapter) pages.getAdapter()).getItem(1).getLocalPath(), "video.mp4");
        await(() -> preview.length() > 0);   // the page's preview video, from the catalogue item's address
        ShadowActivity.IntentForResult album = sd.getNextStartedActivityForResult();
        assertEquals(SelectMediaActivity.class.getName(), album.intent.getComponent().getClassName());
        // Handing the blue picture back as the album result makes the detail screen start the use
        // screen, which is picked up next.
        sd.receiveResult(album.intent, Activity.RESULT_OK, picked(picture("blue.png", Color.BLUE)));
        ShadowActivity.IntentForResult use = sd.getNextStartedActivityForResult();

        TemplateUseActivity u = Robolectric.buildActivity(TemplateUseActivity.class, use.intent).setup().get();
        RecyclerView media = u.findViewById(R.id.rv_media);
        await(() -> media.getAdapter().getItemCount() == 2);   // the picture slot and the caption
        layout(media);
        // Tapping the picture slot opens a popup whose Replace button asks for a new picture.
        media.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(u.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_replace).performClick();
        ShadowActivity su = shadowOf(u);
        ShadowActivity.IntentForResult replace = su.getNextStartedActivityForResult();
        String red = picture("red.png", Color.RED);
        su.receiveResult(replace.intent, Activity.RESULT_OK, picked(red));
        // The slot now points at the red file, so the replacement reached the adapter before
        // export.
        assertEquals(red, ((ReplaceMediaAdapter) media.getAdapter()).getCurrentMedia().getMediaObject().getMediaPath());
        // The right-hand button exports and finishes the screen, putting the exported file path
        // under "edit_result".
        u.findViewById(R.id.btnRight).performClick();
        assertTrue(u.isFinishing());
        String exported = su.getResultIntent().getStringExtra("edit_result");
        android.graphics.Bitmap out = android.graphics.BitmapFactory.decodeFile(exported);
        assertEquals(1080, out.getWidth());   // the template's 720x1280 at the export's 1920 long side
        assertEquals(1920, out.getHeight());
        assertTrue(Color.red(out.getPixel(540, 960)) > 200 && Color.blue(out.getPixel(540, 960)) < 60);   // the slot's red picture, seen

        // Results are chained back by hand: use to detail, then detail to the list. Each finishes
        // and passes the same "edit_result" path upward.
        sd.receiveResult(use.intent, su.getResultCode(), su.getResultIntent());
        assertTrue(detail.isFinishing());
        sa.receiveResult(next.intent, sd.getResultCode(), sd.getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals(exported, sa.getResultIntent().getStringExtra("edit_result"));
        AlvaZa.setLicensedForTests(false);
    }
}

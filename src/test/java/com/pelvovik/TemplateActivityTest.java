/*
 * Robolectric tests of TemplateActivity, the template browser, fed by a local HTTP server that
 * serves the category and template catalogue. open() starts the screen the way callers do: it
 * calls TemplateActivity.newInstance from a host activity and builds the screen from the intent
 * the host started. grid() returns a category page's template list, and await() pumps the main
 * looper while network work finishes. BASE and the static helpers are also used by the package's
 * other test classes.
 */
package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.AlvaZa;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.TemplateWebFragment;
import com.pelvovik.manager.UIConfigurationVEMulti;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    /**
     * Both catalogue addresses given to the SDK are built from this prefix.
     */
    static final String BASE = "http://127.0.0.1:18080/filemanage2/public/filemanage/file/";

    /**
     * One server serves every test in the class: it starts before the first test and stops after
     * the last.
     */
    static LocalServer server;

    @BeforeClass
    public static void server() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stopServer() { server.stop(); }

    /**
     * Runs at most 750 rounds of idle plus a 20 ms sleep, about 15 seconds, then asserts the
     * condition so that a timeout fails the test. The real sleep lets background threads for the
     * server and downloads make progress while the main looper is drained.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static TemplateActivity open(boolean book) throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntryVEMulti.initialize(app, app.getCacheDir().getPath(), "YOUR_VEMULTI_APP_KEY", "YOUR_APP_SECRET", null, null);
        // The catalogue addresses must be configured before the screen opens, because the screen
        // loads its categories on creation.
        SdkEntryVEMulti.getSdkService().initConfiguration(null, new UIConfigurationVEMulti.Builder()
                .setResourceTypeUrl(BASE + "typeData").setEffectUrl(BASE + "appData").get(), null);
        TemplateActivity.newInstance(app, book, 7);
        // The shadow yields the intent that newInstance started for a result. Building the
        // activity from it reproduces the real launch extras, including the book flag.
        Intent i = shadowOf(app).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TemplateActivity.class, i).setup().get();
    }

    static RecyclerView grid(TemplateActivity a, int page) {
        // ViewPager2's fragment adapter tags each page's fragment "f" followed by its item id, so
        // "f2" is the third category's page when ids equal positions. The method returns null
        // while that page or its view does not exist yet.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("f" + page);
        return f instanceof TemplateWebFragment && f.getView() != null ? (RecyclerView) f.getView() : null;
    }

    @Test
    public void categoriesAndTemplatesComeFromTheCatalogueAndResultIsForwarded() throws Exception {
        TemplateActivity a = open(false);
        RecyclerView tabs = a.findViewById(R.id.rv_sort);
        // At least three categories are needed so that the tab at position 2 exists.
        await(() -> tabs.getAdapter().getItemCount() >= 3);
        ViewPager2 pager = a.findViewById(R.id.viewpager);
        // The pager holds one page per category tab.
        assertEquals(tabs.getAdapter().getItemCount(), pager.getAdapter().getItemCount());
        await(() -> grid(a, 0) != null && grid(a, 0).getAdapter().getItemCount() >= 2);
        // A RecyclerView has no children until it is measured and laid out. Spec 0 is UNSPECIFIED,
        // and the 1000 by 100 box leaves room for the third tab.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 100);
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        await(() -> grid(a, 2) != null && grid(a, 2).getAdapter().getItemCount() >= 1);

        Intent detail = new Intent("detail");
        a.startActivityForResult(detail, TemplateActivity.CODE_DETAIL);
        // A result for CODE_DETAIL makes the screen finish with the same result code and extras,
        // here x = 1.
        shadowOf(a).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("x", 1));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("x", 0));
    }

    @Test
    public void ownBookTileOpensTheEditorOnTheBookOnlyWhenLicensed() throws Exception {
        TemplateActivity a = open(true);
        await(() -> grid(a, 0) != null && grid(a, 0).getAdapter().getItemCount() >= 2);
        RecyclerView g = grid(a, 0);
        g.measure(0, 0);
        g.layout(0, 0, 1000, 1000);
        // With the book flag set, the first tile of page 0 is the own-book tile carrying this
        // label.
        assertEquals("制作书单", ((TextView) g.getChildAt(0)).getText().toString());
        g.getChildAt(0).performClick();
        // Unlicensed, the tap only shows the error toast, and AlvaZa.checkAppKey confirms the app
        // is unlicensed at this point.
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AlvaZa.checkAppKey(RuntimeEnvironment.getApplication()));

        // The license flag is reset in finally, so later tests start unlicensed even if an
        // assertion here fails.
        AlvaZa.setLicensedForTests(true);
        try {
            g.getChildAt(0).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
            // Licensed, the tile starts the editor for CODE_EDIT, and the editor's first media
            // path ends in books.jpg.
            assertEquals(TemplateActivity.CODE_EDIT, edit.requestCode);
            VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit.intent).setup().get();
            assertTrue(editor.getCurrentScene().getAllMedia().get(0).getMediaPath().endsWith("books.jpg"));
        } finally {
            AlvaZa.setLicensedForTests(false);
        }
    }

    @Test
    public void ownBookTileStillAnswersAfterTheScreenIsRecreated() throws Exception {
        Intent i = open(true).getIntent();
        // A second screen is built from the same intent through a controller, so that recreate()
        // can destroy the activity and rebuild it from saved state.
        ActivityController<TemplateActivity> c = Robolectric.buildActivity(TemplateActivity.class, i).setup();
        await(() -> grid(c.get(), 0) != null && grid(c.get(), 0).getAdapter().getItemCount() >= 2);
        c.recreate();
        TemplateActivity a = c.get();
        // The pager's fragments come back from saved state, and the wait checks that the restored
        // page has its template list again.
        await(() -> grid(a, 0) != null && grid(a, 0).getAdapter().getItemCount() >= 2);
        RecyclerView g = grid(a, 0);
        g.measure(0, 0);
        g.layout(0, 0, 1000, 1000);
        g.getChildAt(0).performClick();   // the restored page still reaches the screen's listener
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
    }
}

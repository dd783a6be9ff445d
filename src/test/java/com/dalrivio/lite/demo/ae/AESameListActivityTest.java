/*
 * Checks that the same-style list screen builds its category tabs and first list page from a local
 * HTTP server on port 18080, and that a result from the detail screen is copied into the screen's
 * own result before it finishes. The SDK has to be initialized and given the type-list and
 * file-list URLs before the activity is set up. One server instance is shared by every test in the
 * class.
 */
package com.dalrivio.lite.demo.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.google.android.material.tabs.TabLayout;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AESameListActivityTest {
    /**
     * Static because the JUnit class-level start and stop hooks are static and must reach the same
     * server.
     */
    static LocalServer server;

    @BeforeClass
    public static void start() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stop() { server.stop(); }

    @Test
    public void categoriesFromServerAsTabsAndDetailResultForwarded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        // Both URLs point at the local server so the tab and list content checked below are
        // whatever that server returns.
        BaseSdkEntry.getSdkService().initConfiguration(new ExportConfiguration.Builder().get(), new UIConfiguration.Builder()
                .setResouceTypeUrl("http://127.0.0.1:18080/api/v1/type/list").setFilterUrl("http://127.0.0.1:18080/api/v1/file/list").get());
        AESameListActivity a = Robolectric.setupActivity(AESameListActivity.class);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        ListView page = null;
        // Polls for at most 300 rounds, about 6 s of sleeping at 20 ms each, until the first page
        // exists and holds at least two rows. Each round drains the main looper so posted UI
        // callbacks run, and the sleep gives background request threads time to finish.
        for (int n = 0; n < 300 && (page == null || page.getCount() < 2); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ViewPager vp = a.findViewById(R.id.viewPager);
            // The pager's first child is taken as the first page, which the cast requires to be a
            // ListView.
            if (vp.getChildCount() > 0) page = (ListView) vp.getChildAt(0);
        }
        assertEquals(1, tabs.getTabCount());
        assertEquals("Popular", tabs.getTabAt(0).getText().toString());
        assertEquals("Party", page.getItemAtPosition(0));

        // Stands in for the detail screen returning path "/v.mp4" and action 2 under the request
        // code the activity checks.
        Intent detail = new Intent().putExtra("intent_key_video_path", "/v.mp4").putExtra("intent_key_action", 2);
        a.onActivityResult(AESameListActivity.REQUEST_FOR_DETAIL_CODE, Activity.RESULT_OK, detail);
        assertTrue(a.isFinishing());
        Intent out = shadowOf(a).getResultIntent();
        assertEquals("/v.mp4", out.getStringExtra("intent_key_video_path"));
        // The default of -1 makes a missing action extra fail the check instead of matching 2.
        assertEquals(2, out.getIntExtra("intent_key_action", -1));
    }
}

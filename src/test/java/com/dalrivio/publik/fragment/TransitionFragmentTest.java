/*
 * Tests the transition panel of the edit screen on three solid-colour pictures made by ffmpeg. The
 * panel's catalogue comes from a local server on port 18080, started once for the class. row()
 * polls and lays out the grid until a row's view holder exists. Picking a row triggers a download,
 * and the tests poll until the first scene's transition reflects it. The tests cover the random
 * button with nothing downloaded, applying to one scene and then to all, and a pick made after the
 * panel's view is destroyed and recreated on the same fragment.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.EditActivity;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.R;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransitionFragmentTest {
    /**
     * Started once before all tests and stopped once after all, so both tests read the same
     * catalogue.
     */
    static LocalServer server;

    @BeforeClass
    public static void start() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stop() { server.stop(); }

    /**
     * Up to 300 rounds of 20 ms. Each round drains the main looper and forces a 480x120 layout,
     * since rows are bound only after layout. An AssertionError naming the position fails the test
     * if the row never appears.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int pos) throws InterruptedException {
        for (int n = 0; n < 300; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 120);
            if (rv.findViewHolderForAdapterPosition(pos) != null) return rv.findViewHolderForAdapterPosition(pos);
            Thread.sleep(20);
        }
        throw new AssertionError("row " + pos + " never shown");
    }

    /** The edit screen on three pictures with the transition panel open. */
    private static EditActivity openPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is re-initialized on every open, so the transition URL below is in place before
        // the screen is built.
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        BaseSdkEntry.getSdkService().initConfiguration(new ExportConfiguration.Builder().get(), new UIConfiguration.Builder()
                .setResouceTypeUrl("http://127.0.0.1:18080/api/v1/type/list").setTransitionUrl("http://127.0.0.1:18080/api/v1/file/list").get());
        ArrayList<String> pictures = new ArrayList<>();
        // Three scenes give two joins between pictures. Scene 2, the last, is what the
        // apply-to-all check looks at.
        for (String c : new String[]{"red", "green", "blue"}) {
            pictures.add(new File(app.getCacheDir(), c + ".png").getPath());
            assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + c + ":s=64x48", "-frames:v", "1", pictures.get(pictures.size() - 1)).start().waitFor());
        }
        EditActivity host = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class)
                .putExtra(EditActivity.EXTRA_TOOL, EditActivity.TOOL_TRANSITION).putStringArrayListExtra(SdkEntry.EXTRA_MEDIA_LIST, pictures)).setup().get();
        return host;
    }

    @Test
    public void randomWithNothingDownloadedGivesNoneThenDownloadedTransitionIsAppliedToOneSceneThenToAll() throws Exception {
        EditActivity host = openPanel();
        List<Scene> scenes = host.getSceneList();
        RecyclerView list = host.findViewById(R.id.gridview_transition);
        // Waiting for row 0 means the catalogue has loaded before random is tried.
        row(list, 0);
        host.findViewById(R.id.btn_random).performClick();
        // With no transition downloaded yet, random must leave scene 0 without a transition.
        assertEquals(TransitionType.TRANSITION_NULL, scenes.get(0).getTransition().getType());
        row(list, 0).itemView.performClick();
        // The click starts a download. Polling continues until scene 0's transition type changes
        // or about 6 s pass.
        for (int n = 0; n < 300 && scenes.get(0).getTransition().getType() == TransitionType.TRANSITION_NULL; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Transition t = scenes.get(0).getTransition();
        assertEquals(TransitionType.TRANSITION_GL, t.getType());
        assertEquals("Fade", t.getTitle());
        // The downloaded transition must be a GL transition titled "Fade", stored in a directory
        // containing config.json.
        assertTrue(new File(t.getPath(), "config.json").isFile());

        ((CheckBox) host.findViewById(R.id.cbTransitionApplyToAll)).setChecked(true);
        // Ticking apply-to-all must copy the same transition path to the last scene as well.
        assertEquals(t.getPath(), scenes.get(2).getTransition().getPath());
        host.findViewById(R.id.btnRight).performClick();
        // Closes the loading dialog left open after confirming, so it does not outlive the test.
        com.dalrivio.publik.utils.SysAlertDialog.cancelLoadingDialog();
    }

    /** The panel's view is torn down and rebuilt on the same fragment (detach, attach): a transition picked then is still downloaded and applied. */
    @Test
    public void afterTheViewIsRebuiltAPickedTransitionIsDownloadedAndApplied() throws Exception {
        EditActivity host = openPanel();
        row(host.findViewById(R.id.gridview_transition), 0);
        androidx.fragment.app.Fragment panel = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Detaching and then reattaching the same fragment destroys and recreates its view while
        // the fragment instance is kept.
        host.getSupportFragmentManager().beginTransaction().detach(panel).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(panel).commitNow();
        // The row is looked up again because the rebuilt grid is a new view.
        row(host.findViewById(R.id.gridview_transition), 1).itemView.performClick();
        Transition t = null;
        for (int n = 0; n < 300 && (t == null || !"Slide".equals(t.getTitle())); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // The transition is re-read every round because the download replaces it only once it
            // completes.
            t = host.getSceneList().get(0).getTransition();
        }
        // If no transition was ever set, t is null, and the assertion compares against null
        // instead of throwing.
        assertEquals("Slide", t == null ? null : t.getTitle());
        com.dalrivio.publik.utils.SysAlertDialog.cancelLoadingDialog();
    }
}

package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.IEditPreviewHandler;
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

@RunWith(RobolectricTestRunner.class)
public class TransitionFragmentTest {
    static LocalServer server;

    @BeforeClass
    public static void start() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stop() { server.stop(); }

    public static class Host extends FragmentActivity implements IEditPreviewHandler {
        ArrayList<Transition> last;
        boolean lastAll, sure;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            TransitionFragment f = new TransitionFragment();
            f.setUrl("http://127.0.0.1:18080/api/v1/type/list", "http://127.0.0.1:18080/api/v1/file/list");
            f.setSceneCount(3);
            getSupportFragmentManager().beginTransaction().add(root.getId(), f).commitNow();
        }

        public VirtualVideoView getEditor() { return null; }

        public void onBack() { }

        public void onSure() { sure = true; }

        public void onTransitionChanged(ArrayList<Transition> list, boolean applyToAll) {
            last = list;
            lastAll = applyToAll;
        }

        public void onTransitionDurationChanged(float duration, boolean applyToAll) { }
    }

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

    @Test
    public void randomWithNothingDownloadedGivesNoneThenDownloadedTransitionIsAppliedToOneSceneThenToAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(R.id.gridview_transition);
        row(list, 0);
        host.findViewById(R.id.btn_random).performClick();
        assertEquals(TransitionType.TRANSITION_NULL, host.last.get(0).getType());
        row(list, 0).itemView.performClick();
        host.last = null;
        for (int n = 0; n < 300 && host.last == null; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, host.last.size());
        Transition t = host.last.get(0);
        assertEquals(TransitionType.TRANSITION_GL, t.getType());
        assertEquals("Fade", t.getTitle());
        assertTrue(new File(t.getPath(), "config.json").isFile());

        ((CheckBox) host.findViewById(R.id.cbTransitionApplyToAll)).setChecked(true);
        assertEquals(3, host.last.size());
        assertTrue(host.lastAll);
        assertEquals(t.getPath(), host.last.get(2).getPath());
        host.findViewById(R.id.btnRight).performClick();
        assertTrue(host.sure);
        com.dalrivio.publik.utils.SysAlertDialog.cancelLoadingDialog();
    }
}

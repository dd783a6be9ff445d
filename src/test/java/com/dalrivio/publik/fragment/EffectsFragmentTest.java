/*
 * Tests the effects panel and the freeze-frame panel against catalogues served by a local server
 * on port 18080. The server is shared by the whole class. editor() builds the edit screen over a
 * clip or picture rendered by ffmpeg and seeks playback to 1 s. The tests click catalogue rows
 * once the RecyclerView has laid them out, then poll the main looper until the host's effect list
 * or freeze callbacks change. They check the applied range, confirmation, undo, and that an effect
 * applied before the panel opens is preserved. The licensed-for-tests flag is set in editor() and
 * always reset after each test.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.AlvaZaHelper;
import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.R;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.EditActivity;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.listener.IFreezeHandler;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.undo.handler.EditUndoHandler;

import org.junit.After;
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
import java.util.Locale;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EffectsFragmentTest {
    /**
     * Started once before all tests and stopped once after all, so every test shares the same
     * catalogue.
     */
    static LocalServer server;

    @BeforeClass
    public static void start() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stop() { server.stop(); }

    /**
     * Up to 300 rounds of 20 ms, about 6 s. The final assertion turns a timeout into a test
     * failure, not a silent pass.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 300 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Rows are bound only after layout, so each polling round measures and lays the list out at a
     * fixed 480x120 before looking up the holder.
     */
    private static View row(RecyclerView rv, int pos) throws InterruptedException {
        idleUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 120);
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The editor screen over media made by ffmpeg, the catalogues on the local server, played to 1 s. */
    private static <T extends EditActivity> T editor(Class<T> screen, int tool, String... ffmpeg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each call re-initializes the SDK so the catalogue URLs below are registered before the
        // screen is built.
        BaseSdkEntry.initialize(app, app.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
        // Both the type list and the effect file list point at the local server, so catalogue
        // requests stay on the machine.
        BaseSdkEntry.getSdkService().initConfiguration(new ExportConfiguration.Builder().get(), new UIConfiguration.Builder()
                .setResouceTypeUrl("http://127.0.0.1:18080/api/v1/type/list").setSpecialEffectsUrl("http://127.0.0.1:18080/api/v1/file/list").get());
        AlvaZa.setLicensedForTests(true);
        EditUndoHandler.getInstance(app).clearAllQueue();
        // The caller's ffmpeg arguments are appended after the fixed lavfi prefix. Their last
        // element is a bare file name.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y", "-f", "lavfi"));
        cmd.addAll(List.of(ffmpeg));
        File media = new File(app.getCacheDir(), ffmpeg[ffmpeg.length - 1]);
        // The bare name is swapped for its full cache path, so "clip.mp4" becomes the clip.mp4
        // file in the app cache dir. The screen opens that same path.
        cmd.set(cmd.size() - 1, media.getPath());
        assertEquals(0, new ProcessBuilder(cmd).start().waitFor());
        Intent i = new Intent(app, screen).putExtra(EditActivity.EXTRA_TOOL, tool)
                .putStringArrayListExtra(SdkEntry.EXTRA_MEDIA_LIST, new ArrayList<>(List.of(media.getPath())));
        T host = Robolectric.buildActivity(screen, i).setup().get();
        // Playback is placed at 1 s, which is where the applied effect is expected to start.
        host.seekTo(1000);
        return host;
    }

    @Test
    public void catalogueEffectIsAppliedOverItsRangeAndUndone() throws Exception {
        // The clip is a 5 s, 10 fps test pattern, and the effect tool makes the screen open the
        // effects panel itself.
        EditActivity host = editor(EditActivity.class, EditActivity.TOOL_EFFECT, "-i", "testsrc=size=160x120:rate=10:duration=5", "-pix_fmt", "yuv420p", "clip.mp4");
        EffectsFragment f = (EffectsFragment) host.getSupportFragmentManager().findFragmentById(com.dalrivio.lite.R.id.fragment_container);
        shadowOf(Looper.getMainLooper()).idle();

        // Add must reveal the ll_add catalogue area before a row can be picked.
        host.findViewById(R.id.btn_add_item).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_add).getVisibility());
        row(host.findViewById(R.id.rv_data), 0).findViewById(R.id.ivItemImage).performClick();
        // Picking a row downloads the effect. The host gains a previewed EffectInfo only after
        // that completes, hence the polling.
        idleUntil(() -> host.getEffectInfos().size() == 1);
        EffectInfo preview = host.getEffectInfos().get(0);
        // The downloaded effect must be registered under a real directory.
        assertTrue(new File(AlvaZaHelper.getRegisteredPath(preview.getFilterId())).isDirectory());
        assertEquals(1f, preview.getStartTime(), 1e-3);
        // The preview spans from the play position at 1 s to 4 s.
        assertEquals(4f, preview.getEndTime(), 1e-3);

        // Confirming must keep the previewed effect, with the same filter id and end time, not add
        // a second one.
        host.findViewById(R.id.ivEffectSure).performClick();
        assertEquals(1, host.getEffectInfos().size());
        assertEquals(preview.getFilterId(), host.getEffectInfos().get(0).getFilterId());
        assertEquals(4f, host.getEffectInfos().get(0).getEndTime(), 1e-3);

        // Undo removes the confirmed effect completely.
        f.onUndo();
        assertEquals(0, host.getEffectInfos().size());
    }

    @Test
    public void panelOpenedOverAnAppliedEffectKeepsIt() throws Exception {
        // Tool 0 opens no panel, so the test can attach the panel itself after seeding an effect.
        EditActivity host = editor(EditActivity.class, 0, "-i", "testsrc=size=160x120:rate=10:duration=5", "-pix_fmt", "yuv420p", "clip.mp4");
        EffectInfo applied = new EffectInfo(1);
        applied.setTimelineRange(1, 2);
        applied.setTag(new com.dalrivio.publik.model.EffectsTag("", "fx", "filter", 1));
        host.getEffectInfos().add(applied);
        EffectsFragment f = EffectsFragment.newInstance("http://127.0.0.1:18080/api/v1/type/list", "http://127.0.0.1:18080/api/v1/file/list", false, false);
        host.getSupportFragmentManager().beginTransaction().add(com.dalrivio.lite.R.id.fragment_container, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the panel must leave the pre-applied effect list exactly as it was, and the
        // panel lists that one effect.
        assertEquals(List.of(applied), host.getEffectInfos());
        assertEquals(1, ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The editor screen as host of the freeze panel, which no tool opens (the effects panel shows no freeze category): takes the freeze picture the panel made. */
    public static class FreezeHost extends EditActivity implements IFreezeHandler, EffectFreezeFragment.onFreeZeCallBack {
        /**
         * previewed is set by each updateFreezeEffects call, and added by onAddFreeze, which
         * accepts by returning true.
         */
        EffectFilterInfo previewed, added;

        public void onFreezeEffectSure() {}
        public void onFreezeEffectBackToMain() {}
        public void resetFreeze(int ms) {}
        public void updateFreezeEffects(int ms, EffectFilterInfo info) { previewed = info; }
        public void removeFreeze(float time) {}
        public boolean onAddFreeze(EffectFilterInfo info) { added = info; return true; }
        /**
         * A fresh empty list each call, so the panel sees no existing effects.
         */
        public ArrayList<EffectInfo> synEffectInfoList() { return new ArrayList<>(); }
    }

    @Test
    public void freezeFrameTakesAPictureOfThePlayPosition() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is switched for this test and restored in finally, so a failing
        // assertion cannot leak it into later tests.
        Locale.setDefault(Locale.CHINA);
        try {
            // A single red frame saved as a PNG serves as the media the freeze picture is taken
            // from.
            FreezeHost host = editor(FreezeHost.class, 0, "-i", "color=c=red:s=64x48", "-frames:v", "1", "red.png");
            EffectFreezeFragment f = EffectFreezeFragment.newInstance("http://127.0.0.1:18080/api/v1/type/list", "http://127.0.0.1:18080/api/v1/file/list", false, false);
            f.setIFreezeHandler(host);
            f.setFreeZeCallBack(host);
            // An empty list is passed rather than leaving it unset.
            f.setDinggeList(new ArrayList<>());
            host.getSupportFragmentManager().beginTransaction().add(com.dalrivio.lite.R.id.fragment_container, f).commitNow();

            row(host.findViewById(R.id.rv_data), 0).findViewById(R.id.ivItemImage).performClick();
            idleUntil(() -> host.previewed != null);
            // The freeze preview must last 3 s.
            assertEquals(3f, host.previewed.getDuration(), 1e-3);
            host.findViewById(R.id.ivEffectSure).performClick();
            // Confirming must hand the host a freeze picture file that is not empty.
            assertTrue(new File(host.added.getFreeZePath()).length() > 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Runs after every test, including failed ones, so the licence flag set in editor() never
     * outlives its test.
     */
    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }
}

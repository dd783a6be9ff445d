package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.AlvaZaHelper;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.IFreezeHandler;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.undo.UndoHost;
import com.dalrivio.publik.undo.handler.EditUndoHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EffectsFragmentTest {
    static LocalServer server;

    @BeforeClass
    public static void start() throws Exception { server = LocalServer.start(18080); }

    @AfterClass
    public static void stop() { server.stop(); }

    /** Editor screen of the effects panel: a 5 s video whose effects go to the engine video. */
    public static class Host extends FragmentActivity implements IVideoEditorHandler, IEffectHandler, VideoHandleListener {
        final VirtualVideo video = new VirtualVideo();
        VirtualVideoView view;
        final ArrayList<EffectInfo> effects = new ArrayList<>();
        List<EffectInfo> applied = new ArrayList<>();
        int position;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout root = new FrameLayout(this);
            root.setId(PanelHostActivity.CONTAINER);
            view = new VirtualVideoView(this);
            setContentView(root);
        }

        public int getCurrentPosition() { return position; }
        public int getDuration() { return 5000; }
        public VirtualVideoView getEditor() { return view; }
        public VirtualVideo getEditorVideo() { return video; }
        public boolean isPlaying() { return false; }
        public void pause() {}
        public void start() {}
        public void seekTo(int msec) { position = msec; }
        public void onBack() {}
        public void onSure() {}
        public void registerEditorPostionListener(EditorPreivewPositionListener listener) {}
        public void unregisterEditorProgressListener(EditorPreivewPositionListener listener) {}
        public VirtualVideoView getPlayer() { return view; }
        public VirtualVideo getSnapVideo() { return video; }
        public ArrayList<EffectInfo> getEffectInfos() { return effects; }
        public MediaObject getReverseMediaObjcet() { return null; }
        public void updateEffects(ArrayList<EffectInfo> list) {
            video.clearEffects(view);
            for (EffectInfo e : list) video.addEffect(e);
            video.updateEffects(view);
            applied = new ArrayList<>(list);
        }
        public void updateEffectsReload(ArrayList<EffectInfo> list, int ms) { updateEffects(list); }
        public void onEffectSure(ArrayList<EffectInfo> list) {}
        public void onEffectBackToMain() {}
        public List<Scene> getSceneList() { return new ArrayList<>(); }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 300 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static View row(RecyclerView rv, int pos) throws InterruptedException {
        idleUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 120);
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void catalogueEffectIsAppliedOverItsRangeAndUndone() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AlvaZa.initialize(host, host.getCacheDir().getPath(), "k", "s", "l", false);
        EditUndoHandler.getInstance(host).clearAllQueue();
        EditUndoHandler.getInstance(host).setListener(new UndoHost(host));
        host.position = 1000;
        EffectsFragment f = EffectsFragment.newInstance("http://127.0.0.1:18080/api/v1/type/list", "http://127.0.0.1:18080/api/v1/file/list", false, false);
        host.getSupportFragmentManager().beginTransaction().add(PanelHostActivity.CONTAINER, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        host.findViewById(R.id.btn_add_item).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_add).getVisibility());
        row(host.findViewById(R.id.rv_data), 0).findViewById(R.id.ivItemImage).performClick();
        idleUntil(() -> host.applied.size() == 1);
        EffectInfo preview = host.applied.get(0);
        assertTrue(new File(AlvaZaHelper.getRegisteredPath(preview.getFilterId())).isDirectory());
        assertEquals(1f, preview.getStartTime(), 1e-3);
        assertEquals(4f, preview.getEndTime(), 1e-3);

        host.findViewById(R.id.ivEffectSure).performClick();
        assertEquals(1, host.applied.size());
        assertEquals(preview.getFilterId(), host.applied.get(0).getFilterId());
        assertEquals(4f, host.applied.get(0).getEndTime(), 1e-3);

        f.onUndo();
        assertEquals(0, host.applied.size());
    }

    /** Host of the freeze panel: takes the freeze picture the panel made. */
    public static class FreezeHost extends Host implements IFreezeHandler, EffectFreezeFragment.onFreeZeCallBack {
        EffectFilterInfo previewed, added;

        public void onFreezeEffectSure() {}
        public void onFreezeEffectBackToMain() {}
        public void resetFreeze(int ms) {}
        public void updateFreezeEffects(int ms, EffectFilterInfo info) { previewed = info; }
        public void removeFreeze(float time) {}
        public boolean onAddFreeze(EffectFilterInfo info) { added = info; return true; }
        public ArrayList<EffectInfo> synEffectInfoList() { return new ArrayList<>(); }
    }

    @Test
    public void freezeFrameTakesAPictureOfThePlayPosition() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            FreezeHost host = Robolectric.buildActivity(FreezeHost.class).setup().get();
            BaseSdkEntry.initialize(host.getApplication(), host.getCacheDir().getPath(), "YOUR_APP_KEY", null, "YOUR_APP_SECRET", null);
            AlvaZa.initialize(host, host.getCacheDir().getPath(), "k", "s", "l", false);
            AlvaZa.setLicensedForTests(true);
            EditUndoHandler.getInstance(host).clearAllQueue();
            EditUndoHandler.getInstance(host).setListener(new UndoHost(host));
            String picture = new File(host.getCacheDir(), "red.png").getPath();
            assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x48", "-frames:v", "1", picture).start().waitFor());
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(picture);
            host.video.addScene(scene);
            host.video.build(host.view);
            host.position = 1000;
            EffectFreezeFragment f = EffectFreezeFragment.newInstance("http://127.0.0.1:18080/api/v1/type/list", "http://127.0.0.1:18080/api/v1/file/list", false, false);
            f.setIFreezeHandler(host);
            f.setFreeZeCallBack(host);
            f.setDinggeList(new ArrayList<>());
            host.getSupportFragmentManager().beginTransaction().add(PanelHostActivity.CONTAINER, f).commitNow();

            row(host.findViewById(R.id.rv_data), 0).findViewById(R.id.ivItemImage).performClick();
            idleUntil(() -> host.previewed != null);
            assertEquals(3f, host.previewed.getDuration(), 1e-3);
            host.findViewById(R.id.ivEffectSure).performClick();
            assertTrue(new File(host.added.getFreeZePath()).length() > 0);
        } finally {
            AlvaZa.setLicensedForTests(false);
            Locale.setDefault(locale);
        }
    }
}

package com.pelvovik;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;

import java.util.ArrayList;
import java.util.List;

/** Editor host for the edit panels: a preview container and a panel slot; records the calls the panels make. */
public class EditHost extends FragmentActivity implements VideoHandlerListener {
    public final List<String> calls = new ArrayList<>();
    public FrameLayout container;
    public Scene scene;
    public EditDataHandler handler;
    public VirtualVideoView editor;
    public VirtualVideo video = new VirtualVideo();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        android.widget.LinearLayout root = new android.widget.LinearLayout(this);
        container = new FrameLayout(this);
        FrameLayout panel = new FrameLayout(this);
        panel.setId(android.R.id.custom);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.addView(container, 400, 200);
        root.addView(panel, -1, -1);
        setContentView(root);
        editor = new VirtualVideoView(this);
    }

    public <T extends Fragment> T show(T f) {
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, f).commitNow();
        return f;
    }

    public EditDataHandler getParamHandler() { return handler; }
    public int getDuration() { return 10000; }
    public int getCurrentPosition() { return 1000; }
    public void onSeekTo(int ms, boolean live) { calls.add("seek " + ms); }
    public boolean isPlaying() { return false; }
    public void onVideoPause() { calls.add("pause"); }
    public VirtualVideoView getEditor() { return editor; }
    public VirtualVideo getEditorVideo() { return video; }
    public List<Scene> getSceneList() { return new ArrayList<>(); }
    public Scene getCurrentScene() { return scene; }
    public FrameLayout getContainer() { return container; }
    public boolean isNoPreview() { return false; }
    public void onPreview(int type, int start, int end) { calls.add("preview"); }
    public int getCurrentIndex() { return 0; }
    public int getSceneNum() { return 1; }
    public void onChangeEffectFilter() { }
    public void onTransition(ArrayList<Transition> t) { }
    public void onRefresh(boolean anim) { calls.add("refresh"); }
    public void onVideoStart() { }
    public void onSure(boolean sure) { calls.add("sure " + sure); }
    public boolean onFreeze(EffectInfo e, String n, boolean d) { return false; }
    public void onEffect(EffectInfo e, String n, int t) { }
    public void registerPositionListener(PreviewPositionListener l) { }
    public void unregisterPositionListener(PreviewPositionListener l) { }
    public void onSpeed(boolean p, int[] t) { }
    public void freshDataGroup() { calls.add("fresh"); }
    public void addMedia(String e) { }
    public boolean isCanAdd(int t) { return true; }
    public void setAsp(float a) { }
    public void onKadian() { }
    public void onOriginalMixFactor() { calls.add("mix"); }
    public boolean isBind() { return false; }
    public void onSelectData(int i) { }
    public int[] getIndexTime() { return new int[]{0, 10000}; }
}

package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.utils.IMediaFilter;
import com.dalrivio.publik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;

/** Editor screen of the panel tests: a preview, the engine video, edit data and toning values. */
public class PanelHostActivity extends FragmentActivity implements IVideoEditorHandler, IParamHandler, IMediaFilter {
    static final int CONTAINER = 0x7f0a0001;
    final VirtualVideo video = new VirtualVideo();
    VirtualVideoView view;
    FrameLayout preview;
    final IParamDataImp data = new IParamDataImp();
    final IMediaParamImp toning = new IMediaParamImp();
    int sure, back, trackingStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(CONTAINER);
        view = new VirtualVideoView(this);
        preview = new FrameLayout(this);
        preview.layout(0, 0, 640, 360);
        setContentView(root);
    }

    public int getCurrentPosition() { return 0; }
    public int getDuration() { return 5000; }
    public VirtualVideoView getEditor() { return view; }
    public VirtualVideo getEditorVideo() { return video; }
    public boolean isPlaying() { return false; }
    public void pause() {}
    public void start() {}
    public void seekTo(int msec) {}
    public void onBack() { back++; }
    public void onSure() { sure++; }
    public void registerEditorPostionListener(EditorPreivewPositionListener listener) {}
    public void unregisterEditorProgressListener(EditorPreivewPositionListener listener) {}
    public IParamData getParamData() { return data; }
    public void onStartTrackingTouch(int textId, float value) {}
    public void onProgressChanged(float value) {}
    public void onStopTrackingTouch() { trackingStopped++; }
    public IMediaParamImp getFilterConfig() { return toning; }
}

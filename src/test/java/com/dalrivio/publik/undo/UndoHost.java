package com.dalrivio.publik.undo;

import android.content.Context;
import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.utils.IMediaParamImp;

import java.util.ArrayList;
import java.util.List;

/** Editor host of the tests: keeps the scenes and the engine video the undo handler restores into. */
public class UndoHost implements EditUndoHandler.OnChangeDataListener {
    final VirtualVideo video = new VirtualVideo();
    final VirtualVideoView view;
    final FrameLayout container;
    ArrayList<Scene> scenes = new ArrayList<>();

    public UndoHost(Context context) {
        view = new VirtualVideoView(context);
        container = new FrameLayout(context);
        container.layout(0, 0, 640, 360);
    }

    public void onChange(boolean needRefresh) {}
    public void onRefresh(boolean seekPlay) {}
    public void setAsp(float v) {}
    public List<Scene> getSceneList() { return scenes; }
    public void setSceneList(ArrayList<Scene> sceneList) { scenes = sceneList; }
    public void onSeekTo(int seek, boolean playing) {}
    public void onUndoReduction(int type, boolean isUndo) {}
    public void onWaterMarkUndo(CollageInfo collageinfo) {}
    public void onDubUndo(int volume) {}
    public VirtualVideo getEditorVideo() { return video; }
    public VirtualVideoView getEditor() { return view; }
    public FrameLayout getContainer() { return container; }
    public void onToningUndo(IMediaParamImp toning) {}
    public void onFilterUndo() {}
    public void onFreshCover(String path) {}
}

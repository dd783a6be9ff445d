/*
 * Declares what an editing host exposes to its handlers: the preview view and VirtualVideo, the
 * scene list and current index, and callbacks for preview ranges, effects, freezes, speed,
 * transitions, added media, aspect ratio and data changes. It extends VideoListener, and
 * preview-position listeners are added and removed through a register and unregister pair.
 */
package com.pelvovik.listener;

import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;

import java.util.ArrayList;
import java.util.List;

public interface VideoHandlerListener extends VideoListener {
    VirtualVideoView getEditor();

    VirtualVideo getEditorVideo();

    List<Scene> getSceneList();

    Scene getCurrentScene();

    FrameLayout getContainer();

    boolean isNoPreview();

    void onPreview(int type, int start, int end);

    int getCurrentIndex();

    int getSceneNum();

    void onChangeEffectFilter();

    void onTransition(ArrayList<Transition> strings);

    void onRefresh(boolean isAnim);

    void onVideoStart();

    void onSure(boolean isSure);

    boolean onFreeze(EffectInfo effectInfo, String name, boolean isDelete);

    void onEffect(EffectInfo effectInfo, String name, int filterType);

    /**
     * Each listener registered here is meant to be removed with unregisterPositionListener when it
     * is no longer needed.
     */
    void registerPositionListener(PreviewPositionListener positionListener);

    void unregisterPositionListener(PreviewPositionListener positionListener);

    void onSpeed(boolean isPicture, int[] time);

    /**
     * 数据管理变更
     */
    void freshDataGroup();

    void addMedia(String editor);

    boolean isCanAdd(int time);

    void setAsp(float asp);

    void onKadian();

    void onOriginalMixFactor();

    /**
     * 是否已绑定预览view
     */
    boolean isBind();

    void onSelectData(int index);

    int[] getIndexTime();
}

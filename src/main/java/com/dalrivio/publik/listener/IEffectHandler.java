package com.dalrivio.publik.listener;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;

/** Host of the effects panels: its player and the effect list it applies to the video. */
public interface IEffectHandler {
    VirtualVideoView getPlayer();

    VirtualVideo getSnapVideo();

    ArrayList<EffectInfo> getEffectInfos();

    MediaObject getReverseMediaObjcet();

    void updateEffects(ArrayList<EffectInfo> list);

    void updateEffectsReload(ArrayList<EffectInfo> list, int ms);

    void onEffectSure(ArrayList<EffectInfo> list);

    void onEffectBackToMain();
}

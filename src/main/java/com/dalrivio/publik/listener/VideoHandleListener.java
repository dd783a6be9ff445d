package com.dalrivio.publik.listener;

import com.alvaza.models.Scene;

import java.util.List;

/** Host's scenes and play position (ms). */
public interface VideoHandleListener {
    List<Scene> getSceneList();

    int getCurrentPosition();
}

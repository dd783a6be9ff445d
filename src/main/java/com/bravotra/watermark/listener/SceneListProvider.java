/*
 * Gives access to a list of Scene objects held by the implementer.
 */
package com.bravotra.watermark.listener;

import com.alvaza.models.Scene;

import java.util.List;

public interface SceneListProvider {
    List<Scene> getSceneList();
}

package com.lannovo.uisdk.listener;

import android.view.ViewGroup;

import com.alvaza.VirtualImageView;
import com.alvaza.models.PEScene;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;

/** The image editor as its tool handlers see it. */
public interface ImageHandlerListener {
    interface ParamHandler {
        PEScene getPEScene();

        /** Records the scene before a change of the given kind (for undo). */
        void replaceImage(PEScene scene, int type);
    }

    ParamHandler getParamHandler();

    VirtualIImageInfo getVirtualImageInfo();

    VirtualImageView getEditor();

    ViewGroup getContainer();
}

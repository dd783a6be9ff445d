package com.pelvovik.manager;

import android.content.Context;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.pelvovik.model.TransitionInfo;

import java.io.File;
import java.io.IOException;

/** Makes engine transitions from unpacked transition folders, and unpacks a saved one again when its folder is gone. */
public class TransitionManager {
    private static final TransitionManager INSTANCE = new TransitionManager();

    public static TransitionManager getInstance() { return INSTANCE; }

    /** A GL transition over info's folder (isIsError() when the folder is missing); its tag is the source url. */
    public Transition fixTransition(Context context, TransitionInfo info, int id) {
        Transition t = new Transition(TransitionType.TRANSITION_GL, info.getLocalPath() == null ? "" : info.getLocalPath());
        t.setTitle(info.getName());
        t.setDuration(info.getDuration());
        t.setTag(info.getUrl());
        return t;
    }

    /** A saved transition whose folder is gone is unpacked again from its source zip (asset or file). */
    public void recoverTransition(Context context, Transition transition) {
        if (transition == null || !transition.isIsError() || !(transition.getTag() instanceof String)) return;
        String url = (String) transition.getTag();
        if (!url.startsWith(FileUtils.ASSET) && !new File(url).isFile()) return;
        try {
            FileUtils.unzip(context, url, transition.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

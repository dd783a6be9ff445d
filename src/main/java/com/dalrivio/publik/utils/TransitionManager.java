package com.dalrivio.publik.utils;

import android.content.Context;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.publik.model.TransitionInfo;
import com.dalrivio.publik.model.TransitionTagInfo;

/** Engine transitions from catalogue items, tagged with what they came from. */
public class TransitionManager {
    private static final TransitionManager INSTANCE = new TransitionManager();

    public static TransitionManager getInstance() { return INSTANCE; }

    public Transition fixTransition(Context context, TransitionInfo info, VirtualVideoView editor) {
        return fixTransition(context, info, 1, -1, editor);
    }

    /** built-in type, or a GL transition over the unpacked folder; tag keeps sortId for re-selecting the category; no info (empty random pool): none */
    public Transition fixTransition(Context context, TransitionInfo info, int sortId, int position, VirtualVideoView editor) {
        if (info == null) return new Transition(TransitionType.TRANSITION_NULL);
        Transition t = info.getType() != null ? new Transition(info.getType()) : new Transition(TransitionType.TRANSITION_GL, info.getLocalPath());
        t.setTitle(info.getName());
        TransitionTagInfo tag = new TransitionTagInfo();
        tag.setPath(info.getType() != null ? info.getName() : info.getLocalPath());
        tag.setCoreFilterId(info.getCoreFilterId());
        tag.setBuiltin(info.getType() != null ? info.getType().name() : null);
        tag.setSortId(sortId);
        t.setTag(tag);
        return t;
    }
}

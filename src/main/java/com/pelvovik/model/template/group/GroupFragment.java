package com.pelvovik.model.template.group;

import java.util.ArrayList;

/** One stretch of a template group: time range (seconds), its media, scene, overlays and texts. */
public class GroupFragment {
    public float start, end;
    public String path, sceneId;
    public ArrayList<String> overlays, words;
    public boolean defaultFragment;

    public GroupFragment(float start, float end, String path, String sceneId, ArrayList<String> overlays, ArrayList<String> words) {
        this.start = start; this.end = end; this.path = path; this.sceneId = sceneId; this.overlays = overlays; this.words = words;
    }

    public void setDefaultFragment(boolean b) { defaultFragment = b; }
}

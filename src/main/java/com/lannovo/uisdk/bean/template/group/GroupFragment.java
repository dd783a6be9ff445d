/*
 * One time span of a group, from start to end, naming the scene, pip and text identifiers it
 * contains. The two lists are stored as passed, not copied, so later changes by the caller show
 * here.
 */
package com.lannovo.uisdk.bean.template.group;

import java.util.List;

/** One time span of a group: its scene, pips and captions. */
public class GroupFragment {
    public final float start, end;
    public String coverPath;
    public final String sceneIdentifier;
    public final List<String> pipIds, wordIds;
    public boolean isDefaultFragment;

    public GroupFragment(float start, float end, String coverPath, String sceneIdentifier, List<String> pipIds, List<String> wordIds) {
        this.start = start;
        this.end = end;
        this.coverPath = coverPath;
        this.sceneIdentifier = sceneIdentifier;
        this.pipIds = pipIds;
        this.wordIds = wordIds;
    }

    public void setDefaultFragment(boolean b) {
        isDefaultFragment = b;
    }
}

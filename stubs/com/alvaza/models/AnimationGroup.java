/* Stand-in for the outside AlvaZa SDK class AnimationGroup: a list of keyframes applied to a media (MediaObject.getAnimGroupList). */
package com.alvaza.models;

import java.util.ArrayList;
import java.util.List;

public class AnimationGroup {
    private final List<AnimationObject> list;

    public AnimationGroup(List<AnimationObject> list) { this.list = new ArrayList<>(list); }

    public List<AnimationObject> getAnimationObjectList() { return list; }
}

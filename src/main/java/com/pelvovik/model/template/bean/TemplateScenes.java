/*
 * Holds one scene's identifier, group id and media list. The list starts with the media given to
 * the constructor, and getMediaList returns that live list, so changes made through it change the
 * scene.
 */
package com.pelvovik.model.template.bean;

import java.util.ArrayList;
import java.util.List;

/** A scene of a template: its identifier, group and media. */
public class TemplateScenes {
    public String identifier;
    public int groupId;
    private final ArrayList<TemplateMedia> mediaList = new ArrayList<>();

    public TemplateScenes(String identifier, int groupId, TemplateMedia media) {
        this.identifier = identifier; this.groupId = groupId; mediaList.add(media);
    }

    public List<TemplateMedia> getMediaList() { return mediaList; }

    public void setGroupId(int groupId) { this.groupId = groupId; }
}

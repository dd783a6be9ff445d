package com.pelvovik.model.template.bean;

/** A picture-in-picture of a template and its time on the template timeline (seconds). */
public class TemplateOverlay {
    public String identifier;
    public int groupId;
    public TemplateMedia media;
    public float timelineFrom, timelineTo;

    public TemplateOverlay(String identifier, int groupId, TemplateMedia media, float from, float to) {
        this.identifier = identifier; this.groupId = groupId; this.media = media; timelineFrom = from; timelineTo = to;
    }

    public void setGroupId(int groupId) { this.groupId = groupId; }
}

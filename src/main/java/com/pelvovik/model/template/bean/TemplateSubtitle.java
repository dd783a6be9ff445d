package com.pelvovik.model.template.bean;

/** A text of a template: identifier, group and start on the template timeline (seconds). */
public class TemplateSubtitle {
    public String identifier;
    public int groupId;
    public float timelineFrom;

    public TemplateSubtitle(String identifier, float from) { this.identifier = identifier; timelineFrom = from; }
}

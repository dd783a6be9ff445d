package com.pelvovik.model.template.bean;

import com.pelvovik.model.template.LockingType;

/** One media of a template (path relative to the template folder once written; trim in seconds). */
public class TemplateMedia {
    public String path;
    public float trimTimeStart, trimTimeEnd;
    public LockingType replaceType;

    public TemplateMedia(String path, float start, float end, LockingType type) {
        this.path = path; trimTimeStart = start; trimTimeEnd = end; replaceType = type;
    }
}

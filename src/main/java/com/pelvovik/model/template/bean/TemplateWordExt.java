package com.pelvovik.model.template.bean;

/** A bubble text of a template. */
public class TemplateWordExt extends TemplateSubtitle {
    public TemplateWordExt(String identifier, float from) { super(identifier, from); }
}

package com.pelvovik.model.template.bean;

/** An animated text of a template. */
public class TemplateWordTemplate extends TemplateSubtitle {
    public TemplateWordTemplate(String identifier, float from) { super(identifier, from); }
}

/*
 * Pairs a watermark template with collage data. The template is given to the constructor, and the
 * collage info stays null until setCollageInfo is called.
 */
package com.bravotra.watermark.bean;

import com.bravotra.watermark.model.CollageInfo;

public class TemplateSelection {


    private WatermarkTemplate template;

    /**
     * No constructor fills this field, so callers must handle null until it is set.
     */
    private CollageInfo collageInfo;

    public TemplateSelection(WatermarkTemplate template) {
        this.template = template;
    }

    public CollageInfo getCollageInfo() {
        return collageInfo;
    }

    public WatermarkTemplate getTemplate() {
        return template;
    }

    public void setCollageInfo(CollageInfo collageInfo) {
        this.collageInfo = collageInfo;
    }

    public void setTemplate(WatermarkTemplate template) {
        this.template = template;
    }
}

/* Stand-in for the outside AlvaZa SDK class CaptionSeo: binding record of a caption id to its SEO and label lists. */
package com.alvaza.models.caption;

import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.SEO;

import java.util.List;

public class CaptionSeo {
    private final String id;
    private List<SEO> captionList;
    private List<LabelObject> labelObjectList;

    public CaptionSeo(String id) { this.id = id; }

    public String getId() { return id; }
    public void setCaptionList(List<SEO> list) { captionList = list; }
    public void setLabelObjectList(List<LabelObject> list) { labelObjectList = list; }
}

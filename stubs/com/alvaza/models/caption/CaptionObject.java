/* Stand-in for the outside AlvaZa SDK class CaptionObject: a list of caption pieces and the internal binding attached to it. */
package com.alvaza.models.caption;

import java.util.ArrayList;

public class CaptionObject {
    private final ArrayList<CaptionLiteObject> list = new ArrayList<>();
    private Object bound;

    public ArrayList<CaptionLiteObject> getList() { return list; }
    public void bindInternalObject(Object o) { bound = o; }
    public Object getBindInternalObject() { return bound; }
    public void apply(boolean sync) {}
}

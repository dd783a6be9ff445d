package com.lannovo.uisdk.bean.model;

import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;

/** The caption object of a subtitle: the engine's caption, giving its labels as an ArrayList. */
public class Caption extends CaptionExtObject {
    public Caption(CaptionExtObject o) {
        super(o);
    }

    @Override
    public ArrayList<CaptionItem> getCaptionAll() {
        return new ArrayList<>(super.getCaptionAll());
    }
}

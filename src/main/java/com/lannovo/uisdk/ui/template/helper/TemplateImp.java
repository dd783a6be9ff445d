package com.lannovo.uisdk.ui.template.helper;

import java.util.ArrayList;

/** A template to use: its loaded data and the media the user picked for it (null = none asked). */
public class TemplateImp {
    private final TemplateData mTemplateData;
    private final ArrayList mMediaList;

    public TemplateImp(TemplateData templateData, ArrayList mediaList) {
        mTemplateData = templateData;
        mMediaList = mediaList;
    }

    public TemplateData getTemplateData() {
        return mTemplateData;
    }

    public ArrayList getMediaList() {
        return mMediaList;
    }
}

/*
 * Holds one media entry's path, timeline span, replace type and group id, reads and writes them as
 * JSON, and fills them from a TemplateScenes or a TemplatePip. In JSON the replace type is carried
 * as its LockingType ordinal.
 */
package com.lannovo.uisdk.bean.template.bean;

import com.lannovo.bean.template.LockingType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateMediaInfo {

    private static final String KEY_PATH = "path";
    private static final String KEY_TIMELINE_FROM = "timelineFrom";
    private static final String KEY_TIMELINE_TO = "timelineTo";
    private static final String KEY_REPLACE_TYPE = "replaceType";
    public String path;
    public float timelineFrom;
    public float timelineTo;
    public LockingType replaceType;
    private static final String KEY_GROUP = "groupId";
    public int groupId;


    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        path = jsonObject.optString(KEY_PATH);
        // optDouble without a default gives NaN for a missing key, and toJson leaves NaN times
        // out.
        timelineFrom = (float) jsonObject.optDouble(KEY_TIMELINE_FROM);
        timelineTo = (float) jsonObject.optDouble(KEY_TIMELINE_TO);
        // A missing key reads as 0, which selects the first LockingType. A number outside the
        // enum's range makes the array lookup throw ArrayIndexOutOfBoundsException.
        int optInt = jsonObject.optInt(KEY_REPLACE_TYPE);
        replaceType = LockingType.values()[optInt];
        groupId = jsonObject.optInt(KEY_GROUP);
        return true;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PATH, path);
            if (!Float.isNaN(timelineFrom)) {
                jsonObject.put(KEY_TIMELINE_FROM, timelineFrom);
            }
            if (!Float.isNaN(timelineTo)) {
                jsonObject.put(KEY_TIMELINE_TO, timelineTo);
            }
            // A null type is written as 0, which readJson turns back into the first constant.
            jsonObject.put(KEY_REPLACE_TYPE, replaceType == null ? 0 : replaceType.ordinal());
            jsonObject.put(KEY_GROUP, groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Takes the group id and, when the scene has media, the first media's type and path. It then
     * sets the span from fromTime to the fixed value 1000 and returns 1000, so fromTime 0 gives a
     * span of 0 to 1000. With no scene or no media it returns fromTime, and for an empty list
     * groupId is still overwritten.
     */
    public float setTemplateScenes(TemplateScenes templateScenes, float fromTime) {
        if (templateScenes == null) {
            return fromTime;
        }
        groupId = templateScenes.groupId;
        ArrayList<TemplateMedia> mediaList = templateScenes.getMediaList();
        if (mediaList.size() > 0) {
            TemplateMedia templateMedia = mediaList.get(0);
            replaceType = templateMedia.replaceType;
            path = templateMedia.path;
            timelineFrom = fromTime;
            templateMedia.getData(null);
            timelineTo = 1000;
            return timelineTo;
        }
        return fromTime;
    }


    /**
     * groupId is copied even when the item has no media. Times, type and path are copied only when
     * media is non-null.
     */
    public void setTemplateOverlay(TemplatePip templatePip) {
        if (templatePip == null) {
            return;
        }
        groupId = templatePip.groupId;
        TemplateMedia media = templatePip.media;
        if (media != null) {
            timelineFrom = templatePip.timelineFrom;
            timelineTo = templatePip.timelineTo;
            replaceType = media.replaceType;
            path = media.path;
        }
    }
}

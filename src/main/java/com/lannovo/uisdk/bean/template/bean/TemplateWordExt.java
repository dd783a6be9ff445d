/*
 * Converts one text slot between its JSON form and the editor's WordInfoExt. readJson and setData
 * fill the fields, and toJson writes them with the rect nested. getData builds a fresh caption
 * each time, with one label carrying the text and the angle. Times stay here in the JSON's form
 * and are converted with Utils.s2ms and Utils.ms2s on the way to and from the editor.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.RectF;

import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.uisdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/** A subtitle of a template: text, placement (fractions), angle, time range (s), group. */
public class TemplateWordExt implements BaseInfo<WordInfoExt> {
    public String identifier;
    public int groupId;
    public float timelineFrom, timelineTo;
    private String mText = "";
    private float mAngle;
    private final SizeInfo mRect = new SizeInfo();

    @Override
    public boolean moveFile(String root, String copyToDir, String recordedDir) {
        // A text has no file to copy, so this always succeeds.
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        // A missing identifier gets a newly generated one, so each read of such JSON can give a
        // different value.
        identifier = json.optString("identifier", "word_" + Utils.getId());
        groupId = json.optInt("groupId");
        timelineFrom = (float) json.optDouble("timelineFrom", 0);
        timelineTo = (float) json.optDouble("timelineTo", 0);
        mText = json.optString("text");
        mAngle = (float) json.optDouble("angle", 0);
        // The result only tells whether a "rect" object was present; the other fields are set
        // either way.
        return mRect.readJson(json.optJSONObject("rect"));
    }

    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put("identifier", identifier).put("groupId", groupId).put("timelineFrom", timelineFrom)
                    .put("timelineTo", timelineTo).put("text", mText).put("angle", mAngle).put("rect", mRect.toJson());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public WordInfoExt getData(String root) {
        CaptionExtObject caption = new CaptionExtObject();
        CaptionItem item = new CaptionItem();
        item.setTextContent(mText);
        caption.addLabel(item);
        caption.setRotateCaption(mAngle);
        WordInfoExt info = new WordInfoExt(caption, Utils.s2ms(timelineFrom), Utils.s2ms(timelineTo));
        info.setShowRectF(mRect.getShowRectF());
        return info;
    }

    @Override
    public boolean setData(WordInfoExt data) {
        if (data == null) return false;
        // An existing identifier is kept, so saving the same slot again keeps its JSON identity;
        // groupId is never changed here.
        if (identifier == null) identifier = "word_" + Utils.getId();
        mText = data.getText() == null ? "" : data.getText();
        mAngle = data.getAngle();
        timelineFrom = Utils.ms2s(data.getStart());
        timelineTo = Utils.ms2s(data.getEnd());
        RectF r = data.getShowRectF();
        // Without a show rect, the rect from an earlier read or set stays.
        if (r != null) mRect.setShowRectF(r);
        return true;
    }
}

/*
 * Plain fields of a template's base section, filled by toInfo from a JSON object and written back
 * by toJson under the same keys.
 */
package com.lannovo.uisdk.bean.template.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The "base" part of a template's config.json: name, description, cover, preview video, size, duration and needs. */
public class TemplateBase {
    public String mName, mDescription, mCover, mVideo;
    public int mWidth, mHeight, mPictureNeed, mVideoNeed, mTextNeed;
    public float mDuration;
    public long mCreateTime;
    public boolean mIsDraft;

    public void toInfo(JSONObject o) {
        // Missing keys give empty strings, 0 or false instead of an error.
        mName = o.optString("name");
        mDescription = o.optString("description");
        mCover = o.optString("cover");
        mVideo = o.optString("video");
        mWidth = o.optInt("width");
        mHeight = o.optInt("height");
        mDuration = (float) o.optDouble("duration", 0);
        mPictureNeed = o.optInt("pictureNeed");
        mVideoNeed = o.optInt("videoNeed");
        mTextNeed = o.optInt("textNeed");
        mCreateTime = o.optLong("createTime");
        mIsDraft = o.optBoolean("isDraft");
    }

    public void toJson(JSONObject o) throws JSONException {
        // A null string field makes put drop that key rather than write it, and a NaN or infinite
        // duration throws JSONException to the caller.
        o.put("name", mName).put("description", mDescription).put("cover", mCover).put("video", mVideo)
                .put("width", mWidth).put("height", mHeight).put("duration", mDuration).put("pictureNeed", mPictureNeed)
                .put("videoNeed", mVideoNeed).put("textNeed", mTextNeed).put("createTime", mCreateTime).put("isDraft", mIsDraft);
    }
}

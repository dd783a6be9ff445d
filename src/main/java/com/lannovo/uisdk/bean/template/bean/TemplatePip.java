/*
 * Describes one picture-in-picture entry of a template: an identifier, a group, a time range on
 * the track, a TemplateMedia for the clip and an optional TemplatePipBg for its background. It is
 * filled either from JSON through readJson or from a user's ReplaceMedia through setMedia, and
 * toJson writes the same keys back. getCollage turns the media into a CollageInfo and lets the
 * background apply itself to it. getReplace builds and caches the ReplaceMedia offered for
 * replacement. moveFile copies the clip's file first and then the background's.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.content.Context;

import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.alvaza.models.PEImageObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 画中画
 */

public class TemplatePip {
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_GROUP = "groupId";

    private static final String KEY_MEDIA = "media";
    private static final String KEY_MEDIA_BACKGROUND = "background";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";
    /**
     * Copied onto each CollageInfo that getCollage produces.
     */
    public String identifier;
    public int groupId;
    //媒体
    public TemplateMedia media;
    //背景
    private TemplatePipBg mPipBg;
    // 画中画 在轨道中的时间范围
    public float timelineFrom;
    public float timelineTo;
    //可替换视频
    private ReplaceMedia mReplaceMedia;


    /**
     * Forwarded to the media; does nothing when there is no media.
     */
    public void enabledReverse(boolean enabledReverse) {
        if (media != null) {
            media.enabledReverse(enabledReverse);
        }
    }

    /**
     * Creates a new CollageInfo on every call; only the media and the background decide whether
     * their own data is cached.
     */
    public CollageInfo getCollage(String videoSrc) {
        if (media != null) {
            PEImageObject data = media.getData(videoSrc);
            if (data == null) {
                return null;
            }
            CollageInfo info = new CollageInfo(data, null);
            info.identifier = identifier;
            info.groupId = groupId;
            if (mPipBg != null) {
                // The background writes itself into info in place; its return value is not used
                // here.
                mPipBg.getData(videoSrc, info);
            }
            return info;
        }
        return null;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * 获取可替换视频信息
     *
     * @param i
     * @param oldPath
     * @return
     */
    public ReplaceMedia getReplace(int i, String oldPath) {
        if (media == null) {
            return null;
        }
        if (mReplaceMedia == null) {
            PEImageObject data = media.getData(oldPath);
            if (data == null) {
                return null;
            }
            mReplaceMedia = new ReplaceMedia(ReplaceType.TypePip);
            mReplaceMedia.setLockingType(media.replaceType);
            mReplaceMedia.setDuration(0);
            mReplaceMedia.setPosition(i);
            mReplaceMedia.setGroup(groupId);
            mReplaceMedia.setCover(data.getMediaPath());
            // Only locked media keep the image object itself, alongside the cover path set above.
            if (media.replaceType == LockingType.Locking) {
                mReplaceMedia.setLocking(true);
                //保存锁定值路径
                mReplaceMedia.setMediaObject(data);
            }
        }
        return mReplaceMedia;
    }

    /**
     * 替换媒体文件
     *
     * @param oldPath
     * @param srcPath
     * @param outPath
     * @return
     */
    public boolean moveFile(String oldPath, String srcPath, String outPath) {
        // The background is tried only after the media copy succeeds, and its result then becomes
        // the overall result.
        if (media != null) {
            boolean sucessed = media.moveFile(oldPath, srcPath, outPath);
            if (!sucessed) {
                return false;
            }
            if (sucessed) {
                if (mPipBg != null) {
                    return mPipBg.moveFile(oldPath, srcPath, outPath);
                }
            }
        } else {
            return false;
        }
        // Reached when the media copy succeeded and there is no background.
        return true;
    }

    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        identifier = jsonObject.optString(KEY_IDENTIFIER);
        groupId = jsonObject.optInt(KEY_GROUP);
        // The media object is created even when the "media" key is absent.
        media = new TemplateMedia();
        media.readJson(jsonObject.optJSONObject(KEY_MEDIA));
        // The background exists only when its key is present, so toJson writes it back only in
        // that case.
        if (jsonObject.has(KEY_MEDIA_BACKGROUND)) {
            mPipBg = new TemplatePipBg();
            mPipBg.readJson(jsonObject.optJSONObject(KEY_MEDIA_BACKGROUND));
        }
        // optDouble gives NaN for a missing key, and NaN fails the < 0 test, so a missing start
        // stays NaN rather than 0.
        timelineFrom = (float) jsonObject.optDouble(KEY_TIME_LINE_FROM);
        if (timelineFrom < 0) {
            timelineFrom = 0;
        }
        timelineTo = (float) jsonObject.optDouble(KEY_TIME_LINE_TO);
        return true;
    }

    /**
     * 设置Content
     *
     * @param context
     */
    public void setContent(Context context) {
        if (media != null) {
            media.setContext(context);
        }
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setMedia(ReplaceMedia media) {
        if (media == null) {
            return;
        }
        if (media.getIdentifier() == null) {
            // With no identifier given, one is built from the hash code, e.g. "pip_12345".
            identifier = "pip_" + media.hashCode();
        } else {
            identifier = media.getIdentifier();
        }
        groupId = media.getGroup();
        timelineFrom = 0;
        // A fixed range of 0 to 3000 replaces whatever range was read before.
        timelineTo = 3000;
        this.media = new TemplateMedia();
        this.media.setReplace(media);

        // An image background wins over a color; Integer.MIN_VALUE means no color, and with
        // neither present any earlier mPipBg is left as it was.
        PEImageObject backgroundMedia = media.getBackgroundMedia();
        if (backgroundMedia != null) {
            mPipBg = new TemplatePipBg();
            mPipBg.setData(backgroundMedia);
        } else {
            if (media.getBackgroundColor() != Integer.MIN_VALUE) {
                mPipBg = new TemplatePipBg();
                mPipBg.setData(media.getBackgroundColor());
            }
        }

    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_IDENTIFIER, identifier);
            object.put(KEY_GROUP, groupId);
            if (media != null) {
                object.put(KEY_MEDIA, media.toJson());
            }
            if (mPipBg != null) {
                object.put(KEY_MEDIA_BACKGROUND, mPipBg.toJson());
            }
            // JSONObject.put rejects NaN with a JSONException, which is caught here, so the time
            // keys can be left out of the output.
            object.put(KEY_TIME_LINE_FROM, timelineFrom);
            object.put(KEY_TIME_LINE_TO, timelineTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


}

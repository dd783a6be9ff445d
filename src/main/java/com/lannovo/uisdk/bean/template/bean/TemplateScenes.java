/*
 * Holds one template scene, made of its media items and an optional solid-color or image
 * background, and converts it to and from JSON and into editor objects. readJson or setMedia fills
 * the fields, and getScene and getReplace build a PEScene or a ReplaceMedia from them, each kept
 * once built, so later field changes do not reach an object already built. moveFile copies the
 * background image and every media's files into a project folder once, then points imagePath at
 * the new relative location, which toJson writes back. The type field picks the background: 0 uses
 * color, while 1 uses imagePath with blur, show rect and angle.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.content.Context;
import android.text.TextUtils;

import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;
import com.alvaza.models.VisualFilterConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateScenes {

    /**
     * Display rect of the background image, used with bgShowAngle only when the main media's
     * ImageOb segment type is 2; it is final, so readJson and setMedia fill it in place.
     */
    public final SizeInfo bgShowRectF = new SizeInfo();
    public int bgShowAngle;
    public String identifier;
    public boolean isDefault;
    public int groupId;
    /**
     * Stays -1 until readJson finds a background object or setMedia sets it, and while it is -1
     * neither background branch runs.
     */
    public int type = -1; //0 纯色背景  1图片背景
    public TemplateColor color;
    public String imagePath;

    /**
     * readJson loads this with optDouble, so it is NaN when the JSON lacks it; background() leaves
     * NaN out, and getScene adds the blur filter only for values above zero.
     */
    public float blurIntensity;


    private final ArrayList<TemplateMedia> mediaList = new ArrayList<>();
    /**
     * Built by getScene on first use and then returned as is, whatever path later calls pass.
     */
    private PEScene mScene;
    /**
     * Set once moveFile finishes, so repeat calls skip the copying; any failure resets it to
     * false, so a later call copies again.
     */
    private boolean mSuccess;
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_DEFAULT = "isDefault";
    private static final String KEY_GROUP = "groupId";
    private static final String KEY_MEDIA = "media";
    private static final String KEY_TRANSITION = "transition";
    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_BACKGROUND_TYPE = "type";
    private static final String KEY_BACKGROUND_COLOR = "color";
    private static final String KEY_BACKGROUND_BLUR = "blurIntensity";
    private static final String KEY_BACKGROUND_SHOW_RECTF = "showRectF";
    private static final String KEY_BACKGROUND_PATH = "imagePath";
    private static final String KEY_BACKGROUND_ROTATE = "rotate";

    private ReplaceMedia mReplaceMedia;

    public TemplateScenes() {

    }

    //获取替换内容
    public ReplaceMedia getReplace(int position, String path) {
        // Built only on the first call and then cached, so position and path matter only then.
        // Returns null while mediaList holds no media that yields an image object.
        if (mReplaceMedia == null) {
            // The loop does not stop at the first match: every media with an image object builds a
            // fresh ReplaceMedia, so the last such media supplies the result.
            for (int i = 0; i < mediaList.size(); i++) {
                TemplateMedia media = mediaList.get(i);
                if (null == media) {
                    continue;
                }
                PEImageObject mediaObject = media.getData(path);
                if (mediaObject == null) {
                    continue;
                }

                mReplaceMedia = new ReplaceMedia(ReplaceType.TypeScene);
                mReplaceMedia.setLockingType(media.replaceType);
                // Scene replacements get a fixed length of 3 seconds, converted to milliseconds.
                mReplaceMedia.setDuration(Utils.s2ms(3f));
                mReplaceMedia.setPosition(position);
                mReplaceMedia.setGroup(groupId);
                mReplaceMedia.setCover(mediaObject.getMediaPath());
                // Only a locked media hands over its image object; an unlocked one passes just its
                // cover path.
                if (media.replaceType == LockingType.Locking) {
                    //锁定
                    mReplaceMedia.setLocking(true);
                    mReplaceMedia.setMediaObject(mediaObject);
                }

                if (type == 0) {
                    if (color != null) {
                        mReplaceMedia.setBackgroundColor(color.getData(path));
                    }
                } else if (type == 1) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        try {
                            String dir = PathUtils.getFilePath(path, imagePath);
                            PEImageObject object = new PEImageObject(dir);
                            // Segment type 1, or an image with no ImageOb tag, fills the frame
                            // while keeping aspect ratio; type 2 uses the stored rect and angle
                            // instead; other types keep the object's defaults.
                            if (mediaObject.getTag() instanceof ImageOb) {
                                ImageOb segmentType = (ImageOb) mediaObject.getTag();
                                if (segmentType.getSegmentType() == 1) {
                                    object.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                                } else if (segmentType.getSegmentType() == 2) {
                                    object.setShowRectF(bgShowRectF.getShowRectF());
                                    object.setShowAngle(bgShowAngle);
                                }
                            } else {
                                object.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                            }
                            mReplaceMedia.setBackgroundMedia(object);
                        } catch (InvalidArgumentException e) {
                            // A bad background path is only logged, and the ReplaceMedia is still
                            // returned without a background.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return mReplaceMedia;
    }

    public PEScene getScene(String path) {
        // With an empty media list the scene stays null and the next call tries again.
        if (mScene == null && mediaList.size() > 0) {
            mScene = new PEScene();

            for (TemplateMedia media : mediaList) {
                PEImageObject object = media.getData(path);
                if (object == null) {
                    continue;
                }
                // setPEImage is called for each media that yields an image object, in list order.
                mScene.setPEImage(object);
            }


            if (type == 0) {
                if (color != null) {
                    mScene.setBackground(color.getData(path));
                }
            } else if (type == 1) {
                if (!TextUtils.isEmpty(imagePath)) {
                    try {
                        String dir = PathUtils.getFilePath(path, imagePath);

                        PEImageObject object = new PEImageObject(dir);
                        // A NaN blur fails this test, so a missing value adds no filter.
                        if (blurIntensity > 0) {
                            List<VisualFilterConfig> list = new ArrayList<>();
                            // blur filter id
                            VisualFilterConfig config = new VisualFilterConfig(65548, blurIntensity);
                            list.add(config);

                            object.changeFilterList(list);
                        }
                        // The segment type comes from the scene image set by the loop above, with
                        // the same rules as getReplace.
                        if (mScene.getPEImageObject().getTag() instanceof ImageOb) {
                            ImageOb segmentType = (ImageOb) mScene.getPEImageObject().getTag();
                            if (segmentType.getSegmentType() == 1) {
                                object.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                            } else if (segmentType.getSegmentType() == 2) {
                                object.setShowRectF(bgShowRectF.getShowRectF());
                                object.setShowAngle(bgShowAngle);
                            }
                        } else {
                            object.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                        }

                        mScene.setBackground(object);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mScene;
    }


    public ArrayList<TemplateMedia> getMediaList() {
        return mediaList;
    }

    /**
     * 移动带文件
     *
     * @param projectDir 工程目录
     * @param fromDir    文件拷贝到的目录
     * @param toDir      记录到路径中的目录 如 project/data/...
     */
    public boolean moveFile(String projectDir, String fromDir, String toDir) {
        if (mSuccess) {
            return true;
        }

        // Assumed true up front, so the copy callback only has to clear it on error.
        mSuccess = true;

        for (int i = 0; i < mediaList.size(); i++) {
            // The first media that fails stops the loop, and media already copied are left in
            // place.
            if (!mediaList.get(i).moveFile(projectDir, fromDir, toDir)) {
                mSuccess = false;
                return false;
            }
        }
        String name = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            name = file.getName();
            // imagePath is used here directly as a file path, while getScene resolves it against a
            // base path; the copy keeps the file's own name inside fromDir.
            FileUtils.syncCopyFile(file, new File(fromDir, name), new FileUtils.IExport2() {
                @Override
                public void onError() {
                    mSuccess = false;
                }

                @Override
                public boolean onProgress(int progress, int total) {
                    return false;
                }
            });

            if (!mSuccess) {
                return false;
            }
        }


        // imagePath is rewritten only after a successful copy; for example toDir "data/bg" and a
        // file "a.jpg" give "data/bg/a.jpg".
        if (!TextUtils.isEmpty(name)) {
            imagePath = toDir + "/" + name;
        }


        return true;
    }

    /**
     * A color wins if one is set; otherwise an image path is required, and a null return means no
     * background is written.
     */
    private JSONObject background() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_BACKGROUND_TYPE, type);
            if (color != null) {
                object.put(KEY_BACKGROUND_COLOR, color.toJson());
            } else if (TextUtils.isEmpty(imagePath)) {
                return null;
            } else {

                if (!Float.isNaN(blurIntensity)) {
                    object.put(KEY_BACKGROUND_BLUR, blurIntensity);
                }
                object.put(KEY_BACKGROUND_SHOW_RECTF, bgShowRectF.toJson());
                object.put(KEY_BACKGROUND_PATH, imagePath);
                object.put(KEY_BACKGROUND_ROTATE, bgShowAngle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public boolean readJson(JSONObject object) {
        if (null == object) {
            return false;
        }


        identifier = object.optString(KEY_IDENTIFIER);

        isDefault = object.optBoolean(KEY_DEFAULT);

        groupId = object.optInt(KEY_GROUP);

        // Earlier media are dropped, and entries whose TemplateMedia.readJson returns false are
        // skipped, so the list can be shorter than the JSON array.
        mediaList.clear();
        JSONArray array = object.optJSONArray(KEY_MEDIA);
        if (null != array) {
            TemplateMedia templateMedia;
            JSONObject item;
            for (int i = 0; i < array.length(); i++) {
                templateMedia = new TemplateMedia();
                item = array.optJSONObject(i);
                if (templateMedia.readJson(item)) {
                    mediaList.add(templateMedia);
                }
            }
        }


        JSONObject back = object.optJSONObject(KEY_BACKGROUND);
        if (back != null) {
            // optInt gives 0 when the key is missing, which selects the color branch; without a
            // background object, type keeps its previous value.
            type = back.optInt(KEY_BACKGROUND_TYPE);
            if (type == 0) {
                if (back.has(KEY_BACKGROUND_COLOR)) {
                    color = new TemplateColor();
                    color.readJson(back.optJSONObject(KEY_BACKGROUND_COLOR));
                }
            } else if (type == 1) {
                blurIntensity = (float) back.optDouble(KEY_BACKGROUND_BLUR);
                imagePath = back.optString(KEY_BACKGROUND_PATH);
                bgShowRectF.readJson(back.optJSONObject(KEY_BACKGROUND_SHOW_RECTF));
                bgShowAngle = back.optInt(KEY_BACKGROUND_ROTATE);
            }
        }
        return true;
    }


    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // A scene with no media is written as an empty object, without its identifier, group or
        // background.
        if (mediaList.size() <= 0) {
            return object;
        }
        try {
            object.put(KEY_IDENTIFIER, identifier);
            object.put(KEY_DEFAULT, isDefault);
            object.put(KEY_GROUP, groupId);

            JSONArray array = new JSONArray();

            for (TemplateMedia media : mediaList) {
                array.put(media.toJson());
            }
            object.put(KEY_MEDIA, array);
            // background() is called twice here, building two equal objects, and only the second
            // is stored.
            if (background() != null) {
                object.put(KEY_BACKGROUND, background());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public String toString() {
        return "TemplateScenes{" +
                "identifier='" + identifier + '\'' +
                ", isDefault=" + isDefault +
                ", groupId=" + groupId +
                ", mediaList=" + mediaList +
                ", type=" + type +
                ", color=" + color +
                ", imagePath='" + imagePath + '\'' +
                ", mScene=" + mScene +
                ", mSuccess=" + mSuccess +
                '}';
    }

    public void setContent(Context context) {
        // Hands the same context to each media now in the list; media added later by readJson or
        // setMedia do not get it.
        for (int i = 0; i < mediaList.size(); i++) {
            TemplateMedia media = mediaList.get(i);
            media.setContext(context);
        }
    }


    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Replace 转换为 TemplateScenes
     */
    public void setMedia(ReplaceMedia media) {
        if (media == null) {
            return;
        }
        // Each call creates a new scene id, even for the same ReplaceMedia.
        identifier = "scene_" + Utils.getId();
        mediaList.clear();

        TemplateMedia templateMedia = new TemplateMedia();
        templateMedia.setReplace(media);
        groupId = media.getGroup();
        mediaList.add(templateMedia);

        // An image background takes priority over a color; when neither is present, type, color
        // and imagePath keep their previous values.
        PEImageObject backgroundMedia = media.getBackgroundMedia();
        if (backgroundMedia != null) {
            type = 1;
            imagePath = backgroundMedia.getMediaPath();

            // If several filters carry the blur id, the last one's value is kept.
            for (VisualFilterConfig config : backgroundMedia.getFilterList()) {
                // blur filter id
                if (config.getId() == 65548) {
                    blurIntensity = config.getDefaultValue();
                }
            }
            bgShowRectF.setShowRectF(backgroundMedia.getShowRectF());
            bgShowAngle = backgroundMedia.getShowAngle();
            // Brings the angle into 0 to 359; for example -90 gives (-90 + 360) % 360 = 270.
            bgShowAngle = (bgShowAngle % 360 + 360) % 360;
        } else if (media.getBackgroundColor() != Integer.MIN_VALUE) {
            type = 0;
            color = new TemplateColor();
            color.setData(media.getBackgroundColor());
        }
    }

    public void enabledReverse(boolean reverse) {
    }


}

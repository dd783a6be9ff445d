/*
 * Describes the background behind a picture-in-picture clip: either an image (path, blur intensity
 * and rectangle) or a solid color held in a TemplateColor. A non-null color selects color mode in
 * moveFile and toJson. setData switches fully between the two modes, while readJson can set both a
 * path and a color. getData(String, CollageInfo) applies the background to the given collage
 * through PipHelper and caches the resulting image object; the one-argument getData required by
 * BaseInfo returns null. moveFile copies the image once and repoints the path.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.PipBgParam;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.lannovo.uisdk.util.helper.PipHelper;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.VisualFilterConfig;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 画中画 背景
 */

public class TemplatePipBg implements BaseInfo<PEImageObject> {
    private static final String KEY_SHOE_RECT_F = "showRectF";
    private static final String KEY_BACKGROUND_PATH = "imagePath";
    private static final String KEY_FEATHER_VALUE = "blurIntensity";
    private static final String KEY_COLOR = "color";
    private static final String KEY_CATEGORY_ID = "networkCategoryId";
    private static final String KEY_RESOURCE_ID = "networkResourceId";
    private static final String TAG = "TemplatePipBg";
    /**
     * When set, moveFile skips copying and toJson writes only the color.
     */
    public TemplateColor color;
    public String imageFolderPath;
    /**
     * Stays NaN after readJson when neither a color nor the blur key is present; toJson then omits
     * it.
     */
    public float blurIntensity;
    public final SizeInfo showRectF = new SizeInfo();
    public String networkCategoryId;
    public String networkResourceId;
    /**
     * Background object taken from the collage on the first successful getData call and returned
     * unchanged afterwards.
     */
    private PEImageObject mBg;
    private boolean mSuccess;

    @Override
    public boolean moveFile(String oldPath, String srcPath, String newPath) {
        Log.e(TAG, "moveFile: " + oldPath + " " + srcPath + " " + newPath + " imageFolderPath: " + imageFolderPath);
        // A color background has no file, so it counts as moved.
        if (color != null) {
            return true;
        }

        if (TextUtils.isEmpty(imageFolderPath)) {
            return false;
        }
        if (mSuccess) {
            return true;
        }
        // The flag is raised once the copy succeeds, so later calls return true without copying again.
        File file = new File(imageFolderPath);
        String name = file.getName();
        File target = new File(srcPath, name);
        FileUtils.syncCopyFile(file, target, null);
        // Stricter than a plain existence check: the copy must also match the source in size.
        if (!target.exists() || target.length() != file.length()) {
            return false;
        }
        mSuccess = true;
        imageFolderPath = newPath + "/" + name;
        return true;
    }


    @Override
    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        // "imagePath" is read first and "imageFolderPath" overrides it when present, while toJson
        // writes only "imagePath".
        imageFolderPath = jsonObject.optString(KEY_BACKGROUND_PATH);
        //图片
        if (jsonObject.has("imageFolderPath")) {
            imageFolderPath = jsonObject.optString("imageFolderPath");
        }
        showRectF.readJson(jsonObject.optJSONObject(KEY_SHOE_RECT_F));
        //颜色
        if (jsonObject.has(KEY_COLOR)) {
            color = new TemplateColor();
            color.readJson(jsonObject.optJSONObject(KEY_COLOR));
        } else {
            // Blur is read only for image backgrounds, so in color mode it keeps its previous
            // value.
            blurIntensity = (float) jsonObject.optDouble(KEY_FEATHER_VALUE);
        }
        networkCategoryId = jsonObject.optString(KEY_CATEGORY_ID);
        networkResourceId = jsonObject.optString(KEY_RESOURCE_ID);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Color mode writes only the color; in both modes the rectangle is left out of the
            // output.
            if (color != null) {
                object.put(KEY_COLOR, color.toJson());
            } else {
                object.put(KEY_BACKGROUND_PATH, imageFolderPath);
                if (!Float.isNaN(blurIntensity)) {
                    object.put(KEY_FEATHER_VALUE, blurIntensity);
                }
                object.put(KEY_CATEGORY_ID, networkCategoryId);
                object.put(KEY_RESOURCE_ID, networkResourceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * After the first successful call the cached object is returned without touching data again.
     */
    public PEImageObject getData(String videoSrc, CollageInfo data) {
        if (mBg == null) {
            if (!TextUtils.isEmpty(imageFolderPath)) {
                // The image path takes precedence over a color when readJson has set both.
                String file = PathUtils.getFilePath(videoSrc, imageFolderPath);
                if (file == null) {
                    return mBg;
                }
                // The style uses the segment type of the clip's own image object together with the
                // stored blur intensity and the resolved file.
                PipHelper.onPipStyle(data, PEHelper.initImageOb(data.getImageObject()).getSegmentType(), blurIntensity,
                        file);
                // PipHelper changes data in place; the resulting background is read back from it
                // and cached.
                mBg = data.getBG();
            } else if (color != null) {
                PipHelper.onPipBgColor(data, color.getData(null));
                mBg = data.getBG();
            }
        }
        return mBg;
    }

    @Override
    public PEImageObject getData(String file) {
        return null;
    }

    @Override
    public boolean setData(PEImageObject data) {
        if (data == null) {
            return false;
        }
        // The tag is taken to be a PipBgParam; an empty path in it selects color mode.
        PipBgParam param = (PipBgParam) data.getTag();
        if (!TextUtils.isEmpty(param.getPath())) {//图片
            imageFolderPath = new File(param.getPath()).getAbsolutePath();
            color = null;
            List<VisualFilterConfig> filterList = data.getFilterList();
            if (filterList != null) {
                for (VisualFilterConfig config : filterList) {
                    // 65548: blur filter id
                    if (config.getId() == 65548) {
                        // The first matching filter sets the blur; without one, the earlier value
                        // is kept.
                        blurIntensity = config.getDefaultValue();
                        break;
                    }
                }
            }

        } else {//纯色
            // imageFolderPath is cleared so the color is used everywhere.
            imageFolderPath = null;
            color = new TemplateColor();
            color.setData(param.getColor());
        }
        // The rectangle is copied in both modes.
        RectF showRect = data.getShowRectF();
        showRectF.setShowRectF(showRect);
        return true;
    }

    /**
     * Integer.MIN_VALUE is the same "no color" marker TemplatePip.setMedia tests for; on success
     * only the color is set, and imageFolderPath is left unchanged.
     */
    public boolean setData(int color) {
        if (color == Integer.MIN_VALUE) {
            return false;
        }

        this.color = new TemplateColor();
        this.color.setData(color);
        return true;
    }
}

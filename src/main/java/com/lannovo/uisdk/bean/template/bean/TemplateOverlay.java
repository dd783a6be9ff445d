/*
 * Holds one overlay image of a template (its path, display rectangle, rotation and two network
 * IDs) and converts it between JSON, a CollageInfo built around a PEImageObject, and a copied file
 * on disk. readJson or setData fill the public fields, and toJson writes them back only when a
 * path is set. getData builds the CollageInfo once from those fields and the template folder, then
 * caches it. moveFile copies the image once and repoints the path to the new folder; neither the
 * cache nor the copy flag is ever reset here.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.BlendParameters;
import com.alvaza.models.PEImageObject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 叠加信息
 */

public class TemplateOverlay implements BaseInfo<CollageInfo> {
    private static final String KEY_SHOE_RECT_F = "showRectF";
    private static final String KEY_ANGLE = "angle";
    private static final String KEY_FOLDER_PATH = "imageFolderPath";
    private static final String KEY_CATEGORY_ID = "networkCategoryId";
    private static final String KEY_RESOURCE_ID = "networkResourceId";
    private static final String TAG = "TemplateOverlay";
    public String imageFolderPath;
    public int angle;
    /**
     * Final, so readJson and setData update this rectangle in place rather than replacing it.
     */
    public final SizeInfo showRectF = new SizeInfo();
    public String networkCategoryId;
    public String networkResourceId;
    /**
     * Cached result of getData; once it is non-null it is returned as is, even if the fields
     * change afterwards.
     */
    private CollageInfo mOverlay;
    private boolean mSuccess;

    @Override
    public boolean moveFile(String oldPath, String srcPath, String newPath) {
        Log.e(TAG, "moveFile: " + oldPath + " " + srcPath + " " + newPath + " imageFolderPath: " + imageFolderPath);
        // Without a path there is nothing to copy, so this reports failure.
        if (TextUtils.isEmpty(imageFolderPath)) {
            return false;
        }
        if (mSuccess) {
            return true;
        }
        // The flag is raised once the copied file exists, so a second call never copies again.
        File file = new File(imageFolderPath);
        String name = file.getName();
        // The copy goes into srcPath under the same name, while the stored path uses newPath: for
        // "/a/x.png", srcPath "/tmp/t" and newPath "res", the file lands at "/tmp/t/x.png" and the
        // path becomes "res/x.png".
        File target = new File(srcPath, name);
        FileUtils.syncCopyFile(file, target, null);
        // Success is judged only by the target existing, not by its size.
        if (!target.exists()) {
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
        // optString gives "" for a missing key, which the isEmpty checks elsewhere treat as no
        // overlay image.
        imageFolderPath = jsonObject.optString(KEY_FOLDER_PATH);
        showRectF.readJson(jsonObject.optJSONObject(KEY_SHOE_RECT_F));
        angle = jsonObject.optInt(KEY_ANGLE);
        networkCategoryId = jsonObject.optString(KEY_CATEGORY_ID);
        networkResourceId = jsonObject.optString(KEY_RESOURCE_ID);
        return true;
    }


    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // An overlay without a path serializes to an empty object.
        if (TextUtils.isEmpty(imageFolderPath)) {
            return object;
        }
        try {
            object.put(KEY_FOLDER_PATH, imageFolderPath);
            object.put(KEY_SHOE_RECT_F, showRectF.toJson());
            object.put(KEY_ANGLE, angle);
            object.put(KEY_CATEGORY_ID, networkCategoryId);
            object.put(KEY_RESOURCE_ID, networkResourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public CollageInfo getData(String oldPath) {
        if (mOverlay == null) {
            if (!TextUtils.isEmpty(imageFolderPath)) {
                // The stored path is resolved against oldPath; a null result leaves the cache
                // empty, so a later call tries again.
                String file = PathUtils.getFilePath(oldPath, imageFolderPath);
                if (file == null) {
                    return mOverlay;
                }
                try {
                    PEImageObject object = new PEImageObject(file);
                    object.setShowRectF(showRectF.getShowRectF());
                    // The stored angle is negated here, undoing the negation in setData.
                    object.setShowAngle(-angle);
                    object.setBlendParameters(new BlendParameters.Screen());
                    mOverlay = new CollageInfo(object, null);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return mOverlay;
    }

    @Override
    public boolean setData(CollageInfo data) {
        if (data != null) {
            PEImageObject obOverlay = data.getImageObject();
            imageFolderPath = new File(obOverlay.getMediaPath()).getAbsolutePath();
            RectF showRect = obOverlay.getShowRectF();
            showRectF.setShowRectF(showRect);
            angle = obOverlay.getAngle();
            // Brings any angle into 0..359, negative ones included: -30 gives ((-30 % 360) + 360)
            // % 360 = 330.
            angle = ((angle % 360) + 360) % 360;
            // Maps 181..359 onto -179..-1, so 330 becomes -30 and is stored as 30 after the
            // negation; getData then shows it at -30 again.
            if (angle > 180) {
                angle -= 360;
            }
            angle = -angle;
            return true;
        }
        return false;
    }
}

/*
 * Stores a frame overlay's image path, show rectangle and network resource id for a template, and
 * converts them to and from JSON, the runtime FrameInfo and disk. readJson or setData fill the
 * fields, and toJson writes them only when an image path is set. getData builds a FrameInfo from
 * the resolved path and caches it. moveFile copies the image into another directory and rewrites
 * the path, and mSuccess keeps a finished move from repeating.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.lannovo.uisdk.bean.FrameInfo;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateFrame implements BaseInfo<FrameInfo> {

    private static final String TAG = "TemplateFrame";

    private static final String KEY_FOLDER_PATH = "imageFolderPath";
    public String imageFolderPath;
    private static final String KEY_SHOE_RECT_F = "showRectF";
    /**
     * Final, so readJson and setData update this one SizeInfo in place instead of replacing it.
     */
    public final SizeInfo showRectF = new SizeInfo();
    public String networkResourceId;
    private static final String KEY_RESOURCE_ID = "networkResourceId";

    private boolean mSuccess;

    private FrameInfo mFrameInfo;

    /**
     * Copies the image named by imageFolderPath into the directory newFile. When the copy exists
     * there, it stores newPath + "/" + file name. An empty path returns false, and a move that
     * already succeeded returns true at once.
     */
    @Override
    public boolean moveFile(String path, String newFile, String newPath) {
        Log.e(TAG, "moveFile: " + path + " " + newFile + " " + newPath + " imageFolderPath: " + imageFolderPath);
        if (TextUtils.isEmpty(imageFolderPath)) {
            return false;
        }
        if (mSuccess) {
            return true;
        }
        // No error callback is passed here. Once the copied file exists, this rewrites the path to
        // newPath/name and returns true.
        File file = new File(imageFolderPath);
        String name = file.getName();
        File target = new File(newFile, name);
        FileUtils.syncCopyFile(file, target, null);
        // Success is judged only by the target file existing afterwards. mSuccess is set just
        // after this check, so a failed copy can be retried by a later call.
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
        imageFolderPath = jsonObject.optString(KEY_FOLDER_PATH);
        showRectF.readJson(jsonObject.optJSONObject(KEY_SHOE_RECT_F));
        networkResourceId = jsonObject.optString(KEY_RESOURCE_ID);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // With no image path the frame is written as an empty object, so showRectF and the
        // resource id are dropped.
        if (TextUtils.isEmpty(imageFolderPath)) {
            return jsonObject;
        }
        try {
            jsonObject.put(KEY_FOLDER_PATH, imageFolderPath);
            jsonObject.put(KEY_SHOE_RECT_F, showRectF.toJson());
            jsonObject.put(KEY_RESOURCE_ID, networkResourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public FrameInfo getData(String parent) {
        // Nothing is built while the path is empty. Once a FrameInfo is built, the cached one is
        // returned whatever parent is passed.
        if (mFrameInfo == null && !TextUtils.isEmpty(imageFolderPath)) {
            String filePath = PathUtils.getFilePath(parent, imageFolderPath);
            // A path that cannot be resolved returns the still-null cache, and the next call tries
            // again.
            if (filePath == null) {
                return mFrameInfo;
            }
            try {
                // The image object is built from the resolved filePath.
                PEImageObject peImageObject = new PEImageObject(filePath);
                peImageObject.setShowRectF(showRectF.getShowRectF());
                mFrameInfo = new FrameInfo(peImageObject, networkResourceId);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        return mFrameInfo;
    }

    @Override
    public boolean setData(FrameInfo data) {
        if (data == null) {
            return false;
        }
        PEImageObject peImageObject = data.getPEImageObject();
        // Stored as an absolute path, unlike the newPath + "/" + name form that moveFile writes.
        imageFolderPath = new File(peImageObject.getMediaPath()).getAbsolutePath();
        RectF showRectF = peImageObject.getShowRectF();
        this.showRectF.setShowRectF(showRectF);

        return true;
    }
}

/*
 * Moves a doodle picture between the editor and a template folder. setData holds the editor
 * object, and moveFile copies its file into the folder and records the relative path that toJson
 * writes. readJson plus getData(root) rebuild the editor object from that path.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.content.Context;

import com.alvaza.base.lib.utils.FileUtils;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.utils.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A doodle of a template: its picture file, kept relative to the template folder ("path"). */
public class TemplateDoodle implements BaseInfo<GraffitiInfo> {
    private String mPath;
    private GraffitiInfo mInfo;

    public void setContent(Context context) {
    }

    @Override
    public boolean moveFile(String root, String copyToDir, String recordedDir) {
        if (mInfo == null || mInfo.getPath() == null || !new File(mInfo.getPath()).isFile()) return false;
        // The name comes from the hash of the source path, which may be negative, so the same
        // source always maps to the same file and overwrites it.
        String name = "doodle_" + mInfo.getPath().hashCode() + ".png";
        File dst = new File(copyToDir, name);
        FileUtils.syncCopyFile(new File(mInfo.getPath()), dst);
        // Success is judged by whether the destination file now exists.
        if (!dst.isFile()) return false;
        mPath = recordedDir + "/" + name;
        return true;
    }

    @Override
    public boolean readJson(JSONObject json) {
        mPath = json.optString("path", null);
        return mPath != null;
    }

    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put("path", mPath);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public GraffitiInfo getData(String root) {
        // The object is built once and cached, so later calls with a different root return the
        // first result.
        if (mInfo == null && mPath != null) mInfo = new GraffitiInfo(PathUtils.getFilePath(root, mPath));
        return mInfo;
    }

    @Override
    public boolean setData(GraffitiInfo data) {
        mInfo = data;
        return data != null;
    }
}

/*
 * Keeps a lookup filter's file path, intensity and two network ids for a template, and converts
 * them between JSON, the runtime FilterInfo and files on disk. readJson or setData fill the
 * fields, and toJson writes them back under the same keys. getData builds a FilterInfo once and
 * caches it in mFilterInfo. moveFile copies the filter file into another directory once and
 * rewrites the stored path. The mSuccess flag carries state between repeated moveFile calls.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.text.TextUtils;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.VisualFilterConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateFilter implements BaseInfo<FilterInfo> {

    private static final String KEY_FOLDER_PATH = "lookUpFilterPath";
    private static final String KEY_LOOK_UP_FILTER_INTENSITY = "lookUpFilterIntensity";
    public String folderPath;
    private float lookUpFilterIntensity;
    /**
     * Set once a move has succeeded, so later moveFile calls return true without copying again.
     */
    private boolean mSuccess;
    private FilterInfo mFilterInfo;

    private static final String KEY_CATEGORY_ID = "networkCategoryId";
    public String networkCategoryId;
    private static final String KEY_RESOURCE_ID = "networkResourceId";
    public String networkResourceId;

    /**
     * Copies the file named by folderPath into the directory newFile and stores newPath + "/" +
     * name as the new folderPath. For example, folderPath /a/lut.png, newFile /tmp/t and newPath
     * filter copy the file to /tmp/t/lut.png and leave folderPath as filter/lut.png. An empty
     * folderPath returns false and nothing is copied.
     */
    @Override
    public boolean moveFile(String path, String newFile, String newPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        if (mSuccess) {
            return true;
        }
        // The flag is raised before copying so the error callback can lower it. The check after
        // the copy then returns false and leaves folderPath unchanged, and a later call copies
        // again.
        mSuccess = true;
        File file = new File(folderPath);
        String name = file.getName();
        FileUtils.syncCopyFile(file, new File(newFile, name), new FileUtils.IExport2() {
            @Override
            public boolean onProgress(int progress, int max) {
                return false;
            }

            @Override
            public void onError() {
                mSuccess = false;
            }
        });

        if (!mSuccess) {
            return false;
        }
        folderPath = newPath + "/" + name;
        return true;
    }


    @Override
    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        // optString gives an empty string for a missing key, and getData treats that as having no
        // filter file.
        folderPath = jsonObject.optString(KEY_FOLDER_PATH);
        // optDouble without a default yields NaN for a missing key, and toJson then leaves the
        // intensity out of its output.
        lookUpFilterIntensity = (float) jsonObject.optDouble(KEY_LOOK_UP_FILTER_INTENSITY);

        networkCategoryId = jsonObject.optString(KEY_CATEGORY_ID);
        networkResourceId = jsonObject.optString(KEY_RESOURCE_ID);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_FOLDER_PATH, folderPath);
            if (!Float.isNaN(lookUpFilterIntensity)) {
                jsonObject.put(KEY_LOOK_UP_FILTER_INTENSITY, lookUpFilterIntensity);
            }

            jsonObject.put(KEY_CATEGORY_ID, networkCategoryId);
            jsonObject.put(KEY_RESOURCE_ID, networkResourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the FilterInfo only on the first call and returns that same object afterwards, so the
     * parent passed to later calls is ignored. An empty folderPath gives a config made from 0;
     * otherwise the path is resolved against parent through PathUtils.
     */
    @Override
    public FilterInfo getData(String parent) {
        if (mFilterInfo == null) {
            VisualFilterConfig lookupConfig;
            if (TextUtils.isEmpty(folderPath)) {
                lookupConfig = new VisualFilterConfig(0);
            } else {
                String filePath = PathUtils.getFilePath(parent, folderPath);
                lookupConfig = new VisualFilterConfig(filePath);
            }
            lookupConfig.setDefaultValue(lookUpFilterIntensity);
            mFilterInfo = new FilterInfo(lookupConfig);
            mFilterInfo.setNetworkId(networkCategoryId, networkResourceId);
        }
        return mFilterInfo;
    }

    /**
     * Rejects a null FilterInfo or one without a lookup config. Otherwise it copies the config's
     * path and default value, and the info's sort and material ids, into the fields that toJson
     * writes. mFilterInfo is left as it is.
     */
    @Override
    public boolean setData(FilterInfo data) {
        if (data == null || data.getLookupConfig() == null) {
            return false;
        }
        VisualFilterConfig lookupConfig = data.getLookupConfig();
        if (lookupConfig != null) {
            folderPath = lookupConfig.getFilterFilePath();
            lookUpFilterIntensity = lookupConfig.getDefaultValue();
        }
        networkCategoryId = data.getSortId();
        networkResourceId = data.getMaterialId();
        return true;
    }
}

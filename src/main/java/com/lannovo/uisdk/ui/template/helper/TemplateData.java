/*
 * Loads a template from a directory or a zip archive into a TemplateInfo and fills its replaceable
 * slots with the user's media. Both setLocalPath variants reset the replace list and read the
 * template; the second resolves the path on a pool thread and reports through OnTemplateListener.
 * setMediaList then rebuilds the list and assigns media. RestoreModel later takes the same list
 * object through getAllMediaList.
 */
package com.lannovo.uisdk.ui.template.helper;

import android.text.TextUtils;
import android.util.Log;

import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.PEImageObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemplateData {
    private static final String TAG = "TemplateManager";

    /**
     * Filled only by setMediaList and cleared whenever a template is loaded.
     */
    private final ArrayList<ReplaceMedia> mReplaceList = new ArrayList<>();
    private TemplateInfo mTemplateInfo;

    public ArrayList<ReplaceMedia> getAllMediaList() {
        return mReplaceList;
    }

    /**
     * Returns null until a template has loaded.
     */
    public ArrayList<ReplaceMedia> getReplaceMediaList() {
        return mTemplateInfo == null ? null : mTemplateInfo.getReplace(false);
    }

    public TemplateInfo getTemplateInfo() {
        return mTemplateInfo;
    }

    /**
     * 设置本地路径
     */
    public boolean setLocalPath(String path) {
        // Returns true only when readInfo succeeds; on failure mTemplateInfo is null, so later
        // setMediaList calls do nothing.
        mReplaceList.clear();
        mTemplateInfo = new TemplateInfo();
        if (!mTemplateInfo.readInfo(path)) {
            mTemplateInfo = null;
        }
        return mTemplateInfo != null;
    }

    /**
     * 设置替换素材
     */
    public void setMediaList(List<PEImageObject> lists) {
        // Without a loaded template the current list is left untouched.
        if (mTemplateInfo == null) {
            return;
        }
        mReplaceList.clear();
        mReplaceList.addAll(mTemplateInfo.getReplace(true));
        Log.e(TAG, "setMediaList: " + lists);
        int x = 0;
        // Media go to unlocked entries in list order, and the loop stops when either side runs
        // out. Example: entries locked, open, open with one object a: the second entry gets a and
        // the third keeps what getReplace gave it.
        for (int i = 0; i < mReplaceList.size() && x < lists.size(); i++) {
            ReplaceMedia media = mReplaceList.get(i);
            if (!media.isLocking()) {
                media.setMediaObject(lists.get(x));
                x++;
            }
        }
    }

    public interface OnTemplateListener {
        void onFinish(boolean isOk);
    }

    public void setLocalPath(final String path, OnTemplateListener listener) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Written in onBackground and read in onEnd; volatile makes the write visible to
            // whichever thread runs onEnd. It stays false on every path that does not load a
            // template.
            private volatile boolean mLoaded;

            @Override
            public void onBackground() {
                if (!TextUtils.isEmpty(path)) {
                    String temp = path;
                    File file = new File(temp);
                    // A directory is read as the template folder directly.
                    if (file.isDirectory()) {
                        temp = path;
                    } else {
                        // Any other path is treated as an archive, with a cache folder named after
                        // the path's hash code under the download template folder.
                        temp = PathUtils.getFilePath(PathUtils.getDownTemplate(), String.valueOf(path.hashCode()));
                        if (FileUtils.isExist(temp)) {
                            File config = new File(temp, "config.json");
                            // A cached folder without config.json at its top uses its first
                            // subdirectory, or nothing when it has none.
                            if (!FileUtils.isExist(config)) {
                                File[] listFiles = new File(temp).listFiles();
                                if (listFiles != null && listFiles.length > 0) {
                                    temp = null;
                                    for (File f : listFiles) {
                                        if (f.isDirectory()) {
                                            temp = PathUtils.getFilePath(f);
                                            break;
                                        }
                                    }
                                } else {
                                    // An empty cache folder ends the work with nothing loaded and
                                    // mLoaded false.
                                    return;
                                }
                            }
                        } else {
                            try {
                                // With no cache yet the archive is unzipped into it; an IO failure
                                // leaves temp null, so nothing is loaded.
                                temp = FileUtils.unzip(path, temp);
                            } catch (IOException e) {
                                e.printStackTrace();
                                temp = null;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(temp)) {
                        // Loading clears the replace list, so setMediaList must be called after
                        // the listener reports success.
                        mReplaceList.clear();
                        mTemplateInfo = new TemplateInfo();
                        if (!mTemplateInfo.readInfo(temp)) {
                            mTemplateInfo = null;
                        }
                        mLoaded = mTemplateInfo != null;
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (listener != null) {
                    // Success means this call loaded a template during the background work.
                    boolean isOk = mLoaded;
                    listener.onFinish(isOk);
                }
            }
        });
    }
}

/*
 * Scans two template folders, the one from PathUtils.getMimeTemplate and the one from
 * PathUtils.getDownTemplate, on ThreadPoolUtils, and parses each template directory with
 * TemplateInfo.readInfo into a TemplateShowInfo. Directories that fail to parse, and empty
 * downloaded ones, are deleted from disk. Results arrive through CallBack. onFailed is called at
 * once when neither folder exists. Otherwise onSuccess is called from onEnd with one list per
 * folder, each sorted newest first.
 */
package com.lannovo.uisdk.bean.template;

import android.util.Log;

import com.lannovo.utils.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ScanModel {
    private static final String TAG = "ScanModel";
    private final CallBack mCallBack;

    public ScanModel(CallBack callBack) {
        mCallBack = callBack;
    }

    public void scanTemplate() {
        // Without a callback there is nowhere to report results, so nothing is scanned.
        if (null == mCallBack) {
            return;
        }
        final File mimeFile = new File(PathUtils.getMimeTemplate());
        final File downFile = new File(PathUtils.getDownTemplate());
        // Fails only when both folders are missing; if just one exists, listFiles on the other
        // returns null and that folder is skipped.
        if (!FileUtils.isExist(mimeFile) && !FileUtils.isExist(downFile)) {
            mCallBack.onFailed();
        } else {
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                // Owned by this runnable: filled in onBackground and handed over in onEnd.
                private final ArrayList<TemplateShowInfo> mTemplateMimeList = new ArrayList<>();
                private final ArrayList<TemplateShowInfo> mTemplateDownList = new ArrayList<>();

                // Parses one template directory; on success adds a local entry with the base info,
                // size and duration, and on failure deletes the whole directory.
                private void read(File file, ArrayList<TemplateShowInfo> templateInfos) {
                    TemplateInfo mTemplateInfo = new TemplateInfo();
                    String filePath = PathUtils.getFilePath(file);
                    Log.e(TAG, "read: " + filePath);
                    if (mTemplateInfo.readInfo(filePath)) {
                        TemplateShowInfo info = new TemplateShowInfo();
                        info.setBaseInfo(filePath, mTemplateInfo.getBase());
                        info.setWidth(mTemplateInfo.getWidth());
                        info.setHeight(mTemplateInfo.getHeight());
                        info.setDuration(mTemplateInfo.getDuration());
                        info.setLocal(true);
                        templateInfos.add(info);
                    } else {
                        FileUtils.deleteAll(file);
                    }
                }

                @Override
                public void onBackground() {
                    File[] mFiles = mimeFile.listFiles();
                    if (mFiles != null) {
                        // Sorts newest first by lastModified; the long difference is mapped to -1,
                        // 0 or 1 instead of being cast to int, which could wrap for large gaps.
                        Arrays.sort(mFiles, (o1, o2) -> {
                            long l = o1.lastModified() - o2.lastModified();
                            if (l > 0) {
                                return -1;
                            } else if (l == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        });
                        // Only directories are read; plain files in the folder are ignored.
                        for (File file : mFiles) {
                            if (file.isDirectory()) {
                                read(file, mTemplateMimeList);
                            }
                        }
                    }
                    File[] downs = downFile.listFiles();
                    if (downs != null) {
                        Arrays.sort(downs, (o1, o2) -> {
                            long l = o1.lastModified() - o2.lastModified();
                            if (l > 0) {
                                return -1;
                            } else if (l == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        });
                        for (File file : downs) {
                            if (file.isDirectory()) {
                                // A downloaded template has config.json either at its top level or
                                // inside a nested entry; the fallback reads the first entry
                                // listFiles returns, and that order is not guaranteed.
                                File config = new File(file, "config.json");
                                if (FileUtils.isExist(config)) {
                                    read(file, mTemplateDownList);
                                } else {
                                    File[] files = file.listFiles();
                                    if (files != null && files.length > 0) {
                                        read(files[0], mTemplateDownList);
                                    } else {
                                        // An empty download directory is removed.
                                        FileUtils.deleteAll(file);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    mCallBack.onSuccess(mTemplateMimeList, mTemplateDownList);
                }
            });
        }
    }

    public interface CallBack {
        void onFailed();

        void onSuccess(ArrayList<TemplateShowInfo> mimeList, ArrayList<TemplateShowInfo> downList);
    }
}

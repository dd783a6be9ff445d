/*
 * Declares the callbacks a draft screen uses to report multi-select toggling, a backup list, an
 * export path and refresh requests.
 */
package com.pelvovik.demo.draft;

import com.pelvovik.api.IShortVideoInfo;

import java.util.ArrayList;

/** Host of DraftFragment. */
public interface DraftListener {
    void onMultiple(boolean multiple);

    void onBackupList(ArrayList<IShortVideoInfo> list);

    void onExport(String path);

    void onRefresh();
}

package com.dalrivio.veflow.listener;

import com.dalrivio.veflow.bean.Sort;
import com.dalrivio.veflow.bean.data.CategoryInfo;

/** Host of a CategoryFragment page: download state, restored choice and the tapped item. */
public interface OnCategoryListener {
    boolean isDownload(Sort sort, CategoryInfo category);

    String getRestoreId(Sort sort);

    void onCategory(Sort sort, CategoryInfo category, int position);
}

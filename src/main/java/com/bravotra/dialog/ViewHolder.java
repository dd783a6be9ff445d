/*
 * Wraps a dialog's root view and caches findViewById results by id.
 */
package com.bravotra.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * View 管理
 */
public class ViewHolder {

    private View root;

    private SparseArray<View> views;

    private ViewHolder(View view) {
        this.root = view;
        views = new SparseArray<>();
    }

    /**
     * 创建 ViewHolder
     */
    public static ViewHolder create(View root) {
        return new ViewHolder(root);
    }

    /**
     * 获取 view，查找结果会被缓存
     */
    public <T extends View> T findView(int viewId) {
        // A null result is stored too, but get then returns null again, so a missing id is
        // searched on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = root.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong T shows up as a ClassCastException where the caller assigns the
        // result.
        return (T) view;
    }
}

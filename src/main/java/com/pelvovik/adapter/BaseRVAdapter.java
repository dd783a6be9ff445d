/*
 * Base for adapters that keep one checked position and an item click listener, both of which
 * subclasses read while binding rows.
 */
package com.pelvovik.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.OnItemClickListener;

/** RecyclerView adapter with one checked position and an item click listener. */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * -1 matches no row, so nothing is highlighted until setChecked is called.
     */
    protected int lastCheck = -1;
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }

    public void setChecked(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }
}

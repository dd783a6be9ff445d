/*
 * Base for RecyclerView adapters that keep one selected row and hand item clicks to an
 * ItemClickListener set by the caller.
 */
package com.bravotra.watermark.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotra.watermark.listener.ItemClickListener;

public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Index of the selected row; -1 means no row is selected.
     */
    protected int selectedPosition = -1;
    protected ItemClickListener itemClickListener;
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
    protected abstract class PositionClickListener implements View.OnClickListener {
        protected int position;

        public void setPosition(int position) {
            this.position = position;
        }
    }
}

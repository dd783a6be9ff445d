/*
 * Shows template names as plain text tiles in a RecyclerView, with an optional leading action tile
 * when an action label is given. The constructor keeps the caller's list itself, so items the
 * caller adds later appear after a data-set change notice. offset() shifts adapter positions by
 * one when the action tile exists, so binding and clicks both turn adapter positions into list
 * indexes, and the action tile becomes -1.
 */
package com.pelvovik.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.model.template.TemplateShowInfo;

import java.util.ArrayList;

/** Template tiles (name); an optional first action tile reports position -1. */
class TemplateGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    interface Click { void onClick(int position); }

    private final ArrayList<TemplateShowInfo> mList;
    private final String mAction;
    private final Click mClick;

    TemplateGridAdapter(ArrayList<TemplateShowInfo> list, String action, Click click) {
        mList = list;
        mAction = action;
        mClick = click;
    }

    /**
     * One extra slot only when an action label exists: with an action, adapter position 0 maps to
     * -1 and position 3 maps to list index 2.
     */
    private int offset() { return mAction == null ? 0 : 1; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setPadding(16, 48, 16, 48);
        return new RecyclerView.ViewHolder(tv) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int p = position - offset();
        ((TextView) holder.itemView).setText(p < 0 ? mAction : mList.get(p).name);
        // Reads the holder's adapter position at tap time, not the bound position, so the reported
        // index still matches after items shift.
        holder.itemView.setOnClickListener(v -> mClick.onClick(holder.getAdapterPosition() - offset()));
    }

    @Override
    public int getItemCount() { return mList.size() + offset(); }
}

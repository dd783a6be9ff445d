/*
 * Shows mask names as text rows, with one row selected. addAll replaces the list but keeps the
 * checked index, which starts at 0. A click checks the tapped row, redraws all rows and reports
 * the mask.
 */
package com.pelvovik.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.MaskInfo;

import java.util.ArrayList;
import java.util.List;

/** Row of mask types with one checked. */
public class MaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<MaskInfo> mList = new ArrayList<>();
    private OnItemClickListener<MaskInfo> mListener;
    private int mChecked;

    public MaskAdapter(RequestManager requestManager) { }

    public void setOnItemClickListener(OnItemClickListener<MaskInfo> l) { mListener = l; }

    public void addAll(List<MaskInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, such as -1 or an index past the end of a shorter list, return null
     * instead of throwing.
     */
    public MaskInfo getItem(int position) { return position >= 0 && position < mList.size() ? mList.get(position) : null; }

    public int getChecked() { return mChecked; }

    public void setChecked(int position) {
        mChecked = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position).getName());
        // Uses the selected state so state-based drawables on the view can mark the checked mask.
        holder.itemView.setSelected(position == mChecked);
        holder.itemView.setOnClickListener(v -> {
            // setChecked stores the position and redraws before the listener runs, so the listener
            // reads the new check through mChecked.
            setChecked(holder.getAdapterPosition());
            mListener.onItemClick(mChecked, mList.get(mChecked));
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }
}

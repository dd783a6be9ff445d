/*
 * Shows a list of plain strings as padded text rows and reports the tapped string with its
 * position; addStyles replaces the whole list and redraws it.
 */
package com.pelvovik.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/** Track titles of a template (main, pip, text ...); a tap reports the title so the list can jump to it. */
public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> mList = new ArrayList<>();
    private OnItemClickListener<String> mListener;

    public void setOnItemClickListener(OnItemClickListener<String> listener) { mListener = listener; }

    public void addStyles(List<String> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setPadding(24, 16, 24, 16);
        // An empty anonymous subclass is enough here, because the row is the TextView itself and
        // binding casts itemView back to it.
        return new RecyclerView.ViewHolder(tv) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind, so it stays
            // right after moves; a negative value means the row has no position yet, and the tap
            // is dropped.
            int p = holder.getAdapterPosition();
            if (mListener != null && p >= 0) mListener.onItemClick(p, mList.get(p));
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }
}

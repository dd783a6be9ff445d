/*
 * Shows a list of strings as padded TextViews. Tapping one passes its position and string to the
 * listener.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.uisdk.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/** Track titles (scene, pip, text ...); a tap jumps to that track. */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.Holder> {
    private final List<String> mList = new ArrayList<>();
    private OnItemClickListener<String> mListener;

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        mListener = listener;
    }

    /**
     * Replaces the contents rather than adding to them; null just empties the list.
     */
    public void addStyles(List<String> list) {
        mList.clear();
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // Padding is in raw pixels, because the view is built in code without a layout.
        tv.setPadding(24, 12, 24, 12);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the item is tapped, not when it is bound, so it stays
            // right after items move.
            int p = holder.getAdapterPosition();
            if (mListener != null) mListener.onItemClick(p, mList.get(p));
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView v) {
            super(v);
        }
    }
}

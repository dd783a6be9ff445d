/*
 * Shows a fixed palette as small square views and tracks one checked swatch, which is drawn opaque
 * while the others are dimmed. A click moves the check to the tapped swatch, redraws every row and
 * reports the new position with its colour.
 */
package com.pelvovik.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.OnItemClickListener;

/** Colour swatches with one checked; a click reports the colour. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Nine entries, and getItemCount returns this length, so getItem and the click callback index
     * straight into it.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFFF3B30, 0xFFFF9500, 0xFFFFCC00, 0xFF4CD964, 0xFF5AC8FA, 0xFF007AFF, 0xFF5856D6};
    /**
     * Starts at 0, so the first swatch counts as checked before any click.
     */
    private int mChecked;
    private OnItemClickListener<Integer> mListener;

    public void setOnItemClickListener(OnItemClickListener<Integer> listener) { mListener = listener; }

    public int getItem(int position) { return COLORS[position]; }

    public int getChecked() { return mChecked; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new View(parent.getContext());
        // 64 here is raw pixels, not density-scaled.
        v.setLayoutParams(new RecyclerView.LayoutParams(64, 64));
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(COLORS[position]);
        holder.itemView.setAlpha(position == mChecked ? 1f : 0.6f);
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's position when the click happens rather than the bound position,
            // which may be stale after rebinding.
            mChecked = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (mListener != null) mListener.onItemClick(mChecked, COLORS[mChecked]);
        });
    }

    @Override
    public int getItemCount() { return COLORS.length; }
}

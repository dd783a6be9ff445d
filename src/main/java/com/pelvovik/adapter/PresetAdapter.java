/*
 * Shows preset style images with Glide and tracks one selected preset. addAll sets the list and
 * the checked index together. A tap saves the previous index, moves the check, redraws all rows
 * and reports both indexes.
 */
package com.pelvovik.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.model.PresetStyle;

import java.util.ArrayList;

/** Strip of caption style presets; a tap reports the new and previous position. */
public class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Its own listener type, separate from the shared one, because it reports the old position
     * instead of the item.
     */
    public interface OnItemClickListener {
        void onItemClick(int newPosition, int oldPosition);
    }

    private final RequestManager mGlide;
    private final ArrayList<PresetStyle> mList = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * -1 means no preset is selected, so the first tap reports -1 as the old position unless
     * addAll set another value.
     */
    private int mChecked = -1;

    public PresetAdapter(RequestManager glide) { mGlide = glide; }

    public void setOnItemClickListener(OnItemClickListener l) { mListener = l; }

    public void addAll(ArrayList<PresetStyle> list, int checked) {
        mList.clear();
        mList.addAll(list);
        mChecked = checked;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        iv.setLayoutParams(new RecyclerView.LayoutParams(96, 96));
        return new RecyclerView.ViewHolder(iv) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mGlide.load(mList.get(position).getDrawable()).into((ImageView) holder.itemView);
        holder.itemView.setSelected(position == mChecked);
        holder.itemView.setOnClickListener(v -> {
            int old = mChecked;
            // Tapping the already checked preset reports equal new and old positions.
            mChecked = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (mListener != null) mListener.onItemClick(mChecked, old);
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }
}

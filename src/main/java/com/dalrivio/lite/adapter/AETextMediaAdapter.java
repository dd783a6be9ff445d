/*
 * Shows each AEMediaInfo's text in a padded plain TextView row and forwards taps to the base
 * adapter's item listener with the row's current position and item. update copies the given list,
 * so later changes to the caller's list are not shown until the next update.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

/** Rows of the AE template's text layers; a tap reports the row's item. */
public class AETextMediaAdapter extends BaseRVAdapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<AEMediaInfo> mList = new ArrayList<>();

    public AETextMediaAdapter(Context context) { mContext = context; }

    /**
     * No bounds check is made; a position out of range throws.
     */
    public AEMediaInfo getItem(int position) { return mList.get(position); }

    /**
     * Replaces the item in place and redraws only that row; the position must already exist.
     */
    public void update(int position, AEMediaInfo info) {
        mList.set(position, info);
        notifyItemChanged(position);
    }

    public void update(List<AEMediaInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        tv.setPadding(24, 16, 24, 16);
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(tv) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position).getText());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, so it stays correct after
            // moves, and -1 during removal is skipped.
            int p = holder.getAdapterPosition();
            if (mOnItemClickListener != null && p >= 0) mOnItemClickListener.onItemClick(p, mList.get(p));
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }
}

/*
 * Transition names for one category: updateData swaps in a list and the checked index, and binding
 * colours the checked name blue. A tap reports the position and its TransitionInfo but doesn't
 * move the check; that takes a separate setChecked call.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.model.TransitionInfo;

import java.util.ArrayList;
import java.util.List;

/** Transitions of one category; a tap reports the position and the item. */
public class TransitionAdapter extends BaseRVAdapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<TransitionInfo> mList = new ArrayList<>();

    public TransitionAdapter(Context context) { mContext = context; }

    /**
     * This returns null instead of throwing for an index outside the list, such as -1.
     */
    public TransitionInfo getItem(int position) { return position >= 0 && position < mList.size() ? mList.get(position) : null; }

    public void setChecked(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    public void updateData(List<TransitionInfo> list, int checked) {
        mList.clear();
        // A null list leaves the adapter empty.
        if (list != null) mList.addAll(list);
        setChecked(checked);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        tv.setPadding(24, 24, 24, 24);
        return new RecyclerView.ViewHolder(tv) { };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(mList.get(position).getName());
        tv.setTextColor(position == lastCheck ? Color.parseColor("#0084FF") : Color.WHITE);
        tv.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            // p is -1 when the row is no longer in the list at click time, so that click is
            // skipped.
            if (mOnItemClickListener != null && p >= 0) mOnItemClickListener.onItemClick(p, mList.get(p));
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }
}

/*
 * Shows category names as text tabs and colours the checked tab differently. addAll and setChecked
 * both set the checked index and redraw. A click only reports, so the caller must call setChecked
 * to move the highlight. The reported id can be swapped for "0" when it is empty.
 */
package com.pelvovik.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;

import java.util.ArrayList;

/** Category tabs; a click reports the position and the category id (an empty id as "0" when setIdZero(true)). */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.Holder> {
    private final ArrayList<ISortApi> mList = new ArrayList<>();
    private int mChecked;
    private boolean mIdZero;
    private OnItemClickListener mListener;

    public SortAdapter(RequestManager requestManager) {
    }

    public void addAll(ArrayList<ISortApi> list, int checked) {
        // Skips the copy when given this adapter's own list object, because clearing mList first
        // would also empty the source and lose every item.
        if (list != mList) {
            mList.clear();
            mList.addAll(list);
        }
        mChecked = checked;
        notifyDataSetChanged();
    }

    public void setChecked(int checked) {
        mChecked = checked;
        notifyDataSetChanged();
    }

    public void setIdZero(boolean idZero) { mIdZero = idZero; }

    public void setOnItemClickListener(OnItemClickListener listener) { mListener = listener; }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setPadding(24, 12, 24, 12);
        return new Holder(tv);
    }

    /**
     * The listener field is a raw type, so calling it is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ISortApi sort = mList.get(position);
        holder.tv.setText(sort.getName());
        // The colour depends only on mChecked, which a click does not change.
        holder.tv.setTextColor(position == mChecked ? Color.RED : Color.GRAY);
        holder.tv.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            String id = mList.get(p).getId();
            // With setIdZero(true), a null or empty id is sent as "0"; otherwise the id passes
            // through unchanged, null included.
            if (mListener != null) mListener.onItemClick(p, mIdZero && TextUtils.isEmpty(id) ? "0" : id);
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv;

        Holder(TextView tv) {
            super(tv);
            this.tv = tv;
        }
    }
}

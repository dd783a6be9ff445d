/*
 * Shows each SortBean name in a padded TextView created in code and highlights the row at
 * mChecked. addAll replaces the list and the checked position in one refresh. A click checks the
 * tapped row, redraws every row and passes the position and bean to the listener.
 */
package com.lannovo.uisdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/** The category bar: one text per SortBean, the checked one highlighted. */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.Holder> {
    private final Context mContext;
    private final List<SortBean> mList = new ArrayList<>();
    /**
     * Defaults to 0, so the first row is highlighted before addAll or setChecked is called.
     */
    private int mChecked;
    private OnItemClickListener<SortBean> mListener;

    public SortAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<SortBean> listener) {
        mListener = listener;
    }

    public void addAll(List<SortBean> list, int checked) {
        mList.clear();
        mList.addAll(list);
        mChecked = checked;
        notifyDataSetChanged();
    }

    public void setChecked(int position) {
        mChecked = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        // The padding values are pixels, not dp.
        tv.setPadding(24, 12, 24, 12);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(mList.get(position).getName());
        tv.setSelected(position == mChecked);
        tv.setTextColor(position == mChecked ? Color.RED : Color.GRAY);
        // A new lambda is set on every bind, replacing the previous one on the recycled view.
        tv.setOnClickListener(v -> {
            // Reads the holder's position at click time rather than the bound position, so the
            // click follows moves made after binding.
            int p = holder.getAdapterPosition();
            setChecked(p);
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

/*
 * Lists SortBean names, showing the checked entry in red and the others in dark gray. getCheckItem
 * reports the checked entry, and each tap moves the check and notifies the listener.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/** Template categories to upload under; the first is checked until another is tapped. */
public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.Holder> {
    private final List<SortBean> mList = new ArrayList<>();
    private OnItemClickListener<SortBean> mListener;
    /**
     * Index of the checked entry into mList; it starts at 0, the first entry.
     */
    private int mChecked;

    public void setOnItemClickListener(OnItemClickListener<SortBean> listener) {
        mListener = listener;
    }

    /**
     * Each load resets the check to the first entry. The list must not be null, since addAll would
     * throw.
     */
    public void addData(ArrayList<SortBean> list) {
        mList.clear();
        mList.addAll(list);
        mChecked = 0;
        notifyDataSetChanged();
    }

    public SortBean getCheckItem() {
        // Gives null when the list is empty, or when the index is out of range.
        return mChecked >= 0 && mChecked < mList.size() ? mList.get(mChecked) : null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setPadding(32, 20, 32, 20);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(mList.get(position).getName());
        tv.setTextColor(position == mChecked ? Color.RED : Color.DKGRAY);
        // notifyDataSetChanged rebinds every row, so the old checked row is repainted gray and the
        // new one red before the listener hears of the tap.
        tv.setOnClickListener(v -> {
            mChecked = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (mListener != null) mListener.onItemClick(mChecked, mList.get(mChecked));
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

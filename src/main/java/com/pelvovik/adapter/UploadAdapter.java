/*
 * Lists upload categories by name, marking the checked one in red and the rest in dark gray.
 * Filling the list checks the first item, and a tap moves the check and reports the item.
 */
package com.pelvovik.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;

import java.util.ArrayList;

/** Upload categories with one checked (the first when filled); a tap checks it and reports it. */
public class UploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<ISortApi> mList = new ArrayList<>();
    private OnItemClickListener<ISortApi> mListener;
    /**
     * Index into mList of the checked item; addData resets it to 0 even when the new list is
     * empty.
     */
    private int mChecked;

    public void setOnItemClickListener(OnItemClickListener<ISortApi> listener) { mListener = listener; }

    public void addData(ArrayList<ISortApi> list) {
        mList.clear();
        mList.addAll(list);
        mChecked = 0;
        notifyDataSetChanged();
    }

    /**
     * Returns null when there is nothing to check, for example an empty list, where mChecked 0 is
     * not below size 0.
     */
    public ISortApi getCheckItem() { return mChecked < mList.size() ? mList.get(mChecked) : null; }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setPadding(32, 20, 32, 20);
        return new RecyclerView.ViewHolder(tv) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(mList.get(position).getName());
        tv.setTextColor(position == mChecked ? Color.RED : Color.DKGRAY);
        tv.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p < 0) return;
            mChecked = p;
            // The whole list is redrawn because both the old and the new checked rows change
            // colour.
            notifyDataSetChanged();
            if (mListener != null) mListener.onItemClick(p, mList.get(p));
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }
}

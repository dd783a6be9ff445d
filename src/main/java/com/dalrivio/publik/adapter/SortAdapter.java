package com.dalrivio.publik.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.model.ISortApi;

import java.util.ArrayList;
import java.util.List;

/** Category tabs; a click (or loadUp/loadDown) reports the position and the category id. */
public class SortAdapter extends BaseRVAdapter<RecyclerView.ViewHolder> {
    private final ArrayList<ISortApi> mList = new ArrayList<>();

    public void addAll(ArrayList<ISortApi> list, int checked) {
        mList.clear();
        mList.addAll(list);
        setChecked(checked);
    }

    public void setChecked(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    public void setCurrent(String id) {
        for (int i = 0; i < mList.size(); i++) if (TextUtils.equals(id, mList.get(i).getId())) setChecked(i);
    }

    public ISortApi get(int position) { return mList.get(position); }

    public List<ISortApi> getmISortApis() { return mList; }

    public void loadUp() { select(lastCheck - 1); }

    public void loadDown() { select(lastCheck + 1); }

    @SuppressWarnings("unchecked")
    private void select(int position) {
        if (position < 0 || position >= mList.size()) return;
        setChecked(position);
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position, mList.get(position).getId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setPadding(24, 12, 24, 12);
        return new RecyclerView.ViewHolder(tv) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        ISortApi sort = mList.get(position);
        tv.setText(sort.getName() == null ? "-" : sort.getName());
        tv.setTextColor(position == lastCheck ? Color.parseColor("#0084FF") : Color.WHITE);
        tv.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() { return mList.size(); }
}

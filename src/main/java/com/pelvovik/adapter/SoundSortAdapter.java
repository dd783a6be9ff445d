/*
 * Shows a row of category tabs built from IMusicApi entries, each labelled by getMenu(). The tab
 * at lastCheck is drawn in yellow and the others in white. Tapping another tab moves the selection
 * and reports its position to mOnItemClickListener with a null item, while setCheck moves the
 * selection without reporting.
 */
package com.pelvovik.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.model.IMusicApi;

import java.util.ArrayList;

public class SoundSortAdapter extends BaseRVAdapter<SoundSortAdapter.SoundSortHolder> {

    private final ArrayList<IMusicApi> mSortIdList = new ArrayList<>();

    /**
     * 加载数据
     * @param sortIdList
     */
    public void addIdList(ArrayList<IMusicApi> sortIdList) {
        mSortIdList.clear();
        // Each new list selects the first tab. The views refresh even when the new list is empty.
        lastCheck = 0;
        if (sortIdList != null && sortIdList.size() > 0) {
            mSortIdList.addAll(sortIdList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSortIdList.size();
    }

    @Override
    public void onBindViewHolder(final SoundSortHolder holder, final int position) {
        holder.mTvName.setText(mSortIdList.get(position).getMenu());
        // The colour follows lastCheck on every bind, so each selection change is followed by a
        // full rebind.
        if(position == lastCheck) {
            holder.mTvName.setTextColor(Color.parseColor("#ffd500"));
        } else {
            holder.mTvName.setTextColor(Color.WHITE);
        }
        holder.mTvName.setOnClickListener(v -> {
            onSortClick(position,v);
        });
    }

    @Override
    @NonNull
    public SoundSortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_sort_layout, parent, false);
        return new SoundSortHolder(view);
    }

    static class SoundSortHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        SoundSortHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 点击标签
     * @param position
     * @param v
     */
    private void onSortClick(int position, View v) {
        // Tapping the tab that is already selected does nothing.
        if (position == lastCheck) {
            return;
        }
        // Without a listener the tap is ignored and the selection stays where it is.
        if (mOnItemClickListener != null) {
            lastCheck = position;
            mOnItemClickListener.onItemClick(position, null);
            notifyDataSetChanged();
        }
    }

    /**
     * 自动选中
     * @param position
     */
    public void  setCheck(int position) {
        // Unlike a tap, this does not call the listener and does not check that the position has a
        // tab.
        lastCheck = position;
        notifyDataSetChanged();
    }
}

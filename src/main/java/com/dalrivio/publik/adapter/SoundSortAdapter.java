/*
 * Shows a row of sound category names taken from IMusicApi items, with the selected one drawn in
 * blue and the rest in white. Tapping another category moves the selection, reports the position
 * to the inherited listener with a null item, and then refreshes to recolor the row.
 */
package com.dalrivio.publik.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IMusicApi;

import java.util.ArrayList;

/**
 * 音效分类
 */
public class SoundSortAdapter extends BaseRVAdapter<SoundSortAdapter.SoundSortHolder> {

    private ArrayList<IMusicApi> mSortIdList = new ArrayList<>();

    public void addIdList(ArrayList<IMusicApi> sortIdList) {
        mSortIdList.clear();
        // Selection resets to the first category whenever the list is replaced, even with an empty
        // list.
        this.lastCheck = 0;
        if (sortIdList != null && sortIdList.size() > 0) {
            mSortIdList.addAll(sortIdList);
        }
        notifyDataSetChanged();
    }

    @Override
    public SoundSortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sound_sort_layout, parent, false);
        return new SoundSortHolder(v);
    }

    @Override
    public void onBindViewHolder(SoundSortHolder holder, final int position) {
        holder.mTvName.setText(mSortIdList.get(position).getMenu());
        if (position == lastCheck) {
            holder.mTvName.setTextColor(Color.parseColor("#0084FF"));
        } else {
            holder.mTvName.setTextColor(Color.WHITE);
        }
        // A new listener is set on each bind, capturing that bind's position.
        holder.mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (position != lastCheck) {
                    // With no listener set, the tap is ignored entirely and the selection does not
                    // move.
                    if (mOnItemClickListener != null) {
                        lastCheck = position;
                        mOnItemClickListener.onItemClick(position, null);
                        notifyDataSetChanged();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets the selection without notifying the listener.
     */
    public void setCheck(int position) {
        this.lastCheck = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSortIdList.size();
    }

    class SoundSortHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;

        public SoundSortHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }
}

/*
 * Lists sound effects but shows only those whose start-to-end range contains the current time set
 * through setDuration, hiding the rest. mId records which positions were bound as visible.
 * setDuration compares mId with the sounds covering the new time to decide whether a full refresh
 * is needed. Selection lives in the inherited lastCheck and is changed by taps or by setCheck and
 * setChecked; a tap on a different item is reported to the inherited listener together with that
 * item.
 */
package com.dalrivio.publik.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.util.ArrayList;

/**
 * 音效adapter
 */
public class SoundAdapter extends BaseRVAdapter<SoundAdapter.SoundViewHolder> {

    /**
     * Positions bound as in range during the last pass; cleared whenever the visible set may have
     * changed.
     */
    private SparseArray<Integer> mId = new SparseArray<>();
    /**
     * Current time that each sound's start and end are compared with.
     */
    private int mDuration = 0;

    private ArrayList<SoundInfo> mMusicInfos = new ArrayList<>();

    public void addAll(ArrayList<SoundInfo> arrays, TextView tvEmpty, int position) {
        mMusicInfos.clear();
        if (arrays != null && arrays.size() > 0) {
            mMusicInfos.addAll(arrays);
        }
        // Selection is taken directly from position, and mId is cleared because the items changed.
        this.lastCheck = position;
        this.mId.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns how many sounds have a range containing time, bounds included; with ranges 0-100 and
     * 50-150, time 60 gives 2.
     */
    public int getPositionItem(int time) {
        int position = 0;
        for (int j = 0; j < mMusicInfos.size(); j++) {
            if (time >= mMusicInfos.get(j).getStart() && time <= mMusicInfos.get(j).getEnd()) {
                position++;
            }
        }
        return position;
    }

    public void setCheck(int position) {
        this.lastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * Matches by reference; if info is not in the list, temp stays -1, which clears the selection,
     * and nothing refreshes when the selection is unchanged.
     */
    public void setChecked(SoundInfo info) {
        int temp = -1;
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (getItem(i) == info) {
                temp = i;
                break;
            }
        }
        if (lastCheck != temp) {
            setCheck(temp);
        }
    }

    /**
     * Refreshes only when the covering set changes. A covering sound missing from mId triggers an
     * immediate refresh; otherwise, after the full loop, a count that differs from mId's size
     * does. With mId holding 0 and 1 and only sound 1 covering the new time, num is 1 against size
     * 2, so the list refreshes.
     */
    public void setDuration(int duration) {
        mDuration = duration;
        int size = mId.size();
        int num = 0;
        int i = 0;
        for (; i < mMusicInfos.size(); i++) {
            SoundInfo temp = mMusicInfos.get(i);
            if (temp.getStart() < mDuration && temp.getEnd() > mDuration) {
                if (mId.get(i) == null) {
                    this.mId.clear();
                    notifyDataSetChanged();
                    break;
                }
                num++;
            }
        }

        if (i >= mMusicInfos.size()) {
            if (mId.size() > 0 && num != size) {
                this.mId.clear();
                notifyDataSetChanged();
            }
        }
    }

    private SoundInfo getItem(int position) {
        return mMusicInfos.get(position);
    }

    class ViewClickListener extends BaseRVAdapter<SoundViewHolder>.BaseItemClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Repeated taps on the selected item neither refresh nor notify.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sound_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        v.setOnClickListener(listener);
        v.setTag(listener);
        return new SoundViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SoundViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);

        SoundInfo musicInfo = mMusicInfos.get(position);
        holder.mTvItemName.setText(musicInfo.getName());

        holder.mImageView.setImageResource(R.color.colorPrimaryDark);

        // Inclusive bounds, so a sound ending exactly at mDuration is still shown and recorded in
        // mId.
        if (musicInfo.getStart() <= mDuration && musicInfo.getEnd() >= mDuration) {
            mId.put(position, position);
            holder.mImageView.setBelong(true);
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mTvItemName.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setBelong(false);
            holder.mImageView.setVisibility(View.GONE);
            holder.mTvItemName.setVisibility(View.GONE);
        }
        // The checked state and the enabled label both follow lastCheck, so only the selected row
        // is highlighted.
        holder.mImageView.setChecked(position == lastCheck);
        holder.mTvItemName.setEnabled(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mMusicInfos.size();
    }

    class SoundViewHolder extends RecyclerView.ViewHolder {
        ExtTextView mTvItemName;
        CheckSimpleView mImageView;

        public SoundViewHolder(View itemView) {
            super(itemView);
            mTvItemName = itemView.findViewById(R.id.tv_item_name);
            mImageView = itemView.findViewById(R.id.ivItemImage);
            mImageView.setIsDrawDots(true);
        }
    }

}

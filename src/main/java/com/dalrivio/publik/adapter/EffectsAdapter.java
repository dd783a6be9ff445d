/*
 * Lists effects sorted by start time and marks which ones cover the current playback time. addAll
 * loads and sorts the list and sets the checked index. setProgress turns a millisecond position
 * into seconds, records which indices are active, and refreshes rows only when that set changes.
 * onBindViewHolder then hides every row that does not cover the time. Each row has its own
 * ViewClickListener, kept in the item view's tag; it moves lastCheck and hands the clicked item to
 * the registered item click listener.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EffectsAdapter extends BaseRVAdapter<EffectsAdapter.EffectsViewHolder> {

    /**
     * Playback time in seconds; setProgress writes it and onBindViewHolder reads it to decide
     * which rows are visible.
     */
    private float mProgress;
    private ArrayList<EffectInfo> mEffectInfos = new ArrayList<>();
    /**
     * Indices active at the latest setProgress; mBackup holds the set from the call before, so
     * isSame can tell whether anything changed.
     */
    private List<Integer> mPosList = new ArrayList<>();
    protected List<Integer> mBackup = new ArrayList<>();

    private boolean contains(List<Integer> list, int pos) {
        return list.contains(pos);
    }

    /**
     * Compares the sets and ignores order, so a backup of [1, 2] and a current list of [2, 1]
     * count as the same.
     */
    private boolean isSame() {
        if (mBackup.size() != mPosList.size()) {
            return false;
        }
        for (int i = 0, size = mBackup.size(); i < size; i++) {
            if (!contains(mPosList, mBackup.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void addAll(ArrayList<EffectInfo> strings, int check) {
        mEffectInfos.clear();
        mBackup.clear();
        if (strings != null && strings.size() > 0) {
            // Sorts the caller's list in place by start time; the difference is scaled by 1000
            // before the int cast so sub-second gaps still order, e.g. 1.2 vs 1.25 gives -50.
            Collections.sort(strings, new Comparator<EffectInfo>() {
                @Override
                public int compare(EffectInfo effectInfo, EffectInfo t1) {
                    return (int) ((effectInfo.getStartTime() - t1.getStartTime()) * 1000);
                }
            });
            mEffectInfos.addAll(strings);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    public List<EffectInfo> getEffectList() {
        return mEffectInfos;
    }

    public EffectInfo getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mEffectInfos.get(position);
    }

    @Override
    public int getItemCount() {
        return mEffectInfos.size();
    }

    /**
     * Counts effects whose inclusive [start, end] range holds the time; 2500 ms becomes 2.5 s.
     */
    public int getProgresItem(int progress) {
        int count = 0;
        for (int i = 0; i < mEffectInfos.size(); i++) {
            float x = progress / 1000f;
            if (x >= mEffectInfos.get(i).getStartTime() && x <= mEffectInfos.get(i).getEndTime()) {
                count++;
            }
        }
        return count;
    }

    public void setCheck(int id) {
        lastCheck = id;
        notifyDataSetChanged();
    }


    /**
     * Matches by reference, not equals; if no item is found pos stays -1, and setting that
     * unchecks every row.
     */
    public void setChecked(EffectInfo filter) {
        int pos = -1;
        int cnt = getItemCount();
        for (int i = 0; i < cnt; i++) {
            if (getItem(i) == filter) {
                pos = i;
                break;
            }
        }
        if (lastCheck != pos) {
            setCheck(pos);
        }
    }

    /**
     * An effect is active when start <= t < end. With effects [0-2], [1-3] and [4-5], 1500 ms
     * makes 0 and 1 active and returns the integer mean (0+1)/2 = 0. At 3500 ms none is active, so
     * it returns the last index whose end is before t, here 1.
     */
    public int setProgress(int progress) {
        mProgress = progress / 1000f;
        // The current set is copied into the backup before it is rebuilt, so the comparison below
        // sees old against new.
        mBackup.clear();
        int size = mPosList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mBackup.add(mPosList.get(i));
            }
            mPosList.clear();
        }
        int lastPos = 0;
        int poss = 0;
        int posSum = 0;
        for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectInfo info = mEffectInfos.get(i);
            if (info.getStartTime() <= mProgress && mProgress < info.getEndTime()) {
                mPosList.add(i);
                poss++;
                posSum += i;
            } else if (info.getEndTime() < mProgress) {
                lastPos = i;
            }
        }
        // Skips the full refresh on progress ticks that leave the active set unchanged.
        if (!isSame()) {
            notifyDataSetChanged();
        }
        if (poss > 0) {
            return posSum / poss;
        } else {
            return lastPos;
        }
    }

    @Override
    public void onBindViewHolder(EffectsViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        EffectInfo info = mEffectInfos.get(position);
        holder.mImageView.setImageResource(R.color.colorPrimaryDark);
        if (info.getTag() == null) {
            holder.mTvItemName.setText(info.getEffectType().toString());
        } else {
            holder.mTvItemName.setText(((EffectsTag) info.getTag()).getName());
        }
        holder.mTvItemName.setEnabled(position == lastCheck);
        holder.mImageView.setChecked(position == lastCheck);
        // Rows whose effect does not cover the current time are hidden with GONE, so they take no
        // space.
        if (info.getStartTime() <= mProgress && info.getEndTime() >= mProgress) {//判断是否是真实时间
            holder.mImageView.setBelong(true);
            holder.mTvItemName.setVisibility(View.VISIBLE);
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setBelong(false);
            holder.mTvItemName.setVisibility(View.GONE);
            holder.mImageView.setVisibility(View.GONE);
        }
    }


    @Override
    public EffectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.vepub_item_sound_layout, parent, false);
        // One listener per view, also stored as the tag so onBindViewHolder can update its
        // position.
        ViewClickListener listener = new ViewClickListener();
        v.setOnClickListener(listener);
        v.setTag(listener);
        return new EffectsViewHolder(v);
    }

    /**
     * Returns the checked item; lastCheck must be a valid index when this is called.
     */
    public EffectInfo getItem() {
        return mEffectInfos.get(lastCheck);
    }

    class EffectsViewHolder extends RecyclerView.ViewHolder {
        ExtTextView mTvItemName;
        CheckSimpleView mImageView;

        public EffectsViewHolder(View itemView) {
            super(itemView);
            mTvItemName = itemView.findViewById(R.id.tv_item_name);
            mImageView = itemView.findViewById(R.id.ivItemImage);
            mImageView.setIsDrawDots(true);
        }

    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Clicking the row that is already checked changes nothing; otherwise every row is
            // redrawn and the listener gets the new item.
            if (lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                OnItemClickListener listener = mOnItemClickListener;
                if (null != listener) {
                    listener.onItemClick(position, getItem(position));
                }
            }
            // The analytics tracking call runs for every click, whether or not the selection
            // changed.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}

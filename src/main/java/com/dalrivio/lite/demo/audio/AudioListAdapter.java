/*
 * Shows recorded audio files in a RecyclerView, one row per RecordAudioInfo with its name and a
 * formatted duration. Callers replace the whole data set through addAll. Each row view carries its
 * own click listener as a tag, and onBindViewHolder gives that listener the bound position, so a
 * click reports the row's current item to the item-click listener.
 */
package com.dalrivio.lite.demo.audio;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音文件列表的数据适配器
 *
 */
public class AudioListAdapter extends BaseRVAdapter<AudioListAdapter.ViewHolder> {

    private String TAG = "AEModeAdapter";

    private LayoutInflater mLayoutInflater;
    private List<RecordAudioInfo> list;

    Resources mResources;

    /**
     * @param context         上下文
     */
    public AudioListAdapter(Context context) {
        mResources = context.getResources();
        list = new ArrayList<RecordAudioInfo>();
    }

    /**
     * Replaces rather than appends. The list is always cleared first, so a null or empty argument
     * leaves the adapter empty, and the full data set is then redrawn.
     */
    public void addAll(List<RecordAudioInfo> items) {
        list.clear();
        if (items != null && items.size() > 0) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }


    public RecordAudioInfo getItem(int pos) {
        // Out-of-range positions give null instead of throwing. On an empty list getItemCount() -
        // 1 is -1, so even position 0 returns null.
        if (pos < 0 || pos > getItemCount() - 1) {
            return null;
        }
        return list.get(pos);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the backing list without notifying the view.
     */
    public void recycle() {
        list.clear();
    }

    /**
     * Reuses the listener stored as the row's tag in onCreateViewHolder and hands it the new
     * position, so clicks on recycled rows report the right item.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        RecordAudioInfo item = list.get(position);
        holder.mText.setText(item.getName());
        // The duration text gets a leading space before it is passed as the string resource's
        // format argument.
        String formatTime=mResources.getString(R.string.velite_audio_duration," "+DateTimeUtils.stringForMillisecondTime(item.getDuration(),true,true));
        holder.tvDuration.setText(formatTime);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created lazily from the parent's context because the constructor keeps
        // only the Resources.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View v = mLayoutInflater.inflate(R.layout.velite_item_audio_list_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        v.setOnClickListener(listener);
        // Storing the listener as the tag lets onBindViewHolder find it again without allocating a
        // new listener on every bind.
        v.setTag(listener);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        TextView tvDuration;

        ViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
        }
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Records the clicked position, then looks the item up through getItem, which yields
            // null if the position no longer fits the list.
            lastCheck = position;
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(position, getItem(position));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}

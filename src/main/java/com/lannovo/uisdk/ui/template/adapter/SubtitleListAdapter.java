/*
 * Shows a list of subtitle strings, each drawn as a single-character badge, with one row selected
 * through lastCheck. A tap on a new row selects it, tells the item-click listener and redraws.
 * modifyName rewrites the selected entry.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.BaseRVAdapter;

import java.util.ArrayList;

public class SubtitleListAdapter extends BaseRVAdapter<SubtitleListAdapter.SubtitleHolder> {
    private final ArrayList<String> mStringList = new ArrayList<>();

    /**
     * Replaces the content, and a null or empty argument clears it. The selected index is kept, so
     * it may point past the end of a shorter list.
     */
    public void addAll(ArrayList<String> stringList) {
        mStringList.clear();
        if (stringList != null && stringList.size() > 0) {

            mStringList.addAll(stringList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mStringList.size();
    }

    /**
     * Ignored when no row is selected or the index is out of range.
     */
    public void modifyName(String name) {
        if (lastCheck >= 0 && lastCheck < mStringList.size()) {
            mStringList.set(lastCheck, name);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SubtitleHolder holder, int position) {
        BaseItemClickListener listener = (BaseItemClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        String name = mStringList.get(position);
        // A null or empty name falls back to the 1-based position, so position 4 shows 5.
        // Otherwise only the first character is shown, so "Hello" shows "H".
        if (TextUtils.isEmpty(name)) {

            holder.mTvName.setText(String.valueOf(position + 1));
        } else {
            holder.mTvName.setText(name.substring(0, 1));
        }
        holder.mTvName.setSelected(position == lastCheck);
    }

    @NonNull
    @Override
    public SubtitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_subtitle_list, parent, false);
        SubtitleHolder subtitleHolder = new SubtitleHolder(view);
        // Tapping the row that is already selected does nothing. Any other row becomes selected,
        // and the listener gets its position and string before the redraw.
        BaseItemClickListener itemClickListener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (lastCheck != position) {
                    lastCheck = position;
                    mOnItemClickListener.onItemClick(position, mStringList.get(position));
                    notifyDataSetChanged();
                }
            }
        };

        subtitleHolder.itemView.setOnClickListener(itemClickListener);
        // Stored as the tag so onBindViewHolder can give the listener the row's current position.
        subtitleHolder.itemView.setTag(itemClickListener);
        return subtitleHolder;
    }

    static class SubtitleHolder extends RecyclerView.ViewHolder {
        private final TextView mTvName;

        public SubtitleHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }
}

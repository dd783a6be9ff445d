/*
 * Lists directories in a RecyclerView, each row showing a thumbnail loaded through the fetcher, a
 * name, a size and a check mark on the selected row. addAll replaces the list and finds the
 * selected row by name. Each item view gets one click listener in onCreateViewHolder, and
 * onBindViewHolder hands it the row's position. A click reports the chosen index and name, or -1
 * and null, through the inherited listener.
 */
package com.bravotra.watermark.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotra.watermark.R;
import com.bravotra.watermark.model.DirectoryInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.cache.GalleryImageFetcher;

import java.util.ArrayList;

public class DirectoryAdapter extends BaseRVAdapter<DirectoryAdapter.DirectoryViewHolder> {
    private ArrayList<DirectoryInfo> directories = new ArrayList<>();
    private GalleryImageFetcher imageFetcher;

    public DirectoryAdapter(GalleryImageFetcher fetcher) {
        this.imageFetcher = fetcher;
    }

    /**
     * Clears the list and resets the selection, then marks the first entry whose name equals
     * selectedName, so with duplicate names only the earliest counts. A null list leaves the
     * adapter empty, and a null selectedName matches only entries whose name is null.
     */
    public void addAll(ArrayList<DirectoryInfo> originalList, String selectedName) {
        directories.clear();
        this.selectedPosition = -1;
        if (originalList != null) {
            int size = originalList.size();
            DirectoryInfo directoryInfo;
            for (int i = 0; i < size; i++) {
                directoryInfo = originalList.get(i);
                if (this.selectedPosition == -1 && TextUtils.equals(selectedName, directoryInfo.getName())) {
                    this.selectedPosition = i;
                }
                directories.add(directoryInfo);
            }
        }
        this.notifyDataSetChanged();
    }

    public DirectoryInfo getItem(int position) {
        return directories.get(position);
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dalrivio_item_directory, parent, false);
        // One listener per item view, kept in the view's tag so each bind can update its position
        // instead of creating a new listener.
        DirectoryItemClickListener clickListener = new DirectoryItemClickListener();
        itemView.setOnClickListener(clickListener);
        itemView.setTag(clickListener);
        return new DirectoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {
        DirectoryItemClickListener clickListener = (DirectoryItemClickListener) holder.itemView.getTag();
        // A recycled view now shows a different row, so its listener must get the new position on
        // every bind before any click.
        clickListener.setPosition(position);
        DirectoryInfo directoryInfo = getItem(position);
        imageFetcher.loadImage(directoryInfo.getImage(), holder.thumbnail);
        holder.nameText.setText(directoryInfo.getName());
        holder.sizeText.setText(directoryInfo.getSize());
        // Only the row equal to selectedPosition shows the check mark; GONE frees its space on
        // every other row.
        holder.selectedIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    class DirectoryItemClickListener extends PositionClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Example with rows A and B and A selected: tapping B sets selectedPosition to 1 and
            // reports (1, B); tapping B again reports (-1, null) while selectedPosition stays 1.
            if (selectedPosition != position) {
                selectedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(selectedPosition, getItem(selectedPosition).getName());
                }
            } else {
                // clicking the selected directory again clears the selection
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(-1, null);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class DirectoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private TextView sizeText;
        private ImageView selectedIcon;

        DirectoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.sdv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            sizeText = itemView.findViewById(R.id.tv_size);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }
}

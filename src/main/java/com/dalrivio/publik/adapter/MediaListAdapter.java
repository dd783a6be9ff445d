/*
 * Photo picker grid: setItems replaces the shown ImageItem list, and onCreateViewHolder builds
 * each square cell in code as a FrameLayout holding an image and a caption. onBindViewHolder loads
 * the thumbnail from the item's data path with Glide. Of the listener's three methods, only onAdd
 * is called here.
 */
package com.dalrivio.publik.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Grid of the photo picker: a thumbnail and (unless hidden) the name of each photo; a tap hands the photo to onAdd. */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.Holder> {
    public interface IAdapterListener {
        void onAdd(ImageItem item);

        void onEdit(int position);

        void onImport();
    }

    private final List<ImageItem> items = new ArrayList<>();
    private final boolean hideText;
    private final IAdapterListener listener;

    public MediaListAdapter(boolean hideText, IAdapterListener listener) {
        this.hideText = hideText;
        this.listener = listener;
    }

    public void setItems(List<ImageItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        /**
         * This relies on the child order set in onCreateViewHolder: the image is first and the
         * caption second.
         */
        Holder(FrameLayout view) {
            super(view);
            image = (ImageView) view.getChildAt(0);
            name = (TextView) view.getChildAt(1);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        // Each cell is a quarter of the screen width, for example 270 px on a 1080 px wide screen.
        int side = parent.getResources().getDisplayMetrics().widthPixels / 4;
        cell.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(side, side));
        TextView name = new TextView(parent.getContext());
        name.setSingleLine();
        // The caption is a single line pinned to the bottom of the cell, drawn over the image.
        cell.addView(name, new FrameLayout.LayoutParams(side, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ImageItem item = items.get(position);
        // getDataPath is treated as a local file path, not as a uri.
        Glide.with(holder.image).load(new File(item.image.getDataPath())).centerCrop().into(holder.image);
        holder.name.setText(item.image.getDisplayName());
        holder.name.setVisibility(hideText ? View.GONE : View.VISIBLE);
        // The lambda captures the item rather than the position, so onAdd gets the object bound
        // here.
        holder.itemView.setOnClickListener(v -> listener.onAdd(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Feeds a RecyclerView with one cell per MediaFile, optionally preceded by a header cell at
 * position 0. The header cell reports taps through onAddClick. Each media cell loads its thumbnail
 * with Glide and shows or hides a duration label. A media cell's tap reports the index into
 * mediaFiles, which is one less than the adapter position when the header is shown. Both kinds of
 * tap call the listener directly, so setListener must run before the list can be tapped.
 */
package com.solnero.androidwatermark.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.album.entity.MediaFile;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    /**
     * When true, adapter position 0 is the header, and every media cell sits one position after
     * its file's index.
     */
    private boolean hasHeader;
    /**
     * Kept as the given reference, so getItemCount and onBindViewHolder read whatever the caller's
     * list holds at that moment.
     */
    private List<MediaFile> mediaFiles;
    private Context context;
    private OnMediaSelectListener listener;

    public MediaAdapter(boolean hasHeader, List<MediaFile> mediaFiles, Context context) {
        this.hasHeader = hasHeader;
        this.mediaFiles = mediaFiles;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // For example, 5 files with a header gives 6 items, and with no header gives 5.
        return hasHeader ? mediaFiles.size() + 1 : mediaFiles.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Type 1 marks the header; every other position falls through to RecyclerView's default
        // type of 0.
        if (hasHeader && position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        MediaViewHolder mediaViewHolder;
        // The header's click handler is attached once, at creation, since it needs no position;
        // media cells get their handler in onBindViewHolder, because a recycled holder changes
        // file.
        if (viewType == 1) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
            mediaViewHolder = new MediaViewHolder(headerView);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
        } else {
            View bodyView = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
            mediaViewHolder = new MediaViewHolder(bodyView);
        }

        return mediaViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        int f_i;
        if (getItemViewType(position) != 1) {
            if (hasHeader) {
                // With a header, adapter position 3 maps to file index 2, and position 1 maps to
                // index 0.
                f_i = holder.getAdapterPosition() - 1;
            } else {
                f_i = holder.getAdapterPosition();
            }
            MediaFile m = mediaFiles.get(f_i);
            RequestBuilder<Bitmap> bitmapG = Glide.with(context).asBitmap();
            bitmapG.load(m.getUri());
            bitmapG.apply(new RequestOptions().centerCrop()).into(holder.thumbnail);
            // duration is in milliseconds and formatElapsedTime takes seconds, so 75000 ms shows
            // as 01:15. A zero or negative duration hides durationText.
            if (m.getDuration() > 0) {
                holder.durationText.setText(DateUtils.formatElapsedTime(m.getDuration() / 1000));
                holder.durationText.setVisibility(View.VISIBLE);
            } else {
                holder.durationText.setVisibility(View.GONE);
            }

            //点击事件
            int finalF_i = f_i;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(finalF_i);
                }
            });
        }
    }

    /**
     * One holder type serves both layouts; its two views are only read for media cells.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView durationText;

        MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            durationText = itemView.findViewById(R.id.text_duration);
        }
    }

    /**
     * onItemClick receives an index into the adapter's list with the header already excluded.
     */
    public interface OnMediaSelectListener {

        void onItemClick(final int position);

        void onAddClick();
    }

    public void setListener(OnMediaSelectListener listener) {
        this.listener = listener;
    }
}

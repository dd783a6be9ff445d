/*
 * Feeds a RecyclerView grid of media thumbnails, optionally preceded by a camera tile. When
 * showCamera is set, adapter position 0 is the camera and every later position maps to the list
 * index one lower, so getItemCount, getItemViewType and onBindViewHolder all apply the same
 * offset. Clicks go to the listener set through setOnItemClickListener, which must be set before
 * the user taps anything. Item clicks report the index into mediaFiles, not the adapter position.
 */
package com.welbetec.glalbum.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welbetec.glalbum.R;
import com.welbetec.glalbum.entity.MediaFile;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {

    private boolean showCamera;

    private List<MediaFile> mediaFiles;

    private Context context;

    public MediaAdapter(boolean showCamera, List<MediaFile> mediaFiles, Context context){
        this.showCamera = showCamera;
        this.mediaFiles = mediaFiles;
        this.context = context;
    }

    // View type 1 is the camera item shown at the first position
    @Override
    public int getItemViewType(int position) {
        if ((showCamera && position == 0)){
            return 1;
        }
        // Every other position falls back to the default view type 0, the media item.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            View view = LayoutInflater.from(context).
                    inflate(R.layout.adpter_camera_item, parent, false);
            // The camera tile's click handler is attached once at creation, since the tile never
            // rebinds to other data.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCameraClick();
                }
            });
            return new MediaHolder(view);
        }else{
            View view = LayoutInflater.from(context).
                    inflate(R.layout.adpter_media_item, parent, false);
            return new MediaHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, final int position) {
        int mediaPosition;
        // The camera view holds no data, so binding does nothing for it.
        if(getItemViewType(position) != 1) {
            if(showCamera) {
                // Example: with the camera shown, adapter position 3 binds mediaFiles.get(2).
                mediaPosition = holder.getAdapterPosition() - 1;
            }else {
                mediaPosition = holder.getAdapterPosition();
            }

            final MediaFile mediaFile = mediaFiles.get(mediaPosition);
            // Loads the content URI as a bitmap, center-cropped into the cover view.
            Glide.with(context)
                    .asBitmap()
                    .load(mediaFile.getUri())
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.cover);
            // Duration is in milliseconds, and dividing by 1000 gives seconds for
            // formatElapsedTime, so 65000 shows as 01:05. Zero or negative durations hide the
            // label; the else branch is needed because a recycled holder may still show a previous
            // video's time.
            if (mediaFile.getDuration() > 0) {
                holder.duration.setText(DateUtils.formatElapsedTime(mediaFile.getDuration() / 1000));
                holder.duration.setVisibility(View.VISIBLE);
            } else holder.duration.setVisibility(View.GONE);
            final int finalMediaPosition = mediaPosition;
            // The handler is reattached on each bind because a recycled holder may now show a
            // different file.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(finalMediaPosition);
                }
            });
        }
    }

    class MediaHolder extends RecyclerView.ViewHolder{

        ImageView cover;
        TextView duration;

        MediaHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_media_cover);
            duration = itemView.findViewById(R.id.tv_media_duration);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one item for the camera tile when it is shown.
        return showCamera ? mediaFiles.size() + 1 : mediaFiles.size();
    }

    private OnMediaActionListener listener;

    public void setOnItemClickListener(OnMediaActionListener listener) {
        this.listener = listener;
    }

    public interface OnMediaActionListener{
        public void onCameraClick();
        public void onItemClick(int position);
    }
}

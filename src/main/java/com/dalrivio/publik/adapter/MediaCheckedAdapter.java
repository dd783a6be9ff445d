/*
 * Owns the strip's MediaObject list and keeps mLastCheck on the same item while items are dragged
 * or deleted. As the RecyclerMoveListener for a touch helper, onItemMove swaps items during a
 * drag. clearView refreshes the rows and reports onMove when the drag ends. onItemRemove, which
 * the delete button also uses, drops an item and reports its former index. Taps are reported to
 * the OnItemClickListener as positions.
 */
package com.dalrivio.publik.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.RecyclerMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** Strip of media: cover, type mark, duration, delete; one item checked; reordered by drag (RecycItemTouchHelperCallback). */
public class MediaCheckedAdapter extends RecyclerView.Adapter<MediaCheckedAdapter.Holder> implements RecyclerMoveListener {
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMove();

        void onDelete(int position);
    }

    private final ArrayList<MediaObject> mList = new ArrayList<>();
    /**
     * These display flags are read only in onBindViewHolder, and their setters don't notify, so
     * changes show after the next bind.
     */
    private boolean mHideMediaType, mHideDelete, mShowSS, mGif;
    /**
     * Index of the highlighted item: it starts at 0, and -1 means no item is highlighted.
     */
    private int mLastCheck;
    private OnItemClickListener mListener;

    public void setHideMediaType(boolean hide) { mHideMediaType = hide; }

    public void setHideDelete(boolean hide) { mHideDelete = hide; }

    /** show each item's duration in seconds */
    public void setShowSS(boolean show) { mShowSS = show; }

    /** items are GIF frames: duration with one decimal */
    public void setGif(boolean gif) { mGif = gif; }

    public void addAll(ArrayList<MediaObject> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setLastCheck(int position) {
        mLastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * This returns the adapter's own list, so callers see every reorder and deletion.
     */
    public ArrayList<MediaObject> getList() { return mList; }

    /**
     * position must already exist; set replaces the item there and does not insert.
     */
    public void update(int position, MediaObject media) {
        mList.set(position, media);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) { mListener = listener; }

    @Override
    public boolean isLongPressDragEnabled() { return true; }

    @Override
    public boolean isItemViewSwipeEnabled() { return false; }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {}

    @Override
    public boolean onItemMove(int from, int to) {
        // The check follows the swapped item: with the check on 2, a move from 2 to 3 sets it to
        // 3, and a move from 3 to 2 also sets it to 3.
        Collections.swap(mList, from, to);
        if (mLastCheck == from) mLastCheck = to;
        else if (mLastCheck == to) mLastCheck = from;
        notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        // Every row is rebound once the drag ends, so the highlight and contents match the final
        // order; the listener hears onMove once per drag.
        notifyDataSetChanged();
        if (mListener != null) mListener.onMove();
    }

    @Override
    public boolean onItemRemove(int position) {
        mList.remove(position);
        // This keeps the check on the same item: removing an earlier item shifts it down by one,
        // and removing the checked item clears it. For example, with the check on 4, removing 1
        // moves it to 3.
        if (position < mLastCheck) mLastCheck--;
        else if (position == mLastCheck) mLastCheck = -1;
        notifyItemRemoved(position);
        // The listener receives the index the item had before it was removed.
        if (mListener != null) mListener.onDelete(position);
        return true;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_media_checked, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        MediaObject m = mList.get(position);
        Glide.with(h.cover).load(m.getMediaPath()).into(h.cover);
        h.itemView.setBackgroundColor(position == mLastCheck ? Color.YELLOW : Color.TRANSPARENT);
        h.type.setVisibility(mHideMediaType ? View.GONE : View.VISIBLE);
        h.type.setText(m.getMediaType() == MediaType.MEDIA_IMAGE_TYPE ? "IMG" : "VIDEO");
        h.duration.setVisibility(mShowSS ? View.VISIBLE : View.GONE);
        // Locale.ROOT keeps a dot as the decimal mark; a duration of 2.46 shows as 2.5s for GIF
        // frames and as 2s otherwise.
        h.duration.setText(String.format(Locale.ROOT, mGif ? "%.1fs" : "%.0fs", m.getDuration()));
        h.delete.setVisibility(mHideDelete ? View.GONE : View.VISIBLE);
        // getAdapterPosition is read at click time, so the reported index matches the current
        // order.
        h.itemView.setOnClickListener(v -> { if (mListener != null) mListener.onItemClick(h.getAdapterPosition()); });
        // Delete goes through onItemRemove, so the check adjustment and the onDelete report are
        // the same as for any other removal.
        h.delete.setOnClickListener(v -> onItemRemove(h.getAdapterPosition()));
    }

    @Override
    public int getItemCount() { return mList.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView type, duration;
        final View delete;

        Holder(View v) {
            super(v);
            cover = v.findViewById(R.id.cover);
            type = v.findViewById(R.id.tvItemType);
            duration = v.findViewById(R.id.item_duration);
            delete = v.findViewById(R.id.part_delete);
        }
    }
}

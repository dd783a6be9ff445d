/*
 * Lists a template's rows. Title rows show a bold name; media rows show a cover, a duration and
 * limit, group and lock buttons. The lock button changes the ReplaceMedia directly through
 * toggleLock, while the limit and group buttons hand their anchor view to a TrackInfoListener.
 * setGroup switches on group mode, where row taps build a selection of positions in mSelected, and
 * groupSure then writes one fresh group number into each selected row. The list holds the caller's
 * ReplaceMedia references, so each change made here shows in those objects.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaType;
import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The template's rows: track titles and replaceable media with their limit (any/picture/video), lock and group.
 * In group mode a tap selects rows of one limit type; groupSure puts the selection into a new group.
 */
public class TrackInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface TrackInfoListener {
        void onGroup(View anchor, int position);

        void onLimit(View anchor, ReplaceMedia media, int position);
    }

    private final Context mContext;
    /**
     * When true, groupSure accepts a group of a single row; otherwise it needs at least two.
     */
    private final boolean mWriteGroup;
    private final RequestManager mGlide;
    private final ArrayList<ReplaceMedia> mList = new ArrayList<>();
    /**
     * Adapter positions of the rows picked in group mode, all sharing the locking type of the
     * first pick.
     */
    private final ArrayList<Integer> mSelected = new ArrayList<>();
    private TrackInfoListener mListener;
    private boolean mGroup;

    public TrackInfoAdapter(Context context, boolean writeGroup, RequestManager glide) {
        mContext = context;
        mWriteGroup = writeGroup;
        mGlide = glide;
    }

    public void setListener(TrackInfoListener listener) { mListener = listener; }

    public void addStyles(List<ReplaceMedia> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /** Position of the title row with this name, -1 if none. */
    public int getPosition(String name) {
        for (int i = 0; i < mList.size(); i++)
            if (mList.get(i).getMediaType() == ReplaceType.TypeTitle && mList.get(i).getName().equals(name)) return i;
        return -1;
    }

    public boolean isGroup() { return mGroup; }

    /** Entering group mode starts with an empty selection. */
    public void setGroup(boolean group) {
        mGroup = group;
        if (group) mSelected.clear();
        notifyDataSetChanged();
    }

    /** A written group needs at least one scene among the selection. */
    public boolean isGroupReasonable() {
        // The result is true as soon as one picked row is a scene. With rows picked but none of
        // them a scene it is false, and with nothing picked it is true.
        for (int p : mSelected) if (mList.get(p).getMediaType() == ReplaceType.TypeScene) return true;
        return mSelected.isEmpty();
    }

    /** Puts the selection (two rows or more; one when groups are written) into a new group numbered above all others. */
    public boolean groupSure() {
        // Example: with mWriteGroup false and one row picked, 1 < 2 holds, so nothing changes and
        // false is returned.
        if (mSelected.size() < (mWriteGroup ? 1 : 2)) return false;
        int group = 1;
        // The new number is one past the highest in use and at least 1: rows in groups 0, 2 and 1
        // give 3.
        for (ReplaceMedia m : mList) group = Math.max(group, m.getGroup() + 1);
        for (int p : mSelected) mList.get(p).setGroup(group);
        notifyDataSetChanged();
        return true;
    }

    /** Takes the row out of its group; a group left with one row is dissolved. */
    public void cancelGroup(int position) {
        int group = mList.get(position).getGroup(), count = 0;
        // The row leaves its group first, so count covers only the rows still in the old group. If
        // group 2 held rows A and B and A is cancelled, count is 1 and B is freed too.
        mList.get(position).setGroup(0);
        for (ReplaceMedia m : mList) if (m.getGroup() == group) count++;
        if (count <= 1) for (ReplaceMedia m : mList) if (m.getGroup() == group) m.setGroup(0);
        notifyDataSetChanged();
    }

    public void setLimitType(LockingType type, int position) {
        mList.get(position).setLockingType(type);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) { return mList.get(position).getMediaType() == ReplaceType.TypeTitle ? 0 : 1; }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(mContext);
        row.setPadding(16, 12, 16, 12);
        if (viewType == 0) {
            TextView title = new TextView(mContext);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(title);
        } else {
            // This child order must match the getChildAt indexes used in onBindViewHolder: 0 is
            // the cover, then time, limit, group and lock.
            row.addView(new ImageView(mContext), new LinearLayout.LayoutParams(96, 96));
            for (int i = 0; i < 4; i++) {
                TextView tv = new TextView(mContext);
                tv.setPadding(16, 0, 16, 0);
                row.addView(tv);
            }
        }
        return new RecyclerView.ViewHolder(row) { };
    }

    /** Media row children: cover, time, limit, group, lock. */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        ReplaceMedia m = mList.get(position);
        if (getItemViewType(position) == 0) {
            ((TextView) row.getChildAt(0)).setText(m.getName());
            return;
        }
        if (m.getCover() != null) mGlide.load(m.getCover()).into((ImageView) row.getChildAt(0));
        TextView time = (TextView) row.getChildAt(1), limit = (TextView) row.getChildAt(2), group = (TextView) row.getChildAt(3), lock = (TextView) row.getChildAt(4);
        time.setText(DateTimeUtils.stringForTime(m.getDuration()));
        // The limit button needs a media object and an unlocked row; the lock button is shown only
        // for scene, pip and water rows.
        boolean media = m.getMediaObject() != null, lockable = m.getMediaType() == ReplaceType.TypeScene
                || m.getMediaType() == ReplaceType.TypePip || m.getMediaType() == ReplaceType.TypeWater;
        limit.setVisibility(media && !m.isLocking() ? View.VISIBLE : View.GONE);
        limit.setText(m.getLockingType() == LockingType.LockingImage ? R.string.pel_tm_limit_picture
                : m.getLockingType() == LockingType.LockingVideo ? R.string.pel_tm_limit_video : R.string.pel_tm_limit_none);
        group.setText(m.getGroup() > 0 ? mContext.getString(R.string.pel_tm_group_num, m.getGroup()) : mContext.getString(R.string.pel_tm_group_none));
        lock.setVisibility(lockable ? View.VISIBLE : View.GONE);
        lock.setText(m.isLocking() ? R.string.pel_tm_locked : R.string.pel_tm_unlocked);
        row.setBackgroundColor(mSelected.contains(position) ? 0x33ff0000 : 0);
        limit.setOnClickListener(v -> {
            // A limit choice is offered only outside group mode, on an ungrouped and unlocked row.
            if (mListener != null && !mGroup && m.getGroup() == 0 && !m.isLocking()) mListener.onLimit(v, m, holder.getAdapterPosition());
        });
        group.setOnClickListener(v -> {
            // The group button answers only for a row already in a group, outside group mode, and
            // only while the row is unlocked.
            if (mListener != null && !mGroup && m.getGroup() != 0 && !m.isLocking()) mListener.onGroup(v, holder.getAdapterPosition());
        });
        lock.setOnClickListener(v -> {
            // Group mode and grouped rows keep their lock as it is; otherwise the row's lock flips
            // and only that row is redrawn.
            if (mGroup || m.getGroup() > 0) return;
            toggleLock(m);
            notifyItemChanged(holder.getAdapterPosition());
        });
        row.setOnClickListener(v -> {
            // Boxing p matters: mSelected.remove(p) with an Integer removes that value, whereas an
            // int would remove by index.
            Integer p = holder.getAdapterPosition();
            // Only ungrouped, unlocked rows that have media can be picked, and only in group mode.
            if (!mGroup || m.getGroup() > 0 || m.isLocking() || !media) return;
            if (mSelected.contains(p)) mSelected.remove(p);
            else if (mSelected.isEmpty() || mList.get(mSelected.get(0)).getLockingType() == m.getLockingType()) mSelected.add(p);
            notifyItemChanged(p);
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }

    /** Unlocking gives the limit of the media's own kind. */
    private static void toggleLock(ReplaceMedia m) {
        // Locking sets the plain Locking type. Unlocking picks LockingVideo for a video media
        // object and LockingImage otherwise, including when there is no media object.
        if (!m.isLocking()) m.setLockingType(LockingType.Locking);
        else m.setLockingType(m.getMediaObject() != null && m.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE ? LockingType.LockingVideo : LockingType.LockingImage);
    }
}

/*
 * Shows the track entries of a template (title rows, text, watermark, scene or picture-in-picture,
 * ending and cover items) in a RecyclerView and lets the user lock items, choose a media limit and
 * combine items into numbered groups. The adapter owns a list of ReplaceMedia that addStyles
 * replaces. refresh picks a bind method by each item's media type, and these bind methods attach
 * click listeners that capture the bound position. A group-selection mode (mGroup) turns lock
 * toggles into selection markers: AddGroupListener collects the chosen positions, and groupSure
 * writes a new group number into those media objects. Limit and group taps go to a host
 * TrackInfoListener, which reports back through setLimitType or cancelGroup.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.BaseRVAdapter;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.utils.glide.GlideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackInfoAdapter extends BaseRVAdapter<TrackInfoAdapter.TrackInfoHolder> {
    /**
     * Backing rows, cleared and refilled by addStyles; getList hands out this same instance.
     */
    private final ArrayList<ReplaceMedia> mTemplateMediaList = new ArrayList<>();
    /**
     * When true, groupSure accepts a single selected item as a group; otherwise it needs at least
     * two.
     */
    private final boolean mWriteGroup;
    private final int ROUNDED_CORNER;
    private final Context mContext;
    /**
     * 48dp in pixels, used as both width and height when loading each row's icon.
     */
    private final int mSize;
    /**
     * Group-selection mode, set by setGroup; while true the bind methods show selection markers
     * instead of lock icons, and the limit, lock and group listeners ignore taps.
     */
    private boolean mGroup = false;
    /**
     * Positions selected in group mode, stored as decimal strings;
     * remove(String.valueOf(position)) therefore removes by matching value rather than by list
     * index.
     */
    private final ArrayList<String> mAddGroupList = new ArrayList<>();
    /**
     * May be null, in which case limit and group taps do nothing beyond analytics tracking.
     */
    private TrackInfoListener mListener;

    private RequestManager mRequestManager;
    /**
     * Pixel sizes are converted from dp once here instead of on every bind.
     */
    public TrackInfoAdapter(Context context, boolean writeGroup, RequestManager requestManager) {
        this.mContext = context;
        mWriteGroup = writeGroup;
        ROUNDED_CORNER = CoreUtils.dip2px(context, 3.0f);
        mSize = CoreUtils.dip2px(context, 48.0f);
        mRequestManager = requestManager;
    }

    public String getTime(int time) {
        return "";
    }

    @NonNull
    @Override
    public TrackInfoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.lannovo_track_item_track_info, viewGroup, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View view) {
                setChecked(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        };
        view.setOnClickListener(listener);
        // The listener is kept in the tag so each full bind can update its position instead of
        // creating a new listener.
        view.setTag(listener);
        return new TrackInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackInfoHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        refresh(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackInfoHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload the superclass does a full bind. A payload such as PROGRESS from
        // AddGroupListener only re-renders the row and leaves the stored click position unchanged.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            refresh(holder, position);
        }
    }

    /**
     * Visibility is reset first because a recycled view may have been hidden by the final else
     * branch. Items of an unlisted type keep their adapter position but are GONE.
     */
    private void refresh(TrackInfoHolder holder, int position) {
        holder.itemView.setVisibility(View.VISIBLE);
        ReplaceMedia media = mTemplateMediaList.get(position);
        ReplaceType type = media.getMediaType();
        // Title rows show only the header layout with the item's name.
        if (type == ReplaceType.TypeTitle) {
            holder.mRlTitle.setVisibility(View.VISIBLE);
            holder.mRlEdit.setVisibility(View.GONE);
            holder.mTvWord.setVisibility(View.INVISIBLE);
            holder.mTvName.setText(media.getName());
        } else if (type == ReplaceType.TypeWord) {
            onBindWord(holder, media);
        } else if (type == ReplaceType.TypeWater) {
            onBindWater(holder, position, media);
        } else if (type == ReplaceType.TypeScene || type == ReplaceType.TypePip) {
            onBindMedia(holder, position, media);
        } else if (type == ReplaceType.TypeEnding) {
            onBindEnding(holder, media);
        } else if (type == ReplaceType.TypeCover) {
            onBindCover(holder, media);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Text items have a fixed state: the group label always reads none, the limit views are
     * hidden, the lock icon has no click listener and always shows the locked drawable with the
     * overlay visible.
     */
    private void onBindWord(@NonNull TrackInfoHolder holder, ReplaceMedia media) {
        holder.mRlTitle.setVisibility(View.GONE);
        holder.mRlEdit.setVisibility(View.VISIBLE);
        holder.mTvWord.setVisibility(View.VISIBLE);
        holder.mTvWord.setText(media.getText());
        holder.mIvLocking.setOnClickListener(null);

        GlideUtils.setCover(mRequestManager, holder.mIvIcon, media.getCover(), mSize, mSize);
        holder.mTvTime.setText(getTime(media.getDuration()));
        holder.mBtnGroup.setText(mContext.getString(R.string.lannovo_group_none));
        holder.mIvArrowGroup.setVisibility(View.INVISIBLE);
        // In group mode the selection marker ends up hidden with no listener, so text items cannot
        // be selected for a group.
        if (mGroup) {
            holder.mIvLocking.setVisibility(View.GONE);
            holder.mIvGroup.setVisibility(View.VISIBLE);
            holder.mIvGroup.setOnClickListener(null);
            GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_enabled, 0);
            holder.mIvGroup.setVisibility(View.GONE);
        } else {
            holder.mIvLocking.setVisibility(View.VISIBLE);
            holder.mIvGroup.setVisibility(View.GONE);
        }
        holder.mBtnLimit.setVisibility(View.GONE);
        holder.mIvArrowLimit.setVisibility(View.GONE);

        GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking_un, 0);
        holder.mLocking.setVisibility(View.VISIBLE);
    }

    /**
     * Watermark items show their group and lock state. The limit label always reads picture, with
     * no arrow and no limit listener.
     */
    private void onBindWater(@NonNull TrackInfoHolder holder, int position, ReplaceMedia media) {
        holder.mRlTitle.setVisibility(View.GONE);
        holder.mRlEdit.setVisibility(View.VISIBLE);
        holder.mTvWord.setVisibility(View.INVISIBLE);

        GlideUtils.setCover(mRequestManager, holder.mIvIcon, media.getCover(), mSize, mSize);
        holder.mTvTime.setText(getTime(media.getDuration()));
        // Group 0 means ungrouped; for example, group 3 shows the lannovo_group_num text formatted
        // with 3, and the group arrow becomes visible.
        if (media.getGroup() == 0) {
            holder.mBtnGroup.setText(mContext.getString(R.string.lannovo_group_none));
            holder.mIvArrowGroup.setVisibility(View.INVISIBLE);
        } else {
            holder.mBtnGroup.setText(mContext.getString(R.string.lannovo_group_num, media.getGroup()));
            holder.mIvArrowGroup.setVisibility(View.VISIBLE);
        }
        holder.mBtnLimit.setVisibility(View.VISIBLE);
        holder.mIvArrowLimit.setVisibility(View.GONE);
        holder.mBtnLimit.setText(mContext.getString(R.string.lannovo_limit_picture));
        holder.mBtnLimit.setOnClickListener(null);
        holder.mIvArrowLimit.setOnClickListener(null);

        if (mGroup) {
            holder.mIvLocking.setVisibility(View.GONE);
            holder.mIvGroup.setVisibility(View.VISIBLE);
            // Items already grouped or locked cannot join a new group, so their marker is hidden
            // and has no listener.
            if (media.getGroup() != 0 || media.isLocking()) {
                holder.mIvGroup.setOnClickListener(null);
                GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_enabled, 0);
                holder.mIvGroup.setVisibility(View.GONE);
            } else {
                AddGroupListener addGroupListener = new AddGroupListener(position);
                holder.mIvGroup.setOnClickListener(addGroupListener);
                if (media.isLocking() || media.getLockingType() == LockingType.Locking) {
                    holder.mLocking.setVisibility(View.VISIBLE);
                } else {
                    holder.mLocking.setVisibility(View.GONE);
                }
                holder.mIvGroup.setVisibility(View.VISIBLE);
                // The marker mirrors mAddGroupList; for example, if position 5 was tapped, "5" is
                // in the list and the pressed drawable is shown.
                if (mAddGroupList.contains(String.valueOf(position))) {
                    GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_p, 0);
                } else {
                    GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_n, 0);
                }
            }
        } else {
            holder.mIvLocking.setVisibility(View.VISIBLE);
            holder.mIvGroup.setVisibility(View.GONE);
            // Outside group mode a grouped item shows the enabled-lock drawable and no overlay;
            // LockingListener also ignores taps on grouped items.
            if (media.getGroup() > 0) {
                GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking_enabled, 0);
                holder.mLocking.setVisibility(View.GONE);
            } else {
                // An item counts as locked if either its toggle flag is set or its LockingType is
                // Locking; either case shows the locked drawable and the overlay.
                if (media.isLocking() || media.getLockingType() == LockingType.Locking) {
                    GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking_un, 0);
                    holder.mLocking.setVisibility(View.VISIBLE);
                } else {
                    GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking, 0);
                    holder.mLocking.setVisibility(View.GONE);
                }
            }
            // Both the group label and its arrow share one listener, which always anchors the
            // host's popup on the arrow view.
            GroupListener groupListener = new GroupListener(position, holder.mIvArrowGroup);
            holder.mBtnGroup.setOnClickListener(groupListener);
            holder.mIvArrowGroup.setOnClickListener(groupListener);

            // The listener keeps the holder so a lock tap can update the icons in place without
            // notifying the adapter.
            LockingListener lockingListener = new LockingListener(position, holder);
            holder.mIvLocking.setOnClickListener(lockingListener);
        }
    }

    /**
     * Scene and picture-in-picture items work like watermark items, except that the limit label
     * shows the item's LockingType and can be changed while the item is ungrouped.
     */
    private void onBindMedia(@NonNull TrackInfoHolder holder, int position, ReplaceMedia media) {
        holder.mRlTitle.setVisibility(View.GONE);
        holder.mRlEdit.setVisibility(View.VISIBLE);
        holder.mTvWord.setVisibility(View.INVISIBLE);

        GlideUtils.setCover(mRequestManager, holder.mIvIcon, media.getCover(), mSize, mSize);
        holder.mTvTime.setText(getTime(media.getDuration()));
        // The limit arrow is shown only for ungrouped items, matching the limit listener that is
        // attached only when the group is 0.
        if (media.getGroup() == 0) {
            holder.mBtnGroup.setText(mContext.getString(R.string.lannovo_group_none));
            holder.mIvArrowGroup.setVisibility(View.INVISIBLE);
            holder.mIvArrowLimit.setVisibility(View.VISIBLE);
        } else {
            holder.mBtnGroup.setText(mContext.getString(R.string.lannovo_group_num, media.getGroup()));
            holder.mIvArrowGroup.setVisibility(View.VISIBLE);
            holder.mIvArrowLimit.setVisibility(View.GONE);
        }
        holder.mBtnLimit.setVisibility(View.VISIBLE);
        String limit;
        // LockingImage shows picture and LockingVideo shows video; any other type, including
        // Locking, shows none.
        if (media.getLockingType() == LockingType.LockingImage) {
            limit = mContext.getString(R.string.lannovo_limit_picture);
        } else if (media.getLockingType() == LockingType.LockingVideo) {
            limit = mContext.getString(R.string.lannovo_limit_video);
        } else {
            limit = mContext.getString(R.string.lannovo_limit_none);
        }
        holder.mBtnLimit.setText(limit);

        if (mGroup) {
            holder.mIvLocking.setVisibility(View.GONE);
            holder.mIvGroup.setVisibility(View.VISIBLE);

            // In group mode the lock overlay still reflects the item's lock state, whether or not
            // it is grouped.
            if (media.isLocking() || media.getLockingType() == LockingType.Locking) {
                holder.mLocking.setVisibility(View.VISIBLE);
            } else {
                holder.mLocking.setVisibility(View.GONE);
            }

            if (media.getGroup() != 0 || media.isLocking()) {
                holder.mIvGroup.setOnClickListener(null);
                GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_enabled, 0);
                holder.mIvGroup.setVisibility(View.GONE);
            } else {
                AddGroupListener addGroupListener = new AddGroupListener(position);
                holder.mIvGroup.setOnClickListener(addGroupListener);
                holder.mIvGroup.setVisibility(View.VISIBLE);
                if (mAddGroupList.contains(String.valueOf(position))) {
                    GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_p, 0);
                } else {
                    GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_n, 0);
                }
            }
        } else {
            holder.mIvLocking.setVisibility(View.VISIBLE);
            holder.mIvGroup.setVisibility(View.GONE);
            if (media.getGroup() > 0) {
                GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking_enabled, 0);
                holder.mLocking.setVisibility(View.GONE);
            } else {
                if (media.isLocking() || media.getLockingType() == LockingType.Locking) {
                    GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking_un, 0);
                    holder.mLocking.setVisibility(View.VISIBLE);
                } else {
                    GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking, 0);
                    holder.mLocking.setVisibility(View.GONE);
                }
            }

            // A grouped item's limit is fixed. Its listeners are cleared so a recycled view cannot
            // keep one left over from an earlier row.
            if (media.getGroup() == 0) {
                LimitListener limitListener = new LimitListener(position, holder.mIvArrowLimit);
                holder.mBtnLimit.setOnClickListener(limitListener);
                holder.mIvArrowLimit.setOnClickListener(limitListener);
            } else {
                holder.mBtnLimit.setOnClickListener(null);
                holder.mIvArrowLimit.setOnClickListener(null);
            }
            GroupListener groupListener = new GroupListener(position, holder.mIvArrowGroup);
            holder.mBtnGroup.setOnClickListener(groupListener);
            holder.mIvArrowGroup.setOnClickListener(groupListener);

            LockingListener lockingListener = new LockingListener(position, holder);
            holder.mIvLocking.setOnClickListener(lockingListener);
        }
    }

    /**
     * Toggles a row's selection in group mode. Every selected item must share the LockingType of
     * the first entry in mAddGroupList. For example, if position 2 (LockingImage) is selected,
     * tapping position 4 (LockingVideo) adds nothing, though the row is still refreshed.
     */
    private class AddGroupListener implements View.OnClickListener {
        private final int position;

        public AddGroupListener(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            ReplaceMedia media = mTemplateMediaList.get(position);
            // Grouped or locked items are ignored, matching the hidden marker that bind gives
            // them.
            if (media.getGroup() > 0 || media.isLocking()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (mAddGroupList.size() > 0) {
                // Tapping an already selected row deselects it.
                if (mAddGroupList.contains(String.valueOf(position))) {
                    mAddGroupList.remove(String.valueOf(position));
                    notifyItemChanged(position, PROGRESS);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The oldest remaining selection is the reference; if it is deselected, the next
                // entry takes its place.
                int pos = Integer.parseInt(mAddGroupList.get(0));
                ReplaceMedia rem = mTemplateMediaList.get(pos);
                if (media.getLockingType() == rem.getLockingType()) {
                    mAddGroupList.add(String.valueOf(position));
                }
            } else {
                mAddGroupList.add(String.valueOf(position));
            }
            // The PROGRESS payload sends this row through the partial bind path, which only
            // re-renders it.
            notifyItemChanged(position, PROGRESS);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Cover items get the same fixed state as text items, minus the text: locked drawable with
     * overlay, no lock listener, no limit, and a group label of none.
     */
    private void onBindCover(@NonNull TrackInfoHolder holder, ReplaceMedia media) {
        holder.mRlTitle.setVisibility(View.GONE);
        holder.mRlEdit.setVisibility(View.VISIBLE);
        holder.mTvWord.setVisibility(View.INVISIBLE);
        holder.mIvLocking.setOnClickListener(null);
        GlideUtils.setCover(mRequestManager, holder.mIvIcon, media.getCover(), mSize, mSize);
        holder.mTvTime.setText(getTime(media.getDuration()));
        holder.mBtnGroup.setText(mContext.getString(R.string.lannovo_group_none));
        holder.mIvArrowGroup.setVisibility(View.INVISIBLE);
        if (mGroup) {
            holder.mIvLocking.setVisibility(View.GONE);
            holder.mIvGroup.setVisibility(View.VISIBLE);
            holder.mIvGroup.setOnClickListener(null);
            GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_enabled, 0);
            holder.mIvGroup.setVisibility(View.GONE);
        } else {
            holder.mIvLocking.setVisibility(View.VISIBLE);
            holder.mIvGroup.setVisibility(View.GONE);
        }
        holder.mBtnLimit.setVisibility(View.GONE);
        holder.mIvArrowLimit.setVisibility(View.GONE);

        GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking_un, 0);
        holder.mLocking.setVisibility(View.VISIBLE);
    }
    /**
     * Ending items are rendered exactly like cover items.
     */
    private void onBindEnding(@NonNull TrackInfoHolder holder, ReplaceMedia media) {
        holder.mRlTitle.setVisibility(View.GONE);
        holder.mRlEdit.setVisibility(View.VISIBLE);
        holder.mTvWord.setVisibility(View.INVISIBLE);
        holder.mIvLocking.setOnClickListener(null);
        GlideUtils.setCover(mRequestManager, holder.mIvIcon, media.getCover(), mSize, mSize);
        holder.mTvTime.setText(getTime(media.getDuration()));
        holder.mBtnGroup.setText(mContext.getString(R.string.lannovo_group_none));
        holder.mIvArrowGroup.setVisibility(View.INVISIBLE);
        if (mGroup) {
            holder.mIvLocking.setVisibility(View.GONE);
            holder.mIvGroup.setVisibility(View.VISIBLE);
            holder.mIvGroup.setOnClickListener(null);
            GlideUtils.setCover(mRequestManager, holder.mIvGroup, R.drawable.lannovo_ic_select_enabled, 0);
            holder.mIvGroup.setVisibility(View.GONE);
        } else {
            holder.mIvLocking.setVisibility(View.VISIBLE);
            holder.mIvGroup.setVisibility(View.GONE);
        }
        holder.mBtnLimit.setVisibility(View.GONE);
        holder.mIvArrowLimit.setVisibility(View.GONE);

        GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking_un, 0);
        holder.mLocking.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the child views of one row. Every bind method sets their visibility again, because a
     * view can be recycled across different media types.
     */
    static class TrackInfoHolder extends RecyclerView.ViewHolder {
        LinearLayout mRlTitle;
        TextView mTvName;
        RelativeLayout mRlEdit;
        ImageView mIvIcon;
        ImageView mIvLocking;
        TextView mTvTime;
        TextView mBtnLimit;
        TextView mBtnGroup;
        ImageView mIvArrowLimit;
        ImageView mIvArrowGroup;
        /**
         * Lock overlay, separate from the tappable lock icon mIvLocking.
         */
        ImageView mLocking;
        ImageView mIvGroup;
        TextView mTvWord;

        TrackInfoHolder(View view) {
            super(view);
            mRlTitle = view.findViewById(R.id.rl_title);
            mTvName = view.findViewById(R.id.tv_name);
            mRlEdit = view.findViewById(R.id.rl_edit);
            mIvIcon = view.findViewById(R.id.iv_icon);
            mIvLocking = view.findViewById(R.id.iv_locking);
            mTvTime = view.findViewById(R.id.tv_time);
            mBtnLimit = view.findViewById(R.id.tv_limit);
            mBtnGroup = view.findViewById(R.id.tv_group);
            mIvArrowLimit = view.findViewById(R.id.iv_limit_arrow);
            mIvArrowGroup = view.findViewById(R.id.iv_group_arrow);
            mLocking = view.findViewById(R.id.iv_locking_2);
            mIvGroup = view.findViewById(R.id.iv_group);
            mTvWord = view.findViewById(R.id.tv_word);
        }
    }

    /**
     * Forwards a limit tap to the host, anchored on the limit arrow, only outside group mode and
     * only for ungrouped, unlocked items; the host applies the choice through setLimitType.
     */
    private class LimitListener implements View.OnClickListener {

        private final int position;
        private final View mView;

        public LimitListener(int index, View view) {
            position = index;
            mView = view;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (mListener != null && !mGroup) {
                ReplaceMedia media = mTemplateMediaList.get(position);
                if (media.getGroup() > 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!media.isLocking()) {
                    mListener.onLimit(mView, media, position);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Flips the lock flag directly on the shared ReplaceMedia and redraws the captured holder's
     * icons without notifying the adapter.
     */
    private class LockingListener implements View.OnClickListener {
        private final int position;
        private final TrackInfoHolder holder;

        public LockingListener(int index, TrackInfoHolder trackInfoHolder) {
            position = index;
            holder = trackInfoHolder;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Lock toggling is off in group mode and for grouped items.
            if (mGroup) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            ReplaceMedia media = mTemplateMediaList.get(position);
            if (media.getGroup() > 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // For example, an unlocked item becomes locked, then gets the locked drawable and a
            // visible overlay; a second tap reverses this.
            media.setLocking(!media.isLocking());
            if (media.isLocking()) {
                GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking_un, 0);
                holder.mLocking.setVisibility(View.VISIBLE);
            } else {
                GlideUtils.setCover(mRequestManager, holder.mIvLocking, R.drawable.lannovo_ic_locking, 0);
                holder.mLocking.setVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Forwards a group-label tap to the host, anchored on the group arrow, only outside group mode
     * and only for grouped, unlocked items; the host may then call cancelGroup.
     */
    private class GroupListener implements View.OnClickListener {
        private final int position;
        private final View view;

        public GroupListener(int index, View view) {
            position = index;
            this.view = view;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (mListener != null && !mGroup) {
                ReplaceMedia media = mTemplateMediaList.get(position);
                if (media.getGroup() != 0 && !media.isLocking()) {
                    mListener.onGroup(this.view, position);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    }

    /**
     * 设置模板的轨道信息
     *
     * @param mediaInfoList 轨道信息列表
     */
    public void addStyles(List<ReplaceMedia> mediaInfoList) {
        // A null or empty argument leaves the adapter empty; either way every row is rebound.
        mTemplateMediaList.clear();
        if (mediaInfoList != null && mediaInfoList.size() > 0)
            mTemplateMediaList.addAll(mediaInfoList);
        notifyDataSetChanged();
    }

    /**
     * 是否分组
     */
    public boolean isGroupReasonable() {
        // Returns true when nothing is selected or when at least one selected item is a scene. For
        // example, a selection of {"3","7"} where 3 is picture-in-picture and 7 is a scene gives
        // true, while a selection of only watermarks gives false.
        if (mAddGroupList.size() > 0) {
            for (String key : mAddGroupList) {
                int pos = Integer.parseInt(key);
                ReplaceMedia mediaInfo = mTemplateMediaList.get(pos);
                if (mediaInfo.getMediaType() == ReplaceType.TypeScene) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 执行分组
     */
    public boolean groupSure() {
        // The new group number is one more than the highest existing group. For example, existing
        // groups 1 and 3 give 4, and no groups give 1. The selection list is not cleared here;
        // setGroup(true) clears it when group mode is next entered.
        if (mAddGroupList.size() > 1) {
            int group = 1;
            for (ReplaceMedia media : mTemplateMediaList) {
                if (media.getGroup() >= group) {
                    group = media.getGroup() + 1;
                }
            }
            //当前分组
            for (String key : mAddGroupList) {
                // Positions are parsed back from the strings stored by AddGroupListener.
                int position = Integer.parseInt(key);
                ReplaceMedia mediaInfo = mTemplateMediaList.get(position);
                mediaInfo.setGroup(group);
            }
            notifyDataSetChanged();
            return true;
        } else if (mWriteGroup && mAddGroupList.size() == 1) {
            int group = 1;
            for (ReplaceMedia media : mTemplateMediaList) {
                if (media.getGroup() >= group) {
                    group = media.getGroup() + 1;
                }
            }
            //当前分组
            String key = mAddGroupList.get(0);
            int position = Integer.parseInt(key);
            ReplaceMedia mediaInfo = mTemplateMediaList.get(position);
            mediaInfo.setGroup(group);
            notifyDataSetChanged();
            return true;
        }
        // Returns false when nothing qualifies, leaving every item's group unchanged.
        return false;
    }

    public boolean isGroup() {
        return mGroup;
    }

    /**
     * 设置分组模式
     */
    public void setGroup(boolean group) {
        // Entering group mode drops any earlier selection; leaving it keeps the list as it was.
        mGroup = group;
        if (group) {
            mAddGroupList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 取消分组
     */
    public void cancelGroup(int position) {
        // Out-of-range positions are ignored. Otherwise the item leaves its group, and if at most
        // one member is left, the group is dissolved. For example, with group 2 at positions 1 and
        // 4, cancelling position 1 leaves one member, so position 4 is also reset to 0.
        if (position < 0 || position >= mTemplateMediaList.size())
            return;
        ReplaceMedia mediaInfo = mTemplateMediaList.get(position);
        int group = mediaInfo.getGroup();
        mediaInfo.setGroup(0);
        int count = 0;
        // The count runs after this item's group has been cleared, so it counts only the other
        // members.
        for (ReplaceMedia media : mTemplateMediaList) {
            if (media.getGroup() == group) {
                count++;
            }
        }
        if (count <= 1) {
            for (ReplaceMedia media : mTemplateMediaList) {
                if (media.getGroup() == group) {
                    media.setGroup(0);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 标题名称转position
     *
     * @param name 标题名称
     * @return 标题position
     */
    public int getPosition(String name) {
        // Only title rows are searched, and the first one whose name matches is returned. A null
        // or empty name, or no match, gives -1.
        if (TextUtils.isEmpty(name))
            return -1;
        for (int i = 0; i < mTemplateMediaList.size(); i++) {
            ReplaceMedia mediaInfo = mTemplateMediaList.get(i);
            if (ReplaceType.TypeTitle == mediaInfo.getMediaType())
                if (name.equals(mediaInfo.getName()))
                    return i;
        }
        return -1;
    }

    /**
     * Bounds-checked, so the row click handler receives null rather than an exception for a stale
     * position.
     */
    public ReplaceMedia getItem(int pos) {
        if (pos < 0 || pos >= mTemplateMediaList.size())
            return null;
        return mTemplateMediaList.get(pos);
    }

    @Override
    public int getItemCount() {
        return mTemplateMediaList.size();
    }

    /**
     * 设置限制类型
     */
    public void setLimitType(LockingType title, int position) {
        // Out-of-range positions are ignored; otherwise every row is rebound so the limit label
        // and arrows update.
        if (position < 0 || position >= mTemplateMediaList.size())
            return;
        mTemplateMediaList.get(position).setLockingType(title);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it are not followed by any notify
     * call.
     */
    public List<ReplaceMedia> getList() {
        return mTemplateMediaList;
    }

    public void setListener(TrackInfoListener listener) {
        mListener = listener;
    }

    /**
     * Host callbacks. In each, anchor is the arrow view of the tapped row and index is its adapter
     * position.
     */
    public interface TrackInfoListener {
        void onGroup(View anchor, int index);

        void onLimit(View anchor, ReplaceMedia media, int index);
    }
}

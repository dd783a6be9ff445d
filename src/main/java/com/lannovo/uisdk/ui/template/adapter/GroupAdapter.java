/*
 * Shows one row per group, each row holding a horizontal strip of fragment covers. In write mode a
 * row gets a switch that toggles the group between the character and narrator labels, and tapping
 * a cover marks it as the group's default fragment. Otherwise the row just shows a group number.
 * Edits are written straight into the GroupInfo and GroupFragment objects held in the list. One
 * horizontal scroll offset is shared by all rows: a detaching row stores its offset, and the next
 * row to scroll replays it once.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.BaseRVAdapter;
import com.lannovo.uisdk.bean.template.group.GroupFragment;
import com.lannovo.uisdk.bean.template.group.GroupInfo;
import com.lannovo.uisdk.layoutmanager.WrapContentLinearLayoutManager;
import com.lannovo.uisdk.widget.ExtListItemStyle;
import com.lannovo.uisdk.widget.SwitchButton;
import com.lannovo.utils.glide.GlideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

public class GroupAdapter extends BaseRVAdapter<GroupAdapter.GroupHolder> {
    /**
     * Written only in saveStateWhenDestroy and read by every holder's scroll listener, so the most
     * recent detaching row sets the offset that the other rows restore. For example, a row
     * scrolled 120px and then detached stores 120, and the next bound row jumps 120px on its first
     * scroll event.
     */
    private int HORIZONTAL_VIEW_X = 0;
    private final Context mContext;
    /**
     * Chooses between the editable narrator layout and the read-only group-number layout, both in
     * GroupHolder and in each row's HorizontalAdapter.
     */
    private final boolean mWriteGroup;
    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();

    public GroupAdapter(Context context, boolean writeGroup) {
        mContext = context;
        mWriteGroup = writeGroup;
    }

    /**
     * Clears the list before copying, so the call replaces the content rather than appending to
     * it. Later changes to the argument list itself do not reach the adapter.
     */
    public void addAll(@NonNull ArrayList<GroupInfo> groupInfoArray) {
        mGroupInfoList.clear();
        mGroupInfoList.addAll(groupInfoArray);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list. Narrator toggles and default-fragment picks are written into
     * its elements, so callers read the edited state from here.
     */
    public ArrayList<GroupInfo> getGroupList() {
        return mGroupInfoList;
    }

    @Override
    public int getItemCount() {
        return mGroupInfoList.size();
    }

    /**
     * One click listener is created per item view and kept as its tag. Each bind stores the
     * current position in it before refreshing, so a recycled view reports its new row.
     */
    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        holder.refreshData(mGroupInfoList.get(position), position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull GroupHolder holder) {
        // Stores the row's horizontal offset and re-arms the restore before the holder can be
        // rebound to another row.
        holder.saveStateWhenDestroy();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_track_item_group_info, parent, false);
        // A tap anywhere on the row passes the last bound position to setChecked.
        BaseItemClickListener itemClickListener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View view) {
                setChecked(position);
            }
        };
        view.setOnClickListener(itemClickListener);
        // The tag is how onBindViewHolder finds this listener again to update its position.
        view.setTag(itemClickListener);
        return new GroupHolder(view);
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        private final SwitchButton mSwNarrator;
        private final TextView mTvGroup;
        private final RecyclerView mRvMedia;
        private final View mBorder;
        /**
         * Holds this holder's copy of the bound group's fragments; HorizontalAdapter reads it for
         * item count and binding.
         */
        private final ArrayList<GroupFragment> dataList = new ArrayList<>();
        /**
         * Stays false until the first scroll event after a detach, which triggers the one-time
         * replay of the shared offset.
         */
        private boolean isLoadLastState = false;
        private int scrollX;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            mSwNarrator = itemView.findViewById(R.id.sw_narrator);
            mTvGroup = itemView.findViewById(R.id.tv_group);
            mRvMedia = itemView.findViewById(R.id.rv_media);
            mBorder = itemView.findViewById(R.id.border);
            mRvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // The flag is set before scrollBy, so the scroll event that scrollBy itself
                    // causes does not replay the offset a second time.
                    if (!isLoadLastState) {
                        isLoadLastState = true;
                        mRvMedia.scrollBy(HORIZONTAL_VIEW_X, 0);
                    }
                    // Adds up every dx, including the replayed jump, so the stored offset is the
                    // row's net position.
                    scrollX += dx;
                }
            });
            mSwNarrator.toggle(true);
            mSwNarrator.setShadowEffect(false);
            mSwNarrator.setEnableEffect(true);
            // Outside write mode the narrator switch is removed from layout entirely.
            if (!mWriteGroup) {
                mSwNarrator.setVisibility(View.GONE);
            }
        }

        /**
         * In write mode the label is the character or narrator string plus the 1-based row number;
         * for example, isNarrator 1 at position 2 gives the narrator string followed by 3. The
         * switch is checked exactly when isNarrator is 0.
         */
        public void refreshData(@NonNull GroupInfo groupInfo, int position) {
            String groupStr;
            if (mWriteGroup) {
                String narrator = groupInfo.isNarrator == 0 ? mContext.getString(R.string.lannovo_character) : mContext.getString(R.string.lannovo_narrator);
                mSwNarrator.setChecked(groupInfo.isNarrator == 0);
                // The listener is replaced on every bind, so it always captures the GroupInfo and
                // position currently shown in this holder.
                mSwNarrator.setOnCheckedChangeListener((buttonView, isChecked) -> updateNarratorLabel(groupInfo, position, buttonView, isChecked));

                groupStr = narrator + (position + 1);
            } else {
                // Group ids of 0 or below show the "none" string, and positive ids are formatted
                // into the group-number string.
                if (groupInfo.groupId <= 0) {
                    groupStr = mContext.getString(R.string.lannovo_group_none);
                } else {
                    groupStr = mContext.getString(R.string.lannovo_group_num, groupInfo.groupId);
                }
            }
            mTvGroup.setText(groupStr);
            dataList.clear();
            dataList.addAll(groupInfo.fragmentList);
            // Every bind installs a new layout manager and a new HorizontalAdapter, which read the
            // dataList that was just refilled.
            mRvMedia.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRvMedia.setAdapter(new HorizontalAdapter(Glide.with(mContext)));
            // Hides the divider on the last row only; with 4 groups, positions 0–2 show it and
            // position 3 does not.
            mBorder.setVisibility(position >= mGroupInfoList.size() - 1 ? View.GONE : View.VISIBLE);
        }

        /**
         * Checked maps to 0 (character) and unchecked to 1 (narrator), matching the mapping in
         * refreshData. Only the label text is redrawn; the list is not notified.
         */
        private void updateNarratorLabel(GroupInfo groupInfo, int position, @NonNull SwitchButton buttonView, boolean isChecked) {
            groupInfo.setIsNarrator(isChecked ? 0 : 1);
            String narrator = groupInfo.isNarrator == 0 ? mContext.getString(R.string.lannovo_character) : mContext.getString(R.string.lannovo_narrator);
            narrator = narrator + (position + 1);
            mTvGroup.setText(narrator);
        }

        /**
         * Publishes this row's offset to the shared field, then zeroes the local counter so the
         * next row bound here starts counting from its replayed position.
         */
        public void saveStateWhenDestroy() {
            HORIZONTAL_VIEW_X = this.scrollX;
            isLoadLastState = false;
            this.scrollX = 0;
        }

        /**
         * Reads the enclosing holder's dataList directly, so it always reflects the fragments most
         * recently copied in refreshData.
         */
        class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.GroupFragmentHolder> {
            private final int ROUNDED_CORNER;
            private final int size;
            private RequestManager mRequestManager;

            public HorizontalAdapter(RequestManager requestManager) {
                mRequestManager = requestManager;
                // Both values are converted from dp to pixels for the current screen; size is used
                // as the cover request's width and height.
                ROUNDED_CORNER = CoreUtils.dip2px(mContext, 3f);
                size = CoreUtils.dip2px(mContext, 48f);
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }

            @Override
            public void onBindViewHolder(@NonNull GroupFragmentHolder holder, final int position) {
                final GroupFragment fragment = dataList.get(position);
                GlideUtils.setCover(mRequestManager, holder.mIvIcon, fragment.coverPath, size, size);
                // The selected state and the border are both shown only in write mode, and only
                // for the default fragment.
                holder.mBorder.setSelected(mWriteGroup && fragment.isDefaultFragment);
                holder.mBorder.setVisibility(mWriteGroup && fragment.isDefaultFragment ? View.VISIBLE : View.GONE);
                if (mWriteGroup) {
                    // Covers can be picked only in write mode; in read mode no click listener is
                    // attached.
                    holder.itemView.setOnClickListener(v -> selectFragment(position, v));
                }
            }

            @NonNull
            @Override
            public GroupFragmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_track_item_group_info_2, parent, false);
                return new GroupFragmentHolder(view);
            }

            /**
             * Marks the tapped fragment as default and clears every other one, so at most one
             * default remains per group. It then redraws and reports the click to the Sensors
             * analytics helper.
             */
            @SensorsDataInstrumented
            private void selectFragment(int position, View v) {
                for (int i = 0; i < dataList.size(); i++) {
                    GroupFragment fragment = dataList.get(i);
                    fragment.setDefaultFragment(position == i);
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private class GroupFragmentHolder extends RecyclerView.ViewHolder {
                private final ImageView mIvIcon;

                private final ExtListItemStyle mBorder;

                public GroupFragmentHolder(@NonNull View itemView) {
                    super(itemView);
                    mIvIcon = itemView.findViewById(R.id.icon);
                    mBorder = itemView.findViewById(R.id.item_border);
                }
            }
        }
    }
}

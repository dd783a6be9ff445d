/*
 * Lists the template media that can be replaced, with one selected index kept in lastCheck.
 * addStyles loads a list and clears the selection. A tap updates the selection, calls the listener
 * and redraws. replace() writes a new image into the selected item. Binding lays out each row
 * according to its ReplaceType: picture-in-picture, scene and watermark rows show a cover with a
 * type icon, word rows show their text, and rows of any other type are made invisible.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.BaseRVAdapter;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateUtils;
import com.lannovo.uisdk.listener.OnMultiClickListener;
import com.lannovo.uisdk.widget.ExtListItemStyle;
import com.lannovo.uisdk.widget.OriginView;
import com.lannovo.utils.glide.GlideUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.PEImageObject;

import java.util.ArrayList;

public class ReplaceMediaAdapter extends BaseRVAdapter<ReplaceMediaAdapter.MediaHolder> {
    /**
     * Passed to setCoverRound as the corner radius of every cover.
     */
    private static final int ROUNDED_CORNER = 10;
    private final Context mContext;
    private final int mSize;
    private final ArrayList<ReplaceMedia> mMediaList = new ArrayList<>();
    private OnReplaceMediaListener mListener;
    private RequestManager mRequestManager;

    public ReplaceMediaAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mSize = CoreUtils.dip2px(context, 48f);
        mRequestManager = requestManager;
    }

    /**
     * Sets lastCheck to -1 so that no row is selected after a reload. A null or empty argument
     * leaves the adapter empty.
     */
    public void addStyles(ArrayList<ReplaceMedia> mediaArrayList) {
        lastCheck = -1;
        mMediaList.clear();
        if (mediaArrayList != null && mediaArrayList.size() > 0) {
            mMediaList.addAll(mediaArrayList);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is selected or when the index falls outside the current list.
     */
    public ReplaceMedia getCurrentMedia() {
        if (lastCheck >= 0 && lastCheck < mMediaList.size()) {
            return mMediaList.get(lastCheck);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    /**
     * Does nothing for a null image or when no row is selected. Otherwise it stores the image and
     * uses its media path as the new cover, which the redraw then loads.
     */
    public void replace(PEImageObject image) {
        if (image == null) {
            return;
        }
        if (lastCheck < 0 || lastCheck >= mMediaList.size()) {
            return;
        }
        ReplaceMedia media = mMediaList.get(lastCheck);
        media.setMediaObject(image);
        media.setCover(image.getMediaPath());
        notifyDataSetChanged();
    }

    public void setListener(OnReplaceMediaListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        // The listener receives the row's border view rather than the whole item view, and passes
        // that view on to OnReplaceMediaListener.
        OnItemClickListener listener = (OnItemClickListener) holder.itemView.getTag();
        listener.setPosition(holder.mBorder, position);
        // Resets visibility because a holder recycled from a row of an unhandled type would still
        // be INVISIBLE.
        holder.itemView.setVisibility(View.VISIBLE);
        // ARGB 0x80000000 is black at about half opacity.
        holder.mBorder.setBGColor(0x80000000);
        ReplaceMedia replaceMedia = mMediaList.get(position);

        GlideUtils.setCoverRound(mRequestManager, holder.mIvIcon, replaceMedia.getCover(), ROUNDED_CORNER);
        ReplaceType mediaType = replaceMedia.getMediaType();
        // Cover-type rows hide the word text and the time, and show a type icon only for image- or
        // video-locked media.
        if (mediaType == ReplaceType.TypePip || mediaType == ReplaceType.TypeScene || mediaType == ReplaceType.TypeWater) {

            holder.mTvWord.setVisibility(View.GONE);
            holder.mIvType.setVisibility(View.VISIBLE);
            holder.mTvTime.setVisibility(View.GONE);

            LockingType lockingType = replaceMedia.getLockingType();
            if (lockingType == LockingType.LockingImage) {
                holder.mIvType.setVisibility(View.VISIBLE);
                holder.mIvType.setImageResource(R.drawable.edit_item_image);
            } else if (lockingType == LockingType.LockingVideo) {
                holder.mIvType.setVisibility(View.VISIBLE);
                holder.mIvType.setImageResource(R.drawable.edit_item_video);
            } else {
                holder.mIvType.setVisibility(View.GONE);
            }

            // Locked items always show the lock edit icon, in its selected or normal form.
            // Unlocked items show the edit icon only on the selected row.
            if (replaceMedia.isLocking()) {
                if (lastCheck == position) {
                    GlideUtils.setCover(mRequestManager, holder.mIvEdit, R.drawable.lannovo_ic_locking_edit);
                } else {
                    GlideUtils.setCover(mRequestManager, holder.mIvEdit, R.drawable.lannovo_ic_locking_edit_n);
                }
                holder.mIvEdit.setVisibility(View.VISIBLE);
            } else {
                GlideUtils.setCover(mRequestManager, holder.mIvEdit, R.drawable.lannovo_ic_curve_speed_edit);
                holder.mIvEdit.setVisibility(position == lastCheck ? View.VISIBLE : View.GONE);
            }
            holder.mBorder.setSelected(position == lastCheck);
        } else if (mediaType == ReplaceType.TypeWord) {
            holder.mTvWord.setVisibility(position == lastCheck ? View.GONE : View.VISIBLE);
            holder.mTvWord.setText(replaceMedia.getText());
            holder.mTvTime.setVisibility(View.GONE);
            holder.mIvType.setVisibility(View.GONE);

            if (replaceMedia.isLocking()) {
                if (lastCheck == position) {
                    GlideUtils.setCover(mRequestManager, holder.mIvEdit, R.drawable.lannovo_ic_locking_edit);
                } else {
                    GlideUtils.setCover(mRequestManager, holder.mIvEdit, R.drawable.lannovo_ic_locking_edit_n);
                }
                holder.mIvEdit.setVisibility(View.VISIBLE);
            } else {
                GlideUtils.setCover(mRequestManager, holder.mIvEdit, R.drawable.lannovo_ic_curve_speed_edit);
                holder.mIvEdit.setVisibility(position == lastCheck ? View.VISIBLE : View.GONE);
            }
            holder.mBorder.setSelected(position == lastCheck);
        } else {
            // INVISIBLE keeps the row's space in the layout while hiding its content.
            holder.itemView.setVisibility(View.INVISIBLE);
        }
        // Only scene, picture-in-picture and watermark rows get a type caption; every other type
        // has it cleared.
        if (mediaType == ReplaceType.TypeScene) {
            holder.mTvType.setText(mContext.getString(R.string.primary_media));
        } else if (mediaType == ReplaceType.TypePip) {
            holder.mTvType.setText(mContext.getString(R.string.lannovo_edit_menu_pip));
        } else if (mediaType == ReplaceType.TypeWater) {
            holder.mTvType.setText(mContext.getString(R.string.edit_menu_watermark));
        } else {
            holder.mTvType.setText(null);
        }

        // The visible index is 1-based: position 0 shows 1.
        holder.mTvPosition.setText(String.valueOf(position + 1));
        // Positive group numbers show a dot in the group's colour from TemplateUtils; otherwise
        // the dot is hidden but keeps its space.
        if (replaceMedia.getGroup() > 0) {
            holder.mOriginView.setColor(TemplateUtils.getGroupColor(replaceMedia.getGroup()));
            holder.mOriginView.setVisibility(View.VISIBLE);
        } else {
            holder.mOriginView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_media, parent, false);
        // One listener per item view is kept as its tag, so onBindViewHolder can update its
        // position and view on each bind.
        OnItemClickListener itemClickListener = new OnItemClickListener();
        view.setOnClickListener(itemClickListener);
        view.setTag(itemClickListener);
        return new MediaHolder(view);
    }

    public interface OnReplaceMediaListener {
        void onClick(View view, int position, ReplaceMedia media);
    }

    /**
     * The callback runs before lastCheck changes, so during onClick getCurrentMedia still returns
     * the previously selected item. The adapter then redraws, even when the same row is tapped
     * again.
     */
    public class OnItemClickListener extends OnMultiClickListener {
        private int position;
        private View view;

        @Override
        protected void onSingleClick(View view) {
            if (mListener != null) {
                mListener.onClick(this.view, position, mMediaList.get(position));
            }
            if (lastCheck != position) {
                lastCheck = position;
            }
            notifyDataSetChanged();
        }

        /**
         * Called on every bind so a recycled view reports its current row and border.
         */
        public void setPosition(View view, int position) {
            this.position = position;
            this.view = view;
        }
    }

    /**
     * Fields are filled once from the item layout and reused for every row this holder shows.
     */
    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        ImageView mIvEdit;
        TextView mTvWord;
        TextView mTvType;
        TextView mTvTime;
        TextView mTvPosition;
        ExtListItemStyle mBorder;
        ImageView mIvType;
        OriginView mOriginView;

        MediaHolder(View itemView) {
            super(itemView);
            mBorder = itemView.findViewById(R.id.item_border);
            mIvIcon = itemView.findViewById(R.id.iv_cover);
            mIvEdit = itemView.findViewById(R.id.iv_edit);
            mTvWord = itemView.findViewById(R.id.tv_word);
            mTvType = itemView.findViewById(R.id.tv_type);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mIvType = itemView.findViewById(R.id.iv_type);
            mOriginView = itemView.findViewById(R.id.origin);
            mTvPosition = itemView.findViewById(R.id.tv_position);
        }
    }
}

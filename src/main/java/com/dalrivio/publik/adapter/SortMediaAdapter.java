/*
 * Backs a drag-to-sort grid of scenes, one cell per scene, where the last entry of the list is
 * always drawn as an add button instead of media. Binding shows each scene's first media with its
 * 1-based index, duration, type icon and a cover image. Covers are rendered on a shared
 * single-thread executor into a cached JPEG in the temp folder, and the cell's tag is used to
 * discard results for a cell that was rebound. Drag callbacks reorder the list in place and keep
 * the add cell pinned at the end. Moves, delete requests, long presses and add clicks are reported
 * through OnItemClickListener.
 */
package com.dalrivio.publik.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.RecyclerMoveListener;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.utils.BitmapUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 拖拽排序
 */
public class SortMediaAdapter extends RecyclerView.Adapter<SortMediaAdapter.ViewHolder>
        implements RecyclerMoveListener {

    /**
     * Holds at most 100 pending cover jobs; while it is full and the worker is busy, new jobs go
     * to the handler below.
     */
    private static final BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(100);

    private static ThreadPoolExecutor threadPoolExecutor;

    static {
        // Rejected tasks are silently dropped
        RejectedExecutionHandler handler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            }
        };
        // Core and maximum size are both 1, so covers are rendered one at a time across every
        // adapter instance; the 2-second keep-alive has no extra threads to apply to.
        threadPoolExecutor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, blockingQueue, handler);
    }

    /**
     * Scenes in display order; the final element stands for the add cell, so real media occupy
     * indices 0 to size-2.
     */
    private List<Scene> mArrItems = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    /**
     * Position of the last long press, or -1 before any; isLongPressDragEnabled reads it to keep
     * the add cell from being dragged.
     */
    private int mLongItem = -1;
    private OnItemClickListener mOnItemClickListener;

    public List<Scene> getArrItems() {
        return mArrItems;
    }

    /**
     * Replaces the contents instead of appending; a null or empty list leaves the adapter empty.
     */
    public void addAll(List<Scene> arrays) {
        mArrItems.clear();
        if (arrays != null && arrays.size() > 0) {
            mArrItems.addAll(arrays);
        }
        notifyDataSetChanged();
    }

    /**
     * One instance per holder, stored as the add button's tag, so onBindViewHolder can update the
     * position it reports without allocating a new listener.
     */
    class ViewClickListener implements View.OnClickListener {
        private int position;

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Uses the same tag-reuse pattern as ViewClickListener, but forwards the position to onDelete.
     */
    class ViewDeleteClickListener implements View.OnClickListener {
        private int position;

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onDelete(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View buttomLayout;
        View delete;
        ImageView mBtnAdd;
        ImageView ivType;
        ImageView mImageView;
        PreviewFrameLayout mPreviewFrameLayout;
        RelativeLayout mRlData;

        TextView tvNum;
        TextView tvDuration;

        FrameLayout mFlDrag;

        ViewHolder(View v) {
            super(v);
            buttomLayout = v.findViewById(R.id.buttomLayout);
            ivType = v.findViewById(R.id.ivItemType);
            mPreviewFrameLayout = v.findViewById(R.id.previewFrame);
            delete = v.findViewById(R.id.part_delete);
            tvDuration = v.findViewById(R.id.item_duration);
            tvNum = v.findViewById(R.id.tv_media_num);
            mImageView = v.findViewById(R.id.cover);
            mFlDrag = v.findViewById(R.id.fl_drag);
            mRlData = v.findViewById(R.id.rl_data);
            mBtnAdd = v.findViewById(R.id.btn_add);
        }
    }

    /**
     * Returns null for positions outside the list or for a null scene; otherwise returns the
     * scene's first media, which is what the cell displays.
     */
    private MediaObject getItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        Scene scene = mArrItems.get(position);
        if (scene != null) {
            return scene.getAllMedia().get(0);
        } else {
            return null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent and reused for every later cell.
        if (null == mLayoutInflater) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }

        View v = mLayoutInflater.inflate(R.layout.vepub_item_sort_media, parent, false);
        ViewHolder holder = new ViewHolder(v);

        ViewDeleteClickListener clickDelete = new ViewDeleteClickListener();
        holder.delete.setOnClickListener(clickDelete);
        holder.delete.setTag(clickDelete);

        ViewClickListener viewClick = new ViewClickListener();
        holder.mBtnAdd.setOnClickListener(viewClick);
        holder.mBtnAdd.setTag(viewClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ((ViewClickListener) holder.mBtnAdd.getTag()).setPosition(position);
        // Cleared first so a cover job still pending from this holder's previous binding sees a
        // mismatch and leaves the image alone; it is set again below only for media cells.
        holder.itemView.setTag(null);

        holder.mPreviewFrameLayout.setAspectRatio(1d);

        // Any position at or past the last index is the add cell: with 4 scenes, index 3 shows the
        // add button and indices 0 to 2 show media.
        if (position >= mArrItems.size() - 1) {
            holder.mBtnAdd.setVisibility(View.VISIBLE);
            holder.mRlData.setVisibility(View.GONE);
        } else {
            holder.mBtnAdd.setVisibility(View.GONE);
            holder.mRlData.setVisibility(View.VISIBLE);

            ViewDeleteClickListener clickDelete = (ViewDeleteClickListener) holder.delete.getTag();
            clickDelete.setPosition(position);
            // Shown 1-based, so position 0 is labelled 1.
            holder.tvNum.setText(Integer.toString(position + 1));
            final MediaObject opb = getItem(position);
            if (opb != null) {
                holder.buttomLayout.setVisibility(View.VISIBLE);
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setText(DateTimeUtils.stringForTime(opb.getDuration()));
                holder.ivType.setVisibility(View.VISIBLE);
                if (opb.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    holder.ivType.setImageResource(R.drawable.vepub_edit_item_video);
                } else {
                    // For non-video media, a VideoOb tag with isExtPic equal to 1 selects the text
                    // icon; any other tag, or no VideoOb tag, gives the image icon.
                    Object tag = opb.getTag();
                    if (tag instanceof VideoOb) {
                        VideoOb motionInfo = (VideoOb) tag;
                        if (motionInfo != null && motionInfo.isExtPic == 1) {
                            holder.ivType.setImageResource(R.drawable.vepub_edit_item_text);
                        } else {
                            holder.ivType.setImageResource(R.drawable.vepub_edit_item_image);
                        }
                    } else {
                        holder.ivType.setImageResource(R.drawable.vepub_edit_item_image);
                    }
                }
                // Cached cover file keyed by media, angle and clip
                String name = "temp_cover_" + MD5.getMD5(opb.hashCode() + "_" + opb.getAngle() + "_" + opb.getClipRectF()) + ".jpg";
                // The same hash, angle and clip values always give the same file name, so a later
                // bind reuses the saved cover instead of rendering again.
                final String dst = new File(new File(PathUtils.getTempPath()), name).getAbsolutePath();
                holder.itemView.setTag(dst);
                if (!FileUtils.isExist(dst)) {
                    // If the queue is full, the job is dropped and the cell keeps whatever image
                    // it already showed.
                    threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            VirtualVideo virtualVideo = new VirtualVideo();
                            Scene scene = VirtualVideo.createScene();
                            scene.addMedia(opb);
                            virtualVideo.addScene(scene);

                            int sixDp = 200;
                            // Width is fixed at 200 px and height follows the media aspect ratio:
                            // 1920x1080 media gives 200 / 1.777… = 112 px after truncation.
                            Bitmap bmp = Bitmap.createBitmap(sixDp, (int) (sixDp / ((opb.getWidth() + 0f) / opb.getHeight())), Bitmap.Config.ARGB_8888);
                            // Takes a snapshot of a one-scene VirtualVideo at time 0.2 into bmp;
                            // the file is written only when the snapshot reports success.
                            boolean ok = virtualVideo.getSnapshot(holder.mImageView.getContext(),
                                    0.2f,
                                    bmp);
                            if (ok) {
                                BitmapUtils.saveBitmapToFile(bmp, dst, false);
                            }
                            // Recycled whether or not it was saved, because only the file is
                            // reused.
                            bmp.recycle();
                        }

                        @Override
                        public void onEnd() {
                            // The holder may have been rebound to another clip meanwhile.
                            if (!dst.equals(holder.itemView.getTag())) {
                                return;
                            }
                            // Without a saved snapshot, the cover falls back to the original media
                            // path.
                            if (!FileUtils.isExist(dst)) {
                                setCover(holder.mImageView, opb.getMediaPath());
                            } else {
                                setCover(holder.mImageView, dst);
                            }
                        }
                    });
                } else {
                    setCover(holder.mImageView, dst);
                }
            }
        }

        // Both listeners capture the bound position and return false, so the long press is not
        // consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongItem = position;
                return false;
            }
        });

        holder.mBtnAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongItem = position;
                return false;
            }
        });
    }

    /**
     * Every cover, whether a cached file or a media path, goes through the same GlideUtils call
     * with fixed arguments and the default drawable.
     */
    private void setCover(ImageView iv, String opb) {
        GlideUtils.setCover(iv, opb, true, 150, 150, 2, R.drawable.vepub_ve_default);
    }

    @Override
    public int getItemCount() {
        return mArrItems.size();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // False only when the last long press was on the add cell, so that cell cannot start a
        // drag.
        return mLongItem != mArrItems.size() - 1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mIsSwipe;
    }

    /**
     * Swiping stays off until setSwipe(true) is called.
     */
    private boolean mIsSwipe = false;

    public void setSwipe(boolean swipe) {
        mIsSwipe = swipe;
    }

    /**
     * Set when a drag starts and reset in clearView, so the refresh and onMove fire once per
     * finished drag and not for other selection changes.
     */
    private boolean DRAG = false;

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            DRAG = true;
        }
        // A null holder skips the drag overlay and vibration; the listener's onLongClick is still
        // called.
        if (null != viewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.mFlDrag.setVisibility(View.VISIBLE);
            Utils.onVibrator(viewHolder.itemView.getContext());
        }
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onLongClick();
        }
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        if (DRAG) {
            // A full refresh rebinds every cell, so the 1-based numbers and the positions captured
            // by click and long-click listeners match the new order.
            notifyDataSetChanged();
            DRAG = false;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onMove();
            }
        }
        if (null != viewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.mFlDrag.setVisibility(View.GONE);
        }
    }

    public void purge() {
        threadPoolExecutor.purge();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Refuses any move from or onto the add cell, which keeps it last.
        if (fromPosition == this.mArrItems.size() - 1 || toPosition == this.mArrItems.size() - 1) {
            return false;
        }
        // Adjacent swaps shift the items in between: moving 1 to 3 swaps (1,2) then (2,3), so the
        // item from 1 lands at 3 and the old items 2 and 3 each move up one place.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.mArrItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.mArrItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemRemove(final int position) {
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onDelete(position);
        }
        return true;
    }

    /**
     * Ignores negative positions and the add cell's index, so the add cell cannot be removed; a
     * full refresh follows because the numbers and captured positions of later cells all shift.
     */
    public void remove(int position) {
        if ((position < 0) || (position >= mArrItems.size() - 1)) {
            return;
        }
        mArrItems.remove(position);
        notifyDataSetChanged();

    }

    /**
     * Receives add-button clicks, delete requests, finished drags and drag selection changes.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDelete(int position);

        void onMove();

        void onLongClick();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}

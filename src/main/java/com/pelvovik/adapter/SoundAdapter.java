/*
 * Drives a RecyclerView of music tracks, with one footer row after the last track that shows the
 * load-more state. Tapping a row selects it through lastCheck. If the track's file exists locally,
 * it is loaded into a single shared MusicPlayer, whose progress callback keeps playback inside the
 * trim range mMin..mMax and sends partial REFRESH_POSITION updates to that row. Tapping the
 * download icon starts a DownLoadUtils job keyed by the row position, and its Finished, onFailed
 * and Canceled callbacks update mDownPosition and mDownFailed. Those marks are positions, so they
 * are cleared whenever the data is replaced.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.WebMusicInfo;
import com.pelvovik.ui.ExpRangeSeekBar;
import com.pelvovik.ui.RangeSeekBar;
import com.pelvovik.utils.DateTimeUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.MusicPlayer;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;
import java.util.List;

public class SoundAdapter extends BaseRVAdapter<SoundAdapter.SoundHolder> {
    private final Context mContext;
    private final ArrayList<WebMusicInfo> mMusicList = new ArrayList<>();
    /**
     * Positions of rows whose download is in progress, stored as decimal strings, so
     * remove(String.valueOf(p)) in endDown removes by value rather than by index; startDown caps
     * its size at MAX_DOWN.
     */
    private final ArrayList<String> mDownPosition = new ArrayList<>();
    /**
     * Positions whose last download failed; bind shows the retry icon for them until a later
     * download of the same position finishes and removes the mark.
     */
    private final ArrayList<String> mDownFailed = new ArrayList<>();
    /**
     * 最多同时下多少个
     */
    private final static int MAX_DOWN = 10;


    /**
     * Created lazily by loadMusic and shared by all rows, only the row at lastCheck plays;
     * recycler() releases it and sets it to null, so the next loadMusic builds a new one.
     */
    private MusicPlayer mMusicPlayer;
    /**
     * Becomes true after the first source is built in loadMusic and is not set back to false here;
     * pause, start, stop and seek all check it before touching the player.
     */
    private boolean mIsLoad = false;
    /**
     * 裁剪的位置
     */
    private int mMin = 0;
    /**
     * Trim end in milliseconds, 10000 by default; with mMin it bounds preview playback in
     * onPlayProgress and sets the seek bar handles, and a row tap or downFinished resets it to the
     * track's duration.
     */
    private int mMax = 10 * 1000;
    private RequestManager mRequestManager;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Payload tags passed to notifyItemChanged, so the payload bind updates only the seek bar
     * progress, the play/pause icon, or the footer text.
     */
    private static final int REFRESH_POSITION = 1;
    private static final int REFRESH_STATUE = 2;
    private static final int REFRESH_FOOT = 3;

    /**
     * Whether playback was running when a range handle was pressed, so onPlay resumes it only in
     * that case.
     */
    private boolean mPlaying;
    /**
     * Last reported playback position in milliseconds, read by the REFRESH_POSITION partial bind.
     */
    private int mPosition;

    public SoundAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        this.mRequestManager = requestManager;
    }

    /**
     * 底部加载状态
     */
    public enum FootLoading {
        LOADING,
        LOADING_ING,
        LOADING_NO
    }

    private FootLoading mLoadingStatue = FootLoading.LOADING;

    public void setLoadingStatue(FootLoading statue) {
        this.mLoadingStatue = statue;
        // The footer is the one item after all tracks, so its position equals the track count;
        // with 20 tracks it is position 20.
        notifyItemChanged(mMusicList.size(), REFRESH_FOOT);
    }

    /**
     * 加载数据
     *
     * @param searchList
     */
    public void addStyles(ArrayList<WebMusicInfo> searchList) {
        // Old positions mean nothing in the new list, so the selection, download marks and this
        // list's running downloads are cleared before replacing data.
        lastCheck = -1;
        if (!mDownPosition.isEmpty()) {
            closeDown();
        }
        mDownFailed.clear();
        mMusicList.clear();
        if (searchList != null && searchList.size() > 0) {
            mMusicList.addAll(searchList);
        }
        notifyDataSetChanged();
    }

    /**
     * 关闭下载
     */
    public void closeDown() {
        // The marks are emptied before cancelling, so any endDown that follows from a Canceled
        // callback finds nothing to remove and only rebinds.
        mDownPosition.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * Cancels downloads and releases the player; after it, the next selection builds a fresh
     * player in loadMusic.
     */
    public void recycler() {
        closeDown();
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list still reports a count of 1.
        return mMusicList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 3 tracks the count is 4, and position 3 gives
        // 3 + 1 >= 4.
        return (position + 1 >= getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    static class SoundHolder extends RecyclerView.ViewHolder {

        public SoundHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class SoundItemHolder extends SoundHolder {
        Button mBtnAdd;
        ImageView mIvDownState;
        TextView mTvName;
        TextView mTvDuration;
        ImageView mIvPlayState;
        ExpRangeSeekBar mSbTime;
        RelativeLayout mRlPreview;

        SoundItemHolder(View itemView) {
            super(itemView);
            mBtnAdd = Utils.$(itemView, R.id.item_add);
            mIvDownState = Utils.$(itemView, R.id.down_state);
            mTvName = Utils.$(itemView, R.id.name);
            mTvDuration = Utils.$(itemView, R.id.duration);
            mIvPlayState = Utils.$(itemView, R.id.play_state);
            mSbTime = Utils.$(itemView, R.id.seek);
            mRlPreview = Utils.$(itemView, R.id.rl_preview);
        }
    }

    static class SoundFootHolder extends SoundHolder {

        TextView mTvPrompt;
        ProgressBar mLoading;

        SoundFootHolder(View itemView) {
            super(itemView);
            mTvPrompt = Utils.$(itemView, R.id.tv_prompt);
            mLoading = Utils.$(itemView, R.id.progress);
        }
    }

    /**
     * Re-selecting the current position pauses it. Any other position becomes the selection and is
     * loaded, but unlike a row tap it keeps the current mMin and mMax.
     */
    @Override
    public void setChecked(int position) {
        if (lastCheck == position) {
            onPause();
        } else {
            lastCheck = position;
            loadMusic();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SoundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false);
            // One listener is made per inflated view and kept in its tag; onBindViewHolder sets
            // its position on each bind, so a recycled view acts on the row it currently shows.
            BaseItemClickListener listener = new BaseItemClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    // Rows with a download in progress ignore taps.
                    if (mDownPosition.contains(String.valueOf(position))) {
                        return;
                    }
                    if (position == lastCheck) {// 停止
                        lastCheck = -1;
                        onStop();
                    } else {
                        lastCheck = position;
                        WebMusicInfo item = mMusicList.get(lastCheck);
                        // A new selection resets the trim range to the whole track; with a 183000
                        // ms track the range becomes 0..183000, since mMax is compared with
                        // millisecond progress.
                        mMin = 0;
                        mMax = (int) item.getDuration();
                        loadMusic();
                    }
                    // Full rebind, so the old row hides its preview panel and the new one shows
                    // it.
                    notifyDataSetChanged();
                }

            };
            view.setOnClickListener(listener);
            view.setTag(listener);
            return new SoundItemHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false);
            return new SoundFootHolder(view);
        } else {
            // Not reached for the two types getItemViewType returns; it would inflate the footer
            // layout with a holder that binds nothing.
            return new SoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SoundHolder holder, int position) {
        if (holder instanceof SoundItemHolder) {
            SoundItemHolder itemHolder = (SoundItemHolder) holder;
            final WebMusicInfo item = mMusicList.get(position);
            // A null list entry hides the row's controls instead of binding text.
            if (item == null) {
                itemHolder.mRlPreview.setVisibility(View.GONE);
                itemHolder.mBtnAdd.setVisibility(View.INVISIBLE);
                itemHolder.mIvDownState.setVisibility(View.GONE);
                itemHolder.mTvName.setVisibility(View.INVISIBLE);
                itemHolder.mTvDuration.setVisibility(View.INVISIBLE);
            } else {
                ((BaseItemClickListener) itemHolder.itemView.getTag()).setPosition(position);
                itemHolder.mTvName.setText(item.getMusicName());
                itemHolder.mTvDuration.setText(DateTimeUtils.stringForTime(item.getDuration()));
                // Downloaded tracks show the add button; only the selected row opens the preview
                // panel with its play icon and range bar.
                if (item.isExists()) {// 文件已存在
                    itemHolder.mBtnAdd.setVisibility(View.VISIBLE);
                    itemHolder.mIvDownState.setVisibility(View.GONE);
                    // The add button reports the row and its WebMusicInfo to mOnItemClickListener.
                    itemHolder.mBtnAdd.setOnClickListener(v -> {
                        onAddClick(position, v);
                    });
                    if (position == lastCheck) {// 播放
                        itemHolder.mRlPreview.setVisibility(View.VISIBLE);
                        itemHolder.mIvPlayState.setImageResource(isPlaying() ? R.drawable.edit_music_pause : R.drawable.edit_music_play);
                        itemHolder.mIvPlayState.setOnClickListener(v -> {
                            togglePlayback(v);
                        });
                        itemHolder.mSbTime.setDuration((int) item.getDuration());
                        // The handles are set from mMin and mMax, so a full rebind shows the range
                        // kept by the adapter.
                        itemHolder.mSbTime.setHandleValue(mMin, mMax);
                        itemHolder.mSbTime.resetProgress();
                        itemHolder.mSbTime.setAutoScroll();
                        itemHolder.mSbTime.canTouchRight();
                        itemHolder.mSbTime.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                            @Override
                            public void onActionDown(int index) {
                                // Remembers the playing state and pauses while a handle is
                                // dragged.
                                mPlaying = isPlaying();
                                onPause();
                            }

                            @Override
                            public void onPlay(int index) {
                                // After a drag, playback jumps to the range start and resumes only
                                // if it was playing when the drag began.
                                seek(mMin);
                                if (mPlaying) {
                                    onStart();
                                }
                            }

                            @Override
                            public void onRangeSeekBarValuesChanged(RangeSeekBar seekBar, int min, int max) {
                                // The range is kept in the adapter, so it survives rebinds and is
                                // what getMin and getMax return.
                                mMin = min;
                                mMax = max;
                            }
                        });
                    } else {
                        itemHolder.mRlPreview.setVisibility(View.GONE);
                    }
                } else {
                    // Not yet downloaded: the download icon is shown, then replaced by the loading
                    // gif while downloading or by the retry icon after a failure.
                    itemHolder.mBtnAdd.setVisibility(View.GONE);
                    itemHolder.mIvDownState.setVisibility(View.VISIBLE);
                    itemHolder.mIvDownState.setImageResource(R.drawable.down_btn);
                    itemHolder.mRlPreview.setVisibility(View.GONE);
                    if (mDownPosition.contains(String.valueOf(position))) {
                        itemHolder.mRlPreview.setVisibility(View.GONE);
                        itemHolder.mBtnAdd.setVisibility(View.GONE);
                        itemHolder.mIvDownState.setVisibility(View.VISIBLE);
                        GlideUtils.setCoverGif(mRequestManager, itemHolder.mIvDownState, R.drawable.gif_loading, 0);
                    } else if (mDownFailed.contains(String.valueOf(position))) {
                        itemHolder.mIvDownState.setImageResource(R.drawable.ic_retry_gray);
                    }
                    // Each tap goes to startDown, which ignores rows already downloading.
                    itemHolder.mIvDownState.setOnClickListener(v -> {
                        onDownClick(position, v);
                    });

                }
            }
        } else if (holder instanceof SoundFootHolder) {
            SoundFootHolder itemHolder = (SoundFootHolder) holder;
            // Footer text and spinner follow mLoadingStatue; the spinner is hidden only once the
            // bottom is reached.
            if (mLoadingStatue == FootLoading.LOADING) {
                itemHolder.mLoading.setVisibility(View.VISIBLE);
                itemHolder.mTvPrompt.setText(mContext.getString(R.string.up_load_more));
            } else if (mLoadingStatue == FootLoading.LOADING_ING) {
                itemHolder.mLoading.setVisibility(View.VISIBLE);
                itemHolder.mTvPrompt.setText(mContext.getString(R.string.loading));
            } else if (mLoadingStatue == FootLoading.LOADING_NO) {
                itemHolder.mLoading.setVisibility(View.GONE);
                itemHolder.mTvPrompt.setText(mContext.getString(R.string.already_bottom));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SoundHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (position < 0) return;
        if (holder instanceof SoundItemHolder) {
            SoundItemHolder itemHolder = (SoundItemHolder) holder;
            // Only the first payload is read, and every payload this adapter sends is an Integer
            // REFRESH_ tag.
            if (payloads.size() > 0) {
                int refreshType = (int) payloads.get(0);
                if (refreshType == REFRESH_POSITION) {
                    itemHolder.mSbTime.setProgress(mPosition);
                } else if (refreshType == REFRESH_STATUE) {
                    itemHolder.mIvPlayState.setImageResource(isPlaying() ? R.drawable.edit_music_pause : R.drawable.edit_music_play);
                }
            } else {
                // Without a payload the track row gets a full bind.
                onBindViewHolder(holder, position);
            }
        } else if (holder instanceof SoundFootHolder) {
            SoundFootHolder itemHolder = (SoundFootHolder) holder;
            if (payloads.size() > 0) {
                int refreshType = (int) payloads.get(0);
                if (refreshType == REFRESH_FOOT) {
                    if (mLoadingStatue == FootLoading.LOADING) {
                        itemHolder.mLoading.setVisibility(View.VISIBLE);
                        itemHolder.mTvPrompt.setText(mContext.getString(R.string.up_load_more));
                    } else if (mLoadingStatue == FootLoading.LOADING_ING) {
                        itemHolder.mLoading.setVisibility(View.VISIBLE);
                        itemHolder.mTvPrompt.setText(mContext.getString(R.string.loading));
                    } else if (mLoadingStatue == FootLoading.LOADING_NO) {
                        itemHolder.mLoading.setVisibility(View.GONE);
                        itemHolder.mTvPrompt.setText(mContext.getString(R.string.already_bottom));
                    }
                }
            }
        }
    }

    /**
     * 界面播放处理
     *
     * @param player
     * @param position
     */
    private void onPlayProgress(MusicPlayer player, float position) {
        // Converts the player's float position to milliseconds so it can be compared with mMin and
        // mMax.
        int progressMs = Utils.s2ms(position);
        mPosition = progressMs;
        // Keeps the preview inside the trim range. With range 5000..15000, a report of 3000 jumps
        // to 5000, and a report of 15200 rewinds to 5000 and pauses.
        if (progressMs < mMin) {
            seek(mMin);
        } else if (progressMs > mMax) {
            seek(mMin);
            onPause();
        }
        // Only the selected row's seek bar is refreshed, through a partial payload.
        notifyItemChanged(lastCheck, REFRESH_POSITION);
    }

    private void onAddClick(int position, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, getItem(position));
        }
    }

    /**
     * 开始下载
     */
    public void startDown(int position) {
        // With no network a toast is shown, and the checks below still run.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        // A request is refused when the position is already downloading, is out of range, or when
        // MAX_DOWN (10) downloads are in progress.
        if (mDownPosition.contains(String.valueOf(position))) {//是否正在下载
            return;
        }

        if (position < 0 || position >= mMusicList.size()) {//数组越界
            return;
        }

        if (mDownPosition.size() >= MAX_DOWN) {//最大同时下载个数
            return;
        }
        // The mark is added before the download starts, so the row shows the loading gif at once.
        mDownPosition.add(String.valueOf(position));
        notifyDataSetChanged();
        WebMusicInfo item = getItem(position);
        if (item == null) {
            return;
        }
        // Uses the item's stored local path, or derives one from its URL when that path is empty.
        String path = item.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            path = PathUtils.getMusicPath(item.getMusicUrl());
        }
        downFile(position, item.getMusicUrl(), path);
    }

    /**
     * 下载
     */
    private void downFile(int position, String url, String path) {
        // The row position is passed as the job id, and each callback casts that id back to a row
        // position.
        DownLoadUtils utils = new DownLoadUtils(mContext, position, url, path);
        utils.setConfig(0, 50, 100);
        utils.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String path) {
                downFinished((int) id, path);
            }

            @Override
            public void onFailed(long id, int prrogress) {
                // A failure is recorded once for the retry icon, then the in-progress mark is
                // removed.
                if (!mDownFailed.contains(String.valueOf(id))) {
                    mDownFailed.add(String.valueOf(id));
                }
                endDown((int) id);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
            }
        });
    }

    /**
     * 下载完成
     */
    private void downFinished(int position, String localPath) {
        if (position >= 0 && position < mMusicList.size()) {
            WebMusicInfo item = mMusicList.get(position);
            // checkExists refreshes isExists after the path is set, so the row shows the add
            // button on the next bind.
            item.setLocalPath(localPath);
            item.checkExists();
            // With nothing selected, the finished track becomes the selection, is loaded, and gets
            // a full-length trim range.
            if (lastCheck == -1) {
                lastCheck = position;
                loadMusic();
                mMin = 0;
                mMax = (int) item.getDuration();
            }
            mDownFailed.remove(String.valueOf(position));
            endDown(position);
        } else {
            // An id outside the list only has its in-progress mark cleared.
            endDown(position);
        }
    }

    /**
     * 停止下载
     */
    private void endDown(int position) {
        // Removes by string value; an absent entry changes nothing, and every row is then rebound.
        mDownPosition.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    public WebMusicInfo getItem(int position) {
        if (position >= 0 && position < mMusicList.size()) {
            return mMusicList.get(position);
        }
        return null;
    }

    private void onDownClick(int position, View v) {
        startDown(position);
    }

    private boolean isPlaying() {
        // False until a track has been loaded, so a fresh adapter shows the play icon.
        return mMusicPlayer != null && mIsLoad && mMusicPlayer.isPlaying();
    }

    private void loadMusic() {
        // The first call creates the player and routes its progress callback to onPlayProgress.
        if (mMusicPlayer == null && mContext != null) {
            mMusicPlayer = new MusicPlayer(mContext);
            mMusicPlayer.setProgressListener((player, position) -> onPlayProgress(player, position));
        }

        if (mMusicPlayer != null) {
            // The previous track is stopped first; if the selected item has no local file, nothing
            // new is loaded.
            mMusicPlayer.stop();
            if (lastCheck >= 0 && lastCheck < mMusicList.size()) {
                WebMusicInfo item = mMusicList.get(lastCheck);
                // Re-checks the file before loading it, as it may have changed since the last
                // bind.
                item.checkExists();
                if (item.isExists()) {
                    mMusicPlayer.reset();
                    mMusicPlayer.setDataSource(item.getLocalPath());
                    mMusicPlayer.build();
                    mIsLoad = true;
                }
            }
        }
    }

    private void onPause() {
        if (mMusicPlayer != null && mIsLoad) {
            mMusicPlayer.pause();
            // Each play-state change rebinds only the selected row's play/pause icon.
            notifyItemChanged(lastCheck, REFRESH_STATUE);
        }
    }

    private void onStart() {
        if (mMusicPlayer != null && mIsLoad) {
            mMusicPlayer.start();
            notifyItemChanged(lastCheck, REFRESH_STATUE);
        }
    }

    public void onStop() {
        if (mMusicPlayer != null && mIsLoad) {
            mMusicPlayer.stop();
            notifyItemChanged(lastCheck, REFRESH_STATUE);
        }
    }

    private void seek(int i) {
        if (mMusicPlayer != null && mIsLoad) {
            // Positions here are milliseconds, converted by Utils.ms2s before seeking.
            mMusicPlayer.seekTo(Utils.ms2s(i));
        }
    }

    private void togglePlayback(View v) {
        if (isPlaying()) {
            onPause();
        } else {
            onStart();
        }
    }
}

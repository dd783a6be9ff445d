/*
 * Shows downloadable effect filters for one open category at a time and tracks the checked item as
 * a (category, position) pair. A click either hands a local effect to the ICallBack or starts
 * down(). The download listener updates a SparseArray of in-flight downloads keyed by URL hash,
 * and binding reads it to draw progress and the download badge. Finished downloads are unzipped,
 * registered with EffectManager and saved to EffectData. Freeze effects first capture a snapshot
 * thumbnail on a worker thread and are registered back through mHandler. The caller must set
 * currentSortIndex whenever a category opens, so download updates from another category do not
 * repaint these rows.
 */
package com.dalrivio.publik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.R;
import com.dalrivio.publik.database.EffectData;
import com.dalrivio.publik.model.DownLoadInfo;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.utils.BitmapUtils;
import com.dalrivio.publik.utils.EffectManager;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EffectsDataAdapter extends BaseRVAdapter<EffectsDataAdapter.EffectsHolder> {


    private ArrayList<EffectFilterInfo> mEffectList = new ArrayList<>();
    private int currentSortIndex = -1;//当前打开分类的序列
    private int lastCheckedSortIndex = -1;//已经选中的序列 （分类对应序列)

    private Context mContext;
    private int mColorNormal;
    private int mColorSelected;
    private ICallBack mCallback;
    /**
     * Keyed by Utils.getHash of the effect URL and created on the first download. Entries are
     * removed on finish, failure or cancel, so an absent key means the effect is not downloading.
     */
    private SparseArray<DownLoadInfo> mDownloading = null;//正在下载的

    public EffectsDataAdapter(Context context) {
        mContext = context;
        Resources resources = context.getResources();
        mColorNormal = resources.getColor(R.color.transparent_white);
        mColorSelected = resources.getColor(R.color.vepub_main_press_color);
    }

    /**
     * Replaces only the list; lastCheck and lastCheckedSortIndex stay, so the same position stays
     * checked if the category is unchanged.
     */
    public void addAll(ArrayList<EffectFilterInfo> strings) {
        mEffectList.clear();
        if (strings != null && strings.size() > 0) {
            mEffectList.addAll(strings);
        }
        notifyDataSetChanged();
    }

    public int getCheckedSortIndex() {
        return lastCheckedSortIndex;
    }

    public int getCurrentSortIndex() {
        return currentSortIndex;
    }

    public EffectFilterInfo getItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return mEffectList.get(position);
    }

    @Override
    public int getItemCount() {
        return mEffectList.size();
    }


    @Override
    public EffectsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.vepub_effect_item, parent, false);
        EffectsHolder holder = new EffectsHolder(v);
        ViewClickListener listener = new ViewClickListener();
        holder.mImageView.setOnClickListener(listener);
        holder.mImageView.setTag(listener);

        return holder;

    }

    public void setCallback(ICallBack callback) {
        mCallback = callback;
    }


    public void setCurrentSortIndex(int currentSortIndex) {
        this.currentSortIndex = currentSortIndex;
    }

    /**
     * Marks the first effect with this core id as checked in the current category; if none
     * matches, the previous check is kept but rows are still refreshed.
     */
    public void setEffectChecked(int coreFilterId) {
        for (int i = 0; i < mEffectList.size(); i++) {
            if (mEffectList.get(i).getCoreFilterId() == coreFilterId) {
                lastCheckedSortIndex = currentSortIndex;
                lastCheck = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Runs on a worker thread, and mCallback must be a FreezeCallback. i is width/height, left at
     * 1 if the player throws. With a min side of 720, a 1080x1920 video gives i = 0.5625, so the
     * bitmap is 405x720; a 1920x1080 video keeps width 720 and height 405. ds stays null when the
     * snapshot fails, and the callback then gets null.
     */
    private void captureThumbnail(IThumbCallBack callBack) {
        final BaseVirtual mThumbVirtualVideo = ((FreezeCallback) mCallback).getThumbVirtualVideo();
        float ts = Math.max(0.1f, Utils.ms2s(((FreezeCallback) mCallback).getSnapAtTime()));
        float i = 1;
        try {
            i = mCallback.getPlayer().getVideoWidth() / (mCallback.getPlayer().getVideoHeight() + 0.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int iMinSide = BaseSdkEntry.getSdkService().getExportConfig().getVideoMinSide();
        if (!(i > 1)) {
            iMinSide *= i;
        }
        Bitmap bitmap = Bitmap.createBitmap(iMinSide, (int) (iMinSide / i), Bitmap.Config.ARGB_8888);
        String ds = null;
        if (mThumbVirtualVideo.getSnapshot(mContext, ts, bitmap, true)) {
            ds = PathUtils.getTempFileNameForSdcard("temp_ding_ge", "jpg");
            BitmapUtils.saveBitmapToFile(bitmap, ds);
        }
        // The bitmap is recycled once it has been saved or the snapshot failed; the callback only
        // needs the file path.
        bitmap.recycle();

        callBack.onSuccess(ds);
    }

    /**
     * The callback runs on the pool thread, so callers post their UI work back through mHandler.
     */
    private void creatThumb(final IThumbCallBack callBack) {
        ThreadPoolUtils.executeEx(() -> {
            captureThumbnail(callBack);
        });
    }

    /**
     * Used only to post runnables; handleMessage adds no behaviour.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A second request for a URL that is still in mDownloading is only logged. DownLoadInfo keeps
     * the category and position from the start, so progress repaints only while that category is
     * open.
     */
    private void down(final Context context, final int position, final EffectFilterInfo filterInfo) {
        final int id = Utils.getHash(filterInfo.getUrl());
        if (mDownloading == null) {
            mDownloading = new SparseArray<>();
        }
        if (mDownloading.get(id) == null) {
            DownLoadUtils downLoadUtils = new DownLoadUtils(context, id, filterInfo.getFile(), getDstPath(filterInfo.getFile()));
            final DownLoadInfo downLoadInfo = new DownLoadInfo(currentSortIndex, position, downLoadUtils);
            mDownloading.put(id, downLoadInfo);
            downLoadUtils.DownFile(new IDownListener() {
                @Override
                public void Canceled(long id) {
                    Log.e(TAG, "Canceled: xxx" + id);
                    // setDownFailed looks up the entry, so it has to run before the entry is
                    // removed.
                    setDownFailed((int) id);
                    if (mDownloading != null) {
                        mDownloading.remove((int) id);
                    }
                }

                @Override
                public void onFailed(long id, int code) {

                    int tid = (int) id;
                    if (code == -1) {
                        Utils.autoToastNomal(context, R.string.please_check_network);
                    }
                    setDownFailed(tid);
                    if (mDownloading != null) {
                        mDownloading.remove(tid);
                    }
                }

                @Override
                public void Finished(long id, final String path) {
                    // The entry is taken out first; if it is already gone, nothing is registered.
                    // mContext must be an Activity for the destroyed check.
                    final DownLoadInfo downLoadInfo;
                    if (mDownloading != null) {
                        downLoadInfo = mDownloading.get((int) id);
                        mDownloading.remove((int) id);
                    } else {
                        downLoadInfo = null;
                    }
                    if (null != downLoadInfo) {
                        final int tsort = downLoadInfo.getSortId();
                        final int tPos = downLoadInfo.getPosition();
                        if (((Activity) mContext).isDestroyed()) {
                            return;
                        }
                        try {

                            // Unzips into a folder under the filter path named by the archive
                            // path's hashCode; the returned name becomes the local path.
                            final String tname = FileUtils.unzip(path, new File(PathUtils.getFilterPath(),
                                    String.valueOf(path.hashCode())).getAbsolutePath());
                            if (EffectsDataAdapter.isFreeze(filterInfo.getType())) {
                                final long idtemp = id;
                                creatThumb(filePath -> postDownloaded(filterInfo, tname, idtemp, tsort, tPos, position, filePath));
                            } else {
                                // Uses the object in the current list with the same URL, so
                                // binding sees the local path even if the list was replaced after
                                // the click.
                                EffectFilterInfo info = getActualEffectInfo(filterInfo);
                                info.setLocalPath(tname);
                                registerFilter(info, id, tsort, tPos, null, true);
                                if (tsort == currentSortIndex) {
                                    notifyItemChanged(position);
                                }
                            }
                        } catch (final IOException e) {
                            // The entry was already removed, so setDownFailed only shows a toast
                            // here; the explicit notifyItemChanged redraws the row.
                            e.printStackTrace();
                            setDownFailed((int) id);
                            if (tsort == currentSortIndex) {
                                notifyItemChanged(position);
                            }
                        }
                    }
                }

                @Override
                public void onProgress(long id, int progress) {
                    setDownProgress((int) id, progress);
                }
            });

        } else {
            Log.e(TAG, "download " + filterInfo.getFile() + "  is mDownloading");
        }
    }

    /**
     * 从所有数据中获取与 agentInfo 的 url 相同的真实 effectInfo
     */
    private EffectFilterInfo getActualEffectInfo(EffectFilterInfo agentInfo) {
        // Falls back to the given object when no URL matches.
        for (EffectFilterInfo info : mEffectList) {
            if (TextUtils.equals(info.getUrl(), agentInfo.getUrl())) {
                return info;
            }
        }
        return agentInfo;
    }

    /**
     * The download target is the filter directory plus the MD5 of the given string.
     */
    private String getDstPath(String md5) {
        return PathUtils.getFilterPath() + "/" + MD5.getMD5(md5);
    }

    /**
     * Matches either of two fixed type strings; str must not be null.
     */
    public static final boolean isFreeze(String str) {
        return str.equals("定格") || str.equals("Freeze-Frame");
    }

    /**
     * Called on the worker thread from creatThumb; it does nothing once the activity is destroyed
     * and otherwise registers through mHandler.
     */
    private void postDownloaded(final EffectFilterInfo info, final String tname, final long idtemp,
                                final int tsort, final int tPos, final int position, final String filePath) {
        if (((Activity) mContext).isDestroyed()) {
            return;
        }
        mHandler.post(() -> registerDownloaded(info, tname, idtemp, tsort, tPos, filePath, position));
    }

    private void registerDownloaded(EffectFilterInfo info,String tname, long idtemp, int tsort, int tPos,
                                    String filePath, int position) {
        EffectFilterInfo targetInfo = getActualEffectInfo(info);
        targetInfo.setLocalPath(tname);
        registerFilter(targetInfo, idtemp, tsort, tPos, filePath, true);
        if (tsort == currentSortIndex) {
            notifyItemChanged(position);
        }
    }

    /**
     * Sets up EffectManager, attaches the freeze thumbnail (null for other types), saves to
     * EffectData if asked, and adds the filter. The callback gets the effect only if (tSort, tPos)
     * is still the checked pair. For example, tapping item 3 of category 1 and then item 5 before
     * the download ends means item 3 is registered but not applied.
     */
    private void registerFilter(EffectFilterInfo info, long idTemp, int tSort, int tPos,
                                String freezeFramePath, boolean save) {
        EffectManager.getInstance().init(mContext, info);
        EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
        info.setFreeZePath(freezeFramePath);
        if (save) {
            EffectData.getInstance().replace(info);
        }
        EffectManager.getInstance().addEffectFilter(info);
        setDownEnd((int) idTemp);
        if (lastCheckedSortIndex == tSort && lastCheck == tPos) {
            mCallback.onItemClick(info);
        }
    }

    /**
     * Marks completion through setDownProgress, which acts only while the id is still in
     * mDownloading.
     */
    private void setDownEnd(int hashId) {
        setDownProgress(hashId, 100);
    }

    /**
     * Progress 100 ends the spinner for the row, and the network toast appears whatever the cause.
     */
    private void setDownFailed(int id) {
        DownLoadInfo downLoadInfo = mDownloading.get(id);
        if (downLoadInfo != null) {
            downLoadInfo.setProgress(100);
            if (downLoadInfo.getSortId() == currentSortIndex) {
                notifyItemChanged(downLoadInfo.getPosition());
            }
        }
        Utils.autoToastNomal(mContext, R.string.please_check_network);
    }

    /**
     * Unknown ids are ignored, and a row is repainted only when its category is the open one.
     */
    private void setDownProgress(int id, int progress) {
        if (mDownloading != null) {
            DownLoadInfo downLoadInfo = mDownloading.get(id);
            if (null != downLoadInfo) {
                downLoadInfo.setProgress(progress);
                if (downLoadInfo.getSortId() == currentSortIndex) {
                    notifyItemChanged(downLoadInfo.getPosition());
                }
            }
        }
    }

    private void updateCheckProgress(EffectsHolder holder, int position) {
        EffectFilterInfo info = mEffectList.get(position);
        int id = Utils.getHash(info.getUrl());
        DownLoadInfo downLoadInfo = null;
        if (mDownloading != null) {
            downLoadInfo = mDownloading.get(id);
        }
        // A row with no download entry is drawn at 100, meaning no download is in progress.
        if (null != downLoadInfo) {
            holder.mImageView.setProgress(downLoadInfo.getProgress());
        } else {
            holder.mImageView.setProgress(100);
        }

        // A row is checked only when both its position and the open category match the checked
        // pair.
        if (lastCheck != -1 && position == lastCheck && currentSortIndex == lastCheckedSortIndex) {
            holder.mImageView.setChecked(true);
            holder.mText.setTextColor(mColorSelected);
        } else {
            holder.mImageView.setChecked(false);
            holder.mText.setTextColor(mColorNormal);

        }

        // The badge is hidden when a local path exists or a download is under way. At progress 40
        // it is hidden; a failed entry at 100 with no local path shows it.
        boolean down = info.getLocalPath() != null || null != downLoadInfo && downLoadInfo.getProgress() != 100;
        holder.ivDown.setVisibility(down ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onBindViewHolder(EffectsHolder holder, int position) {
        final EffectFilterInfo info = mEffectList.get(position);
        ((ViewClickListener) holder.mImageView.getTag()).setPosition(position);
        holder.mText.setText(info.getName());
        // For time-type effects the cover holds a number parsed with Integer.parseInt; for the
        // rest it is passed to Glide as a string.
        if (mContext.getString(R.string.effcet_time).equals(info.getType())) {
            GlideUtils.setCover(holder.mImageView, Integer.parseInt(info.getCover()));
        } else
            GlideUtils.setCover(holder.mImageView, info.getCover());
        updateCheckProgress(holder, position);
    }

    class ViewClickListener extends BaseItemClickListener {

        /**
         * Uses the position taken at the click and does not save to EffectData.
         */
        private void postRegisterFilter(EffectFilterInfo info, int idTemp, int tSort, int tPos, String filePath) {
            if(((Activity) mContext).isDestroyed()){
                return;
            }
            mHandler.post(()-> registerFilter(info, idTemp, tSort, tPos, filePath, false));
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Acts when the position or the category differs, or when repeat clicks are enabled.
            // The old checked row is repainted only if it belongs to the open category.
            if (lastCheck != position || lastCheckedSortIndex != currentSortIndex || enableRepeatClick) {
                if (lastCheck != -1 && lastCheckedSortIndex == currentSortIndex) {
                    notifyItemChanged(lastCheck);
                }
                lastCheck = position;
                lastCheckedSortIndex = currentSortIndex;
                notifyItemChanged(lastCheck);

                // Category and position are captured before any async work, so registerFilter can
                // later tell whether this item is still checked.
                final int sortId = currentSortIndex;
                final int tPos = lastCheck;
                final EffectFilterInfo info = getItem(lastCheck);
                final int id = Utils.getHash(info.getUrl());
                // With a local file, freeze effects either go straight to the callback when
                // isRevokeFreeze says so, or get a thumbnail and register without saving; other
                // types go straight to the callback.
                if (FileUtils.isExist(info.getLocalPath())) {
                    if (EffectsDataAdapter.isFreeze(info.getType())) {
                        if(((FreezeCallback) mCallback).isRevokeFreeze(info)){
                            mCallback.onItemClick(info);
                        }else {
                            creatThumb(s -> postRegisterFilter(info, id, sortId, tPos, s));
                        }
                    } else {
                        mCallback.onItemClick(info);
                    }
                } else {
                    // The two named time effects need no download and go to the callback directly;
                    // every other missing effect is downloaded.
                    if (info.getName().equals(mContext.getString(R.string.effect_time_slow)) || info.getName().equals(mContext.getString(R.string.effect_time_repeat))) {
                        mCallback.onItemClick(info);
                    } else {
                        down(view.getContext(), lastCheck, info);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }


    /**
     * filePath is null when the snapshot failed.
     */
    private interface IThumbCallBack {
        void onSuccess(String filePath);
    }

    public interface ICallBack {
        void onItemClick(EffectFilterInfo info);

        VirtualVideoView getPlayer();
    }

    /**
     * Needed for freeze effects, because captureThumbnail and the click path cast mCallback to
     * this type.
     */
    public interface FreezeCallback extends ICallBack {
        int getSnapAtTime();

        VirtualVideo getThumbVirtualVideo();

        boolean isRevokeFreeze(EffectFilterInfo info);
    }

    class EffectsHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ExtRoundRectSimpleDraweeView mImageView;
        ImageView ivDown;

        public EffectsHolder(View itemView) {
            super(itemView);
            mText = Utils.$(itemView, R.id.tvItemCaption);
            mImageView = Utils.$(itemView, R.id.ivItemImage);
            ivDown = Utils.$(itemView, R.id.ivDown);
        }
    }

}

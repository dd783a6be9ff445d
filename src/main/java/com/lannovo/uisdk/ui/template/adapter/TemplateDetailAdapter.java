/*
 * Lists template details with cover, name, description and an optional info tag, and runs the
 * downloads behind them. A tap on a row's next button opens the template if it already exists;
 * otherwise startDown fetches the template zip through DownLoadUtils. While it downloads, the
 * row's position is kept in mDownList and its percentage in mProgressArray; the zip is then
 * unzipped on a thread pool and reported through onClickItem. startDownVideo streams a video into
 * the shared MediaStore with OkHttp, keeping the entry pending until written, and reports its
 * content URI through onShare if that row is still checked. Download marks are keyed by row
 * position as a string, so they follow positions, not items; release drops handler callbacks and
 * cancels downloads.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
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
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.BaseRVAdapter;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.bean.template.bean.TemplateBase;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.utils.PathUtils;
import com.lannovo.utils.glide.GlideUtils;
import com.lannovo.widget.loading.LoadingView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TemplateDetailAdapter extends BaseRVAdapter<TemplateDetailAdapter.DetailHolder> {
    private OnDetailListener mListener;
    private final ArrayList<TemplateShowInfo> mAEInfoList = new ArrayList<>();
    /**
     * String forms of positions whose template zip is downloading; binding shows the loading
     * overlay for each of them.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * String forms of positions whose MediaStore video download is in flight. Entries are added in
     * startDownVideo and removed on the handler thread through endDownVideo.
     */
    private final ArrayList<String> mDownVideoList = new ArrayList<>();
    /**
     * Limit on entries in mDownList and in mDownVideoList; once it is reached, startDown and
     * startDownVideo return without any notice.
     */
    private final static int MAX_DOWN = 10;
    /**
     * Posts OkHttp results back to the thread that built the adapter; set to null by release,
     * after which those posts are skipped.
     */
    private Handler mHandler;
    private RequestManager mRequestManager;
    private int mProgress;
    /**
     * Last reported percentage for each downloading position.
     */
    private final SparseIntArray mProgressArray = new SparseIntArray();
    private final Context mContext;

    public TemplateDetailAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        // The callback returns false, so plain messages get no special handling; only posted
        // Runnables do anything here.
        mHandler = new Handler(msg -> false);
        mRequestManager = requestManager;
    }

    public void addStyles(ArrayList<TemplateShowInfo> datas) {
        mAEInfoList.clear();
        if (datas != null && datas.size() > 0) {
            mAEInfoList.addAll(datas);
        }
        notifyDataSetChanged();

    }

    public TemplateShowInfo getItem(int position) {
        if (position >= 0 && position < mAEInfoList.size()) {
            return mAEInfoList.get(position);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return mAEInfoList.size();
    }

    public void release() {
        // Removes queued Runnables first, so no share or mark removal runs after release, then
        // clears the marks and cancels downloads.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        closeDown();
    }

    @Override
    public void setChecked(int pos) {
        lastCheck = pos;
    }

    public void setListener(OnDetailListener mListener) {
        this.mListener = mListener;
    }

    @SensorsDataInstrumented
    private void handleNextClick(int position, View v) {
        if (mListener != null) {
            TemplateShowInfo info = getItem(position);
            // A template that already exists opens at once; otherwise this tap starts its
            // download, and onClickItem follows when the unzip ends.
            if (info.isExists()) {
                mListener.onClickItem(position, info);
            } else {
                startDown(position);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHolder holder, final int position) {

        final TemplateShowInfo info = mAEInfoList.get(position);
        final int pos = position;
        // The lambda captures the bind-time position, which startDown and the listener then use.
        holder.mNext.setOnClickListener(v -> handleNextClick(position,v));
        holder.mName.setText(String.format("@ %s", info.getName()));
        holder.mDescription.setText(info.getDescription());
        String tag = info.getInfo();
        if (TextUtils.isEmpty(tag)) {
            holder.mInfo.setVisibility(View.GONE);
        } else {
            holder.mInfo.setVisibility(View.VISIBLE);
            holder.mInfo.setText(tag);
        }
        // Marks are stored as strings, so row 3 is looked up as "3".
        String pos_s = String.valueOf(pos);
        if (mDownList.contains(pos_s)) {
            holder.mRlLoading.setVisibility(View.VISIBLE);
            holder.mLoadingView.setVisibility(View.VISIBLE);
            holder.mLlLoading.setVisibility(View.VISIBLE);
            // SparseIntArray.get gives 0 for a position with no reported progress, so a new
            // download shows "0%".
            holder.mTvProgress.setText(mProgressArray.get(pos) + "%");
        } else {
            holder.mRlLoading.setVisibility(View.GONE);
            holder.mLoadingView.setVisibility(View.GONE);
            holder.mLlLoading.setVisibility(View.GONE);
        }

        holder.mBtnShare.setVisibility(View.GONE);
        // The cover is requested at the item's width and height, each truncated to an int.
        GlideUtils.setCover(mRequestManager, holder.mPlayerView, info.getCover(), (int) info.getWidth(), (int) info.getHeight());
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, passed to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Payload 1 comes from onProgress; it only redraws the percentage text, so the cover
            // isn't reloaded on every progress tick. Only the first payload is read, and it is
            // cast to Integer.
            if ((Integer) payloads.get(0) == 1) {
                String pos_s = String.valueOf(position);
                if (mDownList.contains(pos_s)) {
                    holder.mTvProgress.setText(mProgressArray.get(position) + "%");
                }
            }
        }

    }

    @NonNull
    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_template_datail, parent, false);

        return new DetailHolder(view);
    }

    public void startDown(int position) {
        // The network check only shows a toast. The checks that follow decide whether a download
        // starts: a duplicate position, an out-of-range position or a full mDownList each return
        // early.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNomal(mContext, R.string.lannovo_please_check_network);
        }
        String pos_s = String.valueOf(position);
        if (mDownList.contains(pos_s)) {
            return;
        }
        if (position < 0 || position >= mAEInfoList.size()) {
            return;
        }
        if (mDownList.size() >= MAX_DOWN) {
            return;
        }
        TemplateShowInfo info = getItem(position);
        // A non-local item gets its zip downloaded; a local or null item goes on to the
        // preview-video download instead.
        if (info != null && !info.isLocal()) {
            mDownList.add(pos_s);
            mProgress = 0;
            // Progress starts at 0 so the overlay shows "0%" after the full refresh below.
            mProgressArray.put(position, 0);
            notifyDataSetChanged();
            // The zip path is named by the MD5 of the template name, so two templates with the
            // same name map to the same file.
            String localFile = com.lannovo.uisdk.util.PathUtils.getDownloadZip(MD5.getMD5(info.getName()));
            downFile(position, info.getFile(), localFile);
        } else {
            downPreviewVideo(position);
        }
    }

    public void downPreviewVideo(int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNomal(mContext, R.string.lannovo_please_check_network);
        }

        if (mDownVideoList.contains(String.valueOf(position))) {
            return;
        }
        if (position < 0 || position >= mAEInfoList.size()) {
            return;
        }
        TemplateShowInfo info = getItem(position);
        if (info != null) {
            // The video can only be saved into an extracted template folder, so an item with no
            // local path is skipped.
            if (TextUtils.isEmpty(info.getLocalPath())) {
                return;
            }
            String file = PathUtils.getFilePath(info.getLocalPath(), "video.mp4");
            // The preview is fetched only when video.mp4 isn't already in the folder. Its listener
            // is empty, and this path never adds to mDownVideoList.
            if (FileUtils.isExist(file)) {
                return;
            } else {
                DownLoadUtils loadUtils = new DownLoadUtils(mContext, position, info.getVideo(), file);
                loadUtils.DownFile(new IDownListener() {
                    @Override
                    public void Canceled(long id) {

                    }

                    @Override
                    public void Finished(long id, String newPath) {

                    }

                    @Override
                    public void onFailed(long id, int errorType) {

                    }

                    @Override
                    public void onProgress(long id, int progress) {

                    }
                });
            }
        }
    }

    public void startDownVideo(int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNomal(mContext, R.string.lannovo_please_check_network);
        }
        if (mDownVideoList.contains(String.valueOf(position))) {
            return;
        }
        if (position < 0 || position >= mAEInfoList.size()) {
            return;
        }
        if (mDownVideoList.size() >= MAX_DOWN) {
            return;
        }
        TemplateShowInfo info = getItem(position);
        if (info != null) {
            if (!info.isLocal()) {
                // The name comes from the hashCode of the MD5 string, which can be negative,
                // giving a display name such as "Template_-12345.mp4"; equal video URLs always
                // give equal names.
                String videoName = "Template_" + MD5.getMD5(info.getVideo()).hashCode() + ".mp4";
                String filePath = Environment.DIRECTORY_DCIM + "/" + "ve";
                // Looks for an existing MediaStore video with that display name; if one is found,
                // it is shared instead of downloaded again.
                Cursor cursor = mContext.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media._ID},
                        MediaStore.Video.Media.DISPLAY_NAME + " = ?",
                        new String[]{videoName}, null);
                Uri uri = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                        int videoId = cursor.getInt(index);
                        // Builds the item's content URI by appending its _ID to the external video
                        // collection URI.
                        uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + videoId);
                    }
                    cursor.close();
                }
                if (uri == null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.VideoColumns.TITLE, info.getName());
                    values.put(MediaStore.Video.VideoColumns.DESCRIPTION, info.getDescription());
                    values.put(MediaStore.Video.VideoColumns.ARTIST, "ve");
                    values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
                    values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, filePath);
                    // IS_PENDING 1 keeps the new entry hidden from other apps until downVideo sets
                    // it to 0 after writing.
                    values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
                    Long tsLong = System.currentTimeMillis();
                    String ts = tsLong.toString();
                    values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, ts);
                    uri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    mDownVideoList.add(String.valueOf(position));
                    notifyDataSetChanged();
                    downVideo(position, info.getVideo(), uri);
                } else {
                    // An existing video is shared only while this row is the checked one, and
                    // nothing is downloaded.
                    if (mListener != null && lastCheck == position) {
                        mListener.onShare(uri.toString());
                    }
                }
            }
        }

    }

    private void downFile(int position, String url, String path) {
        DownLoadUtils loadUtils = new DownLoadUtils(mContext, position, url, path);
        // Each callback treats id as the row position that was passed to DownLoadUtils.
        loadUtils.DownFile(new IDownListener() {
            @Override
            public void Canceled(long id) {
                // A canceled download and a failed one both just clear the mark, leaving the row's
                // stored progress in place.
                endDown((int) id);
            }

            @Override
            public void Finished(long id, String newPath) {
                downFinished((int) id, newPath);
            }

            @Override
            public void onFailed(long id, int errorType) {
                endDown((int) id);
            }

            @Override
            public void onProgress(long id, int progress) {
                // Only rows within one of the checked position record progress; with lastCheck 5,
                // rows 4, 5 and 6 update, but row 7 does not, because |5-7| is 2.
                if (Math.abs(lastCheck - id) < 2) {
                    mProgress = progress;
                    mProgressArray.put((int) id, progress);
                    notifyItemChanged((int) id, 1);
                }
            }
        });

    }

    private void endDown(int position) {
        // Removing the string mark hides the loading overlay, because all rows are rebound.
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    private void downFinished(final int position, final String path) {
        // The list may have been replaced while downloading, so an out-of-range position only
        // clears its mark.
        if (position < 0 || position >= mAEInfoList.size()) {
            endDown(position);
            return;
        }

        final TemplateShowInfo info = mAEInfoList.get(position);
        File file = new File(path);
        if (FileUtils.isExist(file)) {
            // Unzipping runs in onBackground; onEnd then reports the item and clears the mark,
            // whether or not the unzip produced a path.
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    String localFile = null;
                    try {
                        // The zip is extracted into the folder PathUtils derives from the item's
                        // file URL; an IOException leaves localFile null, so nothing else runs in
                        // the background step.
                        localFile = FileUtils.unzip(path, PathUtils.getDownTemplate(info.getFile()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(localFile)) {
                        info.setLocalPath(localFile);
                        TemplateInfo templateInfo = new TemplateInfo();
                        // If the extracted folder holds readable template info, its base video and
                        // cover are replaced with this item's values.
                        boolean exists = templateInfo.readInfo(localFile);
                        if (exists) {
                            TemplateBase templateBase = templateInfo.getBase();
                            templateBase.mVideo = info.getVideo();
                            templateBase.mCover = info.getCover();
                        }
                        // With the local path now set, downPreviewVideo can save video.mp4 into
                        // the extracted folder.
                        downPreviewVideo(position);
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    if (mListener != null) {
                        mListener.onClickItem(position, info);
                    }
                    endDown(position);
                }
            });

        } else {
            endDown(position);
        }

    }

    /**
     * Downloads the video into the given media store entry.
     */
    private void downVideo(final int position, String url, final Uri uri) {
        // A new client is built per call; enqueue runs the callbacks on an OkHttp worker thread,
        // not on the handler's thread.
        OkHttpClient client = new OkHttpClient();
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // On a network failure the pending MediaStore entry is deleted, so no empty video
                // stays behind.
                deletePending(uri);
                endDownVideo(position);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response == null || response.body() == null) {
                    deletePending(uri);
                    endDownVideo(position);
                    return;
                }
                // Only status 200 streams the body; any other code closes the response and deletes
                // the pending entry.
                if (response.code() == 200) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    OutputStream os = mContext.getContentResolver().openOutputStream(uri);
                    try {
                        is = response.body().byteStream();

                        // Copies the body into the MediaStore entry 2048 bytes at a time until the
                        // stream ends.
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                        }
                        os.flush();
                        ContentValues values = new ContentValues();
                        // Setting IS_PENDING back to 0 publishes the finished video to other apps.
                        values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
                        mContext.getContentResolver().update(uri, values, null, null);
                        if (mHandler != null) {
                            // The share is posted so that the checked-row test and the listener
                            // run on the handler's thread.
                            mHandler.post(() -> notifyShare(position, uri));
                        }

                    } catch (final Exception e) {
                        e.printStackTrace();
                        // A failed copy deletes the half-written entry. The finally block closes
                        // both streams and clears the mark on every 200 response, whether the copy
                        // succeeded or failed.
                        deletePending(uri);
                    } finally {
                        try {
                            if (is != null) is.close();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (os != null) os.close();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }
                        endDownVideo(position);
                    }
                } else {
                    response.close();
                    deletePending(uri);
                    endDownVideo(position);
                }
            }
        });
    }

    private void notifyShare(int position, Uri uri) {
        // Shares only when the finished download belongs to the row that is still checked.
        if (mListener != null && lastCheck == position) {
            mListener.onShare(uri.toString());
        }
    }

    // Clears the video download mark on the handler's thread
    private void endDownVideo(int position) {
        // Does nothing once release has set the handler to null, so the mark stays until closeDown
        // clears it.
        if (mHandler != null) {
            mHandler.post(() -> removeDownVideo(position));
        }
    }

    private void removeDownVideo(int position) {
        // Removes the string mark and rebinds all rows.
        mDownVideoList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    private void deletePending(Uri uri) {
        if (uri != null) {
            // Deletes the MediaStore entry created in startDownVideo, the one still marked
            // pending.
            mContext.getContentResolver().delete(uri, null, null);
        }
    }

    public void closeDown() {
        // Clears both mark lists without notifying the view, then cancels downloads through the
        // static DownLoadUtils.forceCancelAll.
        mDownVideoList.clear();
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * Holds the row's views, looked up once from lannovo_item_template_datail; mPlayerView is
     * public and shows the cover image.
     */
    public static class DetailHolder extends RecyclerView.ViewHolder {
        ExtTextView mName;
        ExtTextView mDescription;
        ExtTextView mInfo;
        ExtTextView mNext;
        public ImageView mPlayerView;
        RelativeLayout mRlLoading;
        LoadingView mLoadingView;
        LinearLayout mLlLoading;
        TextView mTvProgress;
        ImageView mBtnShare;


        public DetailHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.tv_name);
            mDescription = view.findViewById(R.id.btn_description);
            mInfo = view.findViewById(R.id.btn_info);
            mNext = view.findViewById(R.id.btn_next);
            mPlayerView = view.findViewById(R.id.player);
            mRlLoading = view.findViewById(R.id.rl_loading);
            mLoadingView = view.findViewById(R.id.down_loading);
            mLlLoading = view.findViewById(R.id.ll_loading);
            mTvProgress = view.findViewById(R.id.tv_progress);
            mBtnShare = view.findViewById(R.id.btn_share);
        }
    }

    /**
     * onClickItem fires when a template exists or its unzip step ends; onShare receives a
     * MediaStore content URI as a string.
     */
    public interface OnDetailListener {
        void onClickItem(int pos, TemplateShowInfo info);

        void onShare(String uri);
    }
}

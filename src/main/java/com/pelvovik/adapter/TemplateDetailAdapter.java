/*
 * Binds each template to a full-page row with a looping video player, a cover, a name, a use
 * button and a share button. Downloads go through one OkHttpClient: startDown fetches the template
 * file, and sharePreview fetches a remote preview video. Each download is keyed by position in its
 * own in-progress set, so a repeat request for that page is ignored until the first finishes.
 * Results arrive on OkHttp threads and are posted to the main thread, which clears the set entry,
 * rebinds the row and runs any follow-up.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.utils.PathUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Full-page template previews: the preview video plays in the checked page; "use" downloads the template file first. */
public class TemplateDetailAdapter extends RecyclerView.Adapter<TemplateDetailAdapter.DetailHolder> {
    public interface OnDetailListener {
        void onClickItem(int position, TemplateShowInfo info);

        void onShare(String localPath);
    }

    /**
     * Static, so all instances share one client with its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Brings download results back to the main thread, where RecyclerView notifications have to
     * run.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ArrayList<TemplateShowInfo> mList = new ArrayList<>();
    /**
     * Positions with a template download in progress; binding shows the loading label for them.
     */
    private final HashSet<Integer> mDown = new HashSet<>();
    /**
     * Positions with a preview download for sharing in progress, kept apart from mDown so a share
     * and a template download on the same page do not block each other.
     */
    private final HashSet<Integer> mShareDown = new HashSet<>();
    /**
     * Every call started, so release can cancel all of them; mCall holds only the most recent one.
     */
    private final ArrayList<Call> mCalls = new ArrayList<>();
    private final RequestManager mRequestManager;
    private OnDetailListener mListener;
    private Call mCall;
    private int mChecked;

    public TemplateDetailAdapter(Context context, RequestManager requestManager) { mRequestManager = requestManager; }

    public void setListener(OnDetailListener listener) { mListener = listener; }

    public void addStyles(ArrayList<TemplateShowInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; no row is redrawn.
     */
    public void setChecked(int position) { mChecked = position; }

    @NonNull
    @Override
    public DetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_detail_vemulti, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHolder holder, int position) {
        TemplateShowInfo info = mList.get(position);
        holder.mPlayerView.setUp(info.video, true, info.name);
        holder.mPlayerView.setPlayPosition(position);
        holder.mPlayerView.setLooping(true);
        mRequestManager.load(info.cover).into(holder.mCover);
        holder.mName.setText(info.name);
        // The label follows this order: a running template download shows loading, then an
        // existing local file shows use, and otherwise download.
        holder.mUse.setText(mDown.contains(position) ? R.string.isloading : info.isExists() ? R.string.pel4_use : R.string.pel4_download);
        // The use button only reports the click; the caller decides whether to call startDown.
        holder.mUse.setOnClickListener(v -> mListener.onClickItem(holder.getAdapterPosition(), info));
        holder.mShare.setOnClickListener(v -> sharePreview(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() { return mList.size(); }

    /** Downloads the template file of the page to its local path, then refreshes the page. */
    public void startDown(int position) {
        TemplateShowInfo info = mList.get(position);
        // Passing null as the follow-up selects mDown as the in-progress set and means no callback
        // runs afterwards.
        download(position, info.file, new File(info.getLocalPath()), null);
    }

    /** Shares the page's preview video, fetched into the template folder first when it is online. */
    private void sharePreview(int position) {
        TemplateShowInfo info = mList.get(position);
        // A null video or one that does not start with "http" is treated as a local path and
        // passed straight to onShare.
        if (info.video == null || !info.video.startsWith("http")) {
            mListener.onShare(info.video);
            return;
        }
        // The cached copy is named after the template id, so a later share of the same template
        // finds the file and skips the download.
        File out = new File(PathUtils.getTemplatePath(), info.id + ".mp4");
        if (out.isFile()) mListener.onShare(out.getPath());
        else download(position, info.video, out, ok -> mListener.onShare(ok ? out.getPath() : null));
    }

    private interface Done {
        void onDone(boolean ok);
    }

    private void download(int position, String url, File out, Done then) {
        // Set.add returns false when the position is already present, so a duplicate request stops
        // here. Otherwise the row is refreshed to show the busy state.
        if (!(then == null ? mDown : mShareDown).add(position)) return;
        notifyItemChanged(position);
        mCall = CLIENT.newCall(new Request.Builder().url(url).build());
        mCalls.add(mCall);
        mCall.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) { done(position, false, then); }

            public void onResponse(Call call, Response response) {
                // Data is written to a .tmp file and renamed only after the whole body arrives, so
                // a partial download never appears at the final path.
                File tmp = new File(out.getPath() + ".tmp");
                try (InputStream in = response.body().byteStream(); FileOutputStream os = new FileOutputStream(tmp)) {
                    // A non-success status goes through the same catch as a read error, so the
                    // temp file is deleted and failure is reported.
                    if (!response.isSuccessful()) throw new IOException("http " + response.code());
                    byte[] buf = new byte[8192];
                    // The loop stops when read returns -1 at end of stream, and also when it
                    // returns 0.
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                } catch (IOException e) {
                    tmp.delete();
                    done(position, false, then);
                    return;
                }
                // A failed rename is reported as a failure.
                done(position, tmp.renameTo(out), then);
            }
        });
    }

    private void done(int position, boolean ok, Done then) {
        mMain.post(() -> {
            (then == null ? mDown : mShareDown).remove(position);
            notifyItemChanged(position);
            if (then != null) then.onDone(ok);
        });
    }

    public void release() {
        // mCall is also in mCalls; cancelling an OkHttp call a second time has no further effect.
        if (mCall != null) mCall.cancel();
        for (Call c : mCalls) c.cancel();
        mCalls.clear();
    }

    public static class DetailHolder extends RecyclerView.ViewHolder {
        public StandardGSYVideoPlayer mPlayerView;
        ImageView mCover;
        TextView mName, mUse;
        View mShare;

        /**
         * Looks up each child by id in the inflated item layout.
         */
        public DetailHolder(View view) {
            super(view);
            mPlayerView = view.findViewById(R.id.player);
            mCover = view.findViewById(R.id.iv_cover);
            mName = view.findViewById(R.id.tv_name);
            mUse = view.findViewById(R.id.btn_use);
            mShare = view.findViewById(R.id.btn_share);
        }
    }
}

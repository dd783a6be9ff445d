/*
 * Lists the matting backgrounds and keeps the checked row in the base adapter's lastCheck. Row 1
 * shows the video snapshot when one is set; other rows show their drawable or their cover through
 * Glide. A click on a row after row 1 that has a url but no local file downloads it on a worker
 * thread into the cache, stores the local path on the main thread and replays the click. The
 * replayed click, like a click on any other row, checks the row and tells the item listener.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Background choices of the matting screen: local pick, green, then server pictures (fetched into the cache on first click). */
public class MattingBgAdapter extends BaseRVAdapter<MattingBgAdapter.VH> {
    /**
     * One OkHttp client is shared by all instances, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context mContext;
    private final List<IStyle> mList = new ArrayList<>();
    /**
     * Snapshot drawn on row 1 instead of that row's own image.
     */
    private String mSnapPath;

    public MattingBgAdapter(Context context) { mContext = context; }

    /**
     * checked is the row to mark; an index matching no row leaves none marked.
     */
    public void addAll(List<IStyle> list, int checked) {
        mList.clear();
        mList.addAll(list);
        lastCheck = checked;
        notifyDataSetChanged();
    }

    public void setCheck(int index) {
        lastCheck = index;
        notifyDataSetChanged();
    }

    /** snapshot of the video, shown on the green entry */
    public void setPath(String path) {
        mSnapPath = path;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.vepub_item_sound_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        IStyle s = mList.get(position);
        h.tv.setText(s.getName());
        h.iv.setChecked(position == lastCheck);
        // Row 1 is treated as the green entry, and the snapshot takes priority over its drawable.
        if (position == 1 && mSnapPath != null) Glide.with(h.iv).load(mSnapPath).into(h.iv);
        else if (s.getDrawableId() != 0) h.iv.setImageResource(s.getDrawableId());
        else Glide.with(h.iv).load(s.getCover()).into(h.iv);
        // The position is read at click time; onClick drops -1.
        h.itemView.setOnClickListener(v -> onClick(h.getAdapterPosition()));
    }

    private void onClick(int position) {
        if (position < 0) return;
        IStyle s = mList.get(position);
        // Rows 0 and 1 never download; a row that already has a local path or has no url is
        // checked at once.
        if (position > 1 && TextUtils.isEmpty(s.getLocalPath()) && !TextUtils.isEmpty(s.getUrl())) {
            // Results must go back on the main thread because they change the item and the views.
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                // The cache name is the hex of the url's hashCode plus the trailing extension kept
                // by the regex: a url ending in "/sky.jpg" gives the hex plus ".jpg", and a url
                // without a dot suffix at its end gives the bare hex.
                File f = new File(mContext.getCacheDir(), "matting_bg/" + Integer.toHexString(s.getUrl().hashCode()) + s.getUrl().replaceAll(".*?(\\.\\w+)?$", "$1"));
                try (Response r = CLIENT.newCall(new Request.Builder().url(s.getUrl()).build()).execute()) {
                    // The cache subfolder is created on demand.
                    f.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(f)) {
                        byte[] b = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1.
                        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                    }
                    // The replayed click finds the local path set and takes the check branch, so
                    // it does not download again.
                    if (r.isSuccessful()) main.post(() -> { s.setLocalPath(f.getPath()); onClick(position); });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed transfer deletes the partial file, so a later click downloads
                    // again, and a toast reports the error.
                    f.delete();
                    main.post(() -> Toast.makeText(mContext, R.string.download_error, Toast.LENGTH_SHORT).show());
                }
            }).start();
            // The row is not checked yet; the replayed click does that.
            return;
        }
        // Every row is redrawn so the previous check mark clears.
        lastCheck = position;
        notifyDataSetChanged();
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position, s);
    }

    @Override
    public int getItemCount() { return mList.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final CheckSimpleView iv;
        final TextView tv;

        VH(View v) {
            super(v);
            iv = v.findViewById(R.id.ivItemImage);
            tv = v.findViewById(R.id.tv_item_name);
        }
    }
}

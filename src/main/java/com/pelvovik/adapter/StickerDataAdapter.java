/*
 * Shows sticker names as text rows and downloads sticker packs on request. startDown derives the
 * zip path from the sticker's local path, downloads through DownLoadUtils, unzips into that
 * folder, marks the sticker downloaded and refreshes its row. A click reports the sticker and
 * remembers it as checked. A second tap on the checked sticker is ignored unless repeat clicks are
 * enabled.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.StyleInfo;

import java.util.ArrayList;

/** Sticker grid: tap reports the sticker; startDown fetches its zip and unpacks it into the sticker's folder. */
public class StickerDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final ArrayList<StyleInfo> mList = new ArrayList<>();
    private OnItemClickListener<StyleInfo> mListener;
    private boolean mRepeat;
    /**
     * Until addStyles sets it, -1 matches no row, so the first tap always reaches the listener.
     */
    private int mChecked = -1;

    public StickerDataAdapter(Context context, boolean showName, RequestManager requestManager) { mContext = context; }

    public void setEnableRepeatClick(boolean repeat) { mRepeat = repeat; }

    public void setOnItemClickListener(OnItemClickListener<StyleInfo> listener) { mListener = listener; }

    public void addStyles(ArrayList<StyleInfo> list, int checked) {
        mList.clear();
        mList.addAll(list);
        mChecked = checked;
        notifyDataSetChanged();
    }

    public void startDown(int position) {
        StyleInfo info = mList.get(position);
        // The archive is saved beside the target folder; for example, a local path of .../heart
        // gives .../heart.zip.
        String zip = info.mlocalpath + ".zip";
        new DownLoadUtils(mContext, position, info.file, zip).DownFile(new IDownFileListener() {
            public void onProgress(long id, int progress) { }

            public void Finished(long id, String path) {
                try {
                    FileUtils.unzip(path, info.mlocalpath);
                    // Set only after unzip returns; on an IOException the error is logged and the
                    // flag keeps its value.
                    info.isdownloaded = true;
                } catch (java.io.IOException e) {
                    Log.e("StickerDataAdapter", "Unzip failed for " + path, e);
                }
                // Runs on both success and failure, so the row redraws either way, using the
                // position captured when the download started.
                notifyItemChanged(position);
            }

            public void Canceled(long id) { }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position).name);
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            // When repeat is off, a tap on the already checked sticker returns here, so the
            // listener sees each new choice once.
            if (p == mChecked && !mRepeat) return;
            mChecked = p;
            mListener.onItemClick(p, mList.get(p));
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }
}

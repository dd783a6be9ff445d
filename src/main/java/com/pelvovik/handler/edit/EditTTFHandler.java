/*
 * Shows a list of fonts for caption styles: the default font first, then the fonts fetched from
 * the catalogue at the given URL. Each row holds a name, a download URL and a local path. Picking
 * a row whose file is missing downloads it first and then selects it. The TTFListener gets the
 * local path. setListener must be called before a row is tapped.
 */
package com.pelvovik.handler.edit;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvovik.R;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/** Font list of the caption style panel: the default font, then the catalogue's fonts (downloaded on first pick). */
public class EditTTFHandler {
    public interface TTFListener {
        void onSelected(String path, int position);
    }

    private final Context mContext;
    private final String mUrl;
    /**
     * The default font has a null URL and uses its own name as its path.
     */
    private final ArrayList<String[]> mFonts = new ArrayList<>(); // name, url, local path
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private TTFListener mListener;
    /**
     * Starts at 0, the default font.
     */
    private int mChecked;

    public EditTTFHandler(Context context, String ttfUrl, RecyclerView rv, boolean horizontal) {
        mContext = context;
        mUrl = ttfUrl;
        rv.setLayoutManager(new LinearLayoutManager(context, horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
                ((TextView) h.itemView).setText(mFonts.get(position)[0]);
                h.itemView.setSelected(position == mChecked);
                // The holder's current position is read at click time, so a row moved after
                // binding still picks the right font.
                h.itemView.setOnClickListener(v -> onClick(h.getAdapterPosition()));
            }

            public int getItemCount() { return mFonts.size(); }
        };
        rv.setAdapter(mAdapter);
    }

    public void setListener(TTFListener listener) { mListener = listener; }

    public void freshData() {
        mFonts.clear();
        String def = mContext.getString(R.string.default_ttf);
        // The default row is shown at once, before the catalogue answers; on failure it stays the
        // only row.
        mFonts.add(new String[]{def, null, def});
        mAdapter.notifyDataSetChanged();
        new SortModel(mContext, null, mUrl, "font", null).getData(null, new SortModel.DataCallBack() {
            public void onFailed(String msg) { }

            public void onData(JsonArray items) {
                // Each catalogue item must carry name, file and id, or getAsString throws.
                for (JsonElement e : items) {
                    JsonObject o = e.getAsJsonObject();
                    mFonts.add(new String[]{o.get("name").getAsString(), o.get("file").getAsString(),
                            new File(PathUtils.getRdTempPath(), "font_" + o.get("id").getAsString() + ".ttf").getPath()});
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onClick(int position) {
        String[] f = mFonts.get(position);
        // The default font, or one already on disk, is selected at once.
        if (f[1] == null || new File(f[2]).isFile()) {
            setChecked(position);
            mListener.onSelected(f[2], position);
            return;
        }
        // Otherwise the font is downloaded to its local path first.
        new DownLoadUtils(mContext, position, f[1], f[2]).DownFile(new IDownFileListener() {
            public void onProgress(long id, int progress) { }

            // After the download onClick runs again, now finds the file, and selects it.
            public void Finished(long id, String path) { onClick(position); }

            public void Canceled(long id) { }
        });
    }

    /**
     * The count includes the default row.
     */
    public int getNum() { return mFonts.size(); }

    public String getPath(int position) { return mFonts.get(position)[2]; }

    /**
     * Every row is rebound, so the old row loses its highlight and the new row gains it.
     */
    public void setChecked(int position) {
        mChecked = position;
        mAdapter.notifyDataSetChanged();
    }
}

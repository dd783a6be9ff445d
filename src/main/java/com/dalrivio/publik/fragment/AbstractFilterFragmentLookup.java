/*
 * Two horizontal strips are built here: categories on top and the LUT filters of the shown
 * category below, with a strength slider. SortModel starts with getApiSort; onSort picks the first
 * category and asks for its data, and onData fills the filter strip. A filter tap goes to
 * onFilter, which uses a cached LUT file or downloads it, then pick stores the choice. mGroupId is
 * the category on screen, while mPickedGroup and lastItemId record where the last pick was made,
 * so returning to that category highlights it again.
 */
package com.dalrivio.publik.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** LUT filter picker: categories and filters (type "filter") of the catalogue, strength slider; on the camera the picked LUT and strength go to the recorder, in the editor to its edit data. */
public abstract class AbstractFilterFragmentLookup extends BaseFragment {
    protected String mGroupId;
    /**
     * mCheckPosition of -1 means nothing is picked and hides the strength row; pick sets all three
     * to the same position, and lastItemId is the one reused when the picked category's data
     * returns.
     */
    protected int mCheckPosition = -1, recoedId = -1, lastItemId = -1;
    /**
     * mIsRecorder is read at event time, so setRecorder only has to be called before the user
     * picks or drags.
     */
    protected boolean mIsRecorder, bGoneMenu;
    protected LinearLayoutManager linearLayoutManager;
    protected SortAdapter mSortAdapter;
    protected LookupAdapter mAdapter;
    protected SeekBar mStrengthBar;
    protected TextView seekbatText;
    /**
     * The two URLs are handed to SortModel in onCreateView, so they only take effect if set before
     * the view is created.
     */
    private String mTypeUrl, mDataUrl, mPickedGroup;
    private SortModel mModel;

    protected abstract int getLayoutId();

    public void setRecorder() { mIsRecorder = true; }

    /**
     * Must be called before onCreateView, because the model is built there with these values.
     */
    public void setUrl(String typeUrl, String dataUrl) {
        mTypeUrl = typeUrl;
        mDataUrl = dataUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        Bundle args = getArguments();
        // A URL set through setUrl wins over the "param_url" argument; the type URL has no
        // argument fallback.
        if (mDataUrl == null && args != null) mDataUrl = args.getString("param_url");
        // False when the fragment has no arguments.
        bGoneMenu = args != null && args.getBoolean("param_gone_bottom_menu");
        mStrengthBar = $(R.id.sbar);
        seekbatText = $(R.id.tv_value);
        mStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                // The label shows the raw progress, while the stored strength is progress / 100,
                // so progress 75 gives 0.75.
                seekbatText.setText(String.format(Locale.getDefault(), "%d", p));
                // Only user drags are forwarded; in the editor the value changes only once a
                // lookup config exists, that is after a pick.
                if (fromUser && mIsRecorder) RecorderCore.setFilterValue(p / 100f);
                else if (fromUser && editData() != null && editData().getLookupConfig() != null) editData().getLookupConfig().setDefaultValue(p / 100f);
            }

            public void onStartTrackingTouch(SeekBar s) { }

            public void onStopTrackingTouch(SeekBar s) { }
        });
        mAdapter = new LookupAdapter();
        // Catalogue items arrive as JsonObject, so the adapter's item is cast back before onFilter
        // reads it.
        mAdapter.setOnItemClickListener((position, item) -> onFilter(position, (JsonObject) item));
        RecyclerView rv = $(R.id.rv_data);
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(mAdapter);
        RecyclerView sort = $(R.id.rv_sort);
        sort.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mSortAdapter = new SortAdapter();
        sort.setAdapter(mSortAdapter);
        // mGroupId changes before the request, so onData can drop replies for the category the
        // user just left.
        mSortAdapter.setOnItemClickListener((position, id) -> {
            mGroupId = (String) id;
            mModel.getData(mGroupId);
        });
        mModel = new SortModel(new SortModel.SortAndDataCallBack() {
            public void onSort(ArrayList<ISortApi> list) {
                // With no categories, neither strip is filled and no data request is made.
                if (list.isEmpty()) return;
                mGroupId = list.get(0).getId();
                mSortAdapter.addAll(list, 0);
                mModel.getData(mGroupId);
            }

            public void onData(List list, String sortId) {
                // A reply for a category no longer shown is ignored; the old pick is highlighted
                // only in the category it was made in, otherwise -1 clears the highlight.
                if (sortId.equals(mGroupId)) mAdapter.setData(list, sortId.equals(mPickedGroup) ? lastItemId : -1);
            }

            public void onSuccess(List list) { }

            public void onFailed() { }
        }, mTypeUrl, mDataUrl, "filter");
        // Starts the chain getApiSort, then onSort, then getData, then onData.
        mModel.getApiSort();
        return mRoot;
    }

    /** the LUT is downloaded once, then picked */
    private void onFilter(int position, JsonObject item) {
        String url = item.get("file").getAsString();
        // The category is captured at tap time, so a download finishing after a category switch
        // still records the category it began in.
        final String group = mGroupId;
        // The cache name is the hex of the URL's hashCode, so a hash of 255 gives filter/ff.png in
        // the app's files directory.
        File lut = new File(requireContext().getFilesDir(), "filter/" + Integer.toHexString(url.hashCode()) + ".png");
        // A file already on disk is picked at once under the category now shown.
        if (lut.isFile()) {
            pick(position, lut.getPath());
            return;
        }
        // The download uses the URL's hashCode as its id and writes to the same cache path that
        // the next tap checks.
        new DownLoadUtils(requireContext(), url.hashCode(), url, lut.getPath()).DownFile(new IDownListener() {
            public void onProgress(long id, int progress) { }

            public void Finished(long id, String path) { pick(position, path, group); }

            public void Canceled(long id) { }

            // On failure only a toast is shown; the earlier pick stays in place.
            public void onFailed(long id, int code) { onToast(R.string.download_error); }
        });
    }

    private void pick(int position, String lutPath) {
        pick(position, lutPath, mGroupId);
    }

    private void pick(int position, String lutPath, String group) {
        mCheckPosition = lastItemId = recoedId = position;
        mPickedGroup = group;
        // The row is highlighted only if the pick's category is still on screen, which matters
        // when a download completes after a switch.
        mAdapter.onItemChecked(group != null && group.equals(mGroupId) ? position : -1);
        if (mIsRecorder) {
            RecorderCore.setLookup(lutPath);
            // A new LUT takes the strength currently on the slider, so the user's setting carries
            // over.
            RecorderCore.setFilterValue(mStrengthBar.getProgress() / 100f);
        } else if (editData() != null) {
            // Category and index are stored with the config so the editor can restore which item
            // was picked.
            editData().setFilterSortId(group);
            editData().setFilterIndex(position);
            editData().setLookupConfig(new VisualFilterConfig(lutPath).setDefaultValue(mStrengthBar.getProgress() / 100f));
        }
        // Runs after the position is set, so the strength row becomes visible and enabled.
        setChangeView();
    }

    /** filter of the edited video, kept by the editor screen */
    private IParamDataImp editData() {
        // Returns null when the host is not an IParamHandler; every caller checks for null before
        // use.
        return getActivity() instanceof IParamHandler ? (IParamDataImp) ((IParamHandler) getActivity()).getParamData() : null;
    }

    /** strength row shown and enabled while a filter is picked */
    protected void setChangeView() {
        // INVISIBLE rather than GONE keeps the row's space, so the strips below do not shift.
        $(R.id.ll_sbar).setVisibility(mCheckPosition >= 0 ? View.VISIBLE : View.INVISIBLE);
        mStrengthBar.setEnabled(mCheckPosition >= 0);
    }

    /** shows the category sortId in the category strip */
    protected void itemSlide(String sortId) {
        mSortAdapter.setCurrent(sortId);
        ((RecyclerView) $(R.id.rv_sort)).scrollToPosition(Math.max(0, mSortAdapter.getChecked()));
    }

    /**
     * Shows each item's "name" as a plain text row, coloured blue when its position equals
     * lastCheck.
     */
    protected static class LookupAdapter extends BaseRVAdapter<RecyclerView.ViewHolder> {
        private final List<JsonObject> mList = new ArrayList<>();

        @SuppressWarnings("unchecked")
        void setData(List list, int checked) {
            mList.clear();
            mList.addAll(list);
            onItemChecked(checked);
        }

        public void onItemChecked(int position) {
            // A value of -1 highlights no row, because no position equals it.
            lastCheck = position;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code with fixed padding, without a layout resource.
            TextView tv = new TextView(parent.getContext());
            tv.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(tv) { };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(mList.get(position).get("name").getAsString());
            tv.setTextColor(position == lastCheck ? Color.parseColor("#0084FF") : Color.WHITE);
            tv.setOnClickListener(v -> {
                // The position is read at click time, not at bind time, so it stays right after
                // list changes; -1 while a layout is pending is ignored.
                int p = holder.getAdapterPosition();
                if (mOnItemClickListener != null && p >= 0) mOnItemClickListener.onItemClick(p, mList.get(p));
            });
        }

        @Override
        public int getItemCount() { return mList.size(); }
    }
}

/*
 * Shows one category's AE templates as a single-choice list and reports the picked template to a
 * listener. AESortModel fills mList and the adapter together, so a row position indexes both. A
 * tap reaches onPick, which reuses a zip already stored under the files directory or downloads it
 * there. report then parses the zip with AETemplateUtils, copies catalogue fields onto the result
 * and passes it on with the category id. clearChecked and updateItem let a host keep one checked
 * row across several pages.
 */
package com.dalrivio.lite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvaza.AlvaZa;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.mvp.model.AESortModel;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** One category page of the recorder's AE templates; a tap downloads (once) and reads the template, then reports it. */
public class RecorderTempFragment extends Fragment {
    public interface OnTemplateListener {
        void onTemplate(AETemplateInfo info, String sortId);
    }

    private String mSortId, mUrl;
    /**
     * Filled in step with the adapter in onData, so list and row positions match.
     */
    private final List<AETemplateInfo> mList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;
    private OnTemplateListener mListener;

    public static RecorderTempFragment newInstance(String dataUrl, String sortId) {
        RecorderTempFragment f = new RecorderTempFragment();
        Bundle b = new Bundle();
        b.putString("data_url", dataUrl);
        b.putString("sort_id", sortId);
        f.setArguments(b);
        return f;
    }

    /** the template's zip once downloaded */
    public static String getAEFilePath(AETemplateInfo info) {
        // Names the file after the hex hashCode of the URL, for example -1 gives "ffffffff.zip".
        // The same URL always maps to the same file, which lets onPick treat an existing file as
        // already downloaded.
        return new File(AlvaZa.getContext().getFilesDir(), "recorderAE/" + Integer.toHexString(info.getUrl().hashCode()) + ".zip").getPath();
    }

    public void setListener(OnTemplateListener listener) { mListener = listener; }

    /** a template of another category was picked: none of this page stays checked */
    public void clearChecked(String parentId) {
        // Clears the check only when the pick came from another category; parentId must be
        // non-null. The refresh below runs either way.
        if (mListView != null && !parentId.equals(mSortId)) mListView.clearChoices();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Only the page whose category matches redraws.
     */
    public void updateItem(String sortId) {
        if (mAdapter != null && sortId.equals(mSortId)) mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSortId = getArguments().getString("sort_id");
        mUrl = getArguments().getString("data_url");
        mListView = new ListView(inflater.getContext());
        // Single-choice mode makes the ListView itself keep the tapped row checked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> onPick(mList.get(position)));
        // AESortModel turns the JSON into AETemplateInfo before onData, which is what the casts
        // below rely on.
        new AESortModel(new SortModel.SortAndDataCallBack() {
            public void onSort(ArrayList<ISortApi> l) { }

            public void onData(List l, String sortId) {
                for (Object o : l) {
                    mList.add((AETemplateInfo) o);
                    mAdapter.add(((AETemplateInfo) o).getName());
                }
            }

            public void onSuccess(List l) { }

            public void onFailed() { }
        }, null, mUrl, "recorderAE").getRecorderAE(mSortId);
        return mListView;
    }

    private void onPick(AETemplateInfo data) {
        String zip = getAEFilePath(data);
        // An existing file skips the download and is parsed right away.
        if (new File(zip).isFile()) {
            report(zip, data);
            return;
        }
        // The URL hash serves as the download id. Progress, cancel and failure are ignored, so
        // only a finished download leads on to report.
        new DownLoadUtils(requireContext(), data.getUrl().hashCode(), data.getUrl(), zip).DownFile(new IDownListener() {
            public void onProgress(long id, int progress) { }

            public void Finished(long id, String path) { report(path, data); }

            public void Canceled(long id) { }

            public void onFailed(long id, int code) { }
        });
    }

    private void report(String zip, AETemplateInfo data) {
        try {
            AETemplateInfo info = AETemplateUtils.parseAE(zip);
            // A null parse result or a missing listener ends the pick silently.
            if (info == null || mListener == null) return;
            // Name, icon, URL and update time come from the catalogue entry, and the zip path from
            // the file just parsed.
            info.setName(data.getName());
            info.setIconPath(data.getIconPath());
            info.setZipFile(zip);
            info.setUrl(data.getUrl());
            info.setUpdatetime(data.getUpdatetime());
            mListener.onTemplate(info, mSortId);
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the zip makes the next tap download it again instead of reusing the file
            // that failed.
            new File(zip).delete();
            Activity activity = getActivity();
            if (activity != null) {
                // runOnUiThread lets the toast show even when report runs off the main thread; a
                // detached fragment shows nothing.
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_parsing, Toast.LENGTH_SHORT).show());
            }
        }
    }
}

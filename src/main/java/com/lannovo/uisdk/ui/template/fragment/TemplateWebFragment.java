/*
 * Fetches one category's templates on a background thread and shows them in a two-column grid.
 * Results go back to the main thread, where the list and adapter are updated and OnLoadListener is
 * told. A tap starts the detail screen by class name, passing the tapped position and the full
 * list. The request goes out once per onCreateView, using the category id from the arguments.
 */
package com.lannovo.uisdk.ui.template.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lannovo.bean.DataBean;
import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.ui.template.TemplateActivity;
import com.lannovo.uisdk.ui.template.adapter.TemplateAdapter;

import org.json.JSONArray;

import java.util.ArrayList;

/** One category page: the category's server templates in a grid; a tap opens the detail pager. */
public class TemplateWebFragment extends Fragment {
    /**
     * Called after every load attempt, whether it succeeded or failed.
     */
    public interface OnLoadListener {
        void onLoaded();
    }

    /**
     * Stays "" when the fragment was created without arguments.
     */
    private String mSortId = "";
    private OnLoadListener mListener;
    private final ArrayList<TemplateShowInfo> mList = new ArrayList<>();
    private TemplateAdapter mAdapter;

    public static TemplateWebFragment newInstance(SortBean sort) {
        TemplateWebFragment f = new TemplateWebFragment();
        Bundle b = new Bundle();
        b.putString("sort_id", sort.getId());
        f.setArguments(b);
        return f;
    }

    public void setListener(OnLoadListener listener) {
        mListener = listener;
    }

    /**
     * Returns the fragment's own list, not a copy, so callers see later reloads.
     */
    public ArrayList<TemplateShowInfo> getList() {
        return mList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) mSortId = getArguments().getString("sort_id", "");
        RecyclerView rv = new RecyclerView(inflater.getContext());
        rv.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        mAdapter = new TemplateAdapter(inflater.getContext(), Glide.with(this));
        mAdapter.setListener(new TemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TemplateShowInfo info) {
                Intent intent = new Intent().setClassName(requireContext(), "com.lannovo.uisdk.ui.template.TemplateDetailActivity")
                        .putExtra("param_ae_position", position).putExtra("param_data", mList);
                // Started from the activity, so the result with CODE_DETAIL goes to the activity,
                // not to this fragment.
                requireActivity().startActivityForResult(intent, TemplateActivity.CODE_DETAIL);
            }

            @Override
            public void onDelete(int position) {
            }
        });
        rv.setAdapter(mAdapter);
        load();
        return rv;
    }

    private void load() {
        // The Application is taken on the main thread, since requireActivity() would throw on the
        // worker thread once the fragment is detached.
        final android.app.Application app = requireActivity().getApplication();
        new Thread(() -> {
            ArrayList<TemplateShowInfo> list = new ArrayList<>();
            boolean failed = false;
            // Any exception while requesting or parsing marks the whole load as failed, so a
            // partly parsed list is thrown away.
            try {
                JSONArray data = TemplateActivityVM.request(app, "api/v1/file/list", mSortId);
                for (int i = 0; i < data.length(); i++) {
                    // Each item is read twice: Gson maps the object to a DataBean, and the "video"
                    // field is read separately from the same JSON.
                    TemplateShowInfo info = new TemplateShowInfo(new Gson().fromJson(data.getJSONObject(i).toString(), DataBean.class));
                    info.setVideo(data.getJSONObject(i).optString("video"));
                    list.add(info);
                }
            } catch (Exception e) {
                failed = true;
            }
            final boolean loadFailed = failed;
            // Lists, adapter, toast and listener are touched only on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (loadFailed) {
                    // A failed load keeps the previous list and shows a toast only while the
                    // fragment still has a context.
                    if (getContext() != null) Toast.makeText(getContext(), R.string.pecom_loading_error, Toast.LENGTH_SHORT).show();
                } else {
                    mList.clear();
                    mList.addAll(list);
                }
                // The adapter is refreshed and the listener is called in both cases, so a waiting
                // caller is never left hanging.
                if (mAdapter != null) mAdapter.addStyles(mList);
                if (mListener != null) mListener.onLoaded();
            });
        }).start();
    }
}

/*
 * Lists the template names of one catalogue category. newInstance stores the category id and the
 * data URL as arguments, and onCreateView reads them back and builds a plain ListView. It then
 * asks SortModel for that category's data and appends each returned JsonObject's "name" to the
 * adapter. The sort, success and failure callbacks are empty, so a failed load leaves the list
 * empty.
 */
package com.dalrivio.lite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** One category page of the AE template list: the names of its templates from the catalogue server. */
public class AESamePageFragment extends Fragment {
    private String mSortId, mUrl;
    private ArrayAdapter<String> mAdapter;

    public static AESamePageFragment newInstance(ISortApi sort, String dataUrl) {
        AESamePageFragment f = new AESamePageFragment();
        Bundle b = new Bundle();
        b.putString("sort_id", sort.getId());
        b.putString("data_url", dataUrl);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments exist only when the fragment was made through newInstance.
        mSortId = getArguments().getString("sort_id");
        mUrl = getArguments().getString("data_url");
        ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(mAdapter);
        // No type URL is given because only the data of one category is requested.
        new SortModel(new SortModel.SortAndDataCallBack() {
            public void onSort(ArrayList<ISortApi> l) {}

            public void onData(List l, String sortId) {
                // Each element must be a JsonObject with a string "name"; adapter.add refreshes
                // the list itself.
                for (Object o : l) mAdapter.add(((JsonObject) o).get("name").getAsString());
            }

            public void onSuccess(List l) {}

            public void onFailed() {}
        }, null, mUrl, "recorderAE").getData(mSortId);
        return list;
    }
}

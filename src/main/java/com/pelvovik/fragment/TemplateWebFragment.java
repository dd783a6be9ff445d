/*
 * Shows one category of an online template catalogue in a two-column grid. newInstance packs the
 * data URL, category id and book/deluxe flags into arguments, and onCreateView reads them back. It
 * then builds the adapter over the fragment's own list and asks SortModel for the category's
 * items, which are appended to that list and shown when they arrive. A tap opens the detail screen
 * at that template, or in book mode the leading tile calls onEdit. The listener hears onComplete
 * after both success and failure, and the model is recycled when the view is destroyed.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvovik.R;
import com.pelvovik.activity.TemplateActivity;
import com.pelvovik.activity.TemplateDetailActivity;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.mvp.model.SortModel;

import java.util.ArrayList;

/** One catalogue category: its templates in a grid; in book mode a first tile makes a book of one's own. */
public class TemplateWebFragment extends Fragment {
    public interface AEPageListener {
        void onComplete();

        void onEdit();
    }

    private final ArrayList<TemplateShowInfo> mList = new ArrayList<>();
    private AEPageListener mListener;
    private SortModel mModel;
    private TemplateGridAdapter mAdapter;

    /**
     * sort must be non-null because its id is read here.
     */
    public static TemplateWebFragment newInstance(String dataUrl, ISortApi sort, boolean isBook, boolean isDeluxe) {
        Bundle b = new Bundle();
        b.putString("url", dataUrl);
        b.putString("sort", sort.getId());
        b.putBoolean("book", isBook);
        b.putBoolean("deluxe", isDeluxe);
        TemplateWebFragment f = new TemplateWebFragment();
        f.setArguments(b);
        return f;
    }

    public void setListener(AEPageListener listener) { mListener = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = requireArguments();
        boolean book = b.getBoolean("book");
        mList.clear();
        RecyclerView rv = new RecyclerView(requireContext());
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new TemplateGridAdapter(mList, book ? getString(R.string.vemultitrack_books_make) : null, pos -> {
            // The adapter reports its leading book tile as -1. Any other value is an index into
            // mList, which is handed whole to the detail screen with that position.
            if (pos < 0) mListener.onEdit();
            else TemplateDetailActivity.newInstance(requireActivity(), mList, pos, b.getBoolean("deluxe"), TemplateActivity.CODE_DETAIL);
        });
        rv.setAdapter(mAdapter);
        String sort = b.getString("sort");
        // The API name depends on the mode: "templateapi_books" for books, "templateapi"
        // otherwise.
        mModel = new SortModel(getContext(), null, b.getString("url"), book ? "templateapi_books" : "templateapi", null);
        // A missing, empty or "0" category id is passed on as null. For example, "0" becomes null,
        // while "12" is passed as "12".
        mModel.getData(sort == null || sort.isEmpty() || sort.equals("0") ? null : sort, new SortModel.DataCallBack() {
            public void onFailed(String msg) {
                // The callback can arrive after the fragment has lost its context, so the toast is
                // skipped then.
                if (getContext() != null) Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                if (mListener != null) mListener.onComplete();
            }

            public void onData(JsonArray items) {
                for (JsonElement e : items) {
                    JsonObject o = e.getAsJsonObject();
                    // Each item must carry string fields id, name, cover, video and file, because
                    // Gson's get returns null for an absent key and getAsString would then fail.
                    mList.add(new TemplateShowInfo(o.get("id").getAsString(), o.get("name").getAsString(),
                            o.get("cover").getAsString(), o.get("video").getAsString(), o.get("file").getAsString()));
                }
                // Items are appended in bulk, so the whole grid is refreshed at once.
                mAdapter.notifyDataSetChanged();
                if (mListener != null) mListener.onComplete();
            }
        });
        return rv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the model together with the view that started its request.
        mModel.recycle();
    }

    public int onBackPressed() { return -1; }
}

/*
 * Lists caption bubble styles, beginning with a "none" entry. SortModelEx first loads categories
 * for the minimum version from the arguments, then the data of the first category. Each style is
 * registered with SubUtils and added as an entry, the selection is applied again, and the listener
 * hears onSuccess. Selection follows a resource id: each entry whose style pid equals it is
 * marked, with "none" matching an empty id. The listener hears onFailed when there are no
 * categories or a load fails.
 */
package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.utils.net.SubUtils;

import java.util.ArrayList;
import java.util.List;

/** Bubble page of the caption editor: bubble styles of the first catalogue category ("none" first); the caption's bubble is checked. */
public class SubtitleBubbleFragment extends BaseFragment {
    public interface BubbleListener {
        void onSelect(StyleInfo styleInfo);

        void onSuccess();

        void onFailed();
    }

    private BubbleListener mListener;
    private LinearLayout mList;
    private String mResourceId = "";

    public static SubtitleBubbleFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        SubtitleBubbleFragment f = new SubtitleBubbleFragment();
        Bundle b = new Bundle();
        b.putString("type", typeUrl);
        b.putString("data", dataUrl);
        b.putInt("ver", minVer);
        f.setArguments(b);
        return f;
    }

    public void setListener(BubbleListener listener) { mListener = listener; }

    public void resetSelect(String category, String resourceId) {
        // A null id counts as "", which selects the "none" entry. The category argument is not
        // used.
        mResourceId = resourceId == null ? "" : resourceId;
        if (mList != null)
            for (int i = 0; i < mList.getChildCount(); i++) {
                StyleInfo s = (StyleInfo) mList.getChildAt(i).getTag();
                // The "none" entry has a null tag and is compared as "".
                mList.getChildAt(i).setSelected(mResourceId.equals(s == null ? "" : s.pid));
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new LinearLayout(getContext());
        addItem(null);
        Bundle b = getArguments();
        // A one-element array lets the anonymous callback reach the model, which a plain local
        // could not do from inside its own initializer.
        SortModelEx[] model = new SortModelEx[1];
        model[0] = new SortModelEx(getContext(), b.getString("type"), b.getString("data"), "bubble", new SortModel.SortAndDataCallBack<StyleInfo>() {
            public void onSort(ArrayList<ISortApi> sorts) {
                if (sorts.isEmpty()) mListener.onFailed();
                else model[0].getStickerData(sorts.get(0).getId());
            }

            public void onData(List<StyleInfo> data, String msg) {
                for (StyleInfo s : data) {
                    SubUtils.getInstance().putStyleInfo(s);
                    addItem(s);
                }
                // Applies a selection given before the styles arrived.
                resetSelect(null, mResourceId);
                mListener.onSuccess();
            }

            public void onFailed(String msg) { mListener.onFailed(); }
        });
        // Starts the chain: categories first, then onSort asks for the first category's styles.
        model[0].getApiSort(b.getInt("ver"));
        return mRoot = mList;
    }

    private void addItem(StyleInfo style) {
        TextView tv = new TextView(getContext());
        tv.setText(style == null ? "none" : style.name);
        tv.setTag(style);
        tv.setOnClickListener(v -> {
            // Marks the tapped entry by its pid ("" for "none") before telling the listener, which
            // gets null for "none".
            resetSelect(null, style == null ? "" : style.pid);
            mListener.onSelect(style);
        });
        mList.addView(tv);
    }
}

/*
 * Lists "none" plus each look from FlowerManager, each entry tagged with its Flower. Selection
 * goes by name: setCheck marks the entries whose flower has the checked name, or "none" when the
 * check is null. setCheck may run before the view exists, because onCreateView applies it again. A
 * tap checks the tapped look and passes it to the listener.
 */
package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.flower.FlowerManager;

/** Flower-text page of the caption editor: "none" plus the built-in looks; the caption's look is checked. */
public class SubtitleFlowerFragment extends BaseFragment {
    public interface FlowerListener {
        void onSelect(Flower flower);
    }

    private FlowerListener mListener;
    private Flower mCheck;
    private LinearLayout mList;

    public static SubtitleFlowerFragment newInstance(String typeUrl, String dataUrl) { return new SubtitleFlowerFragment(); }

    public void setListener(FlowerListener listener) { mListener = listener; }

    public void setCheck(Flower flower) {
        mCheck = flower;
        if (mList != null)
            for (int i = 0; i < mList.getChildCount(); i++) {
                Flower f = (Flower) mList.getChildAt(i).getTag();
                // With a null check only "none" is marked. With a look named X, every entry whose
                // flower is named X is marked and "none" is not.
                mList.getChildAt(i).setSelected(f == null ? flower == null : flower != null && f.getName().equals(flower.getName()));
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new LinearLayout(getContext());
        addItem(null, "none");
        for (Flower f : FlowerManager.getInstance().getList()) addItem(f, f.getName());
        setCheck(mCheck);
        return mRoot = mList;
    }

    private void addItem(Flower flower, String name) {
        TextView tv = new TextView(getContext());
        tv.setText(name);
        tv.setTag(flower);
        tv.setOnClickListener(v -> {
            // The listener and the check get the result of copy(), not the instance tagged on the
            // entry.
            Flower f = flower == null ? null : flower.copy();
            setCheck(f);
            mListener.onSelect(f);
        });
        mList.addView(tv);
    }
}

package com.dalrivio.lite.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/** Slider over a list of labels; reports the index and label the thumb stops on. */
public class ListSeekBarView extends LinearLayout {
    public interface OnSelectListener {
        void onSelect(int position, String content);
    }

    private final SeekBar mBar;
    private final LinearLayout mLabels;
    private ArrayList<String> mData = new ArrayList<>();
    private OnSelectListener mListener;

    public ListSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBar = new SeekBar(context);
        mLabels = new LinearLayout(context);
        addView(mBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mLabels, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null && progress < mData.size()) mListener.onSelect(progress, mData.get(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    public void setData(ArrayList<String> data, int index) {
        mData = data;
        mLabels.removeAllViews();
        for (String s : data) {
            TextView tv = new TextView(getContext());
            tv.setText(s);
            tv.setGravity(Gravity.CENTER);
            mLabels.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mBar.setMax(Math.max(0, data.size() - 1));
        mBar.setProgress(index);
    }

    public void setListener(OnSelectListener listener) { mListener = listener; }
}

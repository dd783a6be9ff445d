package com.dalrivio.lite.beauty.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.beauty.listener.OnBeautyListener;
import com.dalrivio.publik.base.BaseFragment;

/** Common frame of the beauty panels: title, one slider (0..100), "switch face" and confirm; back confirms too. */
abstract class BeautyPanelFragment extends BaseFragment {
    protected TextView mTvTitle, mTvSwitch;
    protected SeekBar mBar;

    /** Loads the panel's values into the views. */
    public abstract void recover();

    protected abstract void onValue(int progress);

    @Override
    public int getLayoutId() { return R.layout.veliteuisdk_fragment_beauty_panel; }

    @Override
    public void initView(View root) {
        mTvTitle = $(R.id.tv_beauty_title);
        mTvSwitch = $(R.id.tv_beauty_switch);
        mBar = $(R.id.sb_beauty_value);
        $(R.id.iv_beauty_sure).setOnClickListener(v -> onBackPressed());
        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) onValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        recover();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mRoot != null) recover();
    }

    @Override
    public int onBackPressed() {
        ((OnBeautyListener) requireActivity()).onSure();
        return 0;
    }
}

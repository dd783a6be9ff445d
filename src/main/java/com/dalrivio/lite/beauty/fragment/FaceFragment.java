package com.dalrivio.lite.beauty.fragment;

import android.view.View;

import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;

/** Face panel of one face: big eyes (current 0) or thin face (current 1), 0..1. */
public class FaceFragment extends BeautyPanelFragment {
    public interface OnFaceListener {
        int getCurrent();

        String getTitle();

        BeautyFaceInfo getFace();

        int getFaceNum();

        void onChange();

        void onSwitchFace();
    }

    private OnFaceListener mListener;

    public static FaceFragment newInstance() { return new FaceFragment(); }

    public void setFaceListener(OnFaceListener listener) { mListener = listener; }

    @Override
    public void initView(View root) {
        super.initView(root);
        mTvSwitch.setOnClickListener(v -> mListener.onSwitchFace());
    }

    @Override
    public void recover() {
        BeautyFaceInfo face = mListener.getFace();
        mTvSwitch.setVisibility(mListener.getFaceNum() > 1 ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mListener.getTitle());
        mBar.setProgress(Math.round((mListener.getCurrent() == 0 ? face.valueEyes : face.valueFace) * 100));
    }

    @Override
    protected void onValue(int progress) {
        BeautyFaceInfo face = mListener.getFace();
        if (mListener.getCurrent() == 0) face.setValueEyes(progress / 100f);
        else face.setValueFace(progress / 100f);
        mListener.onChange();
    }
}

package com.dalrivio.lite.beauty.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrivio.lite.R;
import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;

/** Features panel of one face: pick a feature, slide its value (-1..1, 0 = unchanged). */
public class FiveSensesFragment extends BeautyPanelFragment {
    public interface OnFiveSensesListener {
        BeautyFaceInfo getFace();

        int getFaceNum();

        void onChange();

        void onSwitchFace();
    }

    private OnFiveSensesListener mListener;
    private int mItem;

    public static FiveSensesFragment newInstance() { return new FiveSensesFragment(); }

    public void setFiveListener(OnFiveSensesListener listener) { mListener = listener; }

    @Override
    public void initView(View root) {
        RadioGroup group = $(R.id.rg_beauty_items);
        String[] items = getResources().getStringArray(R.array.velite_five_senses);
        for (int i = 0; i < items.length; i++) {
            RadioButton rb = new RadioButton(getContext());
            rb.setId(View.generateViewId());
            rb.setText(items[i]);
            rb.setChecked(i == 0);
            int index = i;
            rb.setOnClickListener(v -> {
                mItem = index;
                recover();
            });
            group.addView(rb);
        }
        $(R.id.hsv_beauty_items).setVisibility(View.VISIBLE);
        super.initView(root);
        mTvSwitch.setOnClickListener(v -> mListener.onSwitchFace());
    }

    @Override
    public void recover() {
        mTvSwitch.setVisibility(mListener.getFaceNum() > 1 ? View.VISIBLE : View.GONE);
        mTvTitle.setText(R.string.fu_five_senses);
        mBar.setProgress(Math.round(get(mListener.getFace(), mItem) * 50 + 50));
    }

    @Override
    protected void onValue(int progress) {
        set(mListener.getFace(), mItem, (progress - 50) / 50f);
        mListener.onChange();
    }

    private static float get(BeautyFaceInfo f, int item) {
        switch (item) {
            case 0: return f.faceLift;
            case 1: return f.chinWidth;
            case 2: return f.chinHeight;
            case 3: return f.eyeDistance;
            case 4: return f.eyeTilt;
            case 5: return f.eyeWidth;
            case 6: return f.eyeHeight;
            case 7: return f.noseWidth;
            case 8: return f.noseHeight;
            case 9: return f.mouthWidth;
            case 10: return f.mouthLower;
            case 11: return f.mouthUpper;
            default: return f.smile;
        }
    }

    private static void set(BeautyFaceInfo f, int item, float v) {
        switch (item) {
            case 0: f.setFaceLift(v); break;
            case 1: f.setChinWidth(v); break;
            case 2: f.setChinHeight(v); break;
            case 3: f.setEyeDistance(v); break;
            case 4: f.setEyeTilt(v); break;
            case 5: f.setEyeWidth(v); break;
            case 6: f.setEyeHeight(v); break;
            case 7: f.setNoseWidth(v); break;
            case 8: f.setNoseHeight(v); break;
            case 9: f.setMouthWidth(v); break;
            case 10: f.setMouthLower(v); break;
            case 11: f.setMouthUpper(v); break;
            default: f.setSmile(v);
        }
    }
}

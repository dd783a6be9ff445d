package com.lannovo.uisdk.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** Base of the edit panels: root view, context, sure/cancel hooks and back handling (-1 = not consumed). */
public abstract class BaseFragment extends Fragment {
    protected View mRoot;
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public <T extends View> T $(int resId) {
        return mRoot.findViewById(resId);
    }

    public void onSureClick() {
    }

    public void onCancelClick() {
    }

    public int onBackPressed() {
        return -1;
    }
}

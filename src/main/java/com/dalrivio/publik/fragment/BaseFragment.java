package com.dalrivio.publik.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/** Base of the editor panels: root view, context, view lookup, toasts, back handling. */
public class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected String mPageName;
    protected View mRoot;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) { return (T) mRoot.findViewById(id); }

    public void onToast(int resId) { onToast(getString(resId)); }

    public void onToast(String msg) { Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show(); }

    /** 0 when the panel lets the host go back, -1 when it handled the key */
    public int onBackPressed() { return 0; }

    public void onPlayerPauseUI() {}
}

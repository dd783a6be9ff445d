package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

/** Base of the editor panels: root view, context, view lookup, toasts, back handling. */
public class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected String mPageName;
    protected View mRoot;
    protected Context mContext;
    /** arguments "Small_function" (single-function screen) and "param_gone_bottom_menu" */
    protected boolean isSmallFunction, bGoneMenu;
    /** the timeline follows the scroll view only after its first scroll end */
    protected boolean enableScrollListener;
    protected BarCallBack mBarCallBack;

    public interface BarCallBack {
        void onTitleBar(boolean show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSmallFunction = getArguments().getBoolean("Small_function");
            bGoneMenu = getArguments().getBoolean("param_gone_bottom_menu");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public <T extends View> T $(int id) { return mRoot.findViewById(id); }

    public void onToast(int resId) { onToast(getString(resId)); }

    public void onToast(String msg) { Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show(); }

    /** 0 when the panel lets the host go back, -1 when it handled the key */
    public int onBackPressed() { return 0; }

    public void onPlayerPauseUI() {}

    /** sizes the strip for duration ms with halfWidth margins, so time 0 and the end can sit under the centre line */
    protected void fixThumbNail(int halfWidth, ThumbNailLines line, int duration, TimelineHorizontalScrollView scroll) {
        scroll.setHalfParentWidth(halfWidth);
        int[] params = line.setDuration(duration, halfWidth);
        scroll.setLineWidth(params[0] - line.getSelectedBmpWidth() * 2);
        scroll.setDuration(duration);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params[0], params[1]);
        int margin = halfWidth - line.getSelectedBmpWidth();
        lp.setMargins(margin, 0, margin, 0);
        line.setLayoutParams(lp);
    }

    public static void scrollToPosition(int position, RecyclerView rv) {
        if (position >= 0) rv.scrollToPosition(position);
    }
}

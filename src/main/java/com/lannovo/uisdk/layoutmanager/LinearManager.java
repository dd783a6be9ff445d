/*
 * Pages a RecyclerView one item at a time with a PagerSnapHelper and reports page changes to an
 * OnViewPagerListener. It reports only when a scroll comes to rest, so the first page is reported
 * after the first scroll settles, not at layout.
 */
package com.lannovo.uisdk.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.uisdk.Interface.OnViewPagerListener;

/** One page per item (snapping); tells the listener which page was left and which one is shown. */
public class LinearManager extends LinearLayoutManager {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    /**
     * Position of the last reported page; -1 means none has been reported yet, so the first
     * selection releases nothing.
     */
    private int mLast = -1;

    public LinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // attachToRecyclerView throws IllegalStateException if the view already has an
        // OnFlingListener, so the snap helper attaches only when none is set.
        if (view.getOnFlingListener() == null) mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null) return;
        View snap = mSnapHelper.findSnapView(this);
        if (snap == null) return;
        // The snapped child's adapter position. It is compared with mLast so that a scroll ending
        // on the same page fires nothing.
        int pos = getPosition(snap);
        if (pos != mLast) {
            // The flag is true when moving forward. For example, going from page 2 to 3 calls
            // onPageRelease(true, 2), then onPageSelected(3, last) with last = (3 == itemCount -
            // 1).
            if (mLast >= 0) mListener.onPageRelease(pos > mLast, mLast);
            mLast = pos;
            mListener.onPageSelected(pos, pos == getItemCount() - 1);
        }
    }
}

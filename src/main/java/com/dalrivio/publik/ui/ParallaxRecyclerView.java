package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Horizontal list that reports a drag past its start (pull) or end (push), and its first visible item. */
public class ParallaxRecyclerView extends RecyclerView {
    public interface OnLoadListener {
        void onPull();

        void onPush();

        void firstItem(int index);
    }

    private OnLoadListener mListener;
    private float mDownX;

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (mListener != null && getLayoutManager() instanceof LinearLayoutManager)
                    mListener.firstItem(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
            }
        });
    }

    public void setListener(OnLoadListener listener) { mListener = listener; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) mDownX = e.getX();
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) mDownX = e.getX();
        else if (e.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            float dx = e.getX() - mDownX;
            if (dx > 100 && !canScrollHorizontally(-1)) mListener.onPull();
            else if (dx < -100 && !canScrollHorizontally(1)) mListener.onPush();
        }
        return super.onTouchEvent(e);
    }
}

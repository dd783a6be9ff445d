/*
 * Shows an endlessly wrapping, horizontally paging banner whose pages are inflated from a list of
 * layout resource ids, and draws a row of rounded indicator dots over it. setResIds installs the
 * adapter and starts a 3000 ms tick on the handler. The shared autoPlay flag, set by the pager's
 * scroll state and by touch, decides whether each tick advances the page. Attaching restarts the
 * tick once ids are set, and detaching removes it. A tap on a page reports that page's index
 * within the id list to an optional listener.
 */
package com.solnero.androidwatermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CarouselBanner extends FrameLayout {
    private Context context;
    private ViewPager viewPager;

    //自动轮播的资源集合
    private List<Integer> resIds;
    //是否正在轮播
    private boolean autoPlay = true;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    private Handler handler = new Handler();//主线程handler
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick advances only when autoPlay is true but reposts itself either way, so
            // pausing is just the flag; the chain stops only through removeCallbacks.
            if (autoPlay) {
                // Positions run up to Integer.MAX_VALUE, so stepping forward by one does not hit
                // an end, and the adapter's modulo maps the position back onto the ids.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            handler.postDelayed(this, 3000);
        }
    };

    //指示器
    private Paint paint;
    /**
     * Indicator sizes and spacing are raw canvas pixels, with no density scaling.
     */
    private float indicatorWidth = 30;
    private float indicatorHeight = 10;
    private float indicatorSpacing = 20;

    public interface OnCarouselBannerListener {
        void onBannerClick(int index);
    }

    private OnCarouselBannerListener listener;

    public void setOnCarouselBannerListener(OnCarouselBannerListener listener) {
        this.listener = listener;
    }


    public CarouselBanner(@NonNull Context context) {
        this(context, null);
    }

    public CarouselBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        //绘制指示器的画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFFFFF"));
        viewPager = new ViewPager(this.context);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag or settle turns auto-advance off until the pager is idle again, so a
                // tick that lands mid-swipe does nothing.
                autoPlay = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        addView(viewPager);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dots are drawn after the children, so they sit on top of the pages; with height 440
        // the row's top edge is at y = 440 / 1.1 = 400.
        super.dispatchDraw(canvas);
        //居中绘制，居于中间index块
        float y = getHeight() / 1.1F;
        // Requires setResIds to have been called first. The row starts at the centre minus half
        // the total width of the indicators and the spacing between them. For example, width 1080
        // with 5 pages starts at 540 - (5 * 30 + 4 * 20) / 2 = 425.
        float x = getWidth() / 2.00F - (resIds.size() * indicatorWidth + (resIds.size() - 1) * indicatorSpacing) / 2.00F;
        for (int i = 0; i < resIds.size(); i++) {
            // The pager position is unbounded, so its remainder by the id count picks the dot;
            // position 7 with 5 ids gives dot 2 the alternate colour.
            if (viewPager.getCurrentItem() % resIds.size() == i) {
                paint.setColor(Color.parseColor("#66ffffff"));
            } else {
                paint.setColor(Color.parseColor("#ffffff"));
            }
            canvas.drawRoundRect(x, y, x + indicatorWidth, y + indicatorHeight, 4, 4, paint);
            //获取下一个位置的坐标
            x = x + indicatorWidth + indicatorSpacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only moves and lifts change anything: a move pauses and removes the pending tick, and a
        // lift re-enables auto-advance and posts a new tick.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                //手指移动时暂停自动轮播
                autoPlay = false;
                handler.removeCallbacks(autoScrollRunnable);
                break;
            case MotionEvent.ACTION_UP:
                //手指抬起时开始自动轮播
                autoPlay = true;
                handler.postDelayed(autoScrollRunnable, 3000);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置显示的banner布局id
     */
    public void setResIds(List<Integer> resIds) {
        this.resIds = resIds;
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        this.viewPager.setAdapter(adapter);
        // Removing first means that calling setResIds again does not leave two self-reposting
        // ticks running.
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before setResIds there is no adapter, so the timer is left for setResIds to start.
        if (resIds != null) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;//无限次，实现无限轮播
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // resIds must hold at least one id, because the remainder by zero throws; position 12
            // with 5 ids gives index 2, and clicks report that index, not the position.
            int index = position % resIds.size();
            int resId = resIds.get(index);
            // The view is inflated unattached, so the explicit addView below is its single attach;
            // destroyItem removes the same view.
            View view = LayoutInflater.from(context).inflate(resId, container, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) listener.onBannerClick(index);
                    // Records the click with the SensorsData helper after the listener, whether or
                    // not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            container.addView(view);
            return view;
        }

    }


}

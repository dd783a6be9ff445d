/*
 * Holds up to four DragScaleView boxes over a frame. A touch down on the frame adds a 100dp box at
 * the touch point, and clicking a box removes it unless it is the only one. The two coordinate
 * getters report each box's inner rectangle with padding excluded, either raw or divided by a
 * scale, for use by callers. dragScaleViews tracks the added boxes, and its size enforces the
 * limits of at most four and at least one.
 */
package com.solnero.androidwatermark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.model.Coordinates;
import com.solnero.androidwatermark.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDragFrameLayout extends FrameLayout {

    /**
     * Boxes added by this layout; its size, not getChildCount, drives the add and remove limits.
     */
    private List<DragScaleView> dragScaleViews=new ArrayList<>();
    //提示的上下文
    private Context context;

    /**
     * Yields one entry per child, each the box minus padding on every side, e.g. x 50, padding 10,
     * width 120 gives x 60 and width 100. Every child must be a DragScaleView or the cast throws.
     */
    public List<Coordinates> getCoordinates(float scale){
        List<Coordinates> coordinatesList=new ArrayList<>();
        for (int i = 0; i <getChildCount() ; i++) {
            if (i < getChildCount()) {
                DragScaleView dragScaleView = (DragScaleView) getChildAt(i);
                Coordinates coordinates = new Coordinates((int) (dragScaleView.getX() + dragScaleView.padding),
                        (int) (dragScaleView.getY()+dragScaleView.padding),
                        dragScaleView.getWidth() - dragScaleView.padding*2,
                        dragScaleView.getHeight()-dragScaleView.padding*2);
                coordinatesList.add(coordinates);
            } else {
                coordinatesList.add(new Coordinates(0, 0, 0, 0));
            }

        }
        return coordinatesList;

    }

    /**
     * Always returns exactly four entries, with zero rectangles for missing slots and children
     * past the fourth ignored. Values are divided by scale and truncated, e.g. x 50 plus padding
     * 10 at scale 0.5 gives 120.
     */
    public List<Coordinates> getScaledCoordinates(float scale) {
        List<Coordinates> coordinatesList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (i < getChildCount()) {
                DragScaleView dragScaleView = (DragScaleView) getChildAt(i);
                Coordinates coordinates = new Coordinates((int) ((dragScaleView.getX() + dragScaleView.padding) / scale),
                        (int) ((dragScaleView.getY() + dragScaleView.padding) / scale),
                        (int) ((dragScaleView.getWidth() - dragScaleView.padding*2) / scale),
                        (int) ((dragScaleView.getHeight() - dragScaleView.padding*2) / scale));

                coordinatesList.add(coordinates);
            } else {
                coordinatesList.add(new Coordinates(0, 0, 0, 0));
            }
        }
        return coordinatesList;
    }

    private DragScaleView.OnClickDragScaleListener onClickDragScaleListener=new DragScaleView.OnClickDragScaleListener() {
        @Override
        public void onClick(DragScaleView dragScaleView) {


            // The last remaining box is kept, and a toast explains why instead.
            if (dragScaleViews.size()>1){
                removeView(dragScaleView);
                dragScaleViews.remove(dragScaleView);
            }else {
                Toast.makeText(context, context.getString(R.string.noremove_watermark), Toast.LENGTH_LONG).show();
            }

        }
    };

    /*
     * 添加一个dragScaleView 到MyDragFrameLayout中
     * */
    public void addDragScaleView() {
        // The box gets the default 100dp size and no explicit location, so it sits where
        // FrameLayout places it by default.
        DragScaleView dragScaleView = new DragScaleView(context);
        dragScaleView.setOnClickDragScaleListener(onClickDragScaleListener);
        addView(dragScaleView
                , DensityUtil.INSTANCE.dpToPxInt(100.0F), DensityUtil.INSTANCE.dpToPxInt(100.0F));
        dragScaleViews.add(dragScaleView);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Four is the maximum; further touches only show a toast.
                if (dragScaleViews.size() < 4) {
                    DragScaleView dragScaleView = new DragScaleView(context);
                    dragScaleView.setOnClickDragScaleListener(onClickDragScaleListener);
                    addView(dragScaleView
                            , DensityUtil.INSTANCE.dpToPxInt(100.0F), DensityUtil.INSTANCE.dpToPxInt(100.0F));
                    dragScaleView.setLocation((int)event.getX(), (int)event.getY(),getWidth(), getHeight());
                    dragScaleViews.add(dragScaleView);
                }else{
                    Toast.makeText(context, context.getString(R.string.nomore_watermark), Toast.LENGTH_SHORT).show();

                }
                break;
        }
        return super.onTouchEvent(event);
    }




    public MyDragFrameLayout(@NonNull Context context) {
        this(context, null);
    }




    public MyDragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for creating new boxes and for showing toasts.
        this.context = context;
    }
}

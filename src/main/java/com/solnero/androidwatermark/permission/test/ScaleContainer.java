/*
 * ConstraintLayout that takes every touch event away from its children and turns a two-finger
 * pinch into a scale of the whole container. The two-argument constructor inflates four corner
 * buttons. These are scaled by the inverse factor so they keep their on-screen size while the
 * container grows or shrinks. A second pointer going down records the starting finger distance.
 * Each later move with two pointers sets the scale to the current distance divided by that start.
 */
package com.solnero.androidwatermark.permission.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solnero.androidwatermark.util.LogUtil2;
import com.lannovo.album.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScaleContainer extends ConstraintLayout {
    private float[] pivot = new float[2];
    private float startDistance;
    /**
     * Stays empty unless the two-argument constructor ran, so a container built from code alone
     * scales no buttons.
     */
    private List<Button> scaleButtons = Collections.emptyList();

    public ScaleContainer(@NonNull Context context) {
        super(context);
    }

    public ScaleContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // container and findViewById can find them.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_watermark_scale, this, true);
        scaleButtons = Arrays.asList(
                view.findViewById(R.id.btn_left_top),
                view.findViewById(R.id.btn_left_bottom),
                view.findViewById(R.id.btn_right_top),
                view.findViewById(R.id.btn_right_bottom));
    }

    /**
     * Returning true for every event sends all touches, including the first down, to onTouchEvent
     * here, so children such as the corner buttons never receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Computes the Euclidean distance between the first two pointers after truncating their
     * coordinates to int. For example, (0,0) and (30,40) give 50. Any pointer count other than two
     * gives 0.
     */
    private int getPointerDistance(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            int s1X = (int) event.getX(0);
            int s1Y = (int) event.getY(0);

            int s2X = (int) event.getX(1);
            int s2Y = (int) event.getY(1);

            return (int) Math.sqrt(Math.pow(s2X - s1X, 2) + Math.pow(s2Y - s1Y, 2));
        }

        return 0;
    }


    private void updatePivot() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        pivot[0] = width / 2;
        pivot[1] = height / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Only the second finger sets the start distance. A third finger going down
                    // does not reset it.
                    startDistance = getPointerDistance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 2) {
                    // 两指同时在移动，则按两指间距缩放
                    updatePivot();

                    final float movedDistance = getPointerDistance(event);
                    // Example: a start distance of 200 and a current distance of 300 give a
                    // container scale of 1.5 and a button scale of 1/1.5, about 0.67, so the
                    // buttons stay at 1.0 on screen. The ratio is not multiplied into the previous
                    // scale, so a new pinch starts again near 1.
                    float scaleSize = movedDistance / startDistance;
                    for (Button button : scaleButtons) {
                        button.setScaleX(1/scaleSize);
                        button.setScaleY(1/scaleSize);
                    }
                    setScaleX(scaleSize);
                    setScaleY(scaleSize);
                    LogUtil2.log("ScaleContainer", scaleSize + "  "+1/scaleSize);

                }
                break;
            }
            default:
                break;
        }
        // Always consumes the event, so the later events of the gesture keep arriving here.
        return true;
    }
}

/*
 * Maps the nine alignment buttons and four nudge buttons of a caption position panel to calls on
 * IPositionChangeListener. It also computes the caption centre that each alignment button stands
 * for. init must be called with the panel view to wire the buttons. The alignment handler forwards
 * the clicked view id, and getFixCenter takes those same button ids.
 */
package com.pelvovik.handler.helper;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.pelvovik.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CaptionPositionHandler {

    private IPositionChangeListener mListener;

    /**
     * 获取固定字幕中心点
     *
     * @param rectF  字幕区域
     * @param action 对齐按钮的id
     */
    public PointF getFixCenter(RectF rectF, int action) {
        // The arithmetic treats the frame as running from 0 to 1: left or top alignment shifts the
        // rectangle until that edge sits at 0, right or bottom until it sits at 1, and centre uses
        // 0.5. For left 0.2, right 0.6, top 0.1 and bottom 0.3 (centre 0.4, 0.2), left-top gives
        // (0.2, 0.1) and right-top gives (0.8, 0.1).
        PointF pointF = new PointF();

        if (action == R.id.btn_left_top) {
            pointF.set(rectF.centerX() - rectF.left, rectF.centerY() - rectF.top);
        } else if (action == R.id.btn_right_top) {
            pointF.set(rectF.centerX() + (1 - rectF.right), rectF.centerY() - rectF.top);
        } else if (action == R.id.btn_left_bottom) {
            pointF.set(rectF.centerX() - rectF.left, rectF.centerY() + (1 - rectF.bottom));
        } else if (action == R.id.btn_right_bottom) {
            pointF.set(rectF.centerX() + (1 - rectF.right), rectF.centerY() + (1 - rectF.bottom));
        } else if (action == R.id.btn_center_bottom) {
            pointF.set(0.5f, rectF.centerY() + (1 - rectF.bottom));
        } else if (action == R.id.btn_center_top) {
            pointF.set(0.5f, rectF.centerY() - rectF.top);
        } else if (action == R.id.btn_center) {
            pointF.set(0.5f, 0.5f);
        } else if (action == R.id.btn_left_center) {
            pointF.set(rectF.centerX() - rectF.left, 0.5f);
        } else if (action == R.id.btn_right_center) {
            pointF.set(rectF.centerX() + (1 - rectF.right), 0.5f);
        } else {
            pointF.set(0.5f, 0.5f);
        }
        return pointF;
    }

    public void init(final View parent, IPositionChangeListener listener) {
        this.mListener = listener;
        // With a null parent only the listener is stored and no button is wired.
        if (null != parent) {
            parent.findViewById(R.id.btn_left_top).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_right_top).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_left_bottom).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_right_bottom).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_center_top).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_center_bottom).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_left_center).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_right_center).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_center).setOnClickListener(mAlignedListener);
            parent.findViewById(R.id.btn_move_top).setOnClickListener(mMoveListener);
            parent.findViewById(R.id.btn_move_bottom).setOnClickListener(mMoveListener);
            parent.findViewById(R.id.btn_move_left).setOnClickListener(mMoveListener);
            parent.findViewById(R.id.btn_move_right).setOnClickListener(mMoveListener);
        }
    }

    public interface IPositionChangeListener {

        public void onChangePosition(int action);

        public void onMove(float left, float right, float top, float bottom);
    }

    /**
     * Shared by all nine alignment buttons; the view id is what tells them apart.
     */
    private View.OnClickListener mAlignedListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // A click before a listener is stored is only tracked.
            if (null != mListener)
                mListener.onChangePosition(view.getId());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Each nudge is a fixed step of 0.01. Left and up pass a negative value, right and down a
     * positive one, each in its own parameter slot with the other three set to 0.
     */
    private View.OnClickListener mMoveListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (null != mListener) {
                if (view.getId() == R.id.btn_move_left) {
                    mListener.onMove(-0.01f, 0, 0, 0);
                } else if (view.getId() == R.id.btn_move_right) {
                    mListener.onMove(0, 0.01f, 0, 0);
                } else if (view.getId() == R.id.btn_move_top) {
                    mListener.onMove(0, 0, -0.01f, 0);
                } else if (view.getId() == R.id.btn_move_bottom) {
                    mListener.onMove(0, 0, 0, 0.01f);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

}

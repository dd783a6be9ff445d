/*
 * Builds a title bar by inflating a layout into this ConstraintLayout, then sets up its left icon,
 * title and right text from XML attributes. Callers reach the child views through the getters to
 * change them further. setHide and setShow toggle the left icon and right text together with a
 * short animation. Tapping the left icon finishes the enclosing activity, so the view must be
 * created with an Activity context.
 */
package com.solnero.androidwatermark.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dalrivio.veflow.R;

public class TitleBarView extends ConstraintLayout {

    TextView titleView;
    TextView rightView;
    ImageView leftIcon;
    ImageView helpIcon;
    @ColorInt
    private int titleColor;
    /**
     * Kept for loading animations in setHide and setShow, and cast to Activity by the left icon's
     * click listener.
     */
    private Context context;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TextView getTv_title() {
        return titleView;
    }

    public ImageView getIv_help() {
        return helpIcon;
    }

    public ImageView getIv_left() {
        return leftIcon;
    }

    public TextView getTv_right() {
        return rightView;
    }

    /**
     * Only the left icon and right text change; the title and help icon keep their visibility, and
     * each call loads a new animation for each of the two views.
     */
    public void setHide() {
        leftIcon.setVisibility(GONE);
        rightView.setVisibility(GONE);
        leftIcon.setAnimation(AnimationUtils.loadAnimation(context,R.anim.title_bar_hide));
        rightView.setAnimation(AnimationUtils.loadAnimation(context,R.anim.title_bar_hide));
    }

    public void setShow() {
        leftIcon.setVisibility(VISIBLE);
        rightView.setVisibility(VISIBLE);
        leftIcon.setAnimation(AnimationUtils.loadAnimation(context,R.anim.title_bar_show));
        rightView.setAnimation(AnimationUtils.loadAnimation(context,R.anim.title_bar_show));
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before the lookups below, because they find the children it adds.
        inflate(context, R.layout.view_title_bar, this);
        this.context = context;
        leftIcon = findViewById(R.id.iv_left);
        titleView = findViewById(R.id.tv_title);
        helpIcon = findViewById(R.id.iv_help);
        rightView = findViewById(com.lannovo.uisdk.R.id.tv_right);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String title = typedArray.getString(R.styleable.TitleBarView_tbv_title);

        String right = typedArray.getString(R.styleable.TitleBarView_tbv_rightText);

        titleColor = typedArray.getColor(R.styleable.TitleBarView_tbv_titleColor, Color.WHITE);
        // Without these attributes the left icon falls back to the ic_title_back mipmap, the title
        // is white and the right text is shown.
        int leftResId = typedArray.getResourceId(R.styleable.TitleBarView_tbv_leftIcon, R.mipmap.ic_title_back);
        boolean isShowRight = typedArray.getBoolean(R.styleable.TitleBarView_tbv_showRight, true);
        rightView.setVisibility(isShowRight ? VISIBLE : GONE);
        leftIcon.setImageResource(leftResId);
        titleView.setTextColor(titleColor);
        titleView.setText(title);
        // When the right text attribute is missing, the right view keeps whatever text the
        // inflated layout already gives it.
        if (right != null) {
            rightView.setText(right);
        }

        // The left icon closes the hosting activity
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((Activity) context).finish();
                // The click is reported to the analytics helper after finish has been requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        typedArray.recycle();
    }
}

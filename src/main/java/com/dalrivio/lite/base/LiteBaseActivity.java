/*
 * Abstract base for editing screens that sets up a title bar and a confirm-to-quit dialog. The
 * title bar's left button triggers back navigation, and its right button shows "complete" and
 * calls the overridable onNextClick. The quit dialog's confirm button ends the activity with a
 * cancelled result. Each click handler runs its action first and then reports the click to the
 * analytics helper. The layout must contain btnLeft, tvTitle and btnRight before initDemoTitleBar
 * is called.
 */
package com.dalrivio.lite.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.utils.SysAlertDialog;

public abstract class LiteBaseActivity extends BaseExportActivity {
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // Back navigation runs before tracking, so the click is reported only after onBackPressed
        // returns.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onNextButtonClick(View v) {
        onNextClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The right button is forced visible and restyled here, with no icons, fixed text and the
     * export background, whatever the layout declared.
     */
    protected final void initDemoTitleBar(@StringRes int stringRes) {
        $(R.id.btnLeft).setOnClickListener(v -> onBackClick(v));
        ((TextView) $(R.id.tvTitle)).setText(stringRes);
        TextView mBtnNext = $(R.id.btnRight);
        mBtnNext.setVisibility(View.VISIBLE);
        mBtnNext.setOnClickListener(v -> onNextButtonClick(v));
        mBtnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mBtnNext.setText(R.string.complete);
        mBtnNext.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
        // Activity.getDrawable(int) needs API 21, so older devices load the same drawable through
        // setBackgroundResource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBtnNext.setBackground((GradientDrawable) getDrawable(R.drawable.veliteuisdk_btn_export_bg));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.veliteuisdk_btn_export_bg);
        }
    }

    /**
     * 下一步
     */
    protected void onNextClick() {

    }

    protected final Dialog showCancelEditDialog() {
        // The title is empty and only the message text is shown.
        return SysAlertDialog.showAlertDialog(LiteBaseActivity.this,
                "", getString(R.string.veliteuisdk_quit_edit),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button only records the click and leaves the activity open.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is set before finish so the caller receives RESULT_CANCELED.
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }
}

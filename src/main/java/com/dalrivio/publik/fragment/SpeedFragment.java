/*
 * Shows a playback-speed picker: a ruler seekbar with a 0–100 range is split into four equal
 * quarters, mapped linearly to speeds 0.25–0.5, 0.5–1, 1–2 and 2–4, with a label showing the
 * chosen value such as "x1.40". The host passes in the current speed through setOldSpeed and gets
 * OnSpeedListener callbacks. It receives onChangeSpeed while the user drags, onSure with the new
 * speed, or onBack with the old speed on cancel. setListener and setOldSpeed may be called before
 * the view exists, because init positions the seekbar from mOldSpeed after a short delay.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.RulerSeekbar;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.text.DecimalFormat;

public class SpeedFragment extends BaseFragment {

    private TextView mTvSpeed;
    private RulerSeekbar mRsSpeed;
    /**
     * Speed the panel was opened with; cancelling hands it back to the listener so the host can
     * restore it.
     */
    private float mOldSpeed;
    /**
     * Currently picked speed; it equals mOldSpeed until the user drags, which is what the cancel
     * button checks before asking for confirmation.
     */
    private float mNewSpeed;

    private OnSpeedListener mListener;

    public void setListener(OnSpeedListener listener) {
        this.mListener = listener;
    }

    public static SpeedFragment newInstance() {

        Bundle args = new Bundle();

        SpeedFragment fragment = new SpeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void resetSpeedText() {
        // The pattern keeps two decimals and at least one integer digit, so 1.4 shows as "x1.40"
        // and 0.25 as "x0.25".
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String str = fnum.format(mNewSpeed);
        mTvSpeed.setText("x" + str);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_speed, container, false);
        initView();
        init();
        return mRoot;
    }

    private void init() {
        mRsSpeed.setMax(100);
        // Deferred by 200 ms. If setOldSpeed ran before the view existed it only stored the value,
        // and this runnable is what moves the thumb and label to it. Without any setOldSpeed call
        // both speeds stay 0 and the label reads "x0.00".
        mRsSpeed.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSpeedText();
                mRsSpeed.setProgress(calculateProgress(mOldSpeed, 100));
            }
        }, 200);
        mRsSpeed.setOnSeekListener(new RulerSeekbar.OnSeekListener() {
            @Override
            public void onSeek(float offsetPercent, int maxProgress) {
                // Intermediate drag positions are reported with isEnd false so the host can
                // preview them; only onSeekEnd passes true.
                mNewSpeed = calculateSpeed(offsetPercent, maxProgress);
                resetSpeedText();
                if (mListener != null) {
                    mListener.onChangeSpeed(mNewSpeed, false);
                }
            }

            @Override
            public void onSeekEnd(float offsetPercent, int maxProgress) {
                mNewSpeed = calculateSpeed(offsetPercent, maxProgress);
                resetSpeedText();
                if (mListener != null) {
                    mListener.onChangeSpeed(mNewSpeed, true);
                }
            }

            @Override
            public void onSeekStart(float offsetPercent, int maxProgress) {
                // A drag start only refreshes the label and does not notify the listener.
                mNewSpeed = calculateSpeed(offsetPercent, maxProgress);
                resetSpeedText();
            }
        });
    }

    private float calculateSpeed(float offsetPercent, int maxProgress) {
        //慢放 快放
        float speed;
        // This uses integer division, so with maxProgress 100 each quarter is 25 units. Each
        // branch subtracts its quarter's start and scales from that quarter's base speed up to
        // double it. For example, offset 60 falls in the third quarter: 60−50=10 gives 1 + 10×1/25
        // = 1.4, while offset 100 gives 2 + 25×2/25 = 4.
        float basePercent = maxProgress / 4;
        if (offsetPercent < basePercent) {
            speed = 0.25f;
        } else if (offsetPercent < maxProgress / 2) {
            offsetPercent = offsetPercent - basePercent;
            speed = 0.5f;
        } else if (offsetPercent < maxProgress * 3 / 4) {
            offsetPercent = offsetPercent - maxProgress / 2;
            speed = 1f;
        } else {
            offsetPercent = offsetPercent - maxProgress * 3 / 4;
            speed = 2f;
        }
        return speed + offsetPercent * speed / basePercent;
    }

    /**
     * 反向换算 传进来是 oldSpeed
     *
     * @param newSpeed    speed to convert
     * @param maxProgress maximum progress of the seekbar
     * @return progress matching the speed
     */
    private float calculateProgress(float newSpeed, int maxProgress) {
        // Inverse of calculateSpeed over the same quarters: speed 1.4 maps to 50 + 25×0.4 = 60,
        // and speed 3 maps to 75 + 25×1/2 = 87.5.
        float progress;
        if (newSpeed < 0.50f) {
            progress = ((maxProgress / 4) * (newSpeed - 0.25f)) / 0.25f;
        } else if (newSpeed < 1f) {
            //(maxProgress / 4 -  maxProgress / 2)
            float base = maxProgress / 4;
            progress = base + (base * (newSpeed - 0.5f)) / 0.5f;
        } else if (newSpeed < 2f) {
            //(3 * maxProgress / 4 - maxProgress / 2)
            float base = maxProgress / 4;
            float base2 = maxProgress / 2;
            progress = base2 + (base * (newSpeed - 1f)) / 1f;
        } else {
            float base = maxProgress / 4;
            float base2 = 3 * maxProgress / 4;
            progress = base2 + (base * (newSpeed - 2f)) / 2f;
        }
        return progress;
    }

    private void initView() {
        mRsSpeed = $(R.id.rs_speed);
        mTvSpeed = $(R.id.tv_speed);
        ((TextView) $(R.id.tvBottomTitle)).setText(getString(R.string.preview_speed));
        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Only a changed speed asks for confirmation; otherwise the listener gets the
                // unchanged old speed at once.
                if (mOldSpeed != mNewSpeed) {
                    onShowAlert();
                } else if (mListener != null) {
                    mListener.onBack(mOldSpeed);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mListener != null) {
                    // Commits the picked speed; mOldSpeed is left as it was.
                    mListener.onSure(mNewSpeed);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setOldSpeed(float oldSpeed) {
        this.mOldSpeed = oldSpeed;
        this.mNewSpeed = oldSpeed;
        // Before onCreateView the seekbar is null, so only the fields are stored and the delayed
        // runnable in init applies them later.
        if (mRsSpeed != null) {
            mRsSpeed.setProgress(calculateProgress(oldSpeed, 100));
            resetSpeedText();
        }
    }

    public void onShowAlert() {
        Context context = this.mContext;
        SysAlertDialog.createAlertDialog(context, context.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, mContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming discards changes by handing back the original speed, which
                        // lets the host undo previews already sent through onChangeSpeed.
                        if (mListener != null) {
                            mListener.onBack(mOldSpeed);
                        }
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, false, null).show();
    }

    /**
     * Callbacks for the host: onChangeSpeed for live previews, onSure for the committed speed, and
     * onBack with the original speed when leaving without saving.
     */
    public interface OnSpeedListener {
        void onChangeSpeed(float speed, boolean isEnd);

        void onBack(float speed);

        void onSure(float speed);
    }
}

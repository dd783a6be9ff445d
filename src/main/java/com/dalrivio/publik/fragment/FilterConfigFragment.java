/*
 * Lets the user tune six toning values (brightness, contrast, saturation, sharpness, white balance
 * and vignette) and pushes each change to an IMediaFilter as it happens. Each value is kept as a
 * float where NaN means "not set". A feature is picked with a radio button or the colour-matching
 * group, which moves a shared seek bar or scale to the stored value. Moving a control maps its
 * position back into that feature's range, writes all values into the filter's config through
 * onTempSave and notifies the filter. Tapping the same feature twice quickly clears it, the diff
 * button shows the unadjusted picture while held, and cancel can roll back to an earlier snapshot.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtFilterSeekBar;
import com.dalrivio.publik.ui.edit.ColorMatchingViewGroup;
import com.dalrivio.publik.ui.edit.HorizontalScaleView;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.utils.IMediaFilter;
import com.dalrivio.publik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.text.DecimalFormat;

/**
 * 滤镜特效配置
 */
public class FilterConfigFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Window in milliseconds within which a second tap on the already selected feature clears that
     * feature's value.
     */
    private static int TIMEOUT = 400;
    /**
     * Feature codes stored in mStatus; reset (100) means no feature is selected, so the next tap
     * on any feature is never treated as a repeat.
     */
    private final int brightness = 0, contrast = 1, saturation = 2, sharpen = 3, temperature = 4,
            vignette = 5, tone = 6, highlight = 7, fade = 8, reset = 100;
    /**
     * Decides which field setFeaturesValue writes and how a feature tap is read (first selection,
     * repeat tap or quick double tap).
     */
    private int mStatus = reset;
    /**
     * Time of the last feature tap, compared against TIMEOUT to spot a double tap on the current
     * feature.
     */
    private long mLastTime = 0;
    /**
     * NaN means unset, which is also the state a reset returns to; neutral is 0 for brightness and
     * 1.0 for contrast and saturation.
     */
    private float mBrightness = Float.NaN;
    private float mContrast = Float.NaN;
    private float mSaturation = Float.NaN;
    private float mSharpen = Float.NaN;
    private RadioButton mBtnBrightness, mBtnContrast, mBtnFade, mBtnHighlight, mBtnSaturation,
            mBtnSharpen, mBtnTemperature, mBtnTone, mBtnVignette;
    private ImageView mIvBrightness, mIvContrast, mIvFade, mIvHighlight, mIvSaturation, mIvSharpen,
            mIvTemperature, mIvTone, mIvVignette;
    /**
     * Single seek bar shared by all features; its progress is re-derived from the stored value
     * whenever the selected feature changes.
     */
    private ExtFilterSeekBar mRange;
    private float mWhite = Float.NaN;
    private float mVignette = Float.NaN;
    /**
     * -1 while no vignette is applied; fixVignette sets it and it is copied into the filter config
     * with the other values.
     */
    private int vignettId = -1;
    private TextView mTvReset, mTvProgress;
    private RadioGroup mBtnGroup;
    /**
     * Enables the diff and reset buttons; true once any value is set, either when the fragment
     * starts or after any change.
     */
    private boolean mHasChanged = false;
    /**
     * Snapshot restored when the user confirms cancelling after making changes.
     */
    private IMediaParamImp mOld;
    /**
     * Triggers the discard confirmation on cancel; set by each config change and cleared by
     * setOld, and onDiffBegin keeps it as it was.
     */
    private boolean hasChange = false;
    /**
     * Read only in initView, so it must be set before the view is created to show the apply-to-all
     * checkbox.
     */
    private boolean enableApplyToAll = false;
    private CheckBox cbAllPart;
    private HorizontalScaleView mHorizontalScaleView;
    private ColorMatchingViewGroup mColorMatchingViewGroup;


    public static FilterConfigFragment newInstance() {
        return new FilterConfigFragment();
    }

    /**
     * Receives the cancel and confirm taps from the bottom menu, which is shown only when a
     * listener exists.
     */
    public interface OnBackOrSureListener {
        void onCancel();

        void onSure();
    }

    private OnBackOrSureListener mListener;
    private LinearLayout mLlBottomMenu;

    private IMediaFilter mIMediaFilter;

    /**
     * Must be called before the view is created; initView hides the bottom menu when no listener
     * is set.
     */
    public void setListener(OnBackOrSureListener listener) {
        mListener = listener;
    }

    /**
     * A toning snapshot held by the undo handler takes priority over the passed value, and the
     * change flag is cleared so a cancel right after this needs no confirmation.
     */
    public void setOld(IMediaParamImp old) {
        mOld = EditUndoHandler.getInstance(getContext()).getToning() != null ?
                EditUndoHandler.getInstance(getContext()).getToning() : old;
        hasChange = false;
    }

    /**
     * Required before onStart and before any interaction, since the filter is used without a null
     * check throughout.
     */
    public void setIMediaFilter(IMediaFilter IMediaFilter) {
        this.mIMediaFilter = IMediaFilter;
    }

    public void setEnableApplyToAll(boolean enableAll) {
        this.enableApplyToAll = enableAll;
    }

    /**
     * Shows a marker next to each feature whose value is set and differs from neutral. INVISIBLE
     * keeps the marker's space so the layout does not shift. The fade, highlight and tone markers
     * are never changed here.
     */
    private void adjustUI() {
        if (!Float.isNaN(mBrightness) && mBrightness != 0) {
            mIvBrightness.setVisibility(View.VISIBLE);
        } else {
            mIvBrightness.setVisibility(View.INVISIBLE);
        }
        if (!Float.isNaN(mContrast) && mContrast != 1.0f) {
            mIvContrast.setVisibility(View.VISIBLE);
        } else {
            mIvContrast.setVisibility(View.INVISIBLE);
        }
        if (!Float.isNaN(mSaturation) && mSaturation != 1.0f) {
            mIvSaturation.setVisibility(View.VISIBLE);
        } else {
            mIvSaturation.setVisibility(View.INVISIBLE);
        }
        if (!Float.isNaN(mSharpen) && mSharpen != 0) {
            mIvSharpen.setVisibility(View.VISIBLE);
        } else {
            mIvSharpen.setVisibility(View.INVISIBLE);
        }
        if (!Float.isNaN(mWhite) && mWhite != 0) {
            mIvTemperature.setVisibility(View.VISIBLE);
        } else {
            mIvTemperature.setVisibility(View.INVISIBLE);
        }
        if (!Float.isNaN(mVignette) && mVignette != 0) {
            mIvVignette.setVisibility(View.VISIBLE);
        } else {
            mIvVignette.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same selection logic as onClick, driven by the colour-matching group's codes 0 to 5. It also
     * sets the scale view's bounds and position: -100 to 100 for brightness, contrast and
     * saturation, and 0 to 100 for the rest.
     */
    private void selectFeature(int code, int scale) {
        if (code == 0) {
            mHorizontalScaleView.setNumber(100, -100);
            if (mStatus == brightness) {
                if (Float.isNaN(mBrightness) || mBrightness == 0) {
                    return;
                }
                // A repeat tap on the selected feature clears it only if it lands within TIMEOUT
                // of the last tap; a slower repeat just restarts the timer and leaves the controls
                // alone.
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mBrightness = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_brightness));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = brightness;
            mRange.setDefaultValue(50);
            // Maps brightness from -1..1 onto the bar, for example 0.5 on a max of 100 gives 100 *
            // 1.5 / 2 = 75. A NaN brightness makes progress NaN, which the next check replaces
            // with the midpoint.
            float progress = mRange.getMax() * (mBrightness - -1.0f) / 2.0f;

            if (Float.isNaN(progress)) {
                progress = mRange.getMax() / 2.0f;
                // The bar is marked not hand-changed whenever it shows a default rather than a
                // stored value.
                mRange.setChangedByHand(false);
            } else {
                mRange.setChangedByHand(true);
            }
            mRange.setProgress(((int) progress));
        } else if (code == 1) {
            mHorizontalScaleView.setNumber(100, -100);
            if (mStatus == contrast) {
                if (Float.isNaN(mContrast) || mContrast == 1.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mContrast = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_contrast));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = contrast;
            // Contrast spans 0..4, so neutral 1.0 sits at a quarter of the bar.
            mRange.setDefaultValue(25);
            if (Float.isNaN(mContrast)) {
                mRange.setChangedByHand(false);
                mRange.setProgress(((int) (mRange.getMax() * 1.0f / 4.0f)));
            } else {
                mRange.setChangedByHand(true);
                // For example contrast 2.0 on a max of 100 gives progress 50.
                mRange.setProgress(((int) (mRange.getMax() * mContrast / 4.0f)));
            }
        } else if (code == 2) {
            if (mStatus == saturation) {
                if (Float.isNaN(mSaturation) || mSaturation == 1.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mSaturation = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_saturation));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = saturation;
            mRange.setDefaultValue(50);
            if (Float.isNaN(mSaturation)) {
                mRange.setChangedByHand(false);
                mRange.setProgress(((int) (mRange.getMax() * 1 / 2.0f)));
            } else {
                mRange.setChangedByHand(true);
                // Saturation spans 0..2, so 1.5 on a max of 100 gives progress 75.
                mRange.setProgress(((int) (mRange.getMax() * mSaturation / 2.0f)));
            }
            mHorizontalScaleView.setNumber(100, -100);
        } else if (code == 3) {
            if (mStatus == sharpen) {
                if (Float.isNaN(mSharpen) || mSharpen == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mSharpen = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_sharpness));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = sharpen;
            mRange.setDefaultValue(0);
            if (Float.isNaN(mSharpen)) {
                mRange.setChangedByHand(false);
            } else {
                mRange.setChangedByHand(true);
            }
            // Sharpness is already 0..1; a NaN value casts to int 0, so an unset sharpness puts
            // the bar at its start.
            mRange.setProgress((int) (mRange.getMax() * mSharpen));
            mHorizontalScaleView.setNumber(100, 0);
        } else if (code == 4) {
            if (mStatus == temperature) {
                if (Float.isNaN(mWhite) || mWhite == 0) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mWhite = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_white_balance));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = temperature;
            mRange.setDefaultValue(0);
            if (Float.isNaN(mWhite)) {
                mRange.setChangedByHand(false);
            } else {
                mRange.setChangedByHand(true);
            }
            // White balance uses the 0..1 mapping directly, and NaN again ends at progress 0.
            mRange.setProgress(((int) (mRange.getMax() * mWhite)));
            mHorizontalScaleView.setNumber(100, 0);
        } else if (code == 5) {
            if (mStatus == vignette) {
                if (Float.isNaN(mVignette) || mVignette == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    // Clearing the vignette also drops its id, so the config no longer carries a
                    // vignette.
                    vignettId = -1;
                    mVignette = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_vignette));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = vignette;
            mRange.setDefaultValue(0);
            // Hand-changed state for vignette follows the id rather than the NaN check used by the
            // other features.
            if (-1 != vignettId) {
                mRange.setChangedByHand(true);
            } else {
                mRange.setChangedByHand(false);
            }
            mRange.setProgress(((int) (mRange.getMax() * mVignette)));
            mHorizontalScaleView.setNumber(100, 0);
        }
        // Runs on every path that does not return early, placing the scale at the position the
        // group supplied.
        mHorizontalScaleView.setCurScale(scale);
    }

    private void initNewUI() {
        mHorizontalScaleView = $(R.id.hsView);
        mColorMatchingViewGroup = $(R.id.colorViewGroup);

        // Maps the scale's number straight into the selected feature. For brightness, 40 gives
        // 0.4, then (0.4 + 1) / 2 = 0.7, and 0.7 * 2 - 1 brings brightness back to 0.4. For
        // contrast, 40 gives 0.7 * 4 = 2.8.
        mHorizontalScaleView.setOnScrollListener(new HorizontalScaleView.OnScrollListener() {
            int textid = R.string.filter_config_brightness;
            float value = 0;

            @Override
            public void onScaleScroll(int number) {
                // The scale number is divided by 100, signed scales are moved from -1..1 to 0..1,
                // and the result goes through the same per-feature mapping as the seek bar.
                value = number * 1.0f / 100;
                // Only these three features use the signed -100..100 scale, so only they are
                // shifted from -1..1 into 0..1.
                if (mStatus == brightness || mStatus == contrast || mStatus == saturation) {
                    value = (value + 1) / 2;
                }
                textid = setFeaturesValue(value);
                onConfigChange(value);
                // Keeps the group's displayed number in step with the scale.
                mColorMatchingViewGroup.setCurrentNumber(number);
            }
        });

        mColorMatchingViewGroup.setOnClickListenner((code, scale) -> {
            selectFeature(code, scale);
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initNewUI and before the listeners are used, because both bind
        // views from this root.
        mRoot = inflater.inflate(R.layout.vepub_fragment_fiter_config_layout, container, false);
        initView();
        initNewUI();
        return mRoot;
    }

    /**
     * Repositions the controls for the current feature after its stored value has changed
     * externally, for example on a reset or restore. Status is set to reset first so onClick
     * treats the tap as a fresh selection rather than a repeat tap, which could clear the value or
     * return early. Fade, highlight, tone and reset do nothing here.
     */
    private void initValue() {
        switch (mStatus) {
            case brightness:
                mStatus = reset;
                onClick(mBtnBrightness);
                mBtnBrightness.setChecked(true);
                break;
            case contrast:
                mStatus = reset;
                onClick(mBtnContrast);
                mBtnContrast.setChecked(true);
                break;
            case sharpen:
                mStatus = reset;
                onClick(mBtnSharpen);
                mBtnSharpen.setChecked(true);
                break;
            case saturation:
                mStatus = reset;
                onClick(mBtnSaturation);
                mBtnSaturation.setChecked(true);
                break;
            case temperature:
                mStatus = reset;
                onClick(mBtnTemperature);
                mBtnTemperature.setChecked(true);
                break;

            case vignette:
                mStatus = reset;
                onClick(mBtnVignette);
                mBtnVignette.setChecked(true);
                break;
        }
    }

    /**
     * Binds views and listeners, so it needs mListener and enableApplyToAll to be set beforehand.
     */
    private void initView() {
        cbAllPart = $(R.id.cbToningAll);
        if (enableApplyToAll) {
            $(R.id.line).setVisibility(View.VISIBLE);
            cbAllPart.setVisibility(View.VISIBLE);
        }
        mTvProgress = $(R.id.tv_progress);
        mTvReset = $(R.id.btnReset);
        mRange = $(R.id.sbar_range);
        // Seek bar positions are turned into a 0..1 fraction and passed through setFeaturesValue,
        // which maps them into the selected feature's own range.
        mRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int textid = R.string.filter_config_brightness;
            float value = 0;
            int nLastProgres;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // Throttles live updates. Any pending update is replaced, and a move more than
                    // 8 steps from nLastProgres is applied at once; otherwise it waits 100 ms, so
                    // rapid small moves collapse into one update.
                    mHandler.removeMessages(MSG_CONFIG);
                    Message message = mHandler.obtainMessage(MSG_CONFIG, progress, seekBar.getMax());
                    if (Math.abs(nLastProgres - progress) > 8) {
                        message.sendToTarget();
                    } else {
                        mHandler.sendMessageDelayed(message, 100);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks the bar as hand-changed, drops any queued update and tells the filter
                // which feature is being dragged before any progress arrives.
                mRange.setChangedByHand(true);
                mHandler.removeMessages(MSG_CONFIG);
                value = seekBar.getProgress() * 1.0f / seekBar.getMax();
                textid = setFeaturesValue(value);
                mIMediaFilter.onStartTrackingTouch(textid, value);

                mTvProgress.setVisibility(View.VISIBLE);
                mTvProgress.setText(getText(textid) + " " + decimalFormat.format(value));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Drops any queued update and applies the final position directly, then saves it
                // to the config and tells the filter that dragging ended.
                mHandler.removeMessages(MSG_CONFIG);
                value = seekBar.getProgress() * 1.0f / seekBar.getMax();
                textid = setFeaturesValue(value);
                onStopTouch();
                mTvProgress.setVisibility(View.INVISIBLE);
            }

        });

        mIvBrightness = $(R.id.iv_brightness);
        mIvContrast = $(R.id.iv_contrast);
        mIvFade = $(R.id.iv_fade);
        mIvHighlight = $(R.id.iv_hightlight);
        mIvSaturation = $(R.id.iv_saturation);
        mIvSharpen = $(R.id.iv_sharpen);
        mIvTemperature = $(R.id.iv_temperature);
        mIvTone = $(R.id.iv_tone);
        mIvVignette = $(R.id.iv_vignette);

        mBtnGroup = $(R.id.btn_radio_group);
        mBtnBrightness = $(R.id.btn_brightness);
        mBtnContrast = $(R.id.btn_contrast);
        mBtnFade = $(R.id.btn_fade);
        mBtnHighlight = $(R.id.btn_hightlight);
        mBtnSaturation = $(R.id.btn_saturation);
        mBtnSharpen = $(R.id.btn_sharpen);
        mBtnTemperature = $(R.id.btn_temperature);
        mBtnTone = $(R.id.btn_tone);
        mBtnVignette = $(R.id.btn_vignette);
        // Press-and-hold shows the unadjusted picture; see onDiffTouch.
        $(R.id.btnDiff).setOnTouchListener((v, event) -> {
            return onDiffTouch(v, event);
        });


        // Bind the click events
        mBtnBrightness.setOnClickListener(this);
        mBtnContrast.setOnClickListener(this);
        mBtnFade.setOnClickListener(this);
        mBtnHighlight.setOnClickListener(this);
        mBtnSaturation.setOnClickListener(this);
        mBtnSharpen.setOnClickListener(this);
        mBtnTemperature.setOnClickListener(this);
        mBtnTone.setOnClickListener(this);
        mBtnVignette.setOnClickListener(this);
        mTvReset.setOnClickListener(this);

        mLlBottomMenu = $(R.id.bottom_menu);
        // The confirm and cancel menu exists only when a listener is set, since both handlers call
        // it without a null check.
        if (mListener == null) {
            mLlBottomMenu.setVisibility(View.GONE);
        } else {
            mLlBottomMenu.setVisibility(View.VISIBLE);

            $(R.id.ivCancel).setOnClickListener(this::onCancelClick);
            $(R.id.ivSure).setOnClickListener(this::onSureClick);
            ((TextView) $(R.id.tvBottomTitle)).setText(getString(R.string.toning));
        }
    }

    /**
     * Always consumes the touch. It does nothing until a value has been set. Pressing swaps in the
     * reset state and releasing or cancelling restores the snapshot, so the gesture must end in UP
     * or CANCEL to bring the values back.
     */
    private boolean onDiffTouch(View v, MotionEvent event) {
        if (!mHasChanged)
            return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onDiffBegin();

            mTvProgress.setVisibility(View.VISIBLE);
            mTvProgress.setText(getText(R.string.toning_diff_msg));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            onDiffEnd();
            mTvProgress.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Asks for confirmation only if something changed since setOld; otherwise the listener is told
     * to cancel straight away.
     */
    private void onCancelClick(View v) {
        if (hasChange) {
            onShowAlert();
        } else {
            mListener.onCancel();
        }
    }

    private void onSureClick(View v) {
        mListener.onSure();
    }

    /**
     * Two-decimal label for the progress text, for example 0.756 shows as 0.76.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");// 格式化小数

    /**
     * Converts a 0..1 fraction into the selected feature's stored value and returns that feature's
     * label. Brightness uses p * 2 - 1 (-1..1), contrast p * 4 (0..4), saturation p * 2 (0..2),
     * and sharpness and white balance use p unchanged.
     */
    private int setFeaturesValue(float progress) {
        switch (mStatus) {
            case brightness:
                mBrightness = progress * 2 - 1;
                return R.string.filter_config_brightness;
            case contrast:
                mContrast = progress * 4;
                return R.string.filter_config_contrast;
            case vignette:
                fixVignette(progress);
                return R.string.filter_config_vignette;

            case sharpen:
                mSharpen = progress;
                return R.string.filter_config_sharpness;

            case temperature:
                mWhite = progress;
                return R.string.filter_config_white_balance;

            case saturation:
                mSaturation = progress * 2;
                return R.string.filter_config_saturation;
        }
        // Fade, highlight, tone and reset change no value and fall back to the brightness label.
        return R.string.filter_config_brightness;
    }

    @Override
    public void onClick(View view) {
        // Reset is ignored until something is set; otherwise it unticks apply-to-all and asks for
        // confirmation.
        if (view.getId() == R.id.btnReset) {
            if (!mHasChanged) {
                return;
            }
            cbAllPart.setChecked(false);
            onResetDialog();
            return;
        }
        // Any feature button makes the shared bar visible, since onStart hides it until a feature
        // is chosen.
        mRange.setVisibility(View.VISIBLE);
        if (view.getId() == R.id.btn_brightness) {
            if (mStatus == brightness) {
                if (Float.isNaN(mBrightness) || mBrightness == 0) {
                    return;
                }
                // Same double-tap rule as selectFeature: a quick second tap clears brightness and
                // then falls through to put the bar back at its midpoint.
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mBrightness = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_brightness));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = brightness;
            mRange.setDefaultValue(50);
            float progress = mRange.getMax() * (mBrightness - -1.0f) / 2.0f;

            if (Float.isNaN(progress)) {
                progress = mRange.getMax() / 2.0f;
                mRange.setChangedByHand(false);
            } else {
                mRange.setChangedByHand(true);
            }
            mRange.setProgress(((int) progress));

        } else if (view.getId() == R.id.btn_contrast) {
            if (mStatus == contrast) {
                if (Float.isNaN(mContrast) || mContrast == 1.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mContrast = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_contrast));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = contrast;
            mRange.setDefaultValue(25);
            if (Float.isNaN(mContrast)) {
                mRange.setChangedByHand(false);
                mRange.setProgress(((int) (mRange.getMax() * 1.0f / 4.0f)));
            } else {
                mRange.setChangedByHand(true);
                mRange.setProgress(((int) (mRange.getMax() * mContrast / 4.0f)));
            }

        } else if (view.getId() == R.id.btn_fade) {
            // These features only record the status, so bar movements then change no stored value.
            mStatus = fade;
        } else if (view.getId() == R.id.btn_hightlight) {
            mStatus = highlight;
        } else if (view.getId() == R.id.btn_saturation) {
            if (mStatus == saturation) {
                if (Float.isNaN(mSaturation) || mSaturation == 1.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mSaturation = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_saturation));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = saturation;
            mRange.setDefaultValue(50);
            if (Float.isNaN(mSaturation)) {
                mRange.setChangedByHand(false);
                mRange.setProgress(((int) (mRange.getMax() * 1 / 2.0f)));
            } else {
                mRange.setChangedByHand(true);
                mRange.setProgress(((int) (mRange.getMax() * mSaturation / 2.0f)));
            }

        } else if (view.getId() == R.id.btn_sharpen) {
            if (mStatus == sharpen) {
                if (Float.isNaN(mSharpen) || mSharpen == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mSharpen = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_sharpness));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = sharpen;
            mRange.setDefaultValue(0);
            if (Float.isNaN(mSharpen)) {
                mRange.setChangedByHand(false);
            } else {
                mRange.setChangedByHand(true);
            }
            mRange.setProgress((int) (mRange.getMax() * mSharpen));

        } else if (view.getId() == R.id.btn_temperature) {
            if (mStatus == temperature) {
                if (Float.isNaN(mWhite) || mWhite == 0) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    mWhite = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_white_balance));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = temperature;
            mRange.setDefaultValue(0);
            if (Float.isNaN(mWhite)) {
                mRange.setChangedByHand(false);
            } else {
                mRange.setChangedByHand(true);
            }
            mRange.setProgress((int) (mRange.getMax() * mWhite));

        } else if (view.getId() == R.id.btn_tone) {
            mStatus = tone;
        } else if (view.getId() == R.id.btn_vignette) {
            if (mStatus == vignette) {
                if (Float.isNaN(mVignette) || mVignette == 0.0f) {
                    return;
                }
                if (System.currentTimeMillis() - mLastTime < TIMEOUT) {
                    vignettId = -1;
                    mVignette = Float.NaN;
                    onConfigChange(Float.NaN);
                    onToast(getString(R.string.toning_reset) + getString(R.string.filter_config_vignette));
                } else {
                    mLastTime = System.currentTimeMillis();
                    return;
                }
            }
            mLastTime = System.currentTimeMillis();
            mStatus = vignette;

            mRange.setDefaultValue(0);
            if (-1 != vignettId) {
                mRange.setChangedByHand(true);
            } else {
                mRange.setChangedByHand(false);
            }
            mRange.setProgress((int) (mRange.getMax() * mVignette));

        }

    }

    /**
     * Message code for the throttled seek bar updates.
     */
    private final int MSG_CONFIG = 0x12d;// 防连动
    /**
     * Uses the looper of the thread that constructs the fragment. arg1 holds progress and arg2 the
     * bar max, so the handler recomputes the fraction and applies it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONFIG) {
                // For example progress 30 with max 100 gives 0.30, which for contrast becomes 1.2.
                float value = msg.arg1 * 1.0f / msg.arg2;
                int text = setFeaturesValue(value);
                onConfigChange(value);
                mTvProgress.setText(getText(text) + " " + decimalFormat.format(value));
            }
        }
    };

    /**
     * Saves values to the config before notifying the filter, so the config already holds the new
     * numbers when onProgressChanged runs. It also sets both change flags and refreshes the
     * markers.
     */
    private void onConfigChange(float value) {

        onTempSave();
        hasChange = true;
        adjustUI();
        mHasChanged = true;
        mIMediaFilter.onProgressChanged(value);
    }

    /**
     * Cancelling the dialog just re-syncs the bar with the current feature; confirming clears
     * every value.
     */
    private void onResetDialog() {
        String msg = getString(R.string.toning_reset_msg);
        SysAlertDialog.showAlertDialog(getContext(),
                "", msg, getString(R.string.cancel), (dialog, which) -> {
                    initValue();
                }, getString(R.string.sure), (dialog, which) -> {
                    onResetImp();
                    // Must follow onResetImp, because its onConfigChange sets the flag back to
                    // true.
                    mHasChanged = false;
                });

    }

    /**
     * Copy of the filter config taken while the diff button is held.
     */
    private IMediaParamImp tmp = null;

    /**
     * The config is copied before the reset, because onResetImp writes NaNs into the same config
     * object. The change flag is put back because a diff press is not a user edit.
     */
    public void onDiffBegin() {
        tmp = mIMediaFilter.getFilterConfig().copy();
        boolean changed = hasChange;
        onResetImp();
        hasChange = changed;
    }

    /**
     * Clears all six values and the vignette id, re-syncs the bar, then writes the cleared state
     * into the config and notifies the filter with 0.
     */
    private void onResetImp() {
        mBrightness = Float.NaN;
        mContrast = Float.NaN;
        mSaturation = Float.NaN;
        mSharpen = Float.NaN;
        mVignette = Float.NaN;
        mWhite = Float.NaN;
        vignettId = -1;
        initValue();
        onConfigChange(0);
    }

    /**
     * Reloads the values saved in onDiffBegin, then writes them back and ends tracking so the
     * filter shows the adjusted picture again. Without a snapshot it keeps the current, reset
     * values.
     */
    public void onDiffEnd() {
        if (tmp != null) {
            mBrightness = tmp.getBrightness();
            mContrast = tmp.getContrast();
            mSaturation = tmp.getSaturation();
            mSharpen = tmp.getSharpen();
            mVignette = tmp.getVignette();
            mWhite = tmp.getWhite();
            vignettId = tmp.getVignetteId();
        }
        initValue();
        adjustUI();
        onStopTouch();
    }

    /**
     * Stores the current values and then signals the end of an adjustment to the filter.
     */
    private void onStopTouch() {
        onTempSave();
        mIMediaFilter.onStopTrackingTouch();
    }

    /**
     * Writes all six values and the vignette id into the filter's live config, with NaN fields
     * staying unset; a null config is skipped.
     */
    private void onTempSave() {
        IMediaParamImp param = mIMediaFilter.getFilterConfig();
        if (param != null) {
            param.setBrightness(mBrightness);
            param.setContrast(mContrast);
            param.setSaturation(mSaturation);
            param.setSharpen(mSharpen);
            param.setWhite(mWhite);
            param.setVignette(mVignette);
            param.setVignetteId(vignettId);
        }
    }

    /**
     * Any vignette in (0, 1] gets the fixed id; 0 and values outside that range clear it to -1.
     */
    private void fixVignette(float progress) {
        mVignette = progress;
        if (mVignette > 0 && mVignette <= 1) {
            vignettId = 65553;
        } else {
            vignettId = -1;
        }
    }

    /**
     * Commits the values to the config and reports whether apply-to-all is ticked.
     */
    public boolean onSure() {
        onTempSave();
        return cbAllPart.isChecked();
    }

    /**
     * The negative button does nothing. Confirming restores mOld, or clears everything when there
     * is no snapshot, pushes that state to the filter and then closes through the listener.
     */
    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext, mContext.getString(R.string.dialog_tips), mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), (dialog, which) -> {

                }, mContext.getString(R.string.sure), (dialog, which) -> {
                    if (mOld != null) {
                        mBrightness = mOld.getBrightness();
                        mContrast = mOld.getContrast();
                        mSaturation = mOld.getSaturation();
                        mSharpen = mOld.getSharpen();
                        mVignette = mOld.getVignette();
                        mWhite = mOld.getWhite();
                        vignettId = mOld.getVignetteId();
                        initValue();
                        onConfigChange(0);
                    } else {
                        onResetImp();
                    }
                    mListener.onCancel();
                    dialog.dismiss();
                }, false, null).show();
    }

    /**
     * Reloads values each time the fragment starts, preferring the undo handler's toning snapshot
     * over the filter's current config.
     */
    @Override
    public void onStart() {
        super.onStart();
        IMediaParamImp tmp = EditUndoHandler.getInstance(getContext()).getToning() == null ?
                mIMediaFilter.getFilterConfig() : EditUndoHandler.getInstance(getContext()).getToning();
        if (tmp != null) {
            mBrightness = tmp.getBrightness();
            mContrast = tmp.getContrast();
            mSaturation = tmp.getSaturation();
            mSharpen = tmp.getSharpen();
            mVignette = tmp.getVignette();
            mWhite = tmp.getWhite();
            vignettId = tmp.getVignetteId();
            // The diff and reset buttons become active as soon as any loaded value is set.
            mHasChanged = !Float.isNaN(mBrightness) || !Float.isNaN(mContrast) ||
                    !Float.isNaN(mSaturation) || !Float.isNaN(mSharpen) ||
                    !Float.isNaN(mWhite) || !Float.isNaN(mVignette);
        } else {
            // Without a source all values become unset, but vignettId keeps whatever it held.
            mVignette = Float.NaN;
            mWhite = Float.NaN;
            mSharpen = Float.NaN;
            mSaturation = Float.NaN;
            mContrast = Float.NaN;
            mBrightness = Float.NaN;
        }

        // Starts with no feature selected: the bar is hidden, no button is checked and status is
        // reset, so the first tap is a fresh selection.
        mRange.setVisibility(View.INVISIBLE);
        mBtnGroup.clearCheck();
        cbAllPart.setChecked(false);
        mStatus = reset;
        adjustUI();
    }

}

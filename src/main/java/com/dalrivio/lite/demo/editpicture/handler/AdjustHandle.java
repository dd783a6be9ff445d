/*
 * Connects the picture adjustment panel's controls to an EditDataModel: seven toning sliders, a
 * shadow/highlight color picker with its own slider, and three tilt mode buttons. Each user edit
 * is written into the model, and the listener's onLoadImage is called so the image can be redrawn.
 * A copy of the model, taken at construction and again in setStart, lets save(false) put every
 * value back after the user confirms. The public on* methods toggle one submenu while hiding the
 * others, and mIsChange tells save whether there is anything to confirm before rolling back.
 */
package com.dalrivio.lite.demo.editpicture.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.EditDataModel;
import com.dalrivio.lite.demo.editpicture.view.CurveView;
import com.dalrivio.publik.ui.ColorPicker;
import com.dalrivio.publik.ui.ExtColorPicker;
import com.dalrivio.publik.ui.ExtFilterSeekBar;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.SysAlertDialog;

/**
 * Serves as the change listener for the seven toning bars only; the shadow bar in initShadow gets
 * its own anonymous listener.
 */
public class AdjustHandle implements SeekBar.OnSeekBarChangeListener {
    private View mRoot;
    private Context mContext;

    private TextView mTvValue;

    private ExtFilterSeekBar mSbLightEnhancement;//Sbar_light_enhancement
    private ExtFilterSeekBar mSbBright;//Sbar_bright
    private ExtFilterSeekBar mSbContrast;//Sbar_contrast
    private ExtFilterSeekBar mSbSaturation;//Sbar_saturation
    private ExtFilterSeekBar mSbHalo;//Sbar_halo
    private ExtFilterSeekBar mSbGranules;//Sbar_granules
    private ExtFilterSeekBar mSbSharp;//Sbar_sharp
    private ExtTextView mBtnShutdown;//btn_shutdown
    private ExtTextView mBtnLargeaperture;//btn_largeaperture
    private ExtTextView mBtnLinear;//btn_linear
    private ExtSeekBar2 mSbShadow;//sb_shadow
    private CurveView mCvColorGamut;
    private EditDataModel mDataModel;
    /**
     * Snapshot that restoreData copies back into mDataModel and then recycles; setStart replaces
     * it with a fresh copy of the new model.
     */
    private EditDataModel mOldData;
    private OnAdjustListener mListener;
    /**
     * Set true only when an edit happens while a listener is attached, and cleared by a forced
     * save or by restoreData; save(false) reads it to choose between the confirm dialog and a
     * direct rollback.
     */
    private boolean mIsChange = false;

    public AdjustHandle(final Context context, View root, final EditDataModel data) {
        mRoot = root;
        mContext = context;
        mDataModel = data;
        // The copy is taken before any control is wired, so it holds the model exactly as it was
        // when the panel opened.
        mOldData = data.copy();

        // Returning false leaves every touch event unconsumed, so the event keeps being dispatched
        // as though no listener were attached.
        byId(R.id.rl_menu_adjust).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Only setStart uses this view, to reset its type to 0.
        mCvColorGamut = byId(R.id.cv_color_gamut);
        // initToning must run before any bar callback can fire, because onProgressChanged writes
        // into mTvValue, which initToning assigns.
        initToning();
        initShadow();
        initTilt();
    }

    /**
     * The return type is inferred from the assignment target, so an id whose view has a different
     * class fails with ClassCastException where the result is assigned, not inside this method.
     */
    private <T extends View> T byId(int id) {
        return mRoot.findViewById(id);
    }

    private void initShadow() {
        final ExtColorPicker ecp = byId(R.id.shadown_color);
        int[] colors = new int[]{Color.parseColor("#484848"),
                Color.parseColor("#FFFFFF"), Color.parseColor("#e8ce6b"),
                Color.parseColor("#f9b73c"), Color.parseColor("#e3573b"),
                Color.parseColor("#be213b"), Color.parseColor("#e8ce6b"),
                Color.parseColor("#f9b73c")};
        ecp.setColorArr(colors);
        ecp.setColorListener(new ColorPicker.IColorListener() {
            @Override
            public void getColor(int color, int index) {
                // The target is read from the radio buttons at the moment a color is picked, so a
                // color goes to whichever of shadow or highlight is checked then; the index
                // argument is not used.
                if (((RadioButton) byId(R.id.btn_shadow)).isChecked()) {
                    mDataModel.setShadowColor(color);
                } else {
                    mDataModel.setHighlightColor(color);
                }
                // The model changes even without a listener, but only with one attached is the
                // edit flagged and the image reloaded.
                if (null != mListener) {
                    mIsChange = true;
                    mListener.onLoadImage();
                }
            }
        });

        final RadioButton btnS = byId(R.id.btn_shadow);
        final RadioButton btnH = byId(R.id.btn_highlight);
        // Shadow is the starting target for both the color picker and the shadow slider.
        btnS.setChecked(true);
        btnS.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The two buttons are checked and unchecked by hand as a pair. Each switch also
                // resets the picker's check id to -1, while the model values already stored for
                // both targets are left untouched.
                btnS.setChecked(true);
                btnH.setChecked(false);
                ecp.setCheckId(-1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnH.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnS.setChecked(false);
                btnH.setChecked(true);
                ecp.setCheckId(-1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mSbShadow = byId(R.id.sb_shadow);
        mSbShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by code, rather than by the user, changes neither the model nor the
                // image.
                if (fromUser) {
                    // Normalised to the range 0..1 against this bar's own max; for example,
                    // progress 30 of a max of 100 stores 0.3 as the shadow or highlight value.
                    float f = progress * 1.0f / mSbShadow.getMax();
                    if (((RadioButton) byId(R.id.btn_shadow)).isChecked()) {
                        mDataModel.setShadowValue(f);
                    } else {
                        mDataModel.setHighlightValue(f);
                    }
                    if (null != mListener) {
                        mIsChange = true;
                        mListener.onLoadImage();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private void initTilt() {
        mBtnShutdown = byId(R.id.btn_shutdown);
        mBtnLargeaperture = byId(R.id.btn_largeaperture);
        mBtnLinear = byId(R.id.btn_linear);
        // Only the button's look is set here; the model's tilt is left as it was on entry, and it
        // is first written when one of the three buttons is clicked.
        mBtnShutdown.setSelected(true);
        mBtnShutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The three buttons act as one exclusive group, each writing its own tilt code: 0
                // here, 1 for large aperture and 2 for linear.
                mBtnShutdown.setSelected(true);
                mBtnLargeaperture.setSelected(false);
                mBtnLinear.setSelected(false);
                mDataModel.setTilt(0);
                if (null != mListener) {
                    mIsChange = true;
                    mListener.onLoadImage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBtnLargeaperture.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mBtnShutdown.setSelected(false);
                mBtnLargeaperture.setSelected(true);
                mBtnLinear.setSelected(false);
                mDataModel.setTilt(1);
                if (null != mListener) {
                    mIsChange = true;
                    mListener.onLoadImage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBtnLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mBtnShutdown.setSelected(false);
                mBtnLargeaperture.setSelected(false);
                mBtnLinear.setSelected(true);
                mDataModel.setTilt(2);
                if (null != mListener) {
                    mIsChange = true;
                    mListener.onLoadImage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initToning() {
        mTvValue = byId(R.id.tv_value);
        mSbLightEnhancement = byId(R.id.sbar_light_enhancement);
        mSbBright = byId(R.id.sbar_bright);
        mSbContrast = byId(R.id.sbar_contrast);
        mSbSaturation = byId(R.id.sbar_saturation);
        mSbHalo = byId(R.id.sbar_halo);
        mSbGranules = byId(R.id.sbar_granules);
        mSbSharp = byId(R.id.sbar_sharp);

        // Progress is set before the listener is attached, so this reset does not go through
        // onProgressChanged and does not mark a change.
        mSbLightEnhancement.setProgress(0);
        mSbLightEnhancement.setDefaultValue(0);
        mSbLightEnhancement.setOnSeekBarChangeListener(this);

        // Brightness, contrast and saturation get a default of 50 but keep whatever progress the
        // layout gave them, unlike the other four bars, which are forced to 0.
        mSbBright.setDefaultValue(50);
        mSbBright.setOnSeekBarChangeListener(this);

        mSbContrast.setDefaultValue(50);
        mSbContrast.setOnSeekBarChangeListener(this);

        mSbSaturation.setDefaultValue(50);
        mSbSaturation.setOnSeekBarChangeListener(this);

        mSbHalo.setProgress(0);
        mSbHalo.setDefaultValue(0);
        mSbHalo.setOnSeekBarChangeListener(this);

        mSbGranules.setProgress(0);
        mSbGranules.setDefaultValue(0);
        mSbGranules.setOnSeekBarChangeListener(this);

        mSbSharp.setProgress(0);
        mSbSharp.setDefaultValue(0);
        mSbSharp.setOnSeekBarChangeListener(this);
    }

    /**
     * Copies the snapshot back into the live model, recycles the snapshot and then calls onBack.
     * Only the toning and filter menus are hidden here; the shadow, tilt and color gamut menus
     * keep their visibility.
     */
    private void restoreData() {
        mIsChange = false;
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        mDataModel.setData(mOldData);
        mOldData.recycler();
        if (null != mListener) {
            mListener.onBack();
        }
    }

    /**
     * Hides all five submenus without changing any data.
     */
    public void hideMenu() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    public void onColorGamut() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        // Toggles the color gamut menu and hides the other four, so at most one submenu is open
        // after the call.
        if (byId(R.id.menu_color_gamut).getVisibility() == View.GONE) {
            byId(R.id.menu_color_gamut).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_color_gamut).setVisibility(View.GONE);
        }
    }

    public void onFilter() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        // Unlike the other toggles, this one tests for VISIBLE rather than GONE, so a filter menu
        // that is INVISIBLE is shown by the call.
        if (byId(R.id.menu_filter).getVisibility() == View.VISIBLE) {
            byId(R.id.menu_filter).setVisibility(View.GONE);
        } else {
            byId(R.id.menu_filter).setVisibility(View.VISIBLE);
        }
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sbar_light_enhancement) {//光亮
            // With a max of 100, progress 25 gives 0.25 and the label reads 25%.
            float f = (1f * progress) / mSbBright.getMax();
            if (fromUser) {
                mDataModel.setLightEnhancement(f);
            }
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_light_enhancement) + ": " + (int) (f * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_bright) {//亮度
            // With a max of 100, progress 50 gives a brightness of 1.0 and the label reads 100%.
            float f = 2.0f * progress / mSbBright.getMax();
            if (fromUser) {
                mDataModel.setBright(f);
            }
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_bright) + ": " + (int) (f * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_contrast) {//对比度
            // The model receives 0.5 added to f, while the label shows f alone: progress 50 of 100
            // stores a contrast of 1.5 but reads 100%.
            float f = 2f * progress / mSbBright.getMax();
            if (fromUser) {
                mDataModel.setContrast(0.5f + f);
            }
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_contrast) + ":" + (int) (f * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_saturation) {//饱和度
            float f = 2f * progress / mSbBright.getMax();
            if (fromUser) {
                mDataModel.setSaturation(f);
            }
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_saturation) + ":" + (int) (f * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_halo) {//光晕
            float f = (1f * progress) / mSbBright.getMax();
            if (fromUser) {
                mDataModel.setHalo(f);
            }
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_halo) + ":" + (int) (f * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_granules) {//颗粒
            float f = (1f * progress) / mSbBright.getMax();
            if (fromUser) {
                mDataModel.setGranules(f);
            }
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_granules) + ":" + (int) (f * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_sharp) {//锐化
            float f = 1 * progress * 1f / mSbBright.getMax();
            if (fromUser) {
                mDataModel.setSharp(f);
            }
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_sharp) + ":" + (int) (f * 100) + "%");
        }

        // This runs for both user and programmatic changes on any of the seven bars, so with a
        // listener attached, even a setProgress call from code marks the panel as changed and
        // reloads the image.
        if (null != mListener) {
            mIsChange = true;
            mListener.onLoadImage();
        }
    }

    public void onShadow() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        if (byId(R.id.menu_shadow).getVisibility() == View.GONE) {
            byId(R.id.menu_shadow).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_shadow).setVisibility(View.GONE);
        }
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    /**
     * Asks before discarding edits. The cancel button only records the click, leaving the edits
     * and mIsChange as they were, while the confirm button rolls back through restoreData and then
     * dismisses the dialog.
     */
    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext, mContext.getString(R.string.veliteuisdk_dialog_tips),
                mContext.getString(R.string.veliteuisdk_cancel_all_changed),
                mContext.getString(R.string.veliteuisdk_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                },
                mContext.getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        restoreData();
                        dialogInterface.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                }, false, null).show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The value label is shown only while a toning bar is being dragged.
        mTvValue.setVisibility(View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // INVISIBLE, not GONE, so the label keeps its space in the layout and nothing around it
        // shifts when it appears.
        mTvValue.setVisibility(View.INVISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    public void onTilt() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        if (byId(R.id.menu_tilt).getVisibility() == View.GONE) {
            byId(R.id.menu_tilt).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_tilt).setVisibility(View.GONE);
        }
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    public void onToning() {
        if (byId(R.id.menu_toning).getVisibility() == View.GONE) {
            byId(R.id.menu_toning).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_toning).setVisibility(View.GONE);
        }
        byId(R.id.menu_filter).setVisibility(View.GONE);
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    /**
     * With isForce true, the edits are kept: the flag is cleared, toning and filter are hidden,
     * and onBack is called, but only when a listener is set; otherwise nothing happens. With
     * isForce false and a change flagged, the user is asked first; with no change flagged,
     * restoreData still runs, recycling the snapshot and calling onBack.
     */
    public void save(boolean isForce) {
        if (isForce) {
            if (mListener != null) {
                mIsChange = false;
                byId(R.id.menu_toning).setVisibility(View.GONE);
                byId(R.id.menu_filter).setVisibility(View.GONE);
                mListener.onBack();
            }
        } else {
            if (mIsChange) {
                onShowAlert();
            } else {
                restoreData();
            }
        }
    }

    /**
     * Until this is called, edits still reach the model, but none of them is flagged as a change
     * or triggers a reload.
     */
    public void setListener(OnAdjustListener listener) {
        mListener = listener;
    }

    /**
     * Rebinds the handler to another model and takes a new snapshot of it. The slider positions
     * and tilt buttons are not re-read from the new model, and the curve view's type is reset to
     * 0.
     */
    public void setStart(EditDataModel dataModel) {
        mDataModel = dataModel;
        mOldData = dataModel.copy();
        mCvColorGamut.setType(0);
    }

    /**
     * onLoadImage follows every edit that is made while a listener is set; onBack follows a forced
     * save and every rollback.
     */
    public interface OnAdjustListener {
        void onBack();

        void onLoadImage();
    }
}

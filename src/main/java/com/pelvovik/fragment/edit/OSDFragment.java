/*
 * Lets the user place one mask rectangle over the video preview, choose one of three styles with
 * radio buttons, and set a strength for the first two styles. The host activity, cast to
 * VideoHandlerListener in onAttach, supplies the preview container, the editor, the duration and a
 * parameter handler. addOSD puts an EditDragView into the container and either builds a new MOInfo
 * or copies the one given through setCurrentInfo, then styles it. Drag callbacks, radio clicks and
 * the strength bar then update that info. onBackPressed sets the time range of a new item, and
 * endOSD stores the info through the parameter handler.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.MOInfo;
import com.pelvovik.mvp.model.MOFragmentModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.exception.InvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑模块:马赛克/去水印
 */

public class OSDFragment extends BaseFragment implements PreviewPositionListener {
    private VideoHandlerListener mListener;
    private RadioGroup mGroupMosaic;
    private RadioButton mRbBlur, mRbPixel, mRbMadeOsd;
    private ExtSeekBar2 mStrengthBar;
    private EditDragView mDragView;


    /**
     * Picks the style of a newly created item in addOSD: true takes model index 1 with type 9,
     * false takes index 2 with type 999.
     */
    private boolean mIsMosaic = true;
    /**
     * Last known container size in pixels, used to convert between the drag view's pixel rectangle
     * and the 0..1 fractions kept in MOInfo; init and onHiddenChanged overwrite the 1024 defaults
     * before any conversion.
     */
    private int mLayoutWidth = 1024, mLayoutHeight = 1024;

    /**
     * Order matches the mModelList indices used in resetGroupRB and the click listener (0 blur, 1
     * pixel, 2 third button); its length bounds the style index accepted.
     */
    private static final int[] RES_RBTN_ID = new int[]{
            R.id.rb_blur,
            R.id.rb_pixl,
            R.id.rb_osd
    };

    private List<MOFragmentModel.MOModel> mModelList = new ArrayList<>();
    private MOInfo mCurrentInfo;
    /**
     * True when addOSD started from an existing info; onBackPressed then keeps that info's time
     * range instead of assigning a new one.
     */
    private boolean mEdit = false;
    /**
     * Strength per style as a fraction of the bar's max, kept so that switching back to a style
     * restores its last value.
     */
    private float mBlurValue = 0.5f, mPixelValue = 0.5f;

    public static OSDFragment newInstance() {
        return new OSDFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    private boolean isPad = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // isPad also decides later whether onBackPressed reports the item through onSelectData.
        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_osd, container, false);

        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_osd, container, false);
        }
        // The confirm button runs the same onBackPressed path as the back key.
        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((TextView)$(R.id.tvTitle)).setText(R.string.edit_menu_watermark_delete);
        FrameLayout frameLayout = mListener.getContainer();
        MOFragmentModel moFragmentModel = new MOFragmentModel(frameLayout.getWidth(), frameLayout.getHeight());
        // The model list has to be filled before init, because init calls addOSD, which indexes
        // into it.
        mModelList = moFragmentModel.getData();

        initView();
        init();
        // Paired with the unregister call in onDestroy, so positions keep arriving until the
        // fragment is destroyed.
        mListener.registerPositionListener(this);
        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener.unregisterPositionListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On re-show the container size is read again before addOSD converts rectangles, and
            // the stored strength of the current style is copied back so resetGroupRB positions
            // the bar; for example, a pixel-style info with value 0.3 and a bar max of 100 gives
            // progress 30.
            mLayoutWidth = mListener.getContainer().getWidth();
            mLayoutHeight = mListener.getContainer().getHeight();
            if (mCurrentInfo != null) {
                int styleIndex = getStyleIndex(mCurrentInfo.getStyleId());
                if (styleIndex >= 0 && styleIndex < RES_RBTN_ID.length) {
                    if (styleIndex == 0) {
                        mBlurValue = mCurrentInfo.getValue();
                    } else if (styleIndex == 1) {
                        mPixelValue = mCurrentInfo.getValue();
                    }
                }

            }


            // endOSD removed every view from the container, so the drag view is added again here.
            addOSD();

        }
    }


    private void initView() {
        mGroupMosaic = $(R.id.rgMosaic);

        mRbBlur = $(R.id.rb_blur);
        mRbPixel = $(R.id.rb_pixl);
        mRbMadeOsd = $(R.id.rb_osd);
        mStrengthBar = $(R.id.sbarStrength);

        mRbBlur.setOnClickListener(mOsdClickListener);
        mRbPixel.setOnClickListener(mOsdClickListener);
        mRbMadeOsd.setOnClickListener(mOsdClickListener);


        mStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // isFromUser carries the origin of the last change into onStopTrackingTouch;
            // lastProgress starts at -1, so the first live update happens only once progress
            // reaches 5.
            private boolean isFromUser = false;
            private int lastProgress = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isFromUser = fromUser;
                if (fromUser) {
                    // Progress as a fraction of the max, e.g. 40 of 100 gives 0.4.
                    float value = (progress + 0.0f) / (mStrengthBar.getMax() + 0.0f);

                    if (mCurrentInfo != null) {
                        // Live updates are throttled to moves of more than 5 steps since the last
                        // applied value; onStopTrackingTouch writes the exact final value.
                        if (Math.abs(lastProgress - progress) > 5) {
                            lastProgress = progress;
                            mCurrentInfo.setValue(value);

                            mCurrentInfo.getObject().quitEditCaptionMode(true); //刷新
                        }

                    }
                    // The per-style value is updated on every user change, even when the throttle
                    // skipped the live update.
                    if (mRbBlur.isChecked()) {
                        mBlurValue = value;
                    } else if (mRbPixel.isChecked()) {
                        mPixelValue = value;
                    }


                }

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a drag made by the user writes the final value; a change from setProgress
                // leaves the info untouched.
                if (isFromUser) {
                    if (mCurrentInfo != null) {
                        float value = (seekBar.getProgress() + 0.0f) / (mStrengthBar.getMax() + 0.0f);

                        mCurrentInfo.setValue(value);
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });


    }


    private void init() {
        mDragView = new EditDragView(mContext, null);
        mDragView.setListener(new EditDragView.OnDragListener() {
            @Override
            public boolean onRectChange(RectF rectF, float angle) {
                // The drag view reports pixels; dividing by the container size gives fractions,
                // e.g. a 1000x500 container and rect (100,50,300,150) give (0.1,0.1,0.3,0.3).
                float width = getWidth();
                float height = getHeight();

                RectF rf = new RectF(
                        rectF.left / width,
                        rectF.top / height,
                        rectF.right / width,
                        rectF.bottom / height
                );

                if (mCurrentInfo != null) {
                    mCurrentInfo.setShowRectF(rf);
                    mCurrentInfo.getObject().quitEditCaptionMode(true);
                }

                return true;
            }

            /******************以下为不需要的功能 ，注意不要修改 *******************/
            @Override
            public void onEdit() {

            }

            @Override
            public void onAlign(int hori) {

            }


            @Override
            public void onTouchDown() {

            }

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onClickOther(int click) {

            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onClick(boolean flag, float x, float y) {

            }

            @Override
            public float getWidth() {
                return mListener.getContainer().getWidth();
            }

            @Override
            public float getHeight() {
                return mListener.getContainer().getHeight();
            }
        });
        mDragView.setCtrRotation(true);
        mDragView.setCtrDelete(false);
        mDragView.setCtrAlign(false);
        mDragView.setCtrEdit(false);
        mDragView.setControl(false);
        mDragView.setEnabledAngle(false);

        mDragView.setEnabledProportion(true);

        // The size must be read before addOSD, because setCommonStyleImp scales the stored
        // fractions by these values.
        mLayoutWidth = mListener.getContainer().getWidth();
        mLayoutHeight = mListener.getContainer().getHeight();

        addOSD();
    }


    @Override
    public void onGetPosition(int position) {
        // The drag view is shown only while the position lies within the info's start and end,
        // both inclusive, and visibility is set only when it differs.
        if (mCurrentInfo != null && mDragView != null && isRunning) {
            if (mCurrentInfo.getStart() <= position && mCurrentInfo.getEnd() >= position) {
                if (mDragView.getVisibility() != View.VISIBLE) {
                    mDragView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mDragView.getVisibility() == View.VISIBLE) {
                    mDragView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void addOSD() {
        if(mDragView==null){
            init();
        }
        mListener.getContainer().addView(mDragView);
        // A new item first spans from 0 to the duration minus getThemeLast; onBackPressed narrows
        // it to the range around the play position.
        if (mCurrentInfo == null) {
            mEdit = false;
            mCurrentInfo = new MOInfo();
            try {
                mCurrentInfo.getObject().setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            mCurrentInfo.setId(Utils.getRandomId());
            mCurrentInfo.setTimelineRange(0, mListener.getDuration() - mListener.getParamHandler().getThemeLast(), false);
            MOFragmentModel.MOModel moModel;

            if (mIsMosaic) {
                // Indexing 1 and 2 requires the model list to hold at least three entries.
                moModel = mModelList.get(1);
                mStrengthBar.setVisibility(View.INVISIBLE);
                mCurrentInfo.setName(getString(R.string.osd_rb_pixl));
                mCurrentInfo.setmType(9);
            } else {
                moModel = mModelList.get(2);
                mCurrentInfo.setName(getString(R.string.osd_rb_osd));
                mCurrentInfo.setmType(999);
            }

            mCurrentInfo.setStyleId(moModel.getType().ordinal());
        } else {
            // For an existing item the old object is removed and its mask deleted from the
            // handler, then a copy replaces it; endOSD later registers the copy through addMack.
            mEdit = true;
            mCurrentInfo.getObject().remove();
            mListener.getParamHandler().deleteMask(mCurrentInfo);
            MOInfo destInfo = new MOInfo(mCurrentInfo);
            mCurrentInfo = destInfo;
            try {
                mCurrentInfo.getObject().setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // resetGroupRB posts its work, so the radio state changes after this call returns, while
        // setCommonStyleImp places the drag view at once.
        resetGroupRB(mCurrentInfo.getStyleId());// 重置选择框
        setCommonStyleImp(getMOModel(mCurrentInfo.getStyleId()), mCurrentInfo);
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mListener.getEditor().refresh();
    }

    private void endOSD() {
        // The stored layout size is used here, not the container's current size, so it must match
        // the size the rectangle was drawn at.
        RectF showRect = mDragView.getShowRect();
        RectF rf = new RectF(
                showRect.left / mLayoutWidth,
                showRect.top / mLayoutHeight,
                showRect.right / mLayoutWidth,
                showRect.bottom / mLayoutHeight
        );

        mCurrentInfo.setShowRectF(rf);

        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mDragView.setVisibility(View.GONE);
        // removeAllViews clears every child of the container, not only the drag view.
        mListener.getContainer().removeAllViews();
        mListener.getParamHandler().addMack(mCurrentInfo);

    }

    /**
     * Scales fractions to pixels in place, the inverse of the divisions in endOSD and
     * onItemMosaicChecked; e.g. 0.1 with a width of 1000 becomes 100.
     */
    private void fixClipPx(RectF rectF) {
        rectF.left *= mLayoutWidth;
        rectF.top *= mLayoutHeight;
        rectF.right *= mLayoutWidth;
        rectF.bottom *= mLayoutHeight;
    }

    @Override
    public int onBackPressed() {
        // For a new item the range starts one unit before the play position and lasts up to 3000;
        // with position 5000 and a limit of 6500 it becomes 4999..6500, but at position 6450 it
        // would be 6449..6500, and this span of 51 is under 100, so the add is refused and the
        // fragment stays open.
        if (mCurrentInfo != null && !mEdit) {
            int start = Math.max(mListener.getCurrentPosition() - 1, 0);
            int end = Math.min(start + 3000, mListener.getDuration() - mListener.getParamHandler().getThemeLast());
            if (end - start < 100) {
                onToast(getString(R.string.add_failed));
                return -1;
            }
            mCurrentInfo.setTimelineRange(start, end, false);

        }
        endOSD();
        mListener.onSure(true);
        if(!isPad) {
            mListener.onSelectData(mCurrentInfo.getId());
        }
        // Both paths return -1; only the success path ends editing and reports through onSure.
        return -1;
    }


    /**
     * 是否是打马赛克
     */
    public void setMosaic(boolean mosaic) {
        this.mIsMosaic = mosaic;
    }

    public void setCurrentInfo(MOInfo currentInfo) {
        this.mCurrentInfo = currentInfo;
    }

    /**
     * Linear search by ordinal; a miss resets the candidate to null, so only a match survives, and
     * with no match the first model is used, which requires a non-empty list.
     */
    private MOFragmentModel.MOModel getMOModel(int styleID) {
        int size = mModelList.size();
        MOFragmentModel.MOModel moModel1 = null;
        for (int i = 0; i < size; i++) {
            moModel1 = mModelList.get(i);
            if (styleID == moModel1.getType().ordinal()) {
                break;
            } else {
                moModel1 = null;
            }
        }

        if (moModel1 == null) {
            moModel1 = mModelList.get(0);
        }
        return moModel1;
    }

    private void onItemMosaicChecked(MOFragmentModel.MOModel moModel) {
        if (mCurrentInfo != null && moModel != null) {
            mCurrentInfo.setStyleId(moModel.getType().ordinal());
            RectF showRect = mDragView.getShowRect();
            // An empty drag rectangle leaves the info's old rectangle in place; if that is also
            // empty, setCommonStyleImp falls back to the model's default rectangle.
            if (!showRect.isEmpty()) {
                RectF rf = new RectF(
                        showRect.left / mLayoutWidth,
                        showRect.top / mLayoutHeight,
                        showRect.right / mLayoutWidth,
                        showRect.bottom / mLayoutHeight
                );
                mCurrentInfo.setShowRectF(rf);
            }


            setCommonStyleImp(getMOModel(mCurrentInfo.getStyleId()), mCurrentInfo);
        }
    }


    /**
     * Returns the list position of the model with this ordinal, or -1 when none matches; callers
     * check the range before use.
     */
    private int getStyleIndex(int styleID) {
        int size = mModelList.size();
        int styleIndex = -1;
        for (int i = 0; i < size; i++) {
            MOFragmentModel.MOModel moModel1 = mModelList.get(i);
            if (styleID == moModel1.getType().ordinal()) {
                styleIndex = i;
                break;
            }
        }
        return styleIndex;
    }


    private void resetGroupRB(final int moType) {

        mGroupMosaic.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first means that an unmatched style leaves no button checked, and the
                // bar then shows because the third button is not checked.
                mGroupMosaic.clearCheck();

                int styleIndex = getStyleIndex(moType);
                if (styleIndex >= 0 && styleIndex < RES_RBTN_ID.length) {
                    if (styleIndex == 0) {
                        mRbBlur.setChecked(true);
                        mGroupMosaic.check(R.id.rb_blur);
                        int progress = (int) (mStrengthBar.getMax() * mBlurValue);
                        mStrengthBar.setProgress(progress);
                    } else if (styleIndex == 1) {
                        mRbPixel.setChecked(true);
                        mGroupMosaic.check(R.id.rb_pixl);
                        int progress = (int) (mStrengthBar.getMax() * mPixelValue);
                        mStrengthBar.setProgress(progress);

                    } else if (styleIndex == 2) {
                        mGroupMosaic.check(R.id.rb_osd);
                        mRbMadeOsd.setChecked(true);
                    }
                }
                if (mGroupMosaic.getCheckedRadioButtonId() != R.id.rb_osd) {
                    mStrengthBar.setVisibility(View.VISIBLE);

                } else {
                    mStrengthBar.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    private void setCommonStyleImp(MOFragmentModel.MOModel moModel, MOInfo hwdCaptionInfo) {
        RectF rectF;
        RectF originRf = hwdCaptionInfo.getShowRectF();
        // An empty stored rectangle means the item was never placed, so the model's default
        // rectangle and type go to the object; otherwise only the type changes and the user's
        // rectangle is kept. Either way the fraction is scaled to pixels for the drag view.
        if (originRf.isEmpty()) {
            rectF = new RectF(moModel.getRectF());

            try {
                hwdCaptionInfo.getObject().setMORectF(moModel.getType(), moModel.getRectF());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }

        } else {
            try {
                hwdCaptionInfo.getObject().setMOType(moModel.getType());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            rectF = new RectF(originRf);
        }
        fixClipPx(rectF);

        mDragView.setData(rectF

                , 0);
        mDragView.setVisibility(View.VISIBLE);
    }


    private final View.OnClickListener mOsdClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            // The playing state is captured before pausing so playback resumes only if it was
            // running; the object is removed before the style change is applied.
            final boolean isPlaying = mListener.getEditor().isPlaying();
            mListener.onVideoPause(); // 先暂停
            mCurrentInfo.getObject().remove();
            if (id == R.id.rb_blur) {
                int progress = (int) (mStrengthBar.getMax() * mBlurValue);
                mStrengthBar.setProgress(progress);
                mStrengthBar.setVisibility(View.VISIBLE);
                mCurrentInfo.setValue(mBlurValue);
                mCurrentInfo.setName(getString(R.string.osd_rb_blur));
                onItemMosaicChecked(mModelList.get(0));
            } else if (id == R.id.rb_pixl) {
                int progress = (int) (mStrengthBar.getMax() * mPixelValue);
                mStrengthBar.setProgress(progress);
                mStrengthBar.setVisibility(View.VISIBLE);
                mCurrentInfo.setValue(mPixelValue);
                mCurrentInfo.setName(getString(R.string.osd_rb_pixl));
                mCurrentInfo.setmType(9);
                onItemMosaicChecked(mModelList.get(1));
            } else if (id == R.id.rb_osd) {
                mStrengthBar.setVisibility(View.INVISIBLE);
                mCurrentInfo.setName(getString(R.string.osd_rb_osd));
                mCurrentInfo.setmType(999);
                onItemMosaicChecked(mModelList.get(2));
            }

            mCurrentInfo.getObject().quitEditCaptionMode(true);

            if (isPlaying) {
                mListener.onVideoStart();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


}

/*
 * Runs an overlay editing mode over a picture, where the user adds text subtitles, freehand
 * doodles and stickers. SubtitleView holds the subtitles and doodles, and StickerView holds the
 * stickers. start() sizes both views to the display rectangle and restores their content from
 * EditDataModel. end(true) writes that content back, and end(false) discards it, asking first if
 * anything changed; onLeft/onRight then report the outcome. The text, doodle and sticker panels
 * are switched by onAddText, onAddDoodle and onAddSticker, and each of them hides the other two.
 * Text editing shares mIndex/mCurrentInfo with a keyboard layout listener that moves the input
 * panel above the keyboard and confirms the text when the keyboard closes.
 */
package com.pelvovik.demo.picture.handler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.StickerDataAdapter;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.demo.picture.EditDataModel;
import com.pelvovik.demo.picture.model.StickerInfo;
import com.pelvovik.demo.picture.model.SubtitleInfo;
import com.pelvovik.demo.picture.view.StickerView;
import com.pelvovik.demo.picture.view.SubtitleView;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ColorDragScrollView;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.SysAlertDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Expected call order is construction, setListener, start, then end; recycler releases the views
 * and clears pending handler messages.
 */
public class SubtitleHandler {
    private final View mRoot;
    private final Context mContext;
    private final EditDataModel mDataModel;
    private SubtitleView mSubtitleView;
    private EditText mEtSubtitle;
    private LinearLayout mRlText;
    private TextView mTvShow;
    private ImageView mBtnEraser;
    private SeekBar mSbAlpha;
    private SeekBar mSbWidth;
    private TextView mTvAlpha;
    private ColorDragScrollView mDoodleColor;
    /**
     * -1 means the text panel creates a new subtitle; any value from 0 up is the position in
     * SubtitleView of the subtitle being edited, paired with mCurrentInfo.
     */
    private int mIndex = -1;
    private SubtitleInfo mCurrentInfo;
    /**
     * Set only while the doodle panel was opened by onAddDoodle, so that onDown/onUp hide and
     * restore that panel around each touch.
     */
    private boolean mIsHideDoodle = false;
    private final ArrayList<StyleInfo> mStickerList = new ArrayList<>();
    private StickerDataAdapter mStickerAdapter;
    private CustomLoadingView mLoadingView;
    private SortModelEx mModelEx;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * True while the keyboard is treated as hidden; possiblyResizeChildOfContent flips it once per
     * show/hide transition.
     */
    private boolean mIsHide = true;
    private final Rect mTreeRect = new Rect();
    /**
     * Activity content root, watched for global layout changes to detect the soft keyboard.
     */
    private final View mTreeView;
    // 贴纸
    private StickerView mStickerView;
    private OnSubtitleListener mListener;
    private RectF mDisplayRect;
    private final int MSG_EMOJI = 10;

    public SubtitleHandler(Context context, View root, EditDataModel data) {
        mRoot = root;
        mContext = context;
        mDataModel = data;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mTreeView = ((Activity) mContext).findViewById(android.R.id.content);
        mTreeView.getGlobalVisibleRect(mTreeRect);
        initView();

        // Any earlier probe message is removed first, so one emoji size probe runs 2000 ms after
        // construction.
        mHandler.removeMessages(MSG_EMOJI);
        mHandler.sendEmptyMessageDelayed(MSG_EMOJI, 2000);
    }

    /**
     * Field initializers run before the constructor body, so this handler exists when the
     * constructor posts MSG_EMOJI; it is bound to the looper of the constructing thread.
     */
    private final Handler mHandler = new Handler(msg -> {
        if (msg.what == MSG_EMOJI) {
            maxEmoji();
        }
        return false;
    });

    /**
     * The emoji font probe is handed to DraftManager with priority 10 instead of running inside
     * the handler callback.
     */
    private void maxEmoji() {
        RunnablePriority runnable = new RunnablePriority(10, this::applyMaxEmojiSize);
        DraftManager.getInstance().execute(runnable);
    }

    private void initView() {
        mSubtitleView = byId(R.id.sv_subtitle);
        if (mDisplayRect != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
            params.width = (int) mDisplayRect.width();
            params.height = (int) mDisplayRect.height();
            mSubtitleView.setLayoutParams(params);
        }
        // Taps on an existing subtitle open it for editing, and a double tap goes through
        // onAddText just like the text button.
        mSubtitleView.setListener(new SubtitleView.OnSubtitleListener() {
            @Override
            public void onEdit(SubtitleInfo contentInfo, int index) {
                mCurrentInfo = contentInfo;
                mIndex = index;
                edit();
            }

            @Override
            public void onDouble() {
                onAddText();
            }

            @Override
            public void onMove() {

            }

            @Override
            public void onDown() {
                // While the doodle panel is open it is hidden for the duration of a touch, leaving
                // the canvas uncovered, and shown again on release.
                if (mIsHideDoodle) {
                    byId(R.id.menu_doodle).setVisibility(View.GONE);
                }
            }

            @Override
            public void onUp() {
                if (mIsHideDoodle) {
                    byId(R.id.menu_doodle).setVisibility(View.VISIBLE);
                }
            }
        });
        mStickerView = byId(R.id.sv_sticker);
        initSticker();
        initSubView();
        initDoodleView();
    }

    private void initDoodleView() {
        mSbAlpha = byId(R.id.sb_alpha);
        mTvAlpha = byId(R.id.tv_alpha);
        mSbWidth = byId(R.id.sb_width);
        mDoodleColor = byId(R.id.color_doodle);
        mBtnEraser = byId(R.id.btn_eraser);
        mBtnEraser.setOnClickListener(this::onEraserClick);
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes a 0..1 fraction; with a maximum of 100, progress 40 gives 0.4
                // and the label "40%".
                float alpha = progress / (mSbAlpha.getMax() + 0.0F);
                mTvAlpha.setText(((int) (alpha * 100)) + "%");
                // Programmatic progress changes only refresh the label; only user drags reach
                // SubtitleView.
                if (fromUser) {
                    mSubtitleView.setDoodleAlpha(alpha);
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
        mSbWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    {
                        // The progress is turned into a 0..1 fraction by dividing by mSbAlpha's
                        // maximum.
                        float width = progress / (mSbAlpha.getMax() + 0.0F);
                        mSubtitleView.setDoodleWidth(width);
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
        mDoodleColor.setColorChangedListener(this::onDoodleColorChanged);
        byId(R.id.btn_revoke).setOnClickListener(this::onRevokeClick);
        byId(R.id.btn_reduction).setOnClickListener(this::onReductionClick);
    }

    private void initSubView() {
        mTvShow = byId(R.id.edit_subtitle);
        mEtSubtitle = byId(R.id.subtitle_et);
        mRlText = byId(R.id.rl_edit_frame);
        // Typed text is mirrored into the preview mTvShow; color and typeface live only on that
        // preview until onSureAddEdit copies them into a SubtitleInfo.
        mEtSubtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                mTvShow.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        byId(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        byId(R.id.btn_sure).setOnClickListener(this::onSureClick);
        byId(R.id.subtitle_save).setOnClickListener(this::onSaveClick);
        byId(R.id.ivClear).setOnClickListener(this::onClearClick);
        byId(R.id.btn_bold).setOnClickListener(this::onBoldClick);
        byId(R.id.btn_italic).setOnClickListener(this::onItalicClick);
        ColorDragView mColorView = byId(R.id.color);
        mColorView.setColorChangedListener(this::onTextColorChanged);
    }

    /**
     * Only the preview is recolored here; the color reaches the subtitle when the text is
     * confirmed.
     */
    private void onTextColorChanged(int newColor, int oldColor) {
        mTvShow.setTextColor(newColor);
    }

    private void initSticker() {
        mLoadingView = byId(R.id.loading);
        mLoadingView.setHideCancel(true);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public boolean reloadLoading() {
                // Retry re-requests the category list, and only once the model exists; otherwise
                // it reports false.
                if (mModelEx != null) {
                    mModelEx.getApiSort();
                    return true;
                }
                return false;
            }
        });
        RecyclerView mRvSticker = byId(R.id.rv_sticker);

        // Stickers are laid out in a four-column vertical grid.
        mRvSticker.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        mStickerAdapter = new StickerDataAdapter(mContext, true, Glide.with(mContext));
        // Repeat clicks stay enabled so the same sticker can be tapped again, either to add
        // another copy or to add it once its download ends.
        mStickerAdapter.setEnableRepeatClick(true);
        mStickerAdapter.setOnItemClickListener((OnItemClickListener<StyleInfo>) this::onStickerClick);
        mRvSticker.setAdapter(mStickerAdapter);
        getStickerStyle();
    }

    /**
     * Loads stickers in two steps: getApiSort(146) fetches categories, onSort requests the data of
     * the first category, and onData fills the adapter and hides the loading view; onFailed shows
     * the error on the loading view.
     */
    private void getStickerStyle() {
        final UIConfigurationVEMulti uiConfig = SdkEntryVEMulti.getSdkService().getUIConfig();
        // Without a config or with either URL empty, no request is made and the loading view shows
        // the url_null error.
        if (uiConfig != null && !TextUtils.isEmpty(uiConfig.soundUrl) && !TextUtils.isEmpty(uiConfig.stickerUrl)) {
            mModelEx = new SortModelEx(mContext, uiConfig.soundTypeUrl, uiConfig.stickerUrl,
                    "stickers", new SortModel.SortAndDataCallBack<StyleInfo>() {
                @Override
                public void onSort(ArrayList<ISortApi> datas) {
                    if (datas != null && datas.size() > 0) {
                        // Only the first category is ever loaded; an empty or null list leaves the
                        // loading view as it is.
                        mModelEx.getStickerData(datas.get(0).getId());
                    }
                }

                @Override
                public void onData(List<StyleInfo> data, String msg) {
                    // Empty or null data changes nothing, so the loading view stays visible.
                    if (data != null && data.size() > 0) {
                        mStickerList.clear();
                        mStickerList.addAll(data);
                        mStickerAdapter.addStyles(mStickerList, -1);

                        mLoadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    mLoadingView.loadError(msg);
                }
            });
            mModelEx.getApiSort(146);
        } else {
            //加载错误
            mLoadingView.loadError(mContext.getString(R.string.url_null), false);
        }
    }

    /**
     * A null item or more than 50 stickers on the canvas shows the limit toast; because the test
     * is greater than 50, a canvas holding 50 still accepts one more.
     */
    private void onStickerClick(int position, StyleInfo styleInfo) {
        if (styleInfo == null || mStickerView.getStickerList().size() > 50) {
            Toast.makeText(mContext, mContext.getString(R.string.sticker_max, 50), Toast.LENGTH_SHORT).show();
            return;
        }
        // Downloaded stickers keep their images in the directory mlocalpath; the first file that
        // decodes to a bitmap is used.
        if (styleInfo.isdownloaded) {
            File file = new File(styleInfo.mlocalpath);
            File[] stickerPicture = file.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; either
            // case, or an empty directory, adds nothing.
            if (stickerPicture == null || stickerPicture.length <= 0) {
                return;
            }
            Bitmap bm = null;
            for (File mFile : stickerPicture) {
                bm = BitmapFactory.decodeFile(PathUtils.getFilePath(mFile));
                if (bm != null) {
                    break;
                }
            }
            if (bm != null && !bm.isRecycled()) {
                // The sticker is placed in original image coordinates; a center on or outside the
                // crop rectangle is moved to the crop center, e.g. crop left 100, right 500 and
                // centerX 50 gives centerX 300.
                StickerInfo stickerInfo = new StickerInfo(bm, mDataModel.getOriginalW(), mDataModel.getOriginalH());
                RectF rect = mDataModel.getCrop();
                if (stickerInfo.getCenterX() <= rect.left || stickerInfo.getCenterX() >= rect.right) {
                    stickerInfo.setCenterX(rect.centerX());
                }
                if (stickerInfo.getCenterY() <= rect.top || stickerInfo.getCenterY() >= rect.bottom) {
                    stickerInfo.setCenterY(rect.centerY());
                }
                mStickerView.addSticker(stickerInfo);
            }
            return;
        }
        // Items not downloaded yet only start their download here; a later tap adds them.
        mStickerAdapter.startDown(position);
    }

    /**
     * The rectangle is copied, so later changes to the caller's RectF do not resize the overlays.
     * Both views get the same size before their content is restored from the model.
     */
    public void start(RectF rectF) {
        mSubtitleView.setVisibility(View.VISIBLE);
        mStickerView.setVisibility(View.VISIBLE);
        mDisplayRect = new RectF(rectF);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
        layoutParams.width = (int) mDisplayRect.width();
        layoutParams.height = (int) mDisplayRect.height();
        mSubtitleView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams paramsSticker =
                (RelativeLayout.LayoutParams) mStickerView.getLayoutParams();
        paramsSticker.width = (int) mDisplayRect.width();
        paramsSticker.height = (int) mDisplayRect.height();
        mStickerView.setLayoutParams(paramsSticker);
        mSubtitleView.setInfos(mDataModel);
        mStickerView.restoreStickers(mDataModel, mDataModel.getStickerInfos());
    }

    public void setListener(OnSubtitleListener listener) {
        mListener = listener;
    }

    /**
     * Besides releasing the views, this drops any MSG_EMOJI still waiting, so the probe is not
     * posted after teardown.
     */
    public void recycler() {
        mSubtitleView.recycler();
        mStickerView.removeAllSticker();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * With next false, unsaved changes in either view open the confirmation dialog and nothing is
     * hidden yet; onExitConfirmed performs the discard. With next true, the views' content is
     * copied into the model.
     */
    public void end(boolean next) {
        if (!next) {
            if (mSubtitleView.isChange() || mStickerView.isChange()) {
                onShowAlert();
                return;
            }
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            byId(R.id.menu_text).setVisibility(View.GONE);
            mSubtitleView.setVisibility(View.GONE);
            mSubtitleView.reset();
            mStickerView.setVisibility(View.GONE);
            mStickerView.removeAllSticker();
            removeInputListener();
            if (mListener != null) {
                mListener.onLeft();
            }
        } else {
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            byId(R.id.menu_text).setVisibility(View.GONE);
            // The model is written before reset() and removeAllSticker() run on the views.
            mDataModel.setSubtitleInfos(mSubtitleView.getSubtitleInfos());
            mDataModel.setDoodleInfos(mSubtitleView.getDoodleInfos());
            mDataModel.setStickerInfos(mStickerView.getStickerList());
            mSubtitleView.setVisibility(View.GONE);
            mSubtitleView.reset();
            mStickerView.setVisibility(View.GONE);
            mStickerView.removeAllSticker();
            removeInputListener();
            if (mListener != null) {
                mListener.onRight();
            }
        }
    }


    /**
     * Unchecked generic lookup: a wrong target type fails with ClassCastException at the
     * assignment in the caller.
     */
    private <T extends View> T byId(int resId) {
        return mRoot.findViewById(resId);
    }


    // =======================================================================
    // =================================监听==================================
    // =======================================================================
    @SensorsDataInstrumented
    private void onEraserClick(View view) {
        // The eraser is a toggle whose selected state is the single source for SubtitleView's
        // eraser mode.
        mBtnEraser.setSelected(!mBtnEraser.isSelected());
        mSubtitleView.setEraser(mBtnEraser.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDoodleColorChanged(int newColor, int oldColor) {
        mSubtitleView.setDoodleColor(newColor);
        // Choosing a color leaves eraser mode, so the next stroke draws in the new color.
        mBtnEraser.setSelected(false);
    }

    @SensorsDataInstrumented
    private void onReductionClick(View v) {
        mSubtitleView.reduction();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRevokeClick(View v) {
        mSubtitleView.revoke();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles the sticker panel, closes the other two, switches SubtitleView to type 0 and removes
     * focus from every sticker.
     */
    public void onAddSticker() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        if (byId(R.id.menu_sticker).getVisibility() == View.GONE) {
            byId(R.id.menu_sticker).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_sticker).setVisibility(View.GONE);
        }
        mSubtitleView.setType(0);
        mStickerView.clearAllFocus();
    }

    /**
     * Toggles the doodle panel, switches SubtitleView to type 1 and pushes the current color,
     * alpha and width so drawing matches the controls, e.g. alpha progress 30 of 100 sends 0.3.
     */
    public void onAddDoodle() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        if (byId(R.id.menu_doodle).getVisibility() == View.GONE) {
            byId(R.id.menu_doodle).setVisibility(View.VISIBLE);
            mIsHideDoodle = true;
        } else {
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            mIsHideDoodle = false;
        }
        byId(R.id.menu_sticker).setVisibility(View.GONE);
        mStickerView.clearAllFocus();
        mSubtitleView.setType(1);
        mSubtitleView.setDoodleColor(mDoodleColor.getColor());
        mSubtitleView.setDoodleAlpha(mSbAlpha.getProgress() / (mSbAlpha.getMax() + 0.0F));
        mSubtitleView.setDoodleWidth(mSbWidth.getProgress() / (mSbWidth.getMax() + 0.0F));
        mBtnEraser.setSelected(false);
    }

    public void onAddText() {
        // Outside type 2 this only closes the text panel and ends editing. In type 2 it opens a
        // blank editor; controlKeyboardLayout resets mIndex to -1, so the confirmed text is added
        // as a new subtitle.
        if (mSubtitleView.getType() != 2) {
            byId(R.id.menu_text).setVisibility(View.GONE);
            mSubtitleView.setEditing(false);
        } else {
            byId(R.id.titlebar_layout).setVisibility(View.INVISIBLE);
            byId(R.id.menu_text).setVisibility(View.VISIBLE);
            mTvShow.setText("\u5b57\u5e55");
            controlKeyboardLayout();
            mEtSubtitle.setText(null);
            mEtSubtitle.setHint("\u5b57\u5e55");
            InputUtls.showInput(mEtSubtitle);
            mSubtitleView.setEditing(true);
        }
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        byId(R.id.menu_sticker).setVisibility(View.GONE);
        mStickerView.clearAllFocus();
    }

    /**
     * Only runs with a valid target from SubtitleView. It fills the preview and input with the
     * subtitle's content, color and style and then shows the keyboard.
     */
    private void edit() {
        if (mCurrentInfo != null && mIndex >= 0) {
            byId(R.id.titlebar_layout).setVisibility(View.INVISIBLE);
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            byId(R.id.menu_text).setVisibility(View.VISIBLE);
            byId(R.id.menu_sticker).setVisibility(View.GONE);
            mTvShow.setText(mCurrentInfo.getContent());
            mTvShow.setTextColor(mCurrentInfo.getColor());
            Typeface typeface;
            // The four bold/italic combinations each map to their own DEFAULT typeface style.
            if (mCurrentInfo.isBold() && mCurrentInfo.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            } else if (mCurrentInfo.isBold() && !mCurrentInfo.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            } else if (!mCurrentInfo.isBold() && mCurrentInfo.isItalic()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            } else {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            mTvShow.setTypeface(typeface);
            mEtSubtitle.setText(mCurrentInfo.getContent());
            // Places the cursor after the existing text.
            mEtSubtitle.setSelection(mCurrentInfo.getContent().length());
            // The edit target is kept across the listener's removal.
            SubtitleInfo currentInfo = mCurrentInfo;
            int index = mIndex;
            // Without restoring the two fields after this call, confirming would add a new
            // subtitle instead of updating the tapped one.
            controlKeyboardLayout();
            mCurrentInfo = currentInfo;
            mIndex = index;
            InputUtls.showInput(mEtSubtitle);
        }
    }

    /**
     * Closes the text panel without saving. An edited subtitle is put back at its index unchanged;
     * this has to happen before removeInputListener clears mIndex and mCurrentInfo.
     */
    private void onCancelAddEdit() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        byId(R.id.titlebar_layout).setVisibility(View.VISIBLE);

        if (mIndex != -1) {
            mSubtitleView.setSubInfos(mCurrentInfo, mIndex);
        }
        removeInputListener();
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    /**
     * Confirms the input. Trimmed empty text saves nothing but still closes the panel. mIndex -1
     * adds a new SubtitleInfo; otherwise the edited one is updated in place with the preview's
     * color and style.
     */
    private void onSureAddEdit() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.titlebar_layout).setVisibility(View.VISIBLE);
        String content = mEtSubtitle.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (mIndex == -1) {
                SubtitleInfo tagInfo = new SubtitleInfo(content);
                tagInfo.setColor(mTvShow.getCurrentTextColor());
                Typeface typeface = mTvShow.getTypeface();
                // A null preview typeface leaves the subtitle's bold and italic at their defaults.
                if (typeface != null) {
                    tagInfo.setBold(typeface.isBold());
                    tagInfo.setItalic(typeface.isItalic());
                }
                // As with stickers, a center on or outside the crop rectangle moves to the crop
                // center.
                RectF rect = mDataModel.getCrop();
                if (tagInfo.getCenterX() <= rect.left || tagInfo.getCenterX() >= rect.right) {
                    tagInfo.setCenterX(rect.centerX());
                }
                if (tagInfo.getCenterY() <= rect.top || tagInfo.getCenterY() >= rect.bottom) {
                    tagInfo.setCenterY(rect.centerY());
                }
                mSubtitleView.addSub(tagInfo);
            } else {
                mCurrentInfo.setContent(content);
                mCurrentInfo.setColor(mTvShow.getCurrentTextColor());
                Typeface typeface = mTvShow.getTypeface();
                if (typeface != null) {
                    mCurrentInfo.setBold(typeface.isBold());
                    mCurrentInfo.setItalic(typeface.isItalic());
                }
                mSubtitleView.setSubInfos(mCurrentInfo, mIndex);
            }
        }
        // Edit state is cleared only after it was used above.
        removeInputListener();
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    /**
     * Removing first keeps at most one layout listener registered; as a side effect the edit
     * target is cleared, which callers must account for.
     */
    private void controlKeyboardLayout() {
        removeInputListener();
        if (mTreeView == null || mRlText == null) {
            return;
        }
        mGlobalLayoutListener = SubtitleHandler.this::possiblyResizeChildOfContent;
        mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Besides unregistering the layout listener, this clears the edit target (mIndex -1,
     * mCurrentInfo null), the editing flag and mIsHide. edit() puts its target back afterwards.
     */
    private void removeInputListener() {
        mSubtitleView.setEditing(false);
        mIsHide = true;
        mIndex = -1;
        mCurrentInfo = null;

        // A repeated call finds mGlobalLayoutListener null and only resets the fields above.
        if (mTreeView != null && mGlobalLayoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        onCancelAddEdit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSureClick(View v) {
        onSureAddEdit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The save button confirms exactly like the sure button.
     */
    @SensorsDataInstrumented
    private void onSaveClick(View v) {
        onSureAddEdit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onClearClick(View v) {
        // Clearing the input also empties the preview through the TextWatcher.
        mEtSubtitle.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles bold on the preview while keeping italic, e.g. bold italic becomes italic; a null
     * typeface becomes plain bold.
     */
    @SensorsDataInstrumented
    private void onBoldClick(View v) {
        Typeface typeface = mTvShow.getTypeface();
        if (typeface == null) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            if (typeface.isBold()) {
                typeface = typeface.isItalic() ? Typeface.create(Typeface.DEFAULT, Typeface.ITALIC) :
                        Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                typeface = typeface.isItalic() ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC) :
                        Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
        }
        mTvShow.setTypeface(typeface);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles italic on the preview while keeping bold, e.g. bold becomes bold italic; a null
     * typeface becomes plain italic.
     */
    @SensorsDataInstrumented
    private void onItalicClick(View v) {
        Typeface typeface = mTvShow.getTypeface();
        if (typeface == null) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            if (typeface.isBold()) {
                typeface = typeface.isItalic() ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) :
                        Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            } else {
                typeface = typeface.isItalic() ? Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) :
                        Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            }
        }
        mTvShow.setTypeface(typeface);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Draws an emoji at the given size and checks whether the 1x1 bitmap received any pixel
    private boolean canRenderEmoji(Bitmap bitmap, Canvas canvas, Paint paint, float fontSize) {

        // The pixel is cleared first so that only this draw can make it non-transparent.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setTextSize(fontSize);
        // ascent is negative and descent positive, so both are taken as magnitudes for the
        // baseline below.
        float up = Math.abs(paint.ascent());
        float down = Math.abs(paint.descent());

        paint.setTextAlign(Paint.Align.CENTER);

        // Center alignment at x 0.5 and a baseline of (up + down) / 2 + 0.5 - down put the glyph's
        // vertical middle on the pixel center, e.g. up 40 and down 10 give y 15.5.
        canvas.drawText("\uD83C\uDF0D", 0.5f, up / 2 + down / 2 + 0.5f - down, paint);

        return bitmap.getPixel(0, 0) != Color.TRANSPARENT;
    }

    /**
     * Finds the largest size at which the emoji still draws. It doubles the size from minimum
     * until a draw fails or maximum is reached, then bisects between the last success and the
     * upper bound. If minimum itself fails, minimum is returned.
     */
    private float getMaxEmojiFontSize(Paint paint, float minimum, float maximum, float precision) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        float result = minimum;

        // Example: 50, 100 and 200 draw and 400 fails, so the bisection runs between 200 and 400;
        // if 1600 draws, the doubling to 3200 ends the loop with maximum still 2000.
        while (minimum < maximum) {
            // 采用指数的方式缩小范围，加快获取到区间的速度
            if (canRenderEmoji(bitmap, canvas, paint, minimum)) {
                result = minimum;
                minimum *= 2;
            } else {
                maximum = minimum;
                break;
            }
        }

        // Each step halves the gap; a gap of 400 with precision 1 takes 9 steps.
        while (maximum - result > precision) {
            float fontSize = (result + maximum) / 2;
            if (canRenderEmoji(bitmap, canvas, paint, fontSize))
                result = fontSize;
            else
                maximum = fontSize;
        }

        return result;
    }

    /**
     * Searches 50 to 2000 with precision 1 using a fresh default Paint.
     */
    private float getMaxEmojiFontSize() {
        float minimum = 50;
        float maximum = 2000;
        float precision = 1;
        Paint paint = new Paint();
        return getMaxEmojiFontSize(paint, minimum, maximum, precision);
    }

    /**
     * The measured size becomes SubtitleView's emoji size limit.
     */
    private void applyMaxEmojiSize() {
        float maxEmojiSize = getMaxEmojiFontSize();
        mSubtitleView.setMaxEmoji(maxEmojiSize);
    }

    /**
     * The negative button only records the click; the positive button discards through
     * onExitConfirmed.
     */
    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                R.color.sub_menu_bgcolor,
                (dialog, which) -> SensorsDataAutoTrackHelper.trackDialog(dialog, which),
                mContext.getString(R.string.sure),
                R.color.sub_menu_bgcolor,
                this::onExitConfirmed,
                false, null).show();
    }

    @SensorsDataInstrumented
    private void onExitConfirmed(DialogInterface dialog, int which) {
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        byId(R.id.menu_text).setVisibility(View.GONE);
        mSubtitleView.setVisibility(View.GONE);
        mSubtitleView.reset();
        mStickerView.setVisibility(View.GONE);
        mStickerView.removeAllSticker();
        removeInputListener();
        if (mListener != null) {
            mListener.onLeft();
        }
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Called on every global layout. A gap above 200 px between the root view height and the
     * visible frame counts as the keyboard being open. On the first such layout the input panel is
     * lifted above it; when the gap falls back, the pending text is confirmed.
     */
    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mTreeView.getWindowVisibleDisplayFrame(r);
        int screenHeight = r.height();
        int heightDifference = mTreeView.getRootView().getHeight() - screenHeight;
        int resultHeight;
        if (heightDifference > 200) {
            if (mIsHide) {
                mIsHide = false;
                mTreeView.getGlobalVisibleRect(mTreeRect);
                // Example: content bottom 2000, gap 800 and 100 dp equal to 300 px put the panel
                // at y 900.
                resultHeight = mTreeRect.bottom - heightDifference - CoreUtils.dip2px(mContext, 100);
                mRlText.setY(resultHeight);
            }
        } else {
            if (!mIsHide) {
                mIsHide = true;
                // onSureAddEdit also unregisters this listener through removeInputListener.
                onSureAddEdit();
            }
        }

        mTreeView.requestLayout();
    }

    /**
     * onLeft follows a discard and onRight follows end(true) after the model was updated.
     */
    public interface OnSubtitleListener {
        void onLeft();

        void onRight();
    }
}

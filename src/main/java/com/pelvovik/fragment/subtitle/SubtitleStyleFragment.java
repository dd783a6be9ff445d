/*
 * Edits the style of one subtitle and reports each change through a StyleListener; the caption is
 * only read here, never written. Six tab RadioButtons pick a MenuType, and switchUI shows the
 * matching panel. One color picker and one percentage seek bar are shared by several tabs, and
 * mStatue decides which property they edit. Style values are cached in fields: reset loads them
 * from a CaptionItem, a preset choice overwrites them, and resetUI puts them back on the widgets.
 * A WordInfoExt passed before the views exist is stored and applied at the end of init, so reset
 * can be called at any point in the lifecycle.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.PresetAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditTTFHandler;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.ExtSeekBar3;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 字幕风格设置
 */
public class SubtitleStyleFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the font address that onAttach reads back.
     */
    private static final String PARAM_TTF_URL = "param_ttf_url";
    /**
     * 字幕tab
     */
    private RadioButton mRbText, mRbStroke, mRbShadow, mRbLabel, mRbAlign, mRbSpacing;
    /**
     * Marker drawn below the selected tab; switchUI removes it from every tab and then sets it on
     * the chosen one.
     */
    private Drawable mDrawable;
    /**
     * Id of the selected tab's RadioButton. switchUI returns early when asked for this same id, so
     * reset and preset set it to 0 when they need a full refresh.
     */
    private int mCurrentId;
    private StyleListener mListener;
    private ArrayList<PresetStyle> mPresetStyles;
    /**
     * Chooses which property the shared color picker, the no-color button and the shared seek bar
     * edit; switchUI sets it for each tab.
     */
    private MenuType mStatue = MenuType.TEXT;
    private ImageView mBtnColorNone;
    private LinearLayout mLlBoldItalic;
    private TextView mBtnBold, mBtnItalic, mUnderline;
    /**
     * Toggle states for the bold, italic and underline buttons; orange button text marks a set
     * flag and white an unset one.
     */
    private boolean mIsBold = false, mIsItalic = false, mIsUnderline = false;
    /**
     * Stays null until init runs with a Context; reset only stores its argument while this is
     * null.
     */
    private EditTTFHandler mTTFHandler;
    private RecyclerView mRvTTF;
    /**
     * 文字
     */
    private LinearLayout mLlSeekBar;
    private TextView mTvSeekBarValue;
    private ExtSeekBar2 mSeekBar;
    /**
     * Colors cached per tab, so switching tabs reselects the matching color in the picker; the
     * no-color button writes 0 into the one for the current tab.
     */
    private int mStrokeColor, mTextColor, mShadowColor, mLabelColor;
    /**
     * Fractions shown as percentages. The stroke, alpha and shadow values use progress / 100, and
     * line spacing and word kerning use the split scale of the spacing bar listeners; mAlphaValue
     * starts at 1, which the text tab shows as progress 100.
     */
    private float mAlphaValue = 1, mStrokeValue, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha, mLineSpacing, mWordKerning;
    private HorizontalScrollView mHsvColor;
    private ColorDragView mColorView;
    private RecyclerView mRvPreset;
    /**
     * 阴影
     */
    private LinearLayout mLlShadow, mLlColor, mLlSpacing;
    private TextView mTvRadius, mTvDistance, mTvAngle, mTvAlpha, mTvLineSpacing, mTvWordKerning;
    private ExtSeekBar2 mBarRadius, mBarDistance, mBarAngle, mBarAlpha;
    private ExtSeekBar3 mBarLineSpacing, mBarWordKerning;
    /**
     * Holds the WordInfoExt given to reset before the views and font handler exist; init replays
     * it as its last step.
     */
    private WordInfoExt mWordInfoExt;
    /**
     * Font address from the arguments, passed to EditTTFHandler when init builds it.
     */
    private String mTtfUrl = null;

    /**
     * @param ttf 字体地址
     */
    public static SubtitleStyleFragment newInstance(String ttf) {
        // The font address travels in the arguments bundle, which the framework keeps when it
        // recreates the fragment, and onAttach reads it from there.
        SubtitleStyleFragment fragment = new SubtitleStyleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_TTF_URL, ttf);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are null when the fragment was built without newInstance; mTtfUrl then stays
        // null.
        Bundle arguments = getArguments();

        if (null != arguments) {
            mTtfUrl = arguments.getString(PARAM_TTF_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView must run before init, because init checks the text tab and builds the font
        // handler on views that initView looks up.
        mRoot = inflater.inflate(R.layout.fragment_edit_subtitle_style, container, false);
        initView();
        init();
        return mRoot;
    }

    public void reset() {
        // Resets the panel from a newly constructed WordInfoExt rather than from the subtitle
        // being edited.
        reset(new WordInfoExt());
    }

    public void setListener(StyleListener listener) {
        this.mListener = listener;
    }

    public void reset(WordInfoExt wordInfoExt) {
        // Until the font handler and views exist, the object is only stored; init calls reset with
        // it again once they are ready.
        if (wordInfoExt == null || mTTFHandler == null || mRbText == null) {
            this.mWordInfoExt = wordInfoExt;
            return;
        }
        //重置按钮文字样式
        CaptionItem captionItem = wordInfoExt.getCaption().getCaptionItem();
        // A missing CaptionItem leaves every cached value and widget as it was.
        if (captionItem == null) return;
        mIsBold = captionItem.isBold();
        mIsItalic = captionItem.isItalic();
        mIsUnderline = captionItem.isUnderline();
        // 标签
        mLabelColor = captionItem.getBackgroundColor();
        // 文字配置
        mAlphaValue = captionItem.getAlpha();
        // 阴影
        mShadowColor = captionItem.getShadowColor();
        mShadowRadius = captionItem.getShadowRadius();
        mShadowDistance = captionItem.getShadowDistance();
        mShadowAngle = captionItem.getShadowAngle();
        mShadowAlpha = captionItem.getShadowAlpha();
        // 描边
        mStrokeColor = captionItem.getOutlineColor();
        mStrokeValue = captionItem.getOutlineWidth();

        mTextColor = captionItem.getTextColor();

        mLineSpacing = captionItem.getLineSpacing();
        mWordKerning = captionItem.getWordKerning();
        // When the caption names a font, the first list entry whose path equals it is checked. If
        // no entry matches, the previous selection is kept. An empty font name checks entry 0.
        String fontFile = captionItem.getFontFile();
        if (!TextUtils.isEmpty(fontFile)) {
            int num = mTTFHandler.getNum();
            for (int i = 0; i < num; i++) {
                String path = mTTFHandler.getPath(i);
                if (!TextUtils.isEmpty(path) && path.equals(fontFile)) {
                    mTTFHandler.setChecked(i);
                    break;
                }
            }
        } else {
            mTTFHandler.setChecked(0);
        }
        // Clearing mCurrentId gets past switchUI's same-id guard, so the text tab is rebuilt even
        // when it was already selected and shows the newly loaded color and alpha.
        mCurrentId = 0;
        mRbText.setChecked(true);
        switchUI(R.id.rb_text);
        // Repaints bold, italic, underline, the four shadow bars and both spacing bars from the
        // values just loaded.
        resetUI();
    }

    @Override
    public int onBackPressed() {
        // Returns -1 in every case.
        return -1;
    }

    private void init() {
        mDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.prompt_point_white, null);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size here before it is attached to any tab.
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }
        mRbText.setChecked(true);

        mRbText.setCompoundDrawables(null, null, null, mDrawable);
        // Recording the text tab as current makes a later switchUI(R.id.rb_text) a no-op until
        // reset or preset clears the id.
        mCurrentId = R.id.rb_text;

        initPreset();
        Context context = getContext();
        if (null != context) {
            // The handler is built only when a Context is available; otherwise mTTFHandler stays
            // null and reset keeps only storing its argument.
            mTTFHandler = new EditTTFHandler(context, mTtfUrl, mRvTTF, true);
            mTTFHandler.setListener((path, newPosition) -> {
                if (null != mListener) {
                    // A font choice is reported only when a listener is set. Choosing the entry
                    // named by the default_ttf string sends null instead of its path and checks
                    // entry 0 again.
                    if (path.equals(mContext.getString(R.string.default_ttf))) {
                        mListener.onTtf(null);
                        mTTFHandler.setChecked(0);
                    } else {
                        mListener.onTtf(path);
                    }
                }
            });
            mTTFHandler.freshData();
        }
        // Must stay last: reset needs mTTFHandler and the views, and it applies any WordInfoExt
        // stored before they existed.
        reset(mWordInfoExt);  //放在末尾
    }

    private void initPreset() {
        // A grid with a span of 1 and horizontal orientation, so the presets form a single row
        // that scrolls sideways.
        mRvPreset.setLayoutManager(new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false));
        PresetAdapter presetAdapter = new PresetAdapter(Glide.with(this));
        mRvPreset.setAdapter(presetAdapter);
        // The clicked adapter position is used directly as an index into mPresetStyles, so the two
        // must list the presets in the same order.
        presetAdapter.setOnItemClickListener((newPosition, old) -> preset(newPosition));
        mPresetStyles = new ArrayList<>();
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_1, Color.parseColor("#ffffff"), Color.parseColor("#000000"), 2));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_2, Color.parseColor("#000000"), Color.parseColor("#ffffff"), 2));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_3, Color.parseColor("#f8dd4a"), Color.parseColor("#000000"), 2));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_4, Color.parseColor("#ffffff"), Color.parseColor("#ed7667"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_5, Color.parseColor("#c1dcf8"), Color.parseColor("#000000"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_6, Color.parseColor("#ac5125"), Color.parseColor("#ffffff"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_7, Color.parseColor("#efe1ac"), Color.parseColor("#4a4238"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_8, Color.parseColor("#ecc5bc"), Color.parseColor("#510b06"), 5));

        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_9, Color.parseColor("#ffffff"), Color.parseColor("#000000")));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_10, Color.parseColor("#000000"), Color.parseColor("#ffffff")));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_11, Color.parseColor("#000000"), Color.parseColor("#ffde00")));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_12, Color.parseColor("#ffffff"), Color.parseColor("#a74f59")));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_13, Color.parseColor("#69f0ae"), Color.parseColor("#000000")));

        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_14, Color.parseColor("#ffd9e8"), Color.parseColor("#ff619d"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_15, Color.parseColor("#c0f1f5"), Color.parseColor("#037cff"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_16, Color.parseColor("#c3cf47"), Color.parseColor("#3c5c37"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_17, Color.parseColor("#90c2cd"), Color.parseColor("#465773"), 5));
        mPresetStyles.add(new PresetStyle(R.drawable.subtitle_preset_18, Color.parseColor("#fffff0"), Color.parseColor("#ff1837"), 5));
        // The same list fills the adapter, which keeps adapter positions aligned with the indexes
        // used by preset.
        presetAdapter.addAll(mPresetStyles, -1);

    }

    private void initView() {

        // Alignment buttons send (horizontal, vertical) pairs. Left, center and right send 0, 1
        // and 2 as both arguments; up, middle and down send -1 as horizontal with 0, 1 and 2 as
        // vertical. Clicks are dropped when no listener is set.
        $(R.id.iv_align_left).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAlign(0, 0);
            }
        });
        $(R.id.iv_align_center).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAlign(1, 1);
            }
        });
        $(R.id.iv_align_right).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAlign(2, 2);
            }
        });
        $(R.id.iv_align_up).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAlign(-1, 0);
            }
        });
        $(R.id.iv_align_middle).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAlign(-1, 1);
            }
        });
        $(R.id.iv_align_down).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAlign(-1, 2);
            }
        });

        mRbText = $(R.id.rb_text);
        mRbStroke = $(R.id.rb_stroke);
        mRbShadow = $(R.id.rb_shadow);
        mRbLabel = $(R.id.rb_label);
        mRbAlign = $(R.id.rb_align);
        mRbSpacing = $(R.id.rb_spacing);

        // Each tab click goes through switchUI, which ignores a click on the tab that is already
        // current.
        mRbText.setOnClickListener(v -> {
            switchUI(R.id.rb_text);
        });

        mRbStroke.setOnClickListener(v -> {
            switchUI(R.id.rb_stroke);
        });

        mRbShadow.setOnClickListener(v -> {
            switchUI(R.id.rb_shadow);
        });

        mRbLabel.setOnClickListener(v -> {
            switchUI(R.id.rb_label);
        });

        mRbAlign.setOnClickListener(v -> {
            switchUI(R.id.rb_align);
        });

        mRbSpacing.setOnClickListener(v -> {
            switchUI(R.id.rb_spacing);
        });

        mBtnColorNone = $(R.id.btn_color_none);
        mLlColor = $(R.id.ll_color);

        // Writes 0 into the color that mStatue selects and reports it with that property's other
        // cached values; on the stroke tab, for example, onStroke(0, mStrokeValue) keeps the
        // current width. The picker's selection is cleared on every tab, including ALIGN and
        // SPACING, where no field changes.
        mBtnColorNone.setOnClickListener(v -> {
            if (mStatue == MenuType.TEXT) {
                mTextColor = 0;
                if (mListener != null) {
                    mListener.onColor(0);
                }
            } else if (mStatue == MenuType.STROKE) {
                mStrokeColor = 0;
                if (mListener != null) {
                    mListener.onStroke(0, mStrokeValue);
                }
            } else if (mStatue == MenuType.SHADOW) {
                mShadowColor = 0;
                if (mListener != null) {
                    mListener.onShadow(0, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
            } else if (mStatue == MenuType.LABEL) {
                mLabelColor = 0;
                if (mListener != null) {
                    mListener.onLabel(0);
                }
            }
            mColorView.setSelectColor(0);
        });

        mLlBoldItalic = $(R.id.ll_bold_italic);
        mBtnBold = $(R.id.btn_bold);
        mBtnItalic = $(R.id.btn_italic);
        mUnderline = $(R.id.btn_underline);

        // Each toggle flips its flag, recolors its own text and reports the new value; resetUI
        // repaints all three from the flags after a reset or preset.
        mBtnBold.setOnClickListener(v -> {
            mIsBold = !mIsBold;
            mBtnBold.setTextColor(ContextCompat.getColor(mContext, mIsBold ? R.color.main_orange : R.color.white));
            if (mListener != null) {
                mListener.onBold(mIsBold);
            }
        });
        mBtnItalic.setOnClickListener(v -> {
            mIsItalic = !mIsItalic;
            mBtnItalic.setTextColor(ContextCompat.getColor(mContext, mIsItalic ? R.color.main_orange : R.color.white));
            if (mListener != null) {
                mListener.onItalic(mIsItalic);
            }
        });
        mUnderline.setOnClickListener(v -> {
            mIsUnderline = !mIsUnderline;
            mUnderline.setTextColor(ContextCompat.getColor(mContext, mIsUnderline ? R.color.main_orange : R.color.white));
            if (mListener != null) {
                mListener.onUnderline(mIsUnderline);
            }
        });


        mLlSeekBar = $(R.id.ll_seekbar);
        mTvSeekBarValue = $(R.id.tv_bar_value);
        mSeekBar = $(R.id.seekbar);
        mSeekBar.setHidePrompt();
        // Shared bar for text opacity and stroke width; switchUI sets its progress when those tabs
        // open. Setting progress from code gives fromUser false, so only the label changes then;
        // fields and the listener change only on user drags.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvSeekBarValue.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    // Progress 50 gives 0.5. On tabs other than text and stroke the value is
                    // computed but not stored.
                    float result = progress / 100.0f;
                    if (mStatue == MenuType.STROKE) {
                        mStrokeValue = result;
                        // A width of exactly zero is stored as 0.0001, so a bar dragged to 0 still
                        // reports a positive stroke width.
                        mStrokeValue = mStrokeValue == 0 ? 0.0001f : mStrokeValue;
                        if (mListener != null) {
                            mListener.onStroke(mStrokeColor, mStrokeValue);
                        }
                    } else if (mStatue == MenuType.TEXT) {
                        mAlphaValue = result;
                        if (mListener != null) {
                            mListener.onAlpha(mAlphaValue);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mHsvColor = $(R.id.hsv_color);
        mColorView = $(R.id.color);
        mColorView.setShowSelect(true);
        // Scrolls the color strip to the x offset that setSelectColor returns. mTextColor still
        // holds its default of 0 here; switchUI repeats this step later with the loaded color.
        mHsvColor.smoothScrollTo((int) mColorView.setSelectColor(mTextColor), 0);

        // A picked color goes to the property that mStatue names and is sent with that property's
        // other cached values; on the align and spacing tabs it is ignored.
        mColorView.setColorChangedListener((color, tPosition) -> {
            if (mStatue == MenuType.TEXT) {
                mTextColor = color;
                if (mListener != null) {
                    mListener.onColor(color);
                }
            } else if (mStatue == MenuType.STROKE) {
                mStrokeColor = color;
                if (mListener != null) {
                    mListener.onStroke(color, mStrokeValue);
                }
            } else if (mStatue == MenuType.SHADOW) {
                mShadowColor = color;
                if (mListener != null) {
                    mListener.onShadow(color, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
            } else if (mStatue == MenuType.LABEL) {
                mLabelColor = color;
                if (mListener != null) {
                    mListener.onLabel(color);
                }
            }
        });

        mRvPreset = $(R.id.rv_preset);
        mRvTTF = $(R.id.rv_font);


        mLlShadow = $(R.id.ll_shadow);
        mTvRadius = $(R.id.tv_radius);
        mBarRadius = $(R.id.bar_radius);
        mBarRadius.setHidePrompt();
        // Each shadow bar stores progress / 100 as one shadow value and sends all five current
        // shadow values. The listener is called without a null check, so it must be set before the
        // user can drag these bars.
        mBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvRadius.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    mShadowRadius = progress / 100.0f;
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mTvDistance = $(R.id.tv_distance);
        mBarDistance = $(R.id.bar_distance);
        mBarDistance.setHidePrompt();
        mBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTvDistance.setText(String.format(Locale.CHINA, "%d%%", progress));
                if (fromUser) {
                    // Progress 30 gives a distance of 0.3, sent together with the cached color,
                    // radius, angle and alpha.
                    mShadowDistance = progress / 100.0f;
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mTvAngle = $(R.id.tv_angle);
        mBarAngle = $(R.id.bar_angle);
        mBarAngle.setHidePrompt();
        mBarAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The angle is stored on the same 0.01 step as the others, so progress 25
                    // gives 0.25.
                    mShadowAngle = progress / 100.0f;
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
                mTvAngle.setText(String.format(Locale.CHINA, "%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mTvAlpha = $(R.id.tv_alpha);
        mBarAlpha = $(R.id.bar_alpha);
        mBarAlpha.setHidePrompt();
        mBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 80 gives a shadow alpha of 0.8.
                    mShadowAlpha = progress / 100.0f;
                    mListener.onShadow(mShadowColor, mShadowRadius, mShadowDistance, mShadowAngle, mShadowAlpha);
                }
                mTvAlpha.setText(String.format(Locale.CHINA, "%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mLlSpacing = $(R.id.ll_spacing);
        mTvLineSpacing = $(R.id.tv_line_spacing);
        mBarLineSpacing = $(R.id.bar_line_spacing);
        mBarLineSpacing.setLeftValue(LEFT_VALUE);
        // Line spacing uses a split scale with 0 at progress 10: above 10 each step adds 1/90, and
        // below it each step subtracts 1/10. The value and label update for every progress change,
        // but only user drags reach onSpacing, which always carries both spacing values.
        mBarLineSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress > 10) {
                    // Progress 55 gives 45 / 90 = 0.5, shown as 50%.
                    mLineSpacing = (progress - 10) / (90.0f);
                    mTvLineSpacing.setText(String.format(Locale.CHINA, "%d%%", (int) (mLineSpacing * 100)));
                } else {
                    // Progress 5 gives -5 / 10 = -0.5, shown as -50%, and progress 0 gives -1.
                    mLineSpacing = (progress - 10) / (10.0f);
                    mTvLineSpacing.setText(String.format(Locale.CHINA, "%d%%", (int) (mLineSpacing * 100)));
                }
                if (fromUser) {
                    mListener.onSpacing(mWordKerning, mLineSpacing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mTvWordKerning = $(R.id.tv_wordKerning);
        mBarWordKerning = $(R.id.bar_wordKerning);
        mBarWordKerning.setLeftValue(LEFT_VALUE);
        // Word kerning uses the same split scale as line spacing. For example, progress 19 gives 9
        // / 90 = 0.1, shown as 10%.
        mBarWordKerning.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress > 10) {
                    mWordKerning = (progress - 10) / (90.0f);
                    mTvWordKerning.setText(String.format(Locale.CHINA, "%d%%", (int) (mWordKerning * 100)));
                } else {
                    mWordKerning = (progress - 10) / (10.0f);
                    mTvWordKerning.setText(String.format(Locale.CHINA, "%d%%", (int) (mWordKerning * 100)));
                }
                if (fromUser) {
                    mListener.onSpacing(mWordKerning, mLineSpacing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * 刷新界面
     */
    private void resetUI() {
        // mBarLineSpacing is looked up late in initView, so a null here means the views are not
        // built yet and nothing is repainted.
        if (mBarLineSpacing == null) return;
        mBtnBold.setTextColor(ContextCompat.getColor(mContext, mIsBold ? R.color.main_orange : R.color.white));
        mBtnItalic.setTextColor(ContextCompat.getColor(mContext, mIsItalic ? R.color.main_orange : R.color.white));
        mUnderline.setTextColor(ContextCompat.getColor(mContext, mIsUnderline ? R.color.main_orange : R.color.white));
        // Stored fractions go back to bar progress by multiplying by 100 and truncating, so a
        // radius of 0.257 becomes progress 25 and the label 25%.
        mBarRadius.setProgress((int) (mShadowRadius * 100));
        mTvRadius.setText(String.format(Locale.CHINA, "%d%%", (int) (mShadowRadius * 100)));
        mBarDistance.setProgress((int) (mShadowDistance * 100));
        mTvDistance.setText(String.format(Locale.CHINA, "%d%%", (int) (mShadowDistance * 100)));
        mBarAngle.setProgress((int) (mShadowAngle * 100));
        mTvAngle.setText(String.format(Locale.CHINA, "%d%%", (int) (mShadowAngle * 100)));
        mBarAlpha.setProgress((int) (mShadowAlpha * 100));
        mTvAlpha.setText(String.format(Locale.CHINA, "%d%%", (int) (mShadowAlpha * 100)));

        // Inverse of the split scale in the spacing listeners: 0.5 gives 90 × 0.5 + 10 = 55, and
        // -0.5 gives 10 × -0.5 + 10 = 5. Because the progress is truncated, 0.333 becomes progress
        // 39, which the listener reads back as 29 / 90 ≈ 0.322.
        if (mLineSpacing >= 0) {
            mBarLineSpacing.setProgress((int) (90 * mLineSpacing + 10));
            mTvLineSpacing.setText(String.format(Locale.CHINA, "%d%%", (int) (mLineSpacing * 100)));
        } else {
            mBarLineSpacing.setProgress((int) (10 * mLineSpacing + 10));
            mTvLineSpacing.setText(String.format(Locale.CHINA, "%d%%", (int) (mLineSpacing * 100)));
        }
        if (mWordKerning >= 0) {
            mBarWordKerning.setProgress((int) (90 * mWordKerning + 10));
            mTvWordKerning.setText(String.format(Locale.CHINA, "%d%%", (int) (mWordKerning * 100)));
        } else {
            mBarWordKerning.setProgress((int) (10 * mWordKerning + 10));
            mTvWordKerning.setText(String.format(Locale.CHINA, "%d%%", (int) (mWordKerning * 100)));
        }

    }


    private void preset(int newPosition) {
        // Positions outside the list are ignored, and nothing changes unless a listener is set.
        // The listener receives the preset before the cached fields copy its values.
        if (newPosition >= 0 && newPosition < mPresetStyles.size()) {
            PresetStyle presetStyle = mPresetStyles.get(newPosition);
            if (mListener != null) {
                mListener.onPreset(presetStyle);
                mTextColor = presetStyle.getTextColor();
                mStrokeColor = presetStyle.getStrokeColor();
                mStrokeValue = presetStyle.getStrokeValue();
                mShadowColor = presetStyle.getShadowColor();
                mShadowDistance = presetStyle.getShadowValue();
                // Whatever the preset, shadow radius and angle become 0 and shadow alpha becomes
                // 1, while shadow distance comes from the preset's shadow value.
                mShadowRadius = 0;
                mShadowAngle = 0;
                mShadowAlpha = 1;
                mLabelColor = presetStyle.getLabel();
                mAlphaValue = presetStyle.getAlpha();
                mIsBold = presetStyle.isBold();
                mIsItalic = presetStyle.isItalic();
                // The current tab id is saved and mCurrentId cleared, so switchUI rebuilds that
                // same tab with the new values. When no tab is recorded (0), the text tab is
                // opened.
                int currentId = mCurrentId;
                if (currentId == 0) {
                    switchUI(R.id.rb_text);
                } else {
                    // 重置后强制刷新当前页
                    mCurrentId = 0;
                    switchUI(currentId);
                }
                resetUI();
            }
        }
    }

    private void switchUI(int id) {
        // A request for the current tab returns at once; reset and preset clear mCurrentId first
        // when they need the tab rebuilt.
        if (mCurrentId == id) {
            return;
        }
        mCurrentId = id;
        // Every tab marker is removed and every panel returns to its default visibility, so each
        // branch below only turns on what its own tab shows.
        mRbText.setCompoundDrawables(null, null, null, null);
        mRbStroke.setCompoundDrawables(null, null, null, null);
        mRbShadow.setCompoundDrawables(null, null, null, null);
        mRbLabel.setCompoundDrawables(null, null, null, null);
        mRbAlign.setCompoundDrawables(null, null, null, null);
        mRbSpacing.setCompoundDrawables(null, null, null, null);
        mLlSeekBar.setVisibility(View.GONE);
        mBtnColorNone.setVisibility(View.VISIBLE);
        mLlBoldItalic.setVisibility(View.GONE);
        mLlColor.setVisibility(View.VISIBLE);
        mLlSpacing.setVisibility(View.GONE);
        mLlShadow.setVisibility(View.GONE);

        // The text tab hides the no-color button and uses the shared bar for opacity.
        if (mCurrentId == R.id.rb_text) {
            mStatue = MenuType.TEXT;
            mRbText.setChecked(true);
            mRbText.setCompoundDrawables(null, null, null, mDrawable);
            mBtnColorNone.setVisibility(View.GONE);
            mHsvColor.smoothScrollTo((int) mColorView.setSelectColor(mTextColor), 0);
            mLlSeekBar.setVisibility(View.VISIBLE);
            mSeekBar.setProgress((int) (mAlphaValue * 100));
            // The bar is disabled when the listener's isFlower returns true. mListener is read
            // here without a check, so a listener must be set before the text or stroke tab opens.
            mSeekBar.setEnabled(!mListener.isFlower());
            mSeekBar.invalidate();
        } else if (mCurrentId == R.id.rb_stroke) {
            mStatue = MenuType.STROKE;
            mRbStroke.setChecked(true);
            mRbStroke.setCompoundDrawables(null, null, null, mDrawable);
            mLlSeekBar.setVisibility(View.VISIBLE);
            // The stroke width goes onto the shared bar as a percentage, so 0.02 shows as progress
            // 2.
            mSeekBar.setProgress((int) (mStrokeValue * 100));
            mHsvColor.smoothScrollTo((int) mColorView.setSelectColor(mStrokeColor), 0);
            mSeekBar.setEnabled(!mListener.isFlower());
            mSeekBar.invalidate();
        } else if (mCurrentId == R.id.rb_shadow) {
            mStatue = MenuType.SHADOW;
            mRbShadow.setChecked(true);
            mRbShadow.setCompoundDrawables(null, null, null, mDrawable);
            // The shadow tab shows the four shadow bars together with the color picker preset to
            // the shadow color.
            mLlShadow.setVisibility(View.VISIBLE);
            mHsvColor.smoothScrollTo((int) mColorView.setSelectColor(mShadowColor), 0);
        } else if (mCurrentId == R.id.rb_label) {
            mStatue = MenuType.LABEL;
            mRbLabel.setChecked(true);
            mRbLabel.setCompoundDrawables(null, null, null, mDrawable);
            mHsvColor.smoothScrollTo((int) mColorView.setSelectColor(mLabelColor), 0);
        } else if (mCurrentId == R.id.rb_align) {
            mStatue = MenuType.ALIGN;
            mRbAlign.setChecked(true);
            mRbAlign.setCompoundDrawables(null, null, null, mDrawable);
            mLlBoldItalic.setVisibility(View.VISIBLE);
            mLlColor.setVisibility(View.GONE);
        } else if (mCurrentId == R.id.rb_spacing) {
            mStatue = MenuType.SPACING;
            mRbSpacing.setChecked(true);
            mRbSpacing.setCompoundDrawables(null, null, null, mDrawable);
            mLlBoldItalic.setVisibility(View.GONE);
            mLlColor.setVisibility(View.GONE);
            mLlSpacing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One constant per tab. The color handlers act only on TEXT, STROKE, SHADOW and LABEL, and the
     * shared seek bar acts only on TEXT and STROKE.
     */
    private enum MenuType {
        TEXT, STROKE, SHADOW, LABEL, ALIGN, SPACING
    }


    /**
     * Receives every style change from the panel; because the caption is never written here, the
     * implementer must apply each value itself.
     */
    public interface StyleListener {
        /**
         * Queried each time the text or stroke tab opens; true disables the shared seek bar.
         */
        boolean isFlower();

        /**
         * Receives null when the default font entry is chosen, otherwise the chosen entry's path.
         */
        void onTtf(String path);

        /**
         * The opacity fraction, progress / 100 of the shared bar on the text tab.
         */
        void onAlpha(float value);

        void onAlign(int horizontal, int vertical);

        void onColor(int textColor);

        /**
         * 阴影
         */
        void onShadow(int shadowColor, float radius, float distance, float angle, float alpha);

        /**
         * Sent with the cached width when only the color changes, and with the cached color when
         * only the width changes.
         */
        void onStroke(int strokeColor, float strokeValue);

        void onLabel(int color);

        /**
         * Both values are on the split scale with 0 at progress 10, and the unchanged one is sent
         * from its cached field.
         */
        void onSpacing(float wordKerning, float lineSpacing);

        /**
         * Called before the fragment copies the preset's values into its own fields.
         */
        void onPreset(PresetStyle presetStyle);

        void onUnderline(boolean underline);

        void onItalic(boolean italic);

        void onBold(boolean bold);
    }

    /**
     * Passed to setLeftValue on both spacing bars.
     */
    private static final float LEFT_VALUE = 0.1f;
}

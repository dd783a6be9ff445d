/*
 * Lets the user create or edit one video subtitle, held in mCurrentInfo, with a text field and
 * five style pages. onCreateView builds the phone or pad layout and posts beginEditing.
 * beginEditing calls startEdit, which creates a new subtitle or loads the one given through
 * setCurrentInfo, then reopens the remembered menu. Each menu button goes through onClickMenu to a
 * lazily created child fragment whose callbacks change mCurrentInfo, save at most one undo step
 * per session and save a draft at most every 3 s. A layout listener on the activity content
 * follows the keyboard to resize the editor, and onBackPressed keeps or deletes the subtitle and
 * undoes the resizing.
 */
package com.pelvovik.fragment.subtitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.KeyboardListener;
import com.pelvovik.listener.OnSubGlobalLayoutListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.flower.FlowerManager;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.net.SubUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Des 字幕编辑
 */

@SuppressLint("ClickableViewAccessibility")
public class SubtitleNewFragment extends BaseFragment {
    /**
     * Default length of a new subtitle in ms. startEdit clamps the end so it stops before the
     * theme tail: a start of 10000 with duration 12000 and theme tail 1000 gives 13000, which is
     * clamped to 11000.
     */
    private final static int DEFAULT_TIME = 3 * 1000;
    /**
     * Set in onCreateView from the SDK UI config. When true, the handler message, onChange and
     * onBackPressed all skip resizing the editor container.
     */
    private boolean isPad = false;

    /**
     * Id of the resize message posted by the keyboard listener's onChange. That code removes any
     * pending copy before posting with a 100 ms delay, so a burst of layout changes leads to only
     * one resize.
     */
    private final int MSG_PARAMS = 5703;
    /**
     * Created with no explicit looper, so it runs on the looper of the thread that builds the
     * fragment. It also runs mInputRunnable, and onDestroy clears it and sets it to null.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_PARAMS) {
                if (isPad)
                    return false;
                // Grows the editor container to span from the keyboard's top edge (getCurrentY) to
                // the screen bottom. For example, a 2000 px screen with currentY 1200 gives editH
                // 800. If the height was 600, mDifference grows by 200. onBackPressed subtracts
                // mDifference later to undo this growth.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlSubtitle.getLayoutParams();
                // A current Y of 0 means the listener has no keyboard position yet, so there is
                // nothing to size against.
                if (mGlobalLayoutListener.getCurrentY() != 0) {
                    int editH = CoreUtils.getMetrics().heightPixels - mGlobalLayoutListener.getCurrentY();
                    mDifference += editH - layoutParams.height;
                    layoutParams.height = editH;
                    mLlSubtitle.setLayoutParams(layoutParams);

                    // Once the container has grown, the menu bar is placed here directly at
                    // current Y plus the total growth. The listener gets the same setNoSetY flag
                    // that controlKeyboardLayout sets when mDifference is already nonzero.
                    mGlobalLayoutListener.setNoSetY(true);
                    mLlText.setY(mGlobalLayoutListener.getCurrentY() + mDifference);
                    if (null != mLlLock) {
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mLlLock.getLayoutParams();
                        // The lock bar's bottom margin follows the total growth, plus 20 px, so it
                        // stays above the enlarged container.
                        layoutParams2.bottomMargin = mDifference + 20;
                        mLlLock.setLayoutParams(layoutParams2);
                    }
                    // Places the text field and menu bar again for the current line count now that
                    // the container height has changed.
                    setInputHeight(true);
                }
            }
            return false;
        }
    });

    /**
     * True between the listener's onShow and onHide. It stops repeated show or hide callbacks from
     * running twice, and onClickMenu uses it to close the keyboard before opening a page.
     */
    private boolean mShowKey = false;
    private RelativeLayout mLlSubtitle;//编辑容器
    private EditText mEtSubtitle;//编辑框
    private View mLlWordEdit;//编辑位置

    private LinearLayout mLlText;//下方菜单，因为可以移动
    private RadioButton mRbBubble;//气泡
    private RadioButton mRbAnim;//动画
    private RadioButton mRbStyle;//样式
    private RadioButton mRbPosition;//位置
    private RadioButton mRbFlowerText;//花字
    private RadioButton mRbKeyboard;
    private View mTreeView;
    private Drawable mLineDrawable, mLineNoneDrawable;//下面添加线段

    private View mBtnClear;//清除按钮

    /**
     * The page to reopen after the keyboard hides or the fragment is shown again. onShowMenu has
     * no branch for KEYBOARD, so that value reopens nothing.
     */
    private MenuType mMenuType = MenuType.STYLE;//菜单类型
    /**
     * The child page now visible. changeFragment hides it before showing the next one.
     */
    private BaseFragment mCurrentFragment;//当前fragment

    private EditDragHandler mDragHandler;//拖动容器
    private SubtitleStyleFragment mStyleFragment;//样式
    private SubtitleFlowerFragment mFlowerFragment;//花字
    private SubtitleBubbleFragment mBubbleFragment;//气泡
    private SubtitlePositionFragment mPositionFragment;//位置

    private SubtitleAnimFragment mAnimFragment;//动画
    //文件下载地址
    private String mTypeUrl;
    /**
     * mTypeUrl and mDataUrl are passed to the bubble, flower and animation pages, mTtfUrl to the
     * style page, and mMinVer only to the bubble page.
     */
    private String mDataUrl;
    private String mTtfUrl;
    private int mMinVer;

    private VideoHandlerListener mListener;
    private OnSubGlobalLayoutListener mGlobalLayoutListener;
    /**
     * The subtitle being edited; null means none. It is set by setCurrentInfo for an existing
     * subtitle or by startEdit for a new one, and onBackPressed clears it.
     */
    private WordInfoExt mCurrentInfo;
    private LinearLayout mLlLock;
    private CustomLoadingView mLoadingView;
    /**
     * startEdit sets this to false while it writes text into the field itself. The watcher from an
     * earlier session is still attached at that moment, and this flag keeps it from writing that
     * text back into the subtitle.
     */
    private boolean mIsChangedByInputManager = true;
    /**
     * True when an existing subtitle came in through setCurrentInfo; startEdit sets it false when
     * it creates a new one. onBackPressed uses it to choose between restoring the hint and
     * deleting an empty subtitle.
     */
    private boolean mIsEdit = false;

    /**
     * mIsApplyAll and mIsSaveStep limit undo recording to once per visible session.
     * onHiddenChanged resets both each time the fragment is shown again.
     */
    private boolean mIsApplyAll = false;
    private boolean mIsSaveStep = false;
    /**
     * Asks startEdit to switch to the keyboard menu once. It is set for new subtitles and by
     * setCurrentInfo, and startEdit clears it after use.
     */
    private boolean mKeyBoard = false;
    /**
     * Time of the last draft save in ms. Setting it to 0 makes the next onSaveDraft call save at
     * once.
     */
    private long mDraftTime = 0;
    private TextWatcher mTextWatcher;

    /**
     * Stores the three resource URLs and the minimum version in the arguments bundle; onAttach
     * reads them back into fields.
     */
    public static SubtitleNewFragment newInstance(String typeUrl, String dataUrl, String fontUrl, int minVer) {
        SubtitleNewFragment fragment = new SubtitleNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_URL, typeUrl);
        bundle.putString(DATA_URL, dataUrl);
        bundle.putString(TTF_URL, fontUrl);
        bundle.putInt(MIN_VER, minVer);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String TYPE_URL = "type_url";
    private static final String DATA_URL = "data_url";
    private static final String TTF_URL = "ttf_url";
    private static final String MIN_VER = "param_min_ver";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener; any other host makes this cast
        // throw ClassCastException.
        mListener = (VideoHandlerListener) context;
        Bundle bundle = getArguments();
        if (null != bundle) {//设置一些参数数据
            mTypeUrl = bundle.getString(TYPE_URL);
            mDataUrl = bundle.getString(DATA_URL);
            mTtfUrl = bundle.getString(TTF_URL);
            mMinVer = bundle.getInt(MIN_VER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();
        if (isPad)
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_subtitle_new, container, false);
        else
            mRoot = inflater.inflate(R.layout.fragment_edit_subtitle_new, container, false);
        initView();
        init();
        return mRoot;
    }

    private void initView() {
        if (getActivity() != null) {
            // The activity's content root. Its view tree observer is where the keyboard layout
            // listener gets attached.
            mTreeView = getActivity().findViewById(android.R.id.content);
        }
        mLlSubtitle = $(R.id.ll_subtitle);
        mLlWordEdit = $(R.id.thelocation);
        mEtSubtitle = $(R.id.subtitle_et);
        mBtnClear = $(R.id.ivClear);
        mBtnClear.setOnClickListener(view -> onClearClick(view));
        View mTvSave = $(R.id.subtitle_save);
        mTvSave.setOnClickListener(view -> onSaveClick(view));
        mLoadingView = $(R.id.loading);
        //添加下线线段
        mLineDrawable = ContextCompat.getDrawable(mContext, R.drawable.prompt_line);
        mLineNoneDrawable = ContextCompat.getDrawable(mContext, R.drawable.prompt_line_none);
        // setCompoundDrawables draws with the drawable's own bounds, and a drawable starts with
        // empty bounds. Setting bounds to the minimum size is what makes the underline appear.
        if (null != mLineDrawable)//线段宽高
            mLineDrawable.setBounds(0, 0, mLineDrawable.getMinimumWidth(), mLineDrawable.getMinimumHeight());
        if (null != mLineNoneDrawable)
            mLineNoneDrawable.setBounds(0, 0, mLineNoneDrawable.getMinimumWidth(), mLineNoneDrawable.getMinimumHeight());

        mRbBubble = $(R.id.menu_bubble);//气泡
        mRbAnim = $(R.id.menu_anim);//动画
        mRbStyle = $(R.id.menu_style);//样式
        mRbPosition = $(R.id.menu_position);//位置
        mRbFlowerText = $(R.id.menu_flower_text);//花字
        mRbKeyboard = $(R.id.menu_keyboard);//键盘
        mRbStyle.setCompoundDrawables(null, null, null, mLineDrawable);//样式默认选中
        mRbStyle.setChecked(true);

        mRbBubble.setOnClickListener(view -> onBubbleMenuClick(view));
        mRbAnim.setOnClickListener(view -> onAnimMenuClick(view));
        mRbStyle.setOnClickListener(view -> onStyleMenuClick(view));
        mRbPosition.setOnClickListener(view -> onPositionMenuClick(view));
        mRbFlowerText.setOnClickListener(view -> onFlowerMenuClick(view));
        mRbKeyboard.setOnClickListener(view -> onKeyboardMenuClick(view));
        View mRbSetAll = $(R.id.btnApplyAll);
        mRbSetAll.setOnClickListener(view -> onApplyAllClick(view));
        if (isPad) {
            initPadView();
        }
    }


    private void initPadView() {
    }

    private void init() {
        // Syncs the pages before editing starts. Posting beginEditing to a view delays it until
        // the view is attached and the message queue reaches it, so the keyboard and line counts
        // act on a laid-out field.
        restoreSelection();
        mRbBubble.post(() -> {
            beginEditing();
        });
    }

    private void beginEditing() {
        startEdit();//弹出输入法
        onShowMenu();//点击弹出输入法的同时点击菜单点击
    }

    private Runnable mInputRunnable = new Runnable() {
        @Override
        public void run() {
            InputUtls.showInput(mEtSubtitle);
        }
    };

    /**
     * 显示输入法
     */
    public void showInput() {
        // Removing any pending request before posting merges quick repeated calls into one
        // keyboard show, 100 ms after the last call.
        mHandler.removeCallbacks(mInputRunnable);
        mHandler.postDelayed(mInputRunnable, 100);
    }

    private void hideInput() {
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    /**
     * 气泡菜单
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onBubbleMenuClick(View view) {
        onClickMenu(R.id.menu_bubble);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 动画点击设置
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onAnimMenuClick(View view) {
        onClickMenu(R.id.menu_anim);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 样式菜单
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onStyleMenuClick(View view) {
        onClickMenu(R.id.menu_style);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 位置菜单
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onPositionMenuClick(View view) {
        onClickMenu(R.id.menu_position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 花字菜单
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onFlowerMenuClick(View view) {
        onClickMenu(R.id.menu_flower_text);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 菜单点击设置，具体菜单
     *
     * @param id
     */
    private void onClickMenu(int id) {
        // Closes the keyboard if it is up, and falls back to the style page when there is no
        // subtitle. That is why the page builders below can read mCurrentInfo without a null
        // check. Each branch checks its button, gives it the underline and clears the other five
        // before opening its page; the keyboard branch only requests the keyboard.
        if (mShowKey) {
            hideInput();
        }
        if (null == mCurrentInfo)
            id = R.id.menu_style;
        if (id == R.id.menu_bubble) {//气泡点击选择
            mRbBubble.setChecked(true);
            mRbBubble.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbKeyboard.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuBubble();
        } else if (id == R.id.menu_anim) {//动画点击菜单
            mRbAnim.setChecked(true);
            mRbAnim.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbKeyboard.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuAnim();
        } else if (id == R.id.menu_style) {//样式点击菜单
            mRbStyle.setChecked(true);
            mRbStyle.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbKeyboard.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuStyle();
        } else if (id == R.id.menu_position) {//位置点击菜品
            mRbPosition.setChecked(true);
            mRbPosition.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbKeyboard.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuPosition();
        } else if (id == R.id.menu_flower_text) {//花字菜单
            mRbFlowerText.setChecked(true);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbKeyboard.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuFlower();
        } else if (id == R.id.menu_keyboard) {//键盘输入
            showInput();
            mRbKeyboard.setChecked(true);
            mRbKeyboard.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
        }
    }

    /**
     * 选择气泡菜单
     */
    private void menuBubble() {
        // Creates the bubble page on first use, marks the current subtitle's category and resource
        // id as selected, then shows the page.
        mMenuType = MenuType.BUBBLE;//菜单类型为气泡
        if (mBubbleFragment == null) {//未初始化类，进行初始化
            mBubbleFragment = SubtitleBubbleFragment.newInstance(mTypeUrl, mDataUrl, mMinVer);
            //气泡回调
            mBubbleFragment.setListener(new SubtitleBubbleFragment.BubbleListener() {

                @Override
                public void onSelect(StyleInfo styleInfo) {
                    // The callback can fire after onBackPressed has cleared the subtitle, so it
                    // returns early then. Otherwise it records the undo step first, unregisters
                    // the caption from the drag handler and applies the bubble.
                    if (null == mCurrentInfo)
                        return;
                    onSaveStep();
                    mDragHandler.unRegisteredCaption();
                    mCurrentInfo.setBubble(styleInfo, true);
                    // An auto-sized caption is re-measured, and the drag handler reads the box
                    // again at the current playback time. Otherwise the caption is moved over to
                    // the drag handler's receiver.
                    if (mCurrentInfo.getCaption().isAutoSize()) {
                        mCurrentInfo.refresh(true);
                        mDragHandler.onGetPosition(mListener.getCurrentPosition());
                    } else {
                        mCurrentInfo.getCaption().cutoverCaption(mDragHandler.getReceiver());
                    }
                    onSaveDraft();
                }

                @Override
                public void onSuccess() {
                    // The loading view is hidden whether the bubble page reports success or
                    // failure.
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailed() {
                    mLoadingView.setVisibility(View.GONE);
                }

            });
        }
        mBubbleFragment.resetSelect(mCurrentInfo.getCategory(), mCurrentInfo.getResourceId());
        changeFragment(mBubbleFragment);
    }


    /**
     * 选择动画菜单
     */
    private void menuAnim() {
        mMenuType = MenuType.ANIM;
        if (mAnimFragment == null) {
            mAnimFragment = SubtitleAnimFragment.newInstance(mTypeUrl, mDataUrl);
            //动画回调
            mAnimFragment.setAnimListener(new SubtitleAnimFragment.AnimListener() {
                @Override
                public void changKokColor(int color) {
                    mCurrentInfo.setKokColor(color);
                    refresh();
                    // Previews the subtitle from its start to 50 ms before its end, keeping the
                    // preview inside the subtitle's own time range.
                    mListener.onPreview(-1, mCurrentInfo.getStart(), mCurrentInfo.getEnd() - 50);
                }

                @Override
                public VirtualVideoView getEditor() {
                    return mListener.getEditor();
                }

                @Override
                public void onVideoPause() {
                    mListener.onVideoPause();
                }

                @Override
                public void previewAnim(int which, AnimInfo in, AnimInfo out, AnimInfo animate) {
                    if (null == mCurrentInfo)
                        return;
                    onSaveStep();
                    mCurrentInfo.setAnim(in, out, animate);
                    refresh();
                    int start = mListener.getCurrentPosition();
                    int end = start;
                    // which picks the preview range: 1 previews the in animation, 2 the out
                    // animation, 3 the whole subtitle, and any other value uses the current
                    // position for both ends. For a subtitle from 2000 to 5000 with an out
                    // animation that s2ms turns into 800, the end is 4950 and the start is 4150.
                    // If s2ms turns the in animation into 500, case 1 previews 2000 to 2450.
                    if (which == 1) {
                        start = mCurrentInfo.getStart();
                        end = in == null ? start - 50 : (start + Utils.s2ms(in.getAnimDuration()) - 50);
                    } else if (which == 2) {
                        end = mCurrentInfo.getEnd() - 50;
                        start = out == null ? (mCurrentInfo.getStart() + 50) : (end - Utils.s2ms(out.getAnimDuration()));
                    } else if (which == 3) {
                        start = mCurrentInfo.getStart();
                        end = mCurrentInfo.getEnd() - 50;
                    }
                    mListener.onPreview(-1, start, end);
                }
            });
        }
        mAnimFragment.setInfo(mCurrentInfo);
        changeFragment(mAnimFragment);
    }

    /**
     * 选择花字
     */
    private void menuFlower() {
        mMenuType = MenuType.FLOWER;
        if (mFlowerFragment == null) {
            mFlowerFragment = SubtitleFlowerFragment.newInstance(mTypeUrl, mDataUrl);
            //花字回调
            mFlowerFragment.setListener(flower -> onFlowerSelected(flower));
        }
        // Marks the subtitle's current flower, which may be null, on the flower page before
        // showing it.
        mFlowerFragment.setCheck(mCurrentInfo.getFlower());
        changeFragment(mFlowerFragment);
    }

    /**
     * 回调设置花字样式
     *
     * @param flower
     */
    private void onFlowerSelected(Flower flower) {
        // The undo step is recorded before the flower changes, so undo returns to the previous
        // flower.
        onSaveStep();
        mCurrentInfo.setFlower(flower);
        refresh();
    }

    /**
     * 点击设置字幕样式
     */
    private void menuStyle() {
        mMenuType = MenuType.STYLE;
        if (mStyleFragment == null) {
            mStyleFragment = SubtitleStyleFragment.newInstance(mTtfUrl);
            mStyleFragment.setListener(new SubtitleStyleFragment.StyleListener() {
                @Override
                public boolean isFlower() {
                    // Lets the style page know whether a flower is applied to the subtitle.
                    return mCurrentInfo.getFlower() != null;
                }

                @Override
                public void onTtf(String path) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setFontFile(path);
                    refresh();
                }

                @Override
                public void onPreset(PresetStyle style) {
                    onSaveStep();
                    CaptionItem item = mCurrentInfo.getCaptionItem();
                    item.setBold(style.isBold());//粗体
                    item.setItalic(style.isItalic());//斜体
                    item.setTextColor(style.getTextColor());//文字颜色
                    item.setAlpha(style.getAlpha());//设置透明度
                    item.setBackgroundColor(style.getLabel());//添加颜色
                    // A stroke colour of 0 means no outline. Otherwise the preset's stroke value
                    // is divided by 5 for the width, so 10 gives 2.0.
                    if (style.getStrokeColor() == 0)//无描边
                        item.setOutline(false);
                    else {
                        item.setOutline(true);//设置描边
                        item.setOutlineColor(style.getStrokeColor());
                        item.setOutlineWidth(style.getStrokeValue() / 5f);
                    }

                    // A shadow colour of 0 turns the shadow off. Otherwise the preset's shadow
                    // value fills both middle arguments of setShadow and the last argument is 0.
                    if (style.getShadowColor() == 0)
                        item.setShadow(false);
                    else
                        item.setShadow(style.getShadowColor(), style.getShadowValue(),
                                style.getShadowValue(), 0);
                    // refreshEffect applies the preset to the caption item, and refresh redraws
                    // the subtitle and saves a draft.
                    item.refreshEffect();
                    refresh();
                }

                @Override
                public void onBold(boolean isBold) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setBold(isBold);
                    refresh();
                }

                @Override
                public void onItalic(boolean isItalic) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setItalic(isItalic);
                    refresh();
                }

                @Override
                public void onUnderline(boolean isUnderline) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setUnderline(isUnderline);
                    refresh();
                }

                @Override
                public void onSpacing(float word, float line) {
                    onSaveStep();
                    CaptionItem captionItem = mCurrentInfo.getCaptionItem();
                    captionItem.setLineSpacing(line);
                    captionItem.setWordKerning(word);
                    // Only re-measures. Unlike the other style callbacks it does not call refresh,
                    // so a spacing change saves no draft on its own.
                    mCurrentInfo.refreshMeasuring();
                }

                @Override
                public void onColor(int color) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setTextColor(color);
                    refresh();
                }

                @Override
                public void onLabel(int label) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setBackgroundColor(label);
                    refresh();
                }

                @Override
                public void onStroke(int target, float width) {
                    onSaveStep();
                    // A target of 0 means no outline; any other value is used as the outline
                    // colour together with the width.
                    if (target == 0)
                        mCurrentInfo.getCaptionItem().setOutline(false);
                    else {
                        mCurrentInfo.getCaptionItem().setOutline(true);
                        mCurrentInfo.getCaptionItem().setOutlineColor(target);
                        mCurrentInfo.getCaptionItem().setOutlineWidth(width);
                    }
                    refresh();
                }

                @Override
                public void onShadow(int shadowColor, float radius, float dx, float dy,float alpha) {
                    onSaveStep();
                    // A colour of 0 turns the shadow off and ignores radius, offsets and alpha.
                    // Otherwise the shadow is set and then its alpha.
                    if (shadowColor == 0)
                        mCurrentInfo.getCaptionItem().setShadow(false);
                    else {
                        mCurrentInfo.getCaptionItem().setShadow(shadowColor, radius, dx, dy);
                        mCurrentInfo.getCaptionItem().setShadowAlpha(alpha);
                    }
                    refresh();
                }

                @Override
                public void onAlpha(float value) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setAlpha(value);
                    refresh();
                }

                @Override
                public void onAlign(int hor, int ver) {
                    onSaveStep();
                    mCurrentInfo.getCaptionItem().setAlignment(hor, ver);
                    refresh();
                }
            });
        }

        mStyleFragment.reset(mCurrentInfo);
        changeFragment(mStyleFragment);
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Does nothing without a subtitle. Otherwise it redraws the subtitle with refresh(false)
        // and requests a draft save, which onSaveDraft may skip within its 3 s window.
        if (mCurrentInfo != null) {
            mCurrentInfo.refresh(false);
            onSaveDraft();
        }
    }

    /**
     * 字幕位置
     */
    private void menuPosition() {
        // Unlike the other page builders, this does not sync the position page with the subtitle
        // before showing it.
        mMenuType = MenuType.POSITION;//字幕位置
        if (mPositionFragment == null) {
            mPositionFragment = SubtitlePositionFragment.newInstance();
            mPositionFragment.setListener(new SubtitlePositionFragment.PositionListener() {
                @Override
                public void onChangePosition(int position) {
                    onSaveStep();
                    // The position page turns the subtitle's shown rectangle and a preset position
                    // index into a new rectangle. The drag handler then reads the box again at the
                    // current playback time.
                    RectF src = mCurrentInfo.getShowRectF();
                    mCurrentInfo.refreshShow(mPositionFragment.getFixCenter(src, position));
                    refresh();
                    mDragHandler.onGetPosition(mListener.getCurrentPosition());
                }

                @Override
                public void onMove(float moveX, float moveY) {
                    onSaveStep();
                    RectF src = mCurrentInfo.getShowRectF();
                    // Shifts the shown rectangle by the drag delta in place and applies it as the
                    // new display area.
                    src.offset(moveX, moveY);
                    mCurrentInfo.refreshShow(src);
                    refresh();
                    mDragHandler.onGetPosition(mListener.getCurrentPosition());
                }
            });
        }
        changeFragment(mPositionFragment);
    }

    /**
     * 切换菜单页，隐藏先前的fragment并显示新的
     *
     * @param baseFragment
     */
    private void changeFragment(BaseFragment baseFragment) {
        // Each hide and show is its own transaction. commitAllowingStateLoss means a commit after
        // the host has saved its state does not throw. Passing the current page hides it and then
        // shows it again.
        if (baseFragment == null)
            return;
        FragmentManager fragmentManager = getChildFragmentManager();//获取子的fragment
        if (mCurrentFragment != null)//隐藏先前的fragment，即各个菜单页
            fragmentManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        if (!baseFragment.isAdded()) {//添加fragment
            fragmentManager.beginTransaction().add(R.id.fragment, baseFragment).show(baseFragment).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(baseFragment).commitAllowingStateLoss();
        }
        // The page container is made visible on every switch.
        mRoot.findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        mCurrentFragment = baseFragment;
    }

    private void restoreSelection() {
        // With no subtitle, every created page is cleared and the style page is opened. With a
        // subtitle, the created pages are synced to it but the visible page stays the same.
        if (mCurrentInfo == null) {
            mMenuType = MenuType.STYLE;
            if (mStyleFragment != null)
                mStyleFragment.reset();
            if (mBubbleFragment != null)
                mBubbleFragment.resetSelect("", "");
            if (mFlowerFragment != null)
                mFlowerFragment.setCheck(null);
            if (mAnimFragment != null)
                mAnimFragment.setInfo(null);
            onClickMenu(R.id.menu_style);
            return;
        }
        if (mStyleFragment != null)
            mStyleFragment.reset(mCurrentInfo);
        if (mBubbleFragment != null)
            mBubbleFragment.resetSelect(mCurrentInfo.getCategory(), mCurrentInfo.getResourceId());
        if (mFlowerFragment != null)
            mFlowerFragment.setCheck(mCurrentInfo.getFlower());
        if (mAnimFragment != null)
            mAnimFragment.setInfo(mCurrentInfo);
    }

    /**
     * 当前选择的
     */
    private void onShowMenu() {
        // Reopens the remembered page through onClickMenu, so the same null-subtitle fallback to
        // style applies.
        if (mMenuType == MenuType.BUBBLE) {
            onClickMenu(R.id.menu_bubble);
        } else if (mMenuType == MenuType.ANIM) {
            onClickMenu(R.id.menu_anim);
        } else if (mMenuType == MenuType.STYLE) {
            onClickMenu(R.id.menu_style);
        } else if (mMenuType == MenuType.POSITION) {
            onClickMenu(R.id.menu_position);
        } else if (mMenuType == MenuType.FLOWER) {
            onClickMenu(R.id.menu_flower_text);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending resize messages and keyboard requests, then sets the handler to null so
        // onChange stops posting. The page references are cleared so they are created again next
        // time.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mStyleFragment = null;
        mFlowerFragment = null;
        mBubbleFragment = null;
        mPositionFragment = null;
        mAnimFragment = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeInputListener();
    }

    private void removeInputListener() {
        // Detaches the listener and lets it reset its UI. Clearing the field lets
        // controlKeyboardLayout install a fresh one.
        if (mTreeView != null && mGlobalLayoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener.resetUI();
            mGlobalLayoutListener = null;
        }
    }

    private void controlKeyboardLayout() {
        removeInputListener();
        // Replaces any earlier listener. A new one is installed only when the content root, the
        // edit area and the menu bar from setLlText all exist.
        if (mTreeView != null && mLlText != null && mLlWordEdit != null) {
            mGlobalLayoutListener = new OnSubGlobalLayoutListener(mTreeView, mLlText, mLlWordEdit,
                    null);
            // A nonzero mDifference means the container has already grown, so the listener gets
            // the same flag the resize handler sets.
            if (mDifference != 0) {//移动位置
                mGlobalLayoutListener.setNoSetY(true);
            }
            mGlobalLayoutListener.setHideWordEditer(false);
            mGlobalLayoutListener.setEditHeight(CoreUtils.dip2px(getContext(), 55));
            mGlobalLayoutListener.setListener(new KeyboardListener() {
                @Override
                public void onShow() {
                    // Keeps the menu bar's Y at the moment the keyboard appears. setInputHeight
                    // places the bar relative to this value.
                    if (mShowKey)
                        return;
                    //显示输入框,记录y轴位置
                    mCurrentY = mGlobalLayoutListener.getCurrentY();
                    mShowKey = true;
                    mRbKeyboard.setChecked(true);
                    mRbKeyboard.setCompoundDrawables(null, null, null, mLineDrawable);
                    mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
                    mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
                    mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
                    mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
                    mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
                    // Underlines the keyboard button and registers the caption with the drag
                    // handler while typing.
                    mDragHandler.registeredCaption();
                    setInputHeight(true);
                }

                @Override
                public void onHide() {
                    // Returns the field to one line and reopens the remembered page.
                    if (!mShowKey)
                        return;
                    mShowKey = false;
                    setInputHeight(false);
                    onShowMenu();
                }

                @Override
                public void onChange() {
                    if (isPad)
                        return;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlSubtitle.getLayoutParams();
                    if (mGlobalLayoutListener.getCurrentY() != 0) {
                        int editH = CoreUtils.getMetrics().heightPixels - mGlobalLayoutListener.getCurrentY();
                        // The container only ever grows: if the space below the keyboard is not
                        // taller than the current height, nothing is posted.
                        if (editH <= layoutParams.height) {
                            return;
                        }
                        if (null != mHandler) {
                            mHandler.removeMessages(MSG_PARAMS);
                            mHandler.sendEmptyMessageDelayed(MSG_PARAMS, 100);
                        }
                    }
                }
            });
            // The default Y is taken from the first listener and remembered. Later listeners are
            // given that value, so every session uses the same baseline.
            if (mDefaultY <= 0) {
                mDefaultY = mGlobalLayoutListener.getDefaultY();
            } else {
                mGlobalLayoutListener.setDefaultY(mDefaultY);
            }
            mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Total pixels the editor container has grown for the keyboard. onBackPressed subtracts it to
     * get back the original height.
     */
    private int mDifference = 0;
    private int mDefaultY = 0;//默认的y轴
    private int mCurrentY = 0;//当前的

    //设置键盘高度
    private void setInputHeight(boolean isInput) {
        int editHeight = CoreUtils.dip2px(mContext, 30);
        final int lineDp = CoreUtils.dip2px(mContext, 18);
        if (isInput) {
            mEtSubtitle.post(() -> {
                int mRealHeight = editHeight;
                if (mEtSubtitle.getLineCount() > 4) {
                    mRealHeight += (3 * lineDp);
                } else {
                    if (mEtSubtitle.getLineCount() <= 1) {//1行
                        mRealHeight = editHeight;
                    } else {
                        mRealHeight += (mEtSubtitle.getLineCount() - 1) * lineDp;
                    }
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEtSubtitle.getLayoutParams();
                layoutParams.height = mRealHeight;
                mEtSubtitle.setLayoutParams(layoutParams);
                mLlText.setY(mCurrentY - mRealHeight + editHeight);
            });
        } else {
            //非输入框显示，重置布局
            mEtSubtitle.post(() -> {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mEtSubtitle.getLayoutParams();
                layoutParams1.height = editHeight;
                mEtSubtitle.setLayoutParams(layoutParams1);
                mLlText.setY(mCurrentY);
            });
        }
    }

    private void startEdit() {
        // A new subtitle starts at the current playback position and lasts DEFAULT_TIME, clamped
        // before the theme tail. It shows the hint text and is added to the subtitle list. The
        // drag handler starts editing it at the returned position, using the same 3002 code that
        // the undo steps and drafts use.
        if (null == mCurrentInfo) {//开始编辑
            mIsEdit = false;
            mCurrentInfo = new WordInfoExt();
            mCurrentInfo.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            int start = mListener.getCurrentPosition();
            int end = start + DEFAULT_TIME;
            if (end > (mListener.getDuration() - mListener.getParamHandler().getThemeLast())) {
                end = mListener.getDuration() - mListener.getParamHandler().getThemeLast();
            }
            String txt = getString(R.string.sub_hint);
            mCurrentInfo.initDefault(txt);
            int position = mListener.getParamHandler().addWordNewInfo(mCurrentInfo, true);
            if (null != mDragHandler) {
                mDragHandler.edit(position, 3002);
            }
            mCurrentInfo.setTimeline(start, end);
            if (mListener.isBind()) {
                // A default flower is applied only when the listener reports isBind.
                mCurrentInfo.setFlower(FlowerManager.getInstance().getDefault());
            }
            mCurrentInfo.refreshMeasuring();
            mIsChangedByInputManager = false;
            mEtSubtitle.setText(null);
            // A new subtitle opens straight into typing. A draft time of 0 makes the draft save
            // below happen at once.
            mKeyBoard = true;
            mDraftTime = 0;
            onSaveDraft();
        } else {
            mIsChangedByInputManager = false;
            // An existing subtitle's text is loaded into the field with the cursor placed at its
            // end.
            String txt = mCurrentInfo.getCaption().getText();
            mEtSubtitle.setText(txt);
            if (!TextUtils.isEmpty(txt)) {
                mEtSubtitle.setSelection(txt.length());
            }
        }
        mIsChangedByInputManager = true;
        controlKeyboardLayout();
        // startEdit runs on first show and on every later show. Removing the old watcher stops
        // several watchers piling up and each writing to the subtitle.
        if (null != mTextWatcher) {
            mEtSubtitle.removeTextChangedListener(mTextWatcher);
        }
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text makes the caption show the field's hint. When the field has a
                // positive max-lines value, longer text is cut to that many characters, so a max
                // of 3 turns abcdef into abc. The clear button and the draft save update even when
                // the change was made by startEdit.
                boolean mIsClearState = s.length() <= 0;
                if (null != mCurrentInfo && mIsChangedByInputManager) {
                    if (mIsClearState) {//为空，显示提示文字
                        mCurrentInfo.setText(mEtSubtitle.getHint().toString());
                    } else {
                        String txt = s.toString();
                        int max = mEtSubtitle.getMaxLines();
                        if (max > 0 && txt.length() > max) {
                            txt = txt.substring(0, max);
                            mCurrentInfo.setText(txt);
                        } else {
                            mCurrentInfo.setText(txt);
                        }
                    }
                    mCurrentInfo.refreshMeasuring();
                }
                mBtnClear.setVisibility(mIsClearState ? View.INVISIBLE : View.VISIBLE);
                onSaveDraft();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made by the user resize the field and menu bar for the new line count.
                if (mIsChangedByInputManager) {
                    setInputHeight(true);
                }
            }
        };
        mEtSubtitle.addTextChangedListener(mTextWatcher);
        // Opens the keyboard page once for new subtitles or when setCurrentInfo asked for it.
        if (mKeyBoard) {
            mKeyBoard = false;
            onClickMenu(R.id.menu_keyboard);
        }
    }

    /**
     * 清空输入框
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onClearClick(View view) {
        // Clearing the field goes through the text watcher, so the caption switches back to
        // showing the hint.
        mEtSubtitle.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 键盘菜单输入
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onKeyboardMenuClick(View view) {
        if (!mShowKey) {
            onClickMenu(R.id.menu_keyboard);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 保存
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onSaveClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 应用全部点击
     *
     * @param view
     */
    @SensorsDataInstrumented
    private void onApplyAllClick(View view) {
        applyAll();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 是否已做过调整
     */
    private void onSaveStep() {
        // Only the first change in a visible session records an undo step, so undo goes back to
        // the state before this session. onHiddenChanged resets the flag.
        if (mIsSaveStep)
            return;
        mIsSaveStep = true;
        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_cover), 3002);
    }

    /**
     * 保存草稿，3秒保存一次
     */
    private void onSaveDraft() {
        // A draft is saved only if more than 3000 ms have passed since the last one. After a save
        // at 10000, a change at 12000 is skipped and a change at 13001 is saved. A skipped change
        // is saved only by a later call.
        if ((System.currentTimeMillis() - mDraftTime) > 3 * 1000) {
            mDraftTime = System.currentTimeMillis();
            mListener.getParamHandler().onSaveDraft(3002);
        }
    }

    /**
     * 应用全部样式
     */
    private void applyAll() {
        // Copies the current subtitle's look to every other subtitle in the list, skipping itself
        // by id. This covers bubble, font and text styling, outline, shadow, alpha, background,
        // alignment, spacing, flower, position centre and animations. The first use in a session
        // records one undo step with code 30. With an empty list no dialog is shown, but the toast
        // still appears.
        if (mCurrentInfo == null)
            return;
        ArrayList<WordInfoExt> list = mListener.getParamHandler().getWordNewList();
        if (list != null && list.size() > 0) {
            SysAlertDialog.showLoadingDialog(getContext(), getString(R.string.isloading), false, null);
            if (!mIsApplyAll) {
                mIsApplyAll = true;
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust), 30);
            }

            StyleInfo styleInfo = SubUtils.getInstance().getStyleInfo(mCurrentInfo.getResourceId());
            RectF current = mCurrentInfo.getCaption().getShowRectF();
            CaptionItem item = mCurrentInfo.getCaptionItem();
            for (int index = 0; index < list.size(); index++) {
                WordInfoExt info = list.get(index);
                // Null entries are skipped, and so is the subtitle being edited, matched by id.
                if (info == null || info.getId() == mCurrentInfo.getId())
                    continue;
                CaptionExtObject object = info.getCaption();
                info.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
                info.setBubble(styleInfo, true);
                CaptionItem temp = object.getCaptionItem();
                temp.setFontFile(item.getFontFile());
                temp.setBold(item.isBold());//粗体
                temp.setItalic(item.isItalic());//斜体
                temp.setUnderline(item.isUnderline());
                temp.setTextColor(item.getTextColor());//文字颜色
                temp.setOutline(item.isOutline());
                temp.setOutlineColor(item.getOutlineColor());//描边
                temp.setOutlineWidth(item.getOutlineWidth());
                if (item.isShadow()) {
                    temp.setShadow(item.getShadowColor(), item.getShadowRadius(), item.getShadowDistance(),
                            item.getAngle());//阴影
                } else {
                    temp.setShadow(false);
                }

                temp.setAlpha(item.getAlpha());//设置透明度
                temp.setBackgroundColor(item.getBackgroundColor());//添加颜色
                temp.setAlignment(item.getAlignmentHor(), item.getAlignmentVer());
                temp.setLineSpacing(item.getLineSpacing());
                temp.setWordKerning(item.getWordKerning());

                Flower flower = mCurrentInfo.getFlower();
                if (null != flower) {
                    info.setFlower(flower.copy());
                } else
                    info.setFlower(null);
                // Every other subtitle is centred on the current subtitle's shown centre, so they
                // all move to the same spot.
                object.setCenter(new PointF(current.centerX(), current.centerY()));

                AnimInfo animIn = mCurrentInfo.getAnimIn();
                AnimInfo animOut = mCurrentInfo.getAnimOut();
                AnimInfo animGroup = mCurrentInfo.getAnimGroup();
                info.setAnim(animIn == null ? null : animIn.copy(), animOut == null ? null : animOut.copy(), animGroup == null ? null : animGroup.copy());
                // Key animations on the target are cleared. The current subtitle's normal
                // animation is passed on as returned, and the indexed advance animations are reset
                // and then copied entry by entry.
                object.setKeyAnimate(new ArrayList<>());
                object.setNormalAnimate(mCurrentInfo.getCaption().getNormalAnimate());

                info.resetAdvanceAnim();
                HashMap<Integer, AnimInfo> animateHashMap = mCurrentInfo.getAnimList();
                if (animateHashMap.size() > 0) {
                    for (Map.Entry<Integer, AnimInfo> entry : animateHashMap.entrySet()) {
                        AnimInfo anim = entry.getValue();
                        info.setAdvanceAnim(entry.getKey(), anim == null ? null : anim.copy());
                    }
                }
                // Each changed subtitle is registered again and refreshed with the same true flag
                // used after a bubble change.
                info.registeredCaption();
                info.refresh(true);
            }

            SysAlertDialog.cancelLoadingDialog();
        }
        onToast(getString(R.string.set_to_all));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the per-session flags reset and the page sync,
        // editing setup and remembered page run once more. restoreSelection runs before startEdit,
        // so with no subtitle given the pages are cleared before a new subtitle is created.
        if (!hidden) {
            mIsSaveStep = false;
            mIsApplyAll = false;
            restoreSelection();
            startEdit();
            onShowMenu();
        }
    }

    @Override
    public int onBackPressed() {
        hideInput();
        boolean isRefresh = false;
        if (mCurrentInfo != null) {
            String text = mCurrentInfo.getCaption().getText();
            // An existing subtitle is never deleted here: if its text is empty, the hint content
            // is set back and the editor is refreshed.
            if (mIsEdit) {
                if (TextUtils.isEmpty(text)) {//容器输入为空时，设置为默认
                    mCurrentInfo.getCaption().getCaptionItem().setHintContent(getString(R.string.sub_hint));
                    mCurrentInfo.refreshMeasuring();
                    mListener.getEditor().refresh();
                }
            } else {
                // A new subtitle left empty or still showing the hint is removed from the drag
                // handler, the subtitle list, the undo history and the editor. A new subtitle with
                // text is tied to the current scene and its time range when the listener reports
                // isBind.
                if (getString(R.string.sub_hint).equals(text) || TextUtils.isEmpty(text)) {
                    mDragHandler.onSave();
                    mListener.getParamHandler().deleteWordNewInfo(mCurrentInfo);
                    mListener.getParamHandler().onDeleteStep();
                    mCurrentInfo.getCaption().removeListLiteObject();
                    mListener.getEditor().refresh();
                } else {
                    if (mListener.isBind()) {
                        Scene scene = mListener.getCurrentScene();
                        mCurrentInfo.setApplyScene(scene, true);
                        int[] times = mListener.getIndexTime();
                        mCurrentInfo.setTimeline(times[0], times[1]);
                        isRefresh = true;
                    }
                }
            }
        }
        removeInputListener();
        if (!isPad) {
            //重置LinearLayout的高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlSubtitle.getLayoutParams();
            // Undoes the total growth from the keyboard listener and clears the lock bar margin,
            // so the next session starts from the original layout.
            layoutParams.height = layoutParams.height - mDifference;
            mLlSubtitle.setLayoutParams(layoutParams);
            mDifference = 0;
            if (null != mLlLock) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mLlLock.getLayoutParams();
                layoutParams2.bottomMargin = 0;
                mLlLock.setLayoutParams(layoutParams2);
            }
        }
        mListener.onSure(false);
        if (isRefresh) {
            mListener.onRefresh(true);
        }
        // On phones the host selects the edited subtitle's id, or -1 when there is none.
        if (!isPad) {
            if (mCurrentInfo != null) {
                mListener.onSelectData(mCurrentInfo.getId());
            } else {
                mListener.onSelectData(-1);
            }
        }
        mShowKey = false;
        mCurrentInfo = null;
        // The keyboard flag and subtitle are cleared so the next show starts a fresh session. The
        // method always returns -1.
        return -1;
    }

    /**
     * Called before the fragment is shown. A non-null subtitle is edited as an existing one; the
     * menu type picks the page to reopen, and keyboard asks for typing mode once.
     */
    public void setCurrentInfo(WordInfoExt currentInfo, MenuType type, boolean keyboard) {
        mCurrentInfo = currentInfo;
        mMenuType = type;
        mKeyBoard = keyboard;
        if (null != mCurrentInfo)
            this.mIsEdit = true;
    }

    /**
     * Menu pages a subtitle session can reopen. The int overload of valueOf maps an ordinal and
     * falls back to STYLE, so 5 gives ANIM while 6 or -1 gives STYLE.
     */
    public enum MenuType {
        KEYBOARD,
        STYLE,
        BUBBLE,
        FLOWER,
        POSITION,
        ANIM;

        public static MenuType valueOf(int value) {
            if (value >= 0 && value < values().length) {
                return values()[value];
            }
            return STYLE;
        }
    }

    /**
     * startEdit checks for a missing drag handler, but the bubble, position and keyboard-show
     * callbacks use it directly.
     */
    public void setDragHandler(EditDragHandler dragHandler) {
        this.mDragHandler = dragHandler;
    }

    /**
     * The menu bar and lock bar come from outside this fragment's layout. Without the menu bar,
     * controlKeyboardLayout installs no keyboard listener.
     */
    public void setLlText(LinearLayout text, LinearLayout lock) {
        this.mLlText = text;
        this.mLlLock = lock;
    }
}

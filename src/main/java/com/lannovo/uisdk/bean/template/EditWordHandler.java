/*
 * Runs the on-screen text editor for one caption at a time, either a WordInfoExt or a
 * WordTemplateInfo. editWordExt and editWordTemplate clear the other target, attach a
 * global-layout listener to the activity content view, show the soft keyboard, seed the input and
 * preview, and install a TextWatcher that writes typed text back into the target. Each layout pass
 * compares the window's visible frame with the root height to tell whether the keyboard is open.
 * When it opens, the input panel is placed above the keyboard; when it closes, onSuccess ends the
 * session. setWordExtProgress and setWordTemplateProgress place the drag frame for a playback
 * position, interpolating between keyframes when there are any.
 */
package com.lannovo.uisdk.bean.template;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.WordTemplateInfo;
import com.lannovo.uisdk.layoutmanager.WrapContentLinearLayoutManager;
import com.lannovo.uisdk.ui.template.adapter.SubtitleListAdapter;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.uisdk.widget.edit.AreaInfo;
import com.lannovo.uisdk.widget.edit.EditDragView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alvaza.VirtualImageView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.internal.LabelStatusUpdatedIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑文字
 */
public class EditWordHandler {
    private static final String TAG = "EditWordHandler";
    private final Context mContext;
    /**
     * mRoot is used only to post the delayed keyboard request; mTreeView is the activity content
     * view whose layout passes reveal keyboard changes.
     */
    private View mRoot, mTreeView;
    /**
     * Top of the keyboard in the content view's global coordinates, set when the keyboard opens
     * and used by resizeInputView to place the input panel.
     */
    private int mTy;
    private TextView mTvShow;
    private View mLlWordEdit;
    private RectF mShowRectF = new RectF();
    /**
     * The free caption being edited; editWordTemplate and onSuccess set it to null, so at most one
     * of this and mTemplateInfo is non-null through those paths.
     */
    private WordInfoExt mWordInfoExt;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private CaptionBroadcastReceiver mReceiver;
    /**
     * Set to false while this class calls setText itself, so the TextWatchers skip writing back to
     * the model and resizing for those changes.
     */
    private boolean mIsChangedByInputManager = true;
    private WordTemplateInfo mTemplateInfo;
    private EditText mEtInput;
    private TextWatcher mTextWatcher;
    private RecyclerView mRvSubtitle;
    private SubtitleListAdapter mListAdapter;
    private EditDragView mDragView;
    /**
     * Reused buffer of list labels, cleared and refilled each time the keyboard opens for a
     * template with several captions.
     */
    private final ArrayList<String> mStringList = new ArrayList<>();
    private final OnWordListener mListener;
    /**
     * Pixel height of one input line, 20dp converted in the constructor.
     */
    private final int mInputHeight;

    /**
     * The preview TextView and the content view are looked up in the activity, the other views
     * inside root. When root is null every view field stays null and only mInputHeight is set.
     */
    public EditWordHandler(Activity context, View root, OnWordListener listener) {
        mContext = context;
        mRoot = root;
        mListener = listener;

        View rootLayout = root;
        if (rootLayout != null) {
            mTreeView = context.findViewById(android.R.id.content);

            mTvShow = context.findViewById(R.id.tv_word);
            mLlWordEdit = rootLayout.findViewById(R.id.ll_input);

            mEtInput = rootLayout.findViewById(R.id.et_subtitle);
            rootLayout.findViewById(R.id.iv_clear).setOnClickListener(this::onClearClick);

            rootLayout.findViewById(R.id.input_save).setOnClickListener(this::onSaveClick);

            mRvSubtitle = rootLayout.findViewById(R.id.rv_subtitle);
            mListAdapter = new SubtitleListAdapter();

            mRvSubtitle.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            mRvSubtitle.setAdapter(mListAdapter);
            mListAdapter.setOnItemClickListener(this::onSubtitleItemClick);

            mDragView = rootLayout.findViewById(R.id.drag);
            // Every drag callback is a no-op. The frame here only displays the caption area, and
            // onRectChange returning false reports no handling of frame changes.
            mDragView.setListener(new EditDragView.OnDragListener() {

                @Override
                public void onTouchDown() {

                }

                @Override
                public void onTouchUp() {
                }

                @Override
                public void onClick(boolean isFirst, float dx, float dy) {

                }

                @Override
                public void onClickOther(int index) {

                }

                @Override
                public void onEdit() {
                }

                @Override
                public void onExitEdit() {

                }

                @Override
                public void onDelete() {

                }

                @Override
                public void onCopy() {

                }

                @Override
                public float getWidth() {
                    // Reports the container size, the same size the progress methods use to turn
                    // normalized rects into pixels.
                    return mListener.getContainer().getWidth();
                }

                @Override
                public float getHeight() {
                    return mListener.getContainer().getHeight();
                }

                @Override
                public boolean onRectChange(RectF rectF, float angle) {
                    return false;
                }

                @Override
                public void onAlign(int type) {

                }
            });
        }
        // 20dp in pixels, for example 60px at a density of 3.
        mInputHeight = CoreUtils.dip2px(context, 20);
    }

    /**
     * Runs on every layout pass once an edit has started. If nothing is being edited, for example
     * after onSuccess, it only hides the preview and the panel and does not track the keyboard.
     */
    private void onKeyboardLayoutChanged() {
        if (mWordInfoExt == null && mTemplateInfo == null) {
            mTvShow.setVisibility(View.GONE);
            mLlWordEdit.setVisibility(View.GONE);
        } else {
            possiblyResizeChildOfContent();
        }
    }

    @SensorsDataInstrumented
    private void onClearClick(View view) {
        // Goes through the active TextWatcher, which writes the input's hint into the model when
        // the text becomes empty.
        mEtInput.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //控制键盘弹出
    private void controlKeyboardLayout() {
        // Removing first keeps repeated edit calls from stacking listeners. It also resets mIsHide
        // to true, so the next layout with the keyboard up counts as a fresh opening.
        removeInputListener();
        if (mTreeView == null || mLlWordEdit == null) {
            return;
        }

        // The listener instance is kept in a field because removeOnGlobalLayoutListener needs that
        // same object.
        mGlobalLayoutListener = this::onKeyboardLayoutChanged;

        //获取视图树监听
        ViewTreeObserver observer = mTreeView.getViewTreeObserver();
        //添加布局改变监听
        observer.addOnGlobalLayoutListener(mGlobalLayoutListener);

    }

    @SensorsDataInstrumented
    private void onSaveClick(View view) {
        // onSuccess clears both targets before the keyboard hides, so the layout passes caused by
        // the keyboard closing only hide the views.
        onSuccess();
        InputUtls.hideKeyboard(mEtInput);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Switches the edited caption inside the template. The new caption's text is loaded with the
     * watcher suppressed, so it is not written back into the model as user input.
     */
    private void onSubtitleItemClick(int position, Object o) {
        if (mTemplateInfo != null) {
            mTemplateInfo.getCaption().setIndex(position);
            mDragView.setOtherIndex(mTemplateInfo.getCaption().getIndex());
            mIsChangedByInputManager = false;
            String text = mTemplateInfo.getCaption().getText();
            mEtInput.setText(text);
            if (!TextUtils.isEmpty(text)) {
                mEtInput.setSelection(text.length());
            }
            mTvShow.setText(text);
            mIsChangedByInputManager = true;
        }

    }

    /**
     * Sizes the input between one and four lines and lifts the panel above the keyboard. Example
     * with mInputHeight 60, 10dp = 30 and mTy 1500: three lines give inH 180, height 210 and Y
     * 1500-180-60-30 = 1230, or 1080 when the caption list is visible and another 50dp (150) is
     * subtracted. A line count of 0 or 1 uses one line.
     */
    private void resizeInputView() {
        final int lineCount = mEtInput.getLineCount();
        int dip2px = CoreUtils.dip2px(mContext, 10);
        int inH;
        if (lineCount > 4) {
            inH = 4 * mInputHeight;
        } else if (lineCount > 1) {
            inH = lineCount * mInputHeight;
        } else {
            inH = mInputHeight;
        }
        // The cast requires the EditText's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEtInput.getLayoutParams();
        layoutParams.height = inH + dip2px;
        mEtInput.setLayoutParams(layoutParams);

        int margin = mTy - inH - mInputHeight - dip2px;
        if (mRvSubtitle.getVisibility() == View.VISIBLE) {
            margin -= CoreUtils.dip2px(mContext, 50);
        }
        mLlWordEdit.setY(margin);
    }

    /**
     * Ends the editing session. The receiver is unregistered before the targets are set to null,
     * because unRegisteredCaption needs a target to know which caption to unregister from.
     */
    private void onSuccess() {
        unRegisteredCaption();
        mDragView.setOtherIndex(-1);
        mDragView.setVisibility(View.GONE);
        mRvSubtitle.setVisibility(View.GONE);
        mListener.getEditor().refresh();
        mLlWordEdit.setVisibility(View.GONE);
        mTvShow.setVisibility(View.GONE);
        mWordInfoExt = null;
        mTemplateInfo = null;
        mReceiver = null;
    }

    /**
     * Reused output rect for getGlobalVisibleRect, to avoid allocating one on each layout pass.
     */
    private final Rect mTreeRect = new Rect();
    /**
     * Reused output rect for the window's visible display frame.
     */
    private Rect rectVisible = new Rect();

    /**
     * 键盘是否处于隐藏状态
     */
    private boolean mIsHide = true;

    /**
     * When true, the keyboard height is taken from the visible frame's height rather than from its
     * bottom edge.
     */
    boolean isFullScreen = false;

    /**
     * 非全屏模式不能用getHeight()
     */
    private void possiblyResizeChildOfContent() {
        //获取这个View可见区域
        final Rect r = new Rect();
        // r and visibleHeight feed only the log line below; the decision uses rectVisible.
        mTreeView.getWindowVisibleDisplayFrame(r);

        final int visibleHeight = r.height();
        int rootH = mTreeView.getRootView().getHeight();


        mTreeView.getWindowVisibleDisplayFrame(rectVisible);
        Log.e(TAG, "possiblyResizeChildOfContent: " + (rootH - visibleHeight) + " " + rectVisible);
        // Example: root height 2400 and visible frame bottom 1500 give heightDiff 900, so the
        // keyboard counts as open.
        int heightDiff = rootH - (isFullScreen ? rectVisible.height() : rectVisible.bottom);
        if (heightDiff > 200) {  //如果高度大于200，说明键盘打开了
            // mIsHide makes the work run only on the closed-to-open transition, not on every
            // layout pass while the keyboard is up.
            if (mIsHide) {
                mIsHide = false;

                mTreeView.getGlobalVisibleRect(mTreeRect);
                // With a tree bottom of 2400 and heightDiff 900, mTy is 1500, the keyboard top
                // that the panel is placed against.
                mTy = mTreeRect.bottom - heightDiff;

                mLlWordEdit.setVisibility(View.VISIBLE);
                mTvShow.setVisibility(View.VISIBLE);
                // Posted, so the resize reads the line count after the new visibility has been
                // laid out.
                setInputHeight();

                // The caption list is shown only for a template holding more than one caption
                // item. Its checked entry and the drag view's highlight follow the caption's
                // current index.
                if (mTemplateInfo != null && mTemplateInfo.getCaption().getCaptionAll().size() > 1) {
                    mRvSubtitle.setVisibility(View.VISIBLE);
                    mDragView.setOtherIndex(mTemplateInfo.getCaption().getIndex());
                    mStringList.clear();
                    for (CaptionItem captionItem : mTemplateInfo.getCaption().getCaptionAll()) {
                        String s;
                        s = captionItem.getTextContent();
                        // A caption with no text is listed by its hint.
                        if (TextUtils.isEmpty(s)) {
                            s = captionItem.getHintContent();
                        }
                        mStringList.add(s);
                    }
                    mListAdapter.addAll(mStringList);
                    mListAdapter.setChecked(mTemplateInfo.getCaption().getIndex());
                } else {
                    mRvSubtitle.setVisibility(View.GONE);
                }
            }
        } else {  //如果高度小于200，说明键盘关闭了
            if (!mIsHide) {  //判断标记位
                // On the open-to-closed transition the edit is committed and the state marked
                // hidden, so the next opening is detected again.
                onSuccess();
                mIsHide = true; //更改标记位

                mRvSubtitle.setVisibility(View.GONE);
            }
        }
        // Asks for a new layout after every check, whichever branch ran.
        mTreeView.requestLayout();
    }

    /**
     * Listens for caption status updates only when the caption is not auto-sized. A free caption
     * takes precedence over a template, and the action that registered returns is stored in the
     * receiver.
     */
    private void registeredCaption() {
        if (mWordInfoExt != null && !mWordInfoExt.getCaption().isAutoSize()) {
            mReceiver = new CaptionBroadcastReceiver();
            String action = mWordInfoExt.getCaption().registered(mReceiver);
            mReceiver.setAction(action);
        } else if (mTemplateInfo != null && !mTemplateInfo.getCaption().isAutoSize()) {
            mReceiver = new CaptionBroadcastReceiver();
            String action = mTemplateInfo.getCaption().registered(mReceiver);
            mReceiver.setAction(action);
        }
    }

    private void removeInputListener() {
        // Resetting here means any new edit session starts with the keyboard counted as hidden.
        mIsHide = true;
        if (mTreeView != null && mGlobalLayoutListener != null) {
            ViewTreeObserver obs = mTreeView.getViewTreeObserver();
            obs.removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;

        }
    }

    private void setInputHeight() {
        // Posted so getLineCount reflects the text after the EditText has laid it out.
        mEtInput.post(this::resizeInputView);
    }

    /**
     * Unregisters from whichever target is set. When both are null, the receiver reference is only
     * dropped.
     */
    private void unRegisteredCaption() {
        if (mReceiver != null) {
            if (mWordInfoExt != null) {
                mWordInfoExt.getCaption().unRegistered(mReceiver);
            } else if (mTemplateInfo != null) {
                mTemplateInfo.getCaption().unRegistered(mReceiver);
            }
        }

        mReceiver = null;
    }

    /**
     * 设置编辑
     */
    public void editWordExt(WordInfoExt ext) {
        // With a null argument, the template target is still cleared and the previous free caption
        // stays set.
        mTemplateInfo = null;
        if (ext == null) {
            return;
        }
        this.mWordInfoExt = ext;

        controlKeyboardLayout();

        // Unlike editWordTemplate, the keyboard is requested at once rather than after a 100ms
        // delay.
        InputUtls.showInput(mEtInput);

        // The watcher is suppressed while the input and preview are seeded, then enabled once the
        // new watcher is in place.
        mIsChangedByInputManager = false;
        String text = mWordInfoExt.getCaption().getText();
        mEtInput.setText(text);
        if (!TextUtils.isEmpty(text)) {
            mEtInput.setSelection(text.length());
        }
        mTvShow.setText(text);

        mTvShow.setVisibility(View.VISIBLE);

        // Removes the watcher from any earlier edit, so only one watcher writes to the model.
        mEtInput.removeTextChangedListener(mTextWatcher);
        mEtInput.addTextChangedListener(mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mWordInfoExt != null && mIsChangedByInputManager) {
                    // An emptied input writes the hint into the caption, so the model is not left
                    // with empty text.
                    if (s.length() <= 0) {
                        mWordInfoExt.setText(mEtInput.getHint().toString());
                    } else {//可以进行最大数量限制
                        String input = s.toString();
                        // The max line count is used as a character cap, and only the model text
                        // is cut. Example: maxLines 4 and input "abcdef" store "abcd" while the
                        // EditText keeps all six characters.
                        int maxWord = mEtInput.getMaxLines();
                        //最大字符限制
                        if (maxWord > 0 && input.length() > maxWord) {
                            input = input.substring(0, maxWord);
                            mWordInfoExt.setText(input);
                        } else {
                            mWordInfoExt.setText(input);
                        }
                    }
                    mWordInfoExt.refreshMeasuring();
                    // The preview shows the caption's text read back after re-measuring, not the
                    // raw input.
                    mTvShow.setText(mWordInfoExt.getCaption().getText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every user edit reflows the input height, since the line count may have changed.
                if (mIsChangedByInputManager) {
                    setInputHeight();
                }
            }
        });
        mIsChangedByInputManager = true;

        // Registered last, once mWordInfoExt is set, because registeredCaption picks its target
        // from these fields.
        registeredCaption();
    }

    /**
     * 设置编辑
     */
    public void editWordTemplate(WordTemplateInfo templateInfo) {
        // With a null argument, the free caption is still cleared and the previous template stays
        // set.
        mWordInfoExt = null;
        if (templateInfo == null) {
            return;
        }
        this.mTemplateInfo = templateInfo;
        controlKeyboardLayout();
        // The keyboard request is delayed by 100ms on the root view; the remaining setup runs at
        // once.
        mRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputUtls.showInput(mEtInput);
            }
        }, 100);
        mIsChangedByInputManager = false;
        String name = mTemplateInfo.getCaption().getText();
        mEtInput.setText(name);

        if (!TextUtils.isEmpty(name)) {
            mEtInput.setSelection(name.length());
        }
        mTvShow.setText(name);

        mTvShow.setVisibility(View.VISIBLE);
        mEtInput.removeTextChangedListener(mTextWatcher);
        mEtInput.addTextChangedListener(mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTemplateInfo != null && mIsChangedByInputManager) {

                    if (s.length() <= 0) {
                        mTemplateInfo.setText(mEtInput.getHint().toString());
                    } else {//可以进行最大数量限制
                        String input = s.toString();
                        int maxWord = mEtInput.getMaxLines();
                        //最大字符限制
                        if (maxWord > 0 && input.length() > maxWord) {
                            input = input.substring(0, maxWord);
                            mTemplateInfo.setText(input);
                        } else {
                            mTemplateInfo.setText(input);
                        }
                    }

                    mTemplateInfo.refresh();
                    String text = mTemplateInfo.getCaption().getText();
                    mTvShow.setText(text);
                    // Keeps the entry for the selected caption in the list in step with the typed
                    // text, but only while the list is shown.
                    if (mRvSubtitle.getVisibility() == View.VISIBLE) {
                        mListAdapter.modifyName(text);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIsChangedByInputManager) {
                    setInputHeight();
                }
            }
        });
        mIsChangedByInputManager = true;

        registeredCaption();

        // All drag-frame controls, rotation and proportional scaling are turned off, so the frame
        // only marks the caption area during template editing.
        mDragView.setCtrRotation(false);
        mDragView.setCtrDelete(false);
        mDragView.setCtrEdit(false);
        mDragView.setControl(false);

        mDragView.setEnabledAngle(false);
        mDragView.setEnabledProportion(false);
        int position = mListener.getPosition();
        // The frame is shown and positioned only when the current playback position lies within
        // the template's start and end, inclusive.
        if (mTemplateInfo.getStart() <= position && mTemplateInfo.getEnd() >= position) {
            if (mDragView.getVisibility() != View.VISIBLE) {
                mDragView.setVisibility(View.VISIBLE);
            }

            setWordTemplateProgress(position, mDragView, mTemplateInfo);
        } else {
            if (mDragView.getVisibility() == View.VISIBLE) {
                mDragView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Places editDragView for the caption at a playback position; outside [start, end] nothing
     * changes. Keyframe times are relative to the caption start. A keyframe within 50 of progress
     * is used directly and the method returns without writing back to ext. Otherwise the two
     * keyframes around progress are interpolated. Before the first keyframe there is no previous
     * one, and after the last there is no next one, so no placement is made in those cases.
     */
    public void setWordExtProgress(int progress, EditDragView editDragView, WordInfoExt ext) {
        if (mListener == null || ext == null || editDragView == null) {
            return;
        }
        if (progress < ext.getStart() || progress > ext.getEnd()) {
            return;
        }
        int width = mListener.getContainer().getWidth();
        final int height = mListener.getContainer().getHeight();
        // For a caption made of several items, every item's rect and angle is handed to the drag
        // view as extra areas to draw.
        if (ext.getCaption().isCaptionLite()) {
            ArrayList<CaptionItem> captionAll = ext.getCaption().getCaptionAll();
            if (captionAll != null) {
                ArrayList<AreaInfo> areaInfos = new ArrayList<>();
                for (CaptionItem captionItem : captionAll
                ) {
                    areaInfos.add(new AreaInfo(captionItem.getShowRect(), captionItem.getAngle()));
                }
                editDragView.setOtherAreaList(areaInfos);
                editDragView.setOtherShow(true);
            } else {
                editDragView.setOtherShow(false);
            }
        } else {
            editDragView.setOtherShow(false);
        }
        List<AnimationObject> keyFrameAnimationList = ext.getCaption().getKeyFrameAnimateList();
        if (keyFrameAnimationList != null && keyFrameAnimationList.size() > 0) {
            AnimationObject lastAnimationObject = null, nextAnimationObject = null;
            AnimationObject previousAnimationObject = null;
            for (int i = 0; i < keyFrameAnimationList.size(); i++) {
                float keyFrameTime = keyFrameAnimationList.get(i).getAtTime() + Utils.ms2s(ext.getStart());
                // Keyframe time is converted back to progress units; a difference under 50 counts
                // as landing on that keyframe.
                if (Math.abs(Utils.s2ms(keyFrameTime) - progress) < 50.0F) {
                    AnimationObject animationObject = keyFrameAnimationList.get(i);

                    RectF rectF = new RectF();
                    rectF.left = animationObject.getRectPosition().left * width;
                    rectF.right = animationObject.getRectPosition().right * width;
                    rectF.top = animationObject.getRectPosition().top * height;
                    rectF.bottom = animationObject.getRectPosition().bottom * height;
                    editDragView.setData((rectF), animationObject.getRotate());
                    return;
                }
                // The first keyframe later than progress ends the search, and the one before it
                // becomes the start of the interpolation.
                if (Utils.ms2s(progress) < keyFrameTime) {
                    lastAnimationObject = previousAnimationObject;
                    nextAnimationObject = keyFrameAnimationList.get(i);
                    break;
                }
                previousAnimationObject = keyFrameAnimationList.get(i);
            }

            if (lastAnimationObject != null && nextAnimationObject != null) {
                RectF rectF1 = lastAnimationObject.getRectPosition();
                RectF rectF2 = nextAnimationObject.getRectPosition();

                // Example: keyframes at times 0 and 2 with an elapsed converted time of 1 give a
                // ratio of 0.5. A left edge going from 0.1 to 0.3 then becomes 0.2, or 200px in a
                // 1000px-wide container.
                float ratio = (Utils.ms2s(progress - ext.getStart()) - lastAnimationObject.getAtTime()) / (nextAnimationObject.getAtTime() - lastAnimationObject.getAtTime());

                RectF rectF = new RectF();
                rectF.left = (rectF1.left + (rectF2.left - rectF1.left) * ratio) * width;
                rectF.right = (rectF1.right + (rectF2.right - rectF1.right) * ratio) * width;
                rectF.top = (rectF1.top + (rectF2.top - rectF1.top) * ratio) * height;
                rectF.bottom = (rectF1.bottom + (rectF2.bottom - rectF1.bottom) * ratio) * height;

                float rotate = lastAnimationObject.getRotate() + (nextAnimationObject.getRotate() - lastAnimationObject.getRotate()) * ratio;

                editDragView.setData((rectF), rotate);
                // The interpolated rect is stored back normalized to the container size, and the
                // rotation is pushed into the caption, so the model matches the frame.
                ext.setShowRectF(new RectF(rectF.left / width, rectF.top / height, rectF.right / width, rectF.bottom / height));

                ext.getCaption().setRotateCaption(rotate);
            }
        } else {
            // Without keyframes, the stored normalized rect and angle are scaled to pixels, shown,
            // and written back in normalized form.
            RectF rectF1 = ext.getShowRectF();

            RectF rectF = new RectF();
            rectF.left = rectF1.left * width;
            rectF.right = rectF1.right * width;
            rectF.top = rectF1.top * height;
            rectF.bottom = rectF1.bottom * height;

            float angle = ext.getAngle();

            editDragView.setData((rectF), angle);
            ext.setShowRectF(new RectF(rectF.left / width, rectF.top / height, rectF.right / width, rectF.bottom / height));

            ext.getCaption().setRotateCaption(angle);

        }
    }

    /**
     * Places the drag frame for a template with the same steps as setWordExtProgress: early return
     * outside [start, end], extra item areas for multi-item captions, a keyframe used directly
     * when progress lands within 50 of it, interpolation between the keyframes around progress, or
     * the stored rect and angle when there are no keyframes.
     */
    public void setWordTemplateProgress(int progress, EditDragView editDragView, WordTemplateInfo info) {
        if (mListener == null || info == null || editDragView == null) {
            return;
        }
        if (progress < info.getStart() || progress > info.getEnd()) {
            return;
        }
        final int width = mListener.getContainer().getWidth();
        final int height = mListener.getContainer().getHeight();
        if (info.getCaption().isCaptionLite()) {
            ArrayList<CaptionItem> captionAll = info.getCaption().getCaptionAll();
            if (captionAll != null) {
                ArrayList<AreaInfo> areaInfos = new ArrayList<>();
                for (CaptionItem captionItem : captionAll
                ) {
                    areaInfos.add(new AreaInfo(captionItem.getShowRect(), captionItem.getAngle()));
                }
                editDragView.setOtherAreaList(areaInfos);
                editDragView.setOtherShow(true);
            } else {
                editDragView.setOtherShow(false);
            }
        } else {
            editDragView.setOtherShow(false);
        }
        List<AnimationObject> keyFrameAnimationList = info.getCaption().getKeyFrameAnimateList();
        if (keyFrameAnimationList != null && keyFrameAnimationList.size() > 0) {
            AnimationObject lastAnimationObject = null, nextAnimationObject = null;
            AnimationObject previousAnimationObject = null;
            for (int i = 0; i < keyFrameAnimationList.size(); i++) {
                float keyFrameTime = keyFrameAnimationList.get(i).getAtTime() + Utils.ms2s(info.getStart());
                if (Math.abs(Utils.s2ms(keyFrameTime) - progress) < 50.0F) {
                    AnimationObject animationObject = keyFrameAnimationList.get(i);
                    RectF rectF = new RectF();
                    rectF.left = animationObject.getRectPosition().left * width;
                    rectF.right = animationObject.getRectPosition().right * width;
                    rectF.top = animationObject.getRectPosition().top * height;
                    rectF.bottom = animationObject.getRectPosition().bottom * height;

                    editDragView.setData((rectF), animationObject.getRotate());
                    return;
                }
                if (Utils.ms2s(progress) < keyFrameTime) {
                    lastAnimationObject = previousAnimationObject;
                    nextAnimationObject = keyFrameAnimationList.get(i);
                    break;
                }
                previousAnimationObject = keyFrameAnimationList.get(i);
            }

            if (lastAnimationObject != null && nextAnimationObject != null) {
                RectF rectF1 = lastAnimationObject.getRectPosition();
                RectF rectF2 = nextAnimationObject.getRectPosition();

                float ratio = (Utils.ms2s(progress - info.getStart()) - lastAnimationObject.getAtTime()) / (nextAnimationObject.getAtTime() - lastAnimationObject.getAtTime());

                RectF rectF = new RectF();
                rectF.left = (rectF1.left + (rectF2.left - rectF1.left) * ratio) * width;
                rectF.right = (rectF1.right + (rectF2.right - rectF1.right) * ratio) * width;
                rectF.top = (rectF1.top + (rectF2.top - rectF1.top) * ratio) * height;
                rectF.bottom = (rectF1.bottom + (rectF2.bottom - rectF1.bottom) * ratio) * height;

                float rotate = lastAnimationObject.getRotate() + (nextAnimationObject.getRotate() - lastAnimationObject.getRotate()) * ratio;

                editDragView.setData((rectF), rotate);
                info.setShowRectF(new RectF(rectF.left / width, rectF.top / height, rectF.right / width, rectF.bottom / height));
                info.getCaption().setRotateCaption(rotate);
            }
        } else {
            RectF rectF1 = info.getShowRectF();

            RectF rectF = new RectF();
            rectF.left = rectF1.left * width;
            rectF.right = rectF1.right * width;
            rectF.top = rectF1.top * height;
            rectF.bottom = rectF1.bottom * height;

            float angle = info.getAngle();


            editDragView.setData((rectF), angle);

            info.setShowRectF(new RectF(rectF.left / width, rectF.top / height, rectF.right / width, rectF.bottom / height));
            info.getCaption().setRotateCaption(angle);
        }
    }

    //字幕状态更新时，刷新尺寸与拖拽框
    class CaptionBroadcastReceiver extends BroadcastReceiver {

        String action;

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent instanceof LabelStatusUpdatedIntent) {
                if (mWordInfoExt != null) {
                    mWordInfoExt.refreshSize();
                } else if (mTemplateInfo != null) {
                    mTemplateInfo.refreshSize();
                    setWordTemplateProgress(mListener.getPosition(), mDragView, mTemplateInfo);
                }
            }
        }

        public void setAction(String action) {
            this.action = action;

        }
    }

    /**
     * Supplied by the host: the editor refreshed when an edit is committed, the container whose
     * pixel size scales normalized rects, and the playback position compared with caption start
     * and end.
     */
    public interface OnWordListener {
        VirtualImageView getEditor();

        FrameLayout getContainer();

        int getPosition();
    }


}

/*
 * Detects the soft keyboard on each global layout pass by comparing the root view's height with
 * the window's visible frame. When it opens, the word-edit panel is shown, the confirm button
 * hidden, and the input view moved above the keyboard. When it closes, these are reversed and the
 * view returns to its default Y. Pad configurations skip all of this. mInputOpenEd limits the move
 * and onChange to once per opening, while onShow and onHide fire on every pass.
 */
package com.pelvovik.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;

public class OnSubGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mScrollToView;
    private final View mRoot;
    private final View mLlWordEdit;
    private final View mSureBtn;
    private final Rect mRectVisible = new Rect();
    private KeyboardListener mListener;
    private int mDefaultY;
    private int mCurrentY = 0;
    private int mEditParentHeight;
    private int mMenuBarHeight;
    private boolean mInputOpenEd;
    private Rect mRootRect = new Rect();
    private boolean mHideWordEditer = true;

    private boolean mIsNoSetY = false;

    public OnSubGlobalLayoutListener(@NonNull View viewRoot, @NonNull View edtSubtitleText, @NonNull View llWordEdit
    , View writingBtn) {
        mRoot = viewRoot;
        mScrollToView = edtSubtitleText;
        // Captured once here, so mDefaultY below comes from the root's bounds at construction
        // time; setDefaultY can replace it later.
        mRoot.getGlobalVisibleRect(mRootRect);
        mLlWordEdit = llWordEdit;
        mInputOpenEd = false;
        mEditParentHeight = viewRoot.getResources().getDimensionPixelSize(R.dimen.input_edit_parent_height);

        // Starts from the same dimension as mEditParentHeight; setMenuBarHeight overrides it.
        mMenuBarHeight = viewRoot.getResources().getDimensionPixelSize(R.dimen.input_edit_parent_height);

        // Puts the input view's bottom on the root's bottom, e.g. bottom 1800 and view height 120
        // give 1680. If the view has no height yet, the value can be 0 or less, which resetUI
        // treats as unset.
        mDefaultY = mRootRect.bottom - mScrollToView.getHeight();

        mSureBtn = writingBtn;
    }

    public int getCurrentY() {
        return mCurrentY;
    }

    public int getDefaultY() {
        return mDefaultY;
    }

    public boolean isShowInput() {
        return mInputOpenEd;
    }

    @Override
    public void onGlobalLayout() {
        //获取当前窗口可视区域大小，计算键盘高度 Rect(0, 0, mRectVisible.width, mRectVisible.height)
        mRoot.getWindowVisibleDisplayFrame(mRectVisible);

        int rootHeight = mRoot.getRootView().getHeight();

        // The part of the root not inside the visible frame, e.g. root 2340 and visible height
        // 1400 give 940.
        int keyboardHeight = rootHeight - mRectVisible.height();

        if(SdkEntryVEMulti.getSdkService().getUIConfig().isPad()){
            return;
        }
        // A difference of 200 px or less counts as no keyboard.
        if (keyboardHeight > 200) {
            mLlWordEdit.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            mLlWordEdit.getLocationInWindow(location);
            //相对主布局的绝对位置(y)
            mCurrentY = rootHeight - keyboardHeight - mEditParentHeight - mMenuBarHeight;
            if (mSureBtn != null) {
                mSureBtn.setVisibility(View.GONE);
            }
            if (mScrollToView != null) {
                //文案输入框相对于窗口的位置(y)
                if (location[1] > mCurrentY) {
                    if (!mInputOpenEd) {
                        mInputOpenEd = true;
                        if (!mIsNoSetY) {
                            mScrollToView.setY(mCurrentY);
                        }
                        if (mListener != null) {
                            mListener.onChange();
                        }
                    }
                }
            }
            if (mListener != null) {
                mListener.onShow();
            }

        } else {
            if (mSureBtn != null) {
                mSureBtn.setVisibility(View.VISIBLE);
            }
            if (mListener != null) {
                mListener.onHide();
            }
            // Callers can clear this flag with setHideWordEditer to keep the panel visible after
            // the keyboard closes.
            if (mHideWordEditer) {
                mLlWordEdit.setVisibility(View.GONE);
            }
            if (mScrollToView != null) {
                if (mInputOpenEd) {
                    if (!mIsNoSetY) {
                        //隐藏键盘后恢复原位
                        mScrollToView.setY(mDefaultY);
                    }
                    mInputOpenEd = false;
                }
            }
        }
    }

    /**
     * Restores the closed-keyboard layout without waiting for a layout pass. It does nothing while
     * mDefaultY is 0 or less, and it clears mInputOpenEd only when it actually moves the view
     * back.
     */
    public void resetUI(){
        if(mDefaultY > 0){
            if (mSureBtn != null) {
                mSureBtn.setVisibility(View.VISIBLE);
            }

            if (mHideWordEditer) {
                mLlWordEdit.setVisibility(View.GONE);
            }

            if (mScrollToView != null) {
                if (!mIsNoSetY && !SdkEntryVEMulti.getSdkService().getUIConfig().isPad()) {
                    //隐藏键盘后恢复原位
                    mScrollToView.setY(mDefaultY);
                    mInputOpenEd = false;
                }
            }
        }
    }

    public void setDefaultY(int defaultY) {
        this.mDefaultY = defaultY;
    }

    public void setEditHeight(int editParentHeight) {
        this.mEditParentHeight = editParentHeight;
    }

    public void setHideWordEditer(boolean mHideWordEditer) {
        this.mHideWordEditer = mHideWordEditer;
    }

    public void setListener(KeyboardListener listener) {
        this.mListener = listener;
    }

    public void setMenuBarHeight(int mMenuBarHeight) {
        this.mMenuBarHeight = mMenuBarHeight;
    }

    /**
     * 为true时不调整输入框的Y位置
     */
    public void setNoSetY(boolean isNO) {
        this.mIsNoSetY = isNO;
    }

}

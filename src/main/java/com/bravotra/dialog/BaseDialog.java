/*
 * Base for dialog fragments whose layout and view binding come from subclasses through getLayoutId
 * and bindView. Size, margin, dim, gravity, animation, theme and cancel settings live in fields.
 * onSaveInstanceState writes those fields to the bundle and onCreate reads them back under the
 * same keys. onCreateView inflates the layout and hands a ViewHolder to bindView, and onStart
 * applies the stored settings to the dialog's window. show adds the fragment under a fresh tag,
 * removing it first if it is already added.
 */
package com.bravotra.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseDialog extends DialogFragment {

    //主题样式
    @StyleRes
    protected int theme = R.style.NiceDialogStyle;

    //进入&退出动画
    @StyleRes
    private int animStyle;

    //布局view id
    @LayoutRes
    protected int layoutId;

    //宽高
    private int width;
    /**
     * 0 means WRAP_CONTENT; any other value goes through ScreenUtils.dp2px.
     */
    private int height;

    //宽度管理 限制 屏幕两侧预留空间
    private int margin;

    //透明度
    private float dimAmount = 0.5f;

    //显示位置
    private int gravity = Gravity.CENTER;

    //外部是否可以取消 默认可以取消
    private boolean outCancel = true;

    /**
     * 获取主题样式
     */
    public int getThemeRes() {
        return theme;
    }

    /**
     * Only used when width is 0, where the margin is passed through ScreenUtils.dp2px and
     * subtracted once per side.
     */
    public BaseDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * The outer transaction is begun before any removal. If the fragment is already added, a
     * separate transaction removes it synchronously with commitNow, so the add below does not hit
     * an already-added fragment. The current time in milliseconds serves as the tag, and
     * commitAllowingStateLoss lets show run even after the host has saved its state.
     */
    public BaseDialog show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAdded()) {
            fragmentManager.beginTransaction().remove(this).commitNow();
        }
        transaction.add(this, String.valueOf(System.currentTimeMillis()));

        transaction.commitAllowingStateLoss();

        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getThemeRes());
        // Restores the fields written by onSaveInstanceState, so a recreated dialog keeps its
        // size, position, theme, animation and layout.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            gravity = savedInstanceState.getInt("gravity");
            outCancel = savedInstanceState.getBoolean("out_cancel");
            theme = savedInstanceState.getInt("theme");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Refreshes layoutId from the subclass, so the value saved with the instance state is the
        // one actually inflated.
        layoutId = getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        // bindView gets a fresh ViewHolder each time the view is created, so cached lookups never
        // outlive one view.
        bindView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putInt("gravity", gravity);
        outState.putBoolean("out_cancel", outCancel);
        outState.putInt("theme", theme);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the dialog and its window exist, so settings changed between
        // shows take effect.
        applyWindowAttributes();
    }

    public abstract void bindView(ViewHolder holder, final BaseDialog dialog);

    /**
     * 获取布局 id
     */
    public abstract int getLayoutId();

    /**
     * 设置window属性 宽度大小限制 及 显示，隐藏动画
     */
    private void applyWindowAttributes() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            // Gravity 0 leaves the window's own gravity in place.
            if (gravity != 0) {
                //设置 dialog fragment 显示的位置
                params.gravity = gravity;
            }
            //根据位置，修改显示/隐藏动画
            switch (gravity) {
                // Only an unset animStyle is replaced, so an explicit animation always wins.
                // Values are matched exactly: CENTER, or BOTTOM | CENTER_HORIZONTAL, falls to
                // default and keeps animStyle 0.
                case Gravity.BOTTOM:
                    if (animStyle == 0) {
                        // The chosen style stays in the field, so it is also written to the saved
                        // state.
                        animStyle = R.style.BottomAnimation;
                    }
                    break;
                case Gravity.TOP:
                    if (animStyle == 0) {
                        animStyle = R.style.TopAnimation;
                    }
                    break;
                case Gravity.LEFT:
                case Gravity.LEFT | Gravity.BOTTOM:
                case Gravity.LEFT | Gravity.TOP:
                    if (animStyle == 0) {
                        animStyle = R.style.LeftAnimation;
                    }
                    break;
                case Gravity.RIGHT:
                case Gravity.RIGHT | Gravity.BOTTOM:
                case Gravity.RIGHT | Gravity.TOP:
                    if (animStyle == 0) {
                        animStyle = R.style.RightAnimation;
                    }
                    break;
                default:
                    break;
            }
            if (width == 0) {
                // For example, on a 1080 px wide screen where dp2px(margin) returns 32, the width
                // is 1080 − 64 = 1016 px.
                params.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), margin) * 2;
            } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.width = ScreenUtils.dp2px(getContext(), width);
            }
            if (height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = ScreenUtils.dp2px(getContext(), height);
            }
            window.setWindowAnimations(animStyle);
            // The edited params take effect on the window only through this call.
            window.setAttributes(params);
        }
        // Back-press cancel and touch-outside cancel both follow the single outCancel flag.
        getDialog().setCancelable(outCancel);
        getDialog().setCanceledOnTouchOutside(outCancel);
    }
}

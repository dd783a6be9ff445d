/*
 * The context every subclass receives is wrapped with the locale that LocaleHelper reports as
 * saved. Because attachBaseContext runs before onCreate, all of that activity's resources resolve
 * in that language.
 */
package com.bravotra.vecameradewatermark.activity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bravotra.vecameradewatermark.utils.LocaleHelper;

/**
 * 语言环境基类。
 *
 * <p>由 {@link #attachBaseContext} 在 Activity 初始化时注入保存的语言配置。
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(
                LocaleHelper.wrap(newBase, LocaleHelper.getSavedLocale(newBase)));
    }
}

/*
 * Base activity that reads the language setting once in onCreate, exposes it through isEn for the
 * ILanguage interface, and passes it to ModeDataUtils.checkLanguageType. The flag is not refreshed
 * while the activity lives.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.publik.utils.ModeDataUtils;

/**
 * 处理通用语言切换
 */
public abstract class AbsActivity extends FragmentActivity implements ILanguage {

    private boolean isEn = false;

    @Override
    public boolean isEn() {
        return isEn;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEn = ChangeLanguageHelper.isEn(this);
        ModeDataUtils.checkLanguageType(isEn);
    }
}

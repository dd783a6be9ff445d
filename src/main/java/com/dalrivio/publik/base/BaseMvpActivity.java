/*
 * Activity base that creates its presenter through initPersenter after super.onCreate, attaches
 * itself as the view, and detaches it on destroy.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dalrivio.publik.mvp.persenter.BasePresenter;

/**
 * Activity - MVP 基类
 * 支持自动绑定/分离P层
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity {
    protected String TAG = BaseActivity.class.getName();

    protected T mPresenter;

    public abstract T initPersenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May return null, in which case no attach or detach happens.
        mPresenter = initPersenter();
        if (mPresenter != null)
            mPresenter.attachView(this);
    }

    /**
     * Detach runs before super.onDestroy, while the activity is still intact.
     */
    @Override
    protected void onDestroy() {
        /*释放 M层/P层*/
        if (mPresenter != null)
            mPresenter.detachView();
        super.onDestroy();
    }
}

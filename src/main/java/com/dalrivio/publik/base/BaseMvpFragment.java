/*
 * Fragment base that adds a presenter to BaseFragment: the presenter is created and attached after
 * the view is inflated, and detached when the view is destroyed.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalrivio.publik.mvp.persenter.BasePresenter;

/**
 * Fragment - MVP 基类
 * 支持自动绑定P层
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment {

    protected T mPresenter;

    public abstract T initPersenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates the root and runs initView before the presenter exists, so initView cannot use
        // mPresenter.
        super.onCreateView(inflater, container, savedInstanceState);
        mPresenter = initPersenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }

        // Returns the root that the superclass just inflated.
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

}

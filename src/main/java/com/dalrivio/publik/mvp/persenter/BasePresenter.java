package com.dalrivio.publik.mvp.persenter;

/** Presenter holding its view between attach and detach. */
public class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) { mView = view; }

    public void detachView() { mView = null; }
}

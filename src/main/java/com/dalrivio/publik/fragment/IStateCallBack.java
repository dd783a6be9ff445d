package com.dalrivio.publik.fragment;

/** Told by the photo picker after a photo was handed over. */
public interface IStateCallBack {
    void onRefreshCount();
}

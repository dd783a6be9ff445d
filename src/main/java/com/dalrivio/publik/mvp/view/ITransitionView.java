/*
 * Callbacks for a transition screen: the loaded catalogue, the result of each item's download (msg
 * is a string resource), and a signal to show loading.
 */
package com.dalrivio.publik.mvp.view;

import com.dalrivio.publik.model.TransitionInfo;

import java.util.List;

public interface ITransitionView<T> {
    void onSuccess(List<T> list);

    void downSuccessed(int position, TransitionInfo info);

    void downFailed(int position, int msg);

    void showLoading();
}

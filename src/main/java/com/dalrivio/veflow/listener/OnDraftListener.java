package com.dalrivio.veflow.listener;

import com.dalrivio.common.base.BaseFragment;

/** HomeActivity's callbacks for its draft pages and overlays. */
public interface OnDraftListener {
    void onCancel(BaseFragment fragment);

    void onClickBackup();

    void onClickExport();

    void onClickFlow(long flowId);
}

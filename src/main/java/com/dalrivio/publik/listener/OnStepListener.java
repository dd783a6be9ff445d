package com.dalrivio.publik.listener;

/** Receives editor steps to record for undo. */
public interface OnStepListener {
    void onSaveStep(String type, int undoMode);

    void onAddOperate(String resId, int undoMode, Object obj);
}

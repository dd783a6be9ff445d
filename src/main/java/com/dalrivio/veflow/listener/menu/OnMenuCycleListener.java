package com.dalrivio.veflow.listener.menu;

/** CycleFragment's host: the start cycle type and the chosen one. */
public interface OnMenuCycleListener {
    void onCycleType(int type);

    void onCancel();

    int getInitCycle();
}

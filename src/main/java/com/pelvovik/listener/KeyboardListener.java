/*
 * Callbacks for the soft keyboard being shown, hidden or changed.
 */
package com.pelvovik.listener;

public interface KeyboardListener {
    void onShow();

    void onHide();

    void onChange();
}

/*
 * Concrete dialog configured from outside: the caller sets a layout id and a ViewConvertListener,
 * and bindView forwards to that listener. The listener is put into the saved state as a Parcelable
 * and read back in onCreate. It is dropped when the view is destroyed.
 */
package com.bravotra.dialog;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public class NormalDialog extends BaseDialog {

    private ViewConvertListener listener;

    public static NormalDialog newInstance() {
        return new NormalDialog();
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialog dialog) {
        if (listener != null) {
            listener.bindView(holder, dialog);
        }
    }

    @Override
    public int getThemeRes() {
        return super.getThemeRes();
    }

    @Override
    public int getLayoutId() {
        // Returns the field set by setLayoutId or restored in BaseDialog.onCreate, so recreation
        // inflates the same layout.
        return layoutId;
    }

    public NormalDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    public NormalDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            listener = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, bindView does nothing until setListener is called again.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }
}

/* Stand-in for the outside AlvaZa SDK class InputUtls: only the members this app calls; shows/hides the soft keyboard through InputMethodManager. */
package com.alvaza.base.lib.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtls {
    private static InputMethodManager imm(EditText et) {
        return (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(EditText et) {
        if (et != null && imm(et) != null) imm(et).hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void showInput(EditText et) {
        if (et == null) return;
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        if (imm(et) != null) imm(et).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }
}

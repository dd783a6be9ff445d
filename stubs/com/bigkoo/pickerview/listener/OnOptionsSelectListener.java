/* Stand-in for the outside Android-PickerView interface OnOptionsSelectListener: only the members this app calls; told the chosen index of each wheel. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

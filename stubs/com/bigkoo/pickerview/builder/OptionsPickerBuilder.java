/* Stand-in for the outside Android-PickerView class OptionsPickerBuilder: only the members this app calls; keeps the settings for an OptionsPickerView. */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    /**
     * These are fixed English defaults, unlike the library, which falls back to its own string
     * resources.
     */
    public String cancelText = "Cancel", submitText = "OK", titleText = "";
    public String[] labels = {"", "", ""};
    public boolean[] cyclic = new boolean[3];
    public int[] selectOptions = new int[3];
    public int bgColor = Color.WHITE, titleBgColor = Color.LTGRAY, itemVisibleCount = 9;
    public boolean outSideCancelable = true;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setCancelText(String text) { cancelText = text; return this; }

    public OptionsPickerBuilder setSubmitText(String text) { submitText = text; return this; }

    public OptionsPickerBuilder setTitleText(String text) { titleText = text; return this; }

    public OptionsPickerBuilder setCyclic(boolean c1, boolean c2, boolean c3) { cyclic = new boolean[]{c1, c2, c3}; return this; }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) { outSideCancelable = cancelable; return this; }

    public OptionsPickerBuilder setLabels(String l1, String l2, String l3) { labels = new String[]{l1, l2, l3}; return this; }

    public OptionsPickerBuilder setTitleBgColor(int color) { titleBgColor = color; return this; }

    public OptionsPickerBuilder setBgColor(int color) { bgColor = color; return this; }

    public OptionsPickerBuilder setSelectOptions(int o1, int o2, int o3) { selectOptions = new int[]{o1, o2, o3}; return this; }

    /**
     * OptionsPickerView never reads this count, unlike the library, which uses it to set how many
     * rows each wheel shows.
     */
    public OptionsPickerBuilder setItemVisibleCount(int count) { itemVisibleCount = count; return this; }

    public <T> OptionsPickerView<T> build() { return new OptionsPickerView<>(this); }
}

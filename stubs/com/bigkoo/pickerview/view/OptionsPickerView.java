/* Stand-in for the outside Android-PickerView class OptionsPickerView: only the members this app calls; a dialog of up to three linked NumberPicker wheels that reports the chosen indexes on submit. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private NumberPicker[] wheels;

    public OptionsPickerView(OptionsPickerBuilder options) { this.options = options; }

    public void setPicker(List<T> o1, List<List<T>> o2, List<List<List<T>>> o3) {
        items1 = o1;
        items2 = o2;
        items3 = o3;
    }

    public void show() {
        // Always shown as a Dialog, unlike the library, which by default adds the picker to the
        // activity's decor view and uses a dialog only when asked to.
        final Dialog dialog = new Dialog(options.context);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);
        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        TextView cancel = text(options.cancelText), title = text(options.titleText), submit = text(options.submitText);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        title.setGravity(Gravity.CENTER);
        root.addView(bar);
        LinearLayout row = new LinearLayout(options.context);
        wheels = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            // The stub uses the platform NumberPicker for each wheel, unlike the library, which
            // draws its own WheelView.
            wheels[i] = new NumberPicker(options.context);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, -2, 1));
            row.addView(text(options.labels[i]));
        }
        root.addView(row);
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int o, int n) { refill(1); }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int o, int n) { refill(2); }
        });
        fill(0, items1, options.selectOptions[0]);
        refill(1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dialog.dismiss(); }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (options.listener != null)
                    options.listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private void refill(int from) {
        boolean first = wheels[2].getDisplayedValues() == null;
        int a = wheels[0].getValue();
        if (from == 1) fill(1, items2 == null || a >= items2.size() ? null : items2.get(a), first ? options.selectOptions[1] : wheels[1].getValue());
        int b = wheels[1].getValue();
        fill(2, items3 == null || a >= items3.size() || b >= items3.get(a).size() ? null : items3.get(a).get(b), first ? options.selectOptions[2] : wheels[2].getValue());
    }

    private void fill(int i, List<T> items, int selected) {
        NumberPicker w = wheels[i];
        int n = items == null ? 0 : items.size();
        String[] values = new String[Math.max(n, 1)];
        values[0] = "";
        for (int k = 0; k < n; k++) values[k] = String.valueOf(items.get(k));
        w.setDisplayedValues(null);
        w.setMinValue(0);
        w.setMaxValue(values.length - 1);
        w.setDisplayedValues(values);
        w.setValue(Math.min(selected, values.length - 1));
        w.setWrapSelectorWheel(options.cyclic[i]);
        w.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
    }

    private TextView text(String s) {
        TextView t = new TextView(options.context);
        t.setText(s);
        t.setPadding(24, 24, 24, 24);
        return t;
    }
}

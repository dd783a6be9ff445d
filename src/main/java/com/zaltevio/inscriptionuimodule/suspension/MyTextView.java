/*
 * Colours occurrences of a substring inside a text view's text. It scans left to right without
 * overlap, records each start index up to a limit, then applies one foreground-colour span per
 * match.
 */
package com.zaltevio.inscriptionuimodule.suspension;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpecifiedTextsColor(String text, String specifiedText, int color, int needCount) {
        List<Integer> indexList = new ArrayList<>();
        int specifiedTextLen = specifiedText.length();
        int startIndex = 0;
        String leftText = text;
        int count = 0;
        while (true) {
            // The search runs on the remaining suffix, so the index is shifted back by startIndex.
            // For "a-b-a-b" with "a", the matches are at 0 and then 2+1=3.
            int currentStart = leftText.indexOf(specifiedText);
            if (currentStart != -1) {
                currentStart += startIndex;
                indexList.add(currentStart);
                // The next search resumes after the end of the match, so matches never overlap. A
                // needCount of 1 or less keeps only the first match.
                startIndex = currentStart + specifiedTextLen;
                leftText = text.substring(startIndex);
                count++;
            }
            if (currentStart == -1 || count >= needCount) {
                break;
            }
            if (count <= 0) {
                break;
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        for (Integer integer : indexList) {
            style.setSpan(new ForegroundColorSpan(color), integer, integer + specifiedTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(style);
    }

}

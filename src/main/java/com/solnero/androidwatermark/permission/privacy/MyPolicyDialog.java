/*
 * Privacy consent dialog built on PolicyDialog with a local layout. The notice text has the
 * user-agreement and privacy-policy titles colored and made tappable, and taps are forwarded to a
 * PolicyListener found on attach. Agree is handed to PolicyDialog's own click handling. Disagree
 * needs two presses within two seconds before the dialog closes and the listener's onDisagree
 * runs.
 */
package com.solnero.androidwatermark.permission.privacy;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hd.rectificationlib.dialog.PolicyDialog;
import com.hd.rectificationlib.dialog.PolicyListener;
import com.task.easyphoto.R;

public class MyPolicyDialog extends PolicyDialog {
    private PolicyListener listener2;

    private long lastClickTime;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment that implements PolicyListener wins over the host context. If neither
        // implements it, listener2 stays null and every callback is skipped.
        Object parent = getParentFragment();
        if (parent instanceof PolicyListener)
            listener2 = (PolicyListener) parent;
        else if (context instanceof PolicyListener)
            listener2 = (PolicyListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_policy_dialog_local, container, false);
        TextView textView = root.findViewById(R.id.contentText);
        View disagreeButton = root.findViewById(R.id.disagreeButton);
        View agreeButton = root.findViewById(R.id.agreenView);
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // The span offsets depend on this exact text: 20 to 24 covers the four characters of the
        // first title inside its brackets, and 27 to 31 covers the second. Editing the sentence
        // means recomputing all four ranges.
        SpannableString spannableString = new SpannableString("在使用本产品之前，请您阅读本产品相关的《用户协议》和《隐私政策》，点击“同意”表示您已经完全清楚并接受各条款。");

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                20, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                27, 31, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // listener2 is checked when the span is tapped, not when it is built, so a listener found
        // later is still used.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener2 != null) {
                    listener2.onUserAgreementClick();
                }
            }
        }, 20, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener2 != null) {
                    listener2.onPrivacyClick();
                }
            }
        }, 27, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);

        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.disagreeButton) {
            // lastClickTime starts at 0, so the first press always shows the exit toast and
            // records the time. A second press within 2000 ms dismisses the dialog and reports
            // onDisagree. A later press counts as a new first press.
            if (System.currentTimeMillis() - lastClickTime > 2000) {
                Toast.makeText(getActivity(), R.string.text_exit_app_toast, Toast.LENGTH_SHORT).show();
                lastClickTime = System.currentTimeMillis();
                return;
            }
            dismiss();
            if (listener2 != null) {
                listener2.onDisagree();
            }
        } else if (v.getId() == R.id.agreenView) {
            // Agree is left entirely to PolicyDialog.onClick.
            super.onClick(v);
        }
    }
}

/*
 * Shows a consent dialog that cannot be cancelled, with two tappable, coloured links in its text
 * for the user agreement and the privacy policy. The callback target is found on attach, and a
 * parent fragment is preferred over the host activity. Tapping agree stores two consent flags
 * through PolicyPreferences, dismisses the dialog and calls onAgree. Disagree needs a second tap
 * within two seconds before it dismisses and calls onDisagree.
 */
package com.hd.rectificationlib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hd.rectificationlib.R;

public class PolicyDialog extends DialogFragment implements View.OnClickListener {

    private PolicyPreferences preferences;
    private PolicyListener listener;
    /**
     * Time of the last warning tap on disagree; because it starts at zero, the first tap always
     * shows the toast.
     */
    private long lastExitClickTime;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment that implements the listener wins, so a dialog shown from a fragment
        // reports there rather than to the activity.
        Object parent = getParentFragment();
        if (parent instanceof PolicyListener)
            listener = (PolicyListener) parent;
        else if (context instanceof PolicyListener)
            listener = (PolicyListener) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the activity as context; the agree branch of onClick
        // relies on it.
        if (getActivity() != null)
            preferences = PolicyPreferences.create(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.disAgreenView) {
            // Two-tap exit: a first tap at t=10000 shows the toast and records the time. A tap at
            // 11500 (1500 ms later) dismisses, while a tap at 12500 would only show the toast
            // again.
            if (System.currentTimeMillis() - lastExitClickTime > 2000) {
                Toast.makeText(getActivity(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                lastExitClickTime = System.currentTimeMillis();
            } else {
                dismiss();
                if (listener != null)
                    listener.onDisagree();
            }
        } else if (v.getId() == R.id.agreenView) {
            // Both flags are written before dismiss, so consent is already recorded when onAgree
            // runs.
            preferences.setAgreed(true);
            preferences.setSputilInit(true);
            dismiss();
            if (listener != null)
                listener.onAgree();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rectification_dialog_rules_layout, container, false);
        TextView contentText = view.findViewById(R.id.contentText);
        View disAgreeView = view.findViewById(R.id.disAgreenView);
        View agreeView = view.findViewById(R.id.agreenView);
        disAgreeView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        String firstText = "在使用本产品之前，请您阅读本产品相关的《用户协议》和《隐私协议》，点击“同意”表示您已经完全清楚并接受各条款。";
        // Offsets into firstText: 20–24 and 27–31 cover the four characters inside each pair of
        // title brackets, so editing the text means recomputing them.
        int firstStart = 20;
        int firstEnd = firstStart + 4;
        int secondStart = firstEnd + 3;
        int secondEnd = secondStart + 4;
        SpannableString spannableString = new SpannableString(firstText);
        ForegroundColorSpan firstColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_bule));
        spannableString.setSpan(firstColorSpan, firstStart, firstEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan secondColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_bule));
        spannableString.setSpan(secondColorSpan, secondStart, secondEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan firstClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null)
                    listener.onUserAgreementClick();
            }
        };
        spannableString.setSpan(firstClickSpan, firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan secondClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null)
                    listener.onPrivacyClick();
            }
        };
        spannableString.setSpan(secondClickSpan, secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // links would show but not respond.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(spannableString);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Back presses and taps outside cannot close the dialog, so only the two buttons end
            // it.
            getDialog().setCancelable(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                // A transparent window background lets only the inflated layout's own background
                // show.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                DisplayMetrics metrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                params.gravity = Gravity.CENTER;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // 80% of the screen width; for example, 1080 px gives 864 px.
                params.width = (int) (metrics.widthPixels * 0.8f);
                params.dimAmount = 0.7f;
                window.setAttributes(params);
            }
        }
    }
}

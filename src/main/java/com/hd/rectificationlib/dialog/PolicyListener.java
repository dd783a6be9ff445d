/*
 * Callbacks that PolicyDialog fires for agree, for disagree, and for taps on its two in-text
 * links.
 */
package com.hd.rectificationlib.dialog;

public interface PolicyListener {
    void onAgree();

    void onDisagree();

    void onUserAgreementClick();

    void onPrivacyClick();
}

/*
 * Lazily created singleton that builds help-page URLs from AppConfig2.BASE_URL, opens them in
 * WebActivity and handles a double back press that leaves the app. initUrls must run before the
 * customer-service or complaint page is opened, because those two URLs stay null until it does.
 * openWebPage maps an Action to one URL and passes it as the url extra. handleBackPress keeps the
 * last press time in an instance field that every caller of the singleton shares.
 */
package com.solnero.androidwatermark.permission.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solnero.androidwatermark.activity.WebActivity;
import com.solnero.androidwatermark.base.Preference;
import com.solnero.androidwatermark.util.LogUtil2;
import com.lannovo.album.R;

public class PrivacyUtils {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile PrivacyUtils instance;

    public PrivacyUtils() {
        //是否同意隐私政策
        new Preference<>("sp_agree_protocol", false);
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, made under
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static PrivacyUtils getInstance() {
        if (instance == null) {
            synchronized (PrivacyUtils.class) {
                if (instance == null) {
                    instance = new PrivacyUtils();
                }
            }
        }
        return instance;
    }

    public String loginOutUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/account-cancel.html";
    public String userAgreementUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/user-agreement.html";

    public String privacyUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/privacy.html";
    public String customerServiceUrl;
    public String feedbackUrl;

    /**
     * Needs a Context for the app name and the package name. Any exception is printed and leaves
     * the fields as they were, so feedbackUrl and customerServiceUrl may stay null.
     */
    public void initUrls(Context context) {
        try {
            Resources resources = context.getResources();
            context.getPackageManager();
            String packageName = context.getPackageName();

            // The softname query value is the app_name string resource, appended directly after
            // the equals sign.
            feedbackUrl = (com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/feedback.html?softname=" + (resources.getString(R.string.app_name)));


            privacyUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/privacy.html";
            Log.e("privacyUrl", privacyUrl);

            // package_id carries this app's package name, so each installed package gets its own
            // customer-service URL.
            customerServiceUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "help/customer-service.html?package_id=" + packageName;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @return true: 已经效验了，不需要再做其他操作了
     */
    public boolean showExitHint(Context context) {
        // Uses the exit_hint string resource as the toast text. A true result means the home
        // screen was launched.
        return handleBackPress(context, context.getString(R.string.exit_hint));
    }

    /**
     * Starts at 0, so the first press always shows the toast, because the current time is far more
     * than 2000 ms past zero.
     */
    private long lastBackTime;

    /**
     * Example: a press at time 10000 shows the toast and stores 10000. A press at 11500 comes 1500
     * ms later, under 2000, so the home intent starts and true is returned. On that path the press
     * time is not stored.
     */
    public boolean handleBackPress(Context context, String toastMessage) {
        long current = System.currentTimeMillis();
        if (current - lastBackTime < 2000L) {
            Intent intent = new Intent();
            // The MAIN action with the HOME category opens the launcher, which puts the app in the
            // background. Nothing here finishes an activity.
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            context.startActivity(intent);
            return true;
        }
        lastBackTime = current;
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * Passes an empty title, so no web_title extra is added.
     */
    public void openPage(Context context, Action action) {
        openWebPage(context, action, "");
    }

    public void openWebPage(Context context, Action action, String title) {
        String url = "";
        // A null action throws NullPointerException at this switch. All five Action values have
        // cases, so no current value reaches the default branch, which would leave url empty.
        switch (action) {
            case PRIVACY:
                url = privacyUrl;
                Log.e("privacyUrl", url);
                break;
            case USER_AGREEMENT:
                url = userAgreementUrl;
                break;
            case LOGIN_OUT:
                url = loginOutUrl;
                break;
            case CUSTOMER_SERVICE:
                url = customerServiceUrl;
                break;
            case COMPLAINT:
                url = feedbackUrl;
                break;
            default:
                break;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        // TextUtils.isEmpty treats null and an empty string alike, so a null title also leaves the
        // extra out.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("web_title", title);
        }

        LogUtil2.log("TAG", url + " ** " + title);
        context.startActivity(intent);
    }


    public enum Action {
        /**
         * 投诉法律
         */
        COMPLAINT,

        /**
         * 退出登录
         */
        LOGIN_OUT,
        /**
         * 用户协议
         */
        USER_AGREEMENT,

        /**
         * 隐私政策
         */
        PRIVACY,

        /**
         * 客服服务
         */
        CUSTOMER_SERVICE,
    }


}

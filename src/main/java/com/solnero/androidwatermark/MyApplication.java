/*
 * Runs the process-wide start-up in onCreate and publishes the application object and its context
 * through static fields that other code reads.
 */
package com.solnero.androidwatermark;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.bravotra.googlelib.PayCore;
import com.solnero.androidwatermark.permission.PreferenceHelper;
import com.solnero.androidwatermark.permission.privacy.PrivacyUtils;
import com.solnero.androidwatermark.settings.AppConfig2;
import com.solnero.androidwatermark.util.LanguageUtils;
import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.solnero.sensors.SensorsTrackerFactory;
import com.tencent.mmkv.MMKV;

/* The app's Application: start-up work (settings, storage, analytics, language, billing core) and the static context the code reads. */
public class MyApplication extends Application {
    /**
     * This holds the application context, not an activity, so keeping it in a static field does
     * not pin any screen in memory.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before the init calls below, so anything those calls reach through
        // them already finds them filled in.
        instance = this;
        context = getApplicationContext();
        AppConfig2.init(this);
        MMKV.initialize(this);
        PreferenceHelper.init(this, "easyphoto");
        LanguageUtils.loadLanguagePreference(this);
        // This is the firebase library's own AppConfig2, a different class from the one
        // initialised above.
        com.solnero.firebaselib.AppConfig2.appVersion = BuildInfo.VERSION_NAME;
        // The same version name is handed to both firebase fields.
        FirebaseAnalyticsUtils.getInstance().init(this, BuildInfo.VERSION_NAME);
        PrivacyUtils.getInstance().initUrls(this);
        PayCore.getInstance().setAuthProvider(() -> false);
        initSensors(this);
    }

    public void initSensors(Context c) {
        SensorsTrackerFactory.init(c);
    }

    public void instanceAccountTracker(Context c) {
        // Only forwards to initSensors, so the tracker can be set up again with another context.
        initSensors(c);
    }

    static final class BuildInfo {
        /**
         * The version name the analytics calls above report.
         */
        static final String VERSION_NAME = "1.0";
    }
}

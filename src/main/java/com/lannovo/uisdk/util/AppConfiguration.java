/*
 * A static holder for the application context and the private "pe_data" SharedPreferences; both
 * getters return null until initContext has run.
 */
package com.lannovo.uisdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置参数.
 */
public class AppConfiguration {

    public static final String UI_CONFIGURATION_KEY = "ui_configuration_key";
    public static final String EXPORT_CONFIGURATION_KEY = "export_configuration_key";
    private static Context mContext;

    private static SharedPreferences mSharedPreferences;

    /**
     * 获取上下文
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取配置
     */
    public static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * 初始化上下文参数
     *
     * @param application
     */
    public static void initContext(Context application) {
        // Stores the application context rather than the one passed in, so an Activity passed here
        // is not kept alive by the static field.
        mContext = application.getApplicationContext();
        mSharedPreferences = application.getSharedPreferences("pe_data", Context.MODE_PRIVATE);
    }
}

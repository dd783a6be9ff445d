/*
 * Decides whether the app may draw overlay windows, and opens a settings screen where the user can
 * grant that. Below Android 6.0 (API 23), each check or request goes to a ROM-specific helper
 * chosen by a chain of detector tests. From 6.0 up, ROM types B and G keep their own helpers and
 * all other devices use Settings.canDrawOverlays and the standard overlay settings screen.
 * ensurePermission combines the check and the request, and the only shared state is the lazily
 * created singleton.
 */
package com.zaltevio.inscriptionuimodule.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.zaltevio.inscriptionuimodule.permission.d.RomPermissionHelperA;
import com.zaltevio.inscriptionuimodule.permission.d.RomPermissionHelperB;
import com.zaltevio.inscriptionuimodule.permission.d.RomPermissionHelperC;
import com.zaltevio.inscriptionuimodule.permission.d.RomPermissionHelperD;
import com.zaltevio.inscriptionuimodule.permission.d.RomPermissionHelperE;
import com.zaltevio.inscriptionuimodule.permission.d.RomTypeDetector;
import com.zaltevio.inscriptionuimodule.permission.d.RomPermissionHelperG;

import java.lang.reflect.Field;

/**
 * 悬浮窗权限的判断与申请
 */
public class FloatWindowManager {
    /**
     * Created on the first getInstance call; the class keeps no other fields, so every caller
     * shares one stateless object.
     */
    private static FloatWindowManager instance;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * 申请权限前判断是否有权限
     */
    public boolean ensurePermission(Context context) {
        // The request only starts a settings activity and returns at once, so false means "not yet
        // granted" and the caller has to check again later.
        if (hasPermission(context)) {
            return true;
        }
        requestPermission(context);
        return false;
    }

    /**
     * ROM types B and G are tested before the API level, so they use their own checks even on 6.0
     * and above.
     */
    private boolean checkOverlayPermission(Context context) {
        if (RomTypeDetector.isRomTypeB()) {
            return hasRomBPermission(context);
        } else if (RomTypeGDetector.isRomTypeG()) {
            return RomPermissionHelperG.getPermissionMode(context) == AppOpsManager.MODE_ALLOWED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return Settings.canDrawOverlays(context);
            } catch (Exception e) {
                Log.e("FloatWindowManager", Log.getStackTraceString(e));
            }
        }
        // Reached below API 23 when neither B nor G matched, or when canDrawOverlays threw; both
        // cases count as granted.
        return true;
    }

    //申请权限
    public void requestPermission(Context context) {
        // The first matching ROM type wins, so the order of these tests decides which helper a
        // device gets, and a device matching none of them opens nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下
            if (RomTypeDetector.isRomTypeC()) {
                openRomCPermission(context);
            } else if (RomTypeDetector.isRomTypeB()) {
                openRomBPermission(context);
            } else if (RomTypeDetector.isRomTypeA()) {
                openRomAPermission(context);
            } else if (RomTypeDetector.isRomTypeE()) {
                openHelperEPermission(context);
            } else if (RomTypeDetector.isRomTypeD()) {
                openHelperDPermission(context);
            } else if (RomTypeGDetector.isRomTypeG()) {
                openHelperGSettingsB(context);
            }
        } else {
            //6.0及以上
            requestOverlayPermission(context);
        }
    }

    /**
     * Failures from the reflective lookup are logged and swallowed, so the caller gets no signal
     * when no screen opened.
     */
    private void requestOverlayPermission(Context context) {
        if (RomTypeDetector.isRomTypeB()) {
            openRomBPermission(context);
        } else if (RomTypeGDetector.isRomTypeG()) {
            openHelperGSettingsA(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                openOverlaySettings(context);
            } catch (Exception e) {
                Log.e("FloatWindowManager", Log.getStackTraceString(e));
            }
        }
    }

    //通过反射读取悬浮窗设置页的 Action 并跳转
    private static void openOverlaySettings(Context context) throws NoSuchFieldException, IllegalAccessException {
        // The action string is read reflectively from the static field, which is why get takes
        // null; a missing field throws to the caller's catch.
        Field overlaySettingsField = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        Intent intent = new Intent(overlaySettingsField.get(null).toString());
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from such a context without it fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package URI, such as "package:" plus this app's package name, makes the screen open
        // on this app's entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }


    //判断权限
    public boolean hasPermission(Context context) {
        // The ROM order here matches requestPermission, so the helper that checks is the same one
        // that requests.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下
            if (RomTypeDetector.isRomTypeC()) {
                return hasRomCPermission(context);
            } else if (RomTypeDetector.isRomTypeB()) {
                return hasRomBPermission(context);
            } else if (RomTypeDetector.isRomTypeA()) {
                return hasRomAPermission(context);
            } else if (RomTypeDetector.isRomTypeE()) {
                return hasHelperEPermission(context);
            } else if (RomTypeDetector.isRomTypeD()) {
                return hasHelperDPermission(context);
            } else if (RomTypeGDetector.isRomTypeG()) {
                return RomPermissionHelperG.getPermissionMode(context) == AppOpsManager.MODE_ALLOWED;
            }
        }
        // Also reached on 6.0 and above, and below 6.0 when no ROM test matched, in which case the
        // result is true.
        return checkOverlayPermission(context);
    }

    private void openHelperEPermission(Context context) {
        RomPermissionHelperE.applyPermission(context);
    }

    private void openHelperDPermission(Context context) {
        RomPermissionHelperD.applyPermission(context);
    }

    private boolean hasRomAPermission(Context context) {
        return RomPermissionHelperA.checkPermission(context);
    }

    private void openRomAPermission(Context context) {
        RomPermissionHelperA.applyPermission(context);
    }

    private boolean hasRomCPermission(Context context) {
        return RomPermissionHelperC.checkPermission(context);
    }

    private void openRomCPermission(Context context) {
        RomPermissionHelperC.applyPermission(context);
    }

    private boolean hasRomBPermission(Context context) {
        return RomPermissionHelperB.checkPermission(context);
    }

    private void openRomBPermission(Context context) {
        RomPermissionHelperB.applyPermission(context);
    }

    private boolean hasHelperEPermission(Context context) {
        return RomPermissionHelperE.checkPermission(context);
    }

    private boolean hasHelperDPermission(Context context) {
        return RomPermissionHelperD.checkPermission(context);
    }

    //6.0以下使用
    private void openHelperGSettingsB(Context context) {
        RomPermissionHelperG.applyLegacyPermission(context);
    }

    //6.0及以上使用
    private void openHelperGSettingsA(Context context) {
        RomPermissionHelperG.applyPermission(context);
    }
}

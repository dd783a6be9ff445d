/*
 * Drives runtime permission requests through a lazily created singleton holding one
 * OnPermissionsListener. getPermission asks the system only for permissions not yet granted, or
 * reports success at once; the activity must forward its result to onRequestPermissionsResult.
 * That method sorts denials into retryable and permanently blocked ones and records each
 * permission's state in the "sdk_permission" file through SDKPermission. It uses the stored flag
 * to tell a first permanent denial from a repeated one before choosing between a toast, the
 * settings page and the listener callbacks.
 */
package com.dalrivio.addwork;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.jvm.JvmStatic;

/*
 *  动态权限
 */

public class SDKPermissionUtils {

    /**
     * Shared through the singleton: setOnPermissionsListener writes it on getInstance() whatever
     * receiver it is called on, and both getPermission and onRequestPermissionsResult read it.
     */
    private OnPermissionsListener onPermissionsListener;
    private static SDKPermissionUtils sdkPermission;
    /**
     * onRequestPermissionsResult fires callbacks only for results carrying this code.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Returns true when at least one permission is missing, whereas the single-string overload
     * below returns true when the permission is granted.
     */
    public static boolean checkPermission(Context context, String[] Permissions) {
        for (String permission : Permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created on first call and then kept in the static field for the rest of the process.
     */
    public static SDKPermissionUtils getInstance() {
        if (sdkPermission == null) {
            sdkPermission = new SDKPermissionUtils();
        }
        return sdkPermission;
    }

    public static OnPermissionsListener getOnPermissionsListener() {
        return getInstance().onPermissionsListener;
    }

    public void getPermission(Activity context, String[] Permissions) {

        ArrayList<String> permissionsList = new ArrayList<>();

        for (String permission : Permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }

        // With nothing missing no system prompt appears and success is reported directly; without
        // a listener nothing happens.
        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(context, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE);
        } else {
            if (onPermissionsListener != null) {
                onPermissionsListener.authorizationSuccess();
            }
        }
    }

    /**
     * 申请权限返回结果
     */
    @JvmStatic
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Points SDKPermission at the "sdk_permission" file before any read or write below, so
        // this method does not depend on init being called elsewhere.
        SDKPermission.init(context, "sdk_permission");

        HashMap<String, String> permissionsMap = new HashMap<>();
        // Other request codes leave the map empty and are ignored below.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                // A denial the system will no longer explain is marked forbid; a denial that can
                // still be explained is marked allow, meaning asking again is possible, not that
                // it was granted. Granted permissions never enter the map.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // 被拒绝且不再弹出说明时记为forbid
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[i])) {
                        permissionsMap.put(permissions[i], "forbid");
                    } else {
                        permissionsMap.put(permissions[i], "allow");
                    }
                } else {
                    SDKPermission.putBoolean(permissions[i], true);
                }
            }
        }

        boolean isFirstAllDenied = false;
        // 有forbid且此前记录为允许时，视为首次被拒绝
        Set<String> keys = permissionsMap.keySet();
        for (String key : keys) {
            if (permissionsMap.get(key).equals("forbid")) {
                // The stored flag defaults to true, so a forbid on a permission never recorded or
                // last recorded as granted sets isFirstAllDenied; e.g. camera denied with
                // don't-ask-again for the first time reads true, sets the flag and stores false,
                // and a later forbid for camera reads false.
                if (SDKPermission.getBoolean(key, true)) {
                    isFirstAllDenied = true;
                }
                SDKPermission.putBoolean(key, false);
            } else {
                SDKPermission.putBoolean(key, true);
            }
        }

        // The storage updates above run for any request code, but callbacks only for REQUEST_CODE.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Success needs a non-empty result with no denials; an empty grantResults falls through to
        // the failure path with nothing to loop over.
        if (permissionsMap.isEmpty() && grantResults.length > 0) {
            onPermissionsListener.authorizationSuccess();
        } else {
            boolean isJumpSet = false;
            Set<String> keys2 = permissionsMap.keySet();
            for (String key : keys2) {
                String value = permissionsMap.get(key);
                if ("forbid".equals(value)) {
                    // At most one settings jump per result, and none when this batch holds a
                    // first-time forbid: continuing the camera example, the first permanent denial
                    // only logs, while the next request, denied at once by the system, opens the
                    // settings page.
                    if (!isFirstAllDenied && !isJumpSet) {
                        PermissionExplainDialogGenerator.toPermissionSettingSimple(context);
                        isJumpSet = true;
                    } else {
                        Log.e("RobinisjumpSet", "isFirstAllDenied = " + isFirstAllDenied);
                    }
                } else {
                    // One toast per retryable denial, so two such permissions show it twice.
                    Toast.makeText(context, context.getString(R.string.please_grant_permission), Toast.LENGTH_LONG).show();
                }
            }
            // Failure is reported after the toasts or settings jump whenever the success condition
            // above did not hold.
            onPermissionsListener.authorizationFailure();
        }

    }

    /**
     * Returns the singleton so a call can chain straight into getPermission.
     */
    public SDKPermissionUtils setOnPermissionsListener(OnPermissionsListener onPermissionsListener) {
        getInstance().onPermissionsListener = onPermissionsListener;
        return getInstance();
    }

    public interface OnPermissionsListener {
        void authorizationSuccess();

        void authorizationFailure();
    }

    /**
     * 是否有权限
     */
    public static Boolean checkPermission(Context context, String permission){
        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;

        }
        return true;
    }
}

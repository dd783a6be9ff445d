/*
 * Checks and requests Android runtime permissions and interprets the system's answer, reporting
 * the outcome through one static listener. getPermission asks only for permissions not yet
 * granted, tagged with REQUEST_CODE. The host Activity must forward its own
 * onRequestPermissionsResult to the static method here. That method classifies each denial, keeps
 * a per-permission boolean in SpVEMulti, and then calls authorizationSuccess or
 * authorizationFailure. Set the listener before calling getPermission, and initialise SpVEMulti
 * before results arrive.
 */
package com.pelvovik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmStatic;

/**
 * 权限辅助类
 */
public class PermissionVEMultiUtils2 {
    /**
     * Used both when requesting and to filter incoming results; getRequestCode exposes it so
     * callers can match it in their own result handlers.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * A single shared listener; each setOnPermissionsListener call replaces the previous one, and
     * it stays set between requests until replaced.
     */
    private static OnPermissionsListener onPermissionsListener;
  
    /*
    检查权限是否都被授予
     */
    public static boolean checkPermission(Context context, String... permissions) {
        // Collects the permissions that are not granted and returns true only if none are missing,
        // so an empty argument list yields true.
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                 permissionList.add(permissions[i]);
            }
        }
        return permissionList.isEmpty();
    }

    public static OnPermissionsListener getOnPermissionsListener() {
        return onPermissionsListener;
    }

    public static int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     *
     * @param activity      activity
     * @param permissions   权限名数组
     */
    public static void getPermission(Activity activity, String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }


        // When every permission is already granted, success is reported right away and no system
        // dialog is shown.
        if (permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            Log.e("Amity","onPermissionsListener");
            if (onPermissionsListener != null) {
                onPermissionsListener.authorizationSuccess();
            }
        } else {//请求权限方法

            String[] permission = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            // The request is made only on API 23 and above; on older versions nothing is requested
            // here and the listener is not called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permission, REQUEST_CODE);
            }
            Log.e("Amity","requestPermissions");
        }

    }
    /**
     * Offers to open the system "app details" settings page for this package; the negative button
     * only dismisses. Both buttons report the click to SensorsData after handling it.
     */
    private void showPermissionDialog(Activity activity){
        new AlertDialog.Builder(activity)
                .setMessage("已禁用权限，请手动授予")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // 跳转到应用设置界面
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        activity.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .create()
                .show();
    }
    // 处理权限请求的结果
    @JvmStatic
    public static  void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        //存储被拒绝的权限
        final Map<String, String> permissionMap = new HashMap<>();
        // Results carrying any other request code skip classification, leave permissionMap empty,
        // and therefore reach the success branch below.
        switch (requestCode) {
            case REQUEST_CODE:
                // An empty result array ends with failure and returns before any SpVEMulti flag is
                // touched.
                if (grantResults.length == 0) {
                    if (onPermissionsListener != null) {
                        onPermissionsListener.authorizationFailure();
                    }
                    return;
                }

                for (int i = 0; i < grantResults.length; i++) {// grantResults数组与权限名数组长度相同，每一项对应一个权限名的授权情况，即对应permissions数组的每一项
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // After a denial, a false rationale answer is treated as "do not ask
                        // again", recorded as "forbid". A true answer is a plain refusal, recorded
                        // as "allow".
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
//                            由于用户选择不再提示，这个权限是被禁的状态
                            permissionMap.put(permissions[i], "forbid");
                        } else {
//                            这个权限被拒绝
                            permissionMap.put(permissions[i], "allow");
                        }
                    } else {
//                        这个权限被允许
                        SpVEMulti.putBoolean(permissions[i], true);
                    }

                }

                break;
        }
//        为true时不弹出"去设置"窗
        boolean flag = false;
        // Each key's stored flag defaults to true. A "forbid" key whose flag is still true sets
        // flag, which suppresses the settings redirect, and then stores false. Example: on the
        // first "don't ask again" the stored value is true, so there is no redirect. On the next
        // request the system denies it again, the stored value is now false, and the settings page
        // is opened. One key with a true flag suppresses the redirect for all keys.
        for (String key : permissionMap.keySet()) {
            if ("forbid".equals(permissionMap.get(key))) {// 被禁止的状态
//                走到这里代表你之前拒绝了不在询问选项，所以进行处理
//                第一次掉起不走，第二次才走

                if (SpVEMulti.getBoolean(key, true)) {// 说明每询问权限
                    flag = true;
                }
                SpVEMulti.putBoolean(key, false);
            } else {
                // A plain refusal resets the key to true, so a later "forbid" is again given one
                // pass without a redirect.
                SpVEMulti.putBoolean(key, true);
            }
        }
        LogUtil.d("onRequestPermissionsResult ", "In Judge");
        // The map is empty when every result was granted, or when the request code did not match.
        if (permissionMap.isEmpty()) {

            if (onPermissionsListener != null) {
                onPermissionsListener.authorizationSuccess();
            }
        } else {

            // Runs once per denied key, so several "forbid" keys can trigger the settings hand-off
            // several times, and several plain refusals show several toasts. Failure is reported
            // once after the loop.
            for (String key : permissionMap.keySet()) {
                if ("forbid".equals(permissionMap.get(key))) {
                    LogUtil.d("javaClass.simpleName", "In All");
                    if (!flag) {// 代表询问了，也没有允许权限
                        PermissionVemultiUtil.toPermissionSettingSimple(activity);
                    }

                } else {
                    Toast.makeText(activity, activity.getString(R.string.vemultitrack_please_permission), Toast.LENGTH_LONG).show();
                }
            }
            if (onPermissionsListener != null) {
                onPermissionsListener.authorizationFailure();
            }
        }
    }


    public static void setOnPermissionsListener(OnPermissionsListener onPermissionsListener) {
        PermissionVEMultiUtils2.onPermissionsListener = onPermissionsListener;
    }

    /**
     * Receives the result of both getPermission and onRequestPermissionsResult: success when
     * nothing is left denied, failure otherwise.
     */
    public interface OnPermissionsListener {
        void authorizationSuccess();

        void authorizationFailure();

    }


}

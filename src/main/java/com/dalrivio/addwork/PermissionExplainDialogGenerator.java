/*
 * Builds a permission explanation dialog for the permissions a caller still lacks, and offers two
 * helpers for the request flow. generateMultiPermissionDialog maps each requested permission
 * string to a Permission constant, drops strings with no constant and permissions already granted,
 * turns each constant's icon and string resources into PermissionExplainBean rows, and passes them
 * with the function text and listener to the dialog builder. checkShowRequestPermission reports
 * whether a missing permission has no rationale to show. toPermissionSettingSimple opens the app's
 * system settings page as the fallback.
 */
package com.dalrivio.addwork;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 取权限说明弹出框工具类
 */

public class PermissionExplainDialogGenerator {
    /**
     * Single place the dialog is assembled; rows arrive in the order of the caller's permissions
     * array, minus the filtered entries.
     */
    private static PermissionExplainDialog generateDialog(ArrayList<PermissionExplainBean> data, String function, PermissionExplainDialog.OnClickListener listener) {
        return new PermissionExplainDialog.Builder().
                setData(data).
                setFunction(function).
                setOnClickListener(listener).
                build();
    }


    /**
     * 根据权限生成弹窗
     * <p>
     * 外部调用时，如果传的权限都已授权通过时，会在内部自动过滤
     *
     * @param permissions 需要说明的权限类型
     */
    public static PermissionExplainDialog generateMultiPermissionDialog(Context context, String[] permissions, String function, PermissionExplainDialog.OnClickListener listener) {
        List<Permission> permissionCandidates = new ArrayList<>();
        for (String permissionType : permissions) {
            Permission p = Permission.getPermissionByType(permissionType);
            // Keeps a permission only if it matches one of the three constants and the
            // single-string checkPermission reports it not granted; e.g. {CAMERA, READ_CONTACTS}
            // with camera denied yields just CAMREA, because READ_CONTACTS has no constant and
            // getPermissionByType returns null.
            if (p != null && !SDKPermissionUtils.checkPermission(context, permissionType)) {
                permissionCandidates.add(p);
            }
        }
        ArrayList<PermissionExplainBean> data = new ArrayList<>();
        for (Permission permission : permissionCandidates) {
            // Resolves the name and explanation resource ids against the given context, so each
            // bean holds display-ready text beside the small icon.
            data.add(new PermissionExplainBean(permission.smallIcon, context.getString(permission.permissionName), context.getString(permission.permissionExplain)));
        }
        // If every permission is granted or unrecognised, data is empty, but a dialog is still
        // built and returned rather than null.
        return generateDialog(data, function, listener);
    }

    /**
     * Each constant ties one manifest permission string to the drawable and string resources that
     * explain it; note the constructor takes name and explanation before the function id, unlike
     * the field order.
     */
    public enum Permission {

        // 存储权限
        STORAGE(R.drawable.icon_storage_common, -1,
                R.string.add_work_permission_name_storage,
                R.string.add_work_permission_explain_storage,
                R.string.add_work_permission_function_storage,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),

        // 拍摄权限
        CAMREA(R.drawable.icon_camera_common, -1,
                R.string.add_work_permission_name_camera,
                R.string.add_work_permission_explain_camera,
                R.string.add_work_permission_function_camera,
                Manifest.permission.CAMERA),

        // 录音权限
        RECORD(R.drawable.icon_voice_common, -1,
                R.string.add_work_permission_name_recored,
                R.string.add_work_permission_explain_record,
                R.string.add_work_permission_function_record,
                Manifest.permission.RECORD_AUDIO);


        public final int smallIcon;
        public final int bigIcon;
        /**
         * Package-private string resource id, read through getPermissionFunc, which treats 0 as no
         * text.
         */
        final int permissionFunc;
        public final int permissionName;
        public final int permissionExplain;
        public final String permissionType;

        private Permission(int smallIcon,
                           int bigIcon,
                           int permissionName,
                           int permissionExplain,
                           int permissionFunc,
                           String permissionType) {
            this.smallIcon = smallIcon;
            this.bigIcon = bigIcon;
            this.permissionName = permissionName;
            this.permissionExplain = permissionExplain;
            this.permissionFunc = permissionFunc;
            this.permissionType = permissionType;
        }

        /**
         * Linear scan over the constants using equals on each constant's string, so any unlisted
         * string, and also null, returns null, which callers must check.
         */
        @Nullable
        public static Permission getPermissionByType(String permissionType) {
            for (Permission p : values()) {
                if (p.permissionType.equals(permissionType)) {
                    return p;
                }
            }
            return null;
        }

        public String getPermissionFunc(Context mContext) {
            // Returns an empty string instead of resolving resource id 0; the three current
            // constants all pass a real id.
            if (permissionFunc == 0) {
                return "";
            }
            return mContext.getString(permissionFunc);
        }

    }


    /**
     * 检查是否需要弹出申请权限框或去设置页
     *
     * 只是单次检测
     * Boolean isNeed = PermissionExplainDialogGenerator.checkShowRequestPermission(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE});
     */
    public static Boolean checkShowRequestPermission(Activity activity, String[] permissions){
        // Only permissions the activity does not yet hold take part in the answer.
        ArrayList<String> permissionsList = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }

        // Everything granted means neither a request nor the settings page is needed.
        if(permissionsList.size() == 0){
            return false;
        }

        for (String permission: permissionsList) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again, so true here means at least one missing
            // permission cannot be preceded by an explanation.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        // Reached only when every missing permission still allows a rationale, e.g. each was
        // denied once without the don't-ask-again choice.
        return false;
    }


    /**
     * 跳设置页面
     */
    public static void toPermissionSettingSimple(Context context){
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets the system app-details screen of this package through a package-scheme URI
            // built from the context's package name.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }catch (Exception e){
            // Any failure to launch the settings screen is reported with a short toast instead of
            // propagating to the caller.
            Toast.makeText(context, context.getString(R.string.permission_audio_camera_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}

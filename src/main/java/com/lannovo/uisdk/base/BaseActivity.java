/*
 * Base activity that turns on the immersive status bar at creation and gives subclasses fragment
 * replacement and short toasts.
 */
package com.lannovo.uisdk.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.alvaza.base.lib.utils.StatusBarUtil;

/**
 * 基类Activity
 *
 */
public class BaseActivity extends com.lannovo.base.BaseActivity {
    protected String TAG = "BaseActivity";

    /**
     * 替换Fragment
     */
    public void changeFragment(int containerViewId, Fragment fragment) {
        // Committing with state loss allowed means a replacement made after state is saved does
        // not throw, but it may be dropped on restore.
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(this,true);
    }

    public void onToast(String str){
        Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
    }

    public void onToast(@StringRes int strid){
        // Resolves the string resource and reuses the String overload.
        onToast(getString(strid));
    }

}

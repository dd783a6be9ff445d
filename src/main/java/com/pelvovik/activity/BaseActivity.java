package com.pelvovik.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.utils.SysAlertDialog;

public abstract class BaseActivity extends AppCompatActivity {
    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    /** ms as m:ss (h:mm:ss from one hour). */
    public String getTime(int ms) {
        return com.pelvovik.utils.DateTimeUtils.stringForTime(ms);
    }

    public void setViewVisibility(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onToast(String msg) {
        SysAlertDialog.showAutoHideDialog(this, "", msg, android.widget.Toast.LENGTH_SHORT);
    }
}

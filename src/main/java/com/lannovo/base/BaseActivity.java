package com.lannovo.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** Base activity of the lannovo modules: a short findViewById. */
public class BaseActivity extends AppCompatActivity {
    public <T extends View> T $(int id) {
        return findViewById(id);
    }
}

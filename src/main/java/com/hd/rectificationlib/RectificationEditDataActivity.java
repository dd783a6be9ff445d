/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and birthday. Loads and
 * edits each build a fresh UserInfoPresenter. Loaded data reaches the item views through the
 * presenter's listener. Each edit opens a dialog, then calls a presenter update whose success
 * callback writes the new text into the matching item. Clicks pass through one handler gated by
 * SignUtils.tryAcquire, and avatar and nickname edits are open only to phone-number logins.
 * Finishing the screen also notifies RectificationConfig.exitListener when one is set.
 */
package com.hd.rectificationlib;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.hd.rectificationlib.presenter.UserInfoPresenter;
import com.hd.rectificationlib.base.BaseActivity;
import com.hd.rectificationlib.config.AppConfig2;
import com.hd.rectificationlib.config.RectificationConfig;
import com.hd.rectificationlib.model.PersonalInfo;
import com.hd.rectificationlib.model.UserInfoApi;
import com.hd.rectificationlib.util.CircleImageView;
import com.hd.rectificationlib.util.PermissionHelper;
import com.hd.rectificationlib.util.SignUtils;
import com.hd.rectificationlib.util.UriPathUtils;
import com.hd.rectificationlib.view.EditDialog;
import com.hd.rectificationlib.view.RectificationCommItemView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 编辑个人资料
 */
public class RectificationEditDataActivity extends BaseActivity {

    private CircleImageView headImage;
    private RectificationCommItemView nameItem;
    private RectificationCommItemView genderItem;
    private RectificationCommItemView birthdayItem;

    /**
     * Returns a new presenter on every call, so the three loads in initView and each later update
     * use separate instances. All of them share the same kind of listener: nickname and avatar
     * come from user info, gender and birthday from basic info.
     */
    private UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this, new UserInfoPresenter.UserInfoListener() {

            @Override
            public void onUserInfo(UserInfoApi.UserInfo userInfo) {
                nameItem.setItem_right(userInfo.getNickname());
                headImage.setImageURL(userInfo.getHead_portrait());
            }

            @Override
            public void onBasicInfo(PersonalInfo.BasicInfo basicInfo) {
                // Gender code 1 shows 男 and any other code shows 女. The gender dialog sends 1 or
                // 2, so a saved value reads back the same way.
                genderItem.setItem_right(basicInfo.getGender() == 1 ? "男" : "女");
                birthdayItem.setItem_right(basicInfo.getBirthday());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rectification_edit_data;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        headImage = findViewById(R.id.iv_head);
        nameItem = findViewById(R.id.civ_name);
        genderItem = findViewById(R.id.civ_gender);
        birthdayItem = findViewById(R.id.civ_birthday);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The three requests start in this order on separate presenters. Their results arrive
        // through the listener built in createPresenter, which sets the item texts.
        createPresenter().syncServerTime();
        createPresenter().loadBasicInfo();
        createPresenter().loadUserInfo();

        //设置主题色
        toolbar.setBackgroundColor(AppConfig2.getThemeColor());
    }

    /**
     * Handles clicks on the back image and the profile items, with the signature that
     * android:onClick handlers need. Nothing happens unless SignUtils.tryAcquire() returns true.
     */
    public void onViewClick(View view) {
        if (SignUtils.tryAcquire()) {
            int id = view.getId();
            if (id == R.id.left_image) {
                finish();
            } else if (id == R.id.civ_gender) {
                showGenderDialog();
            } else if (id == R.id.civ_birthday) {
                showBirthdayDialog();
            }

            // This check runs after the branches above for every clicked id. With a non-phone
            // login, the toast appears only on clicks on the head or the name.
            if (AppConfig2.getLoginType() == RectificationConfig.LoginType.PHONE_NUMBER) {
                //只有手机号登录的时候可以编辑头像昵称
                if (id == R.id.iv_head) {
                    //头像

                    if (PermissionHelper.INSTANCE.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // With storage permission granted, this opens a picker limited to png or
                        // jpeg content. Its result comes back to onActivityResult under request
                        // code 1.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg"});
                        intent.setType("image/*");
                        startActivityForResult(intent, 1);
                    } else {
                        // Here the permission is only requested. The grant result is handed to
                        // PermissionHelper in onRequestPermissionsResult.
                        PermissionHelper.INSTANCE.requestPermission(this);
                    }
                } else if (id == R.id.civ_name) {
                    showNameDialog();
                }
            } else if (id == R.id.iv_head || id == R.id.civ_name) {
                Toast.makeText(this, "第三方登录不支持修改头像或昵称", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cancel just closes the dialog. Confirm closes it and sends the typed text, even when empty.
     * The name item changes only in onSuccess2, so a failure leaves the old nickname showing.
     */
    private void showNameDialog() {
        EditDialog dialog = new EditDialog(this, R.style.Rectification_dialog_style);
        View contentView = LayoutInflater.from(this).inflate(R.layout.rectification_dialog_name_rename, null);
        EditText nameInput = contentView.findViewById(R.id.et_rename);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        TextView confirm = contentView.findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            createPresenter().updateNickname(nameInput.getText().toString(), new UserInfoPresenter.ResultCallback() {
                @Override
                public void onSuccess2() {
                    nameItem.setItem_right(nameInput.getText().toString());
                }
                @Override
                public void onFailure() {
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialog.setContentView(contentView);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // The width comes from the whole display, not the activity window. On a 1080-pixel-wide
        // screen it is (int)(1080 * 0.85) = 918 pixels. The attributes are changed after show()
        // and written back with setAttributes.
        params.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Bottom sheet with two choices. Man sends gender value 1 and woman value 2 through
     * updateField, with 男 or 女 as the text shown on success.
     */
    private void showGenderDialog(){
        EditDialog dialog = new EditDialog(this, R.style.Rectification_dialog_style_bottom);
        View contentView = LayoutInflater.from(this).inflate(R.layout.rectification_dialog_gender, null);

        TextView tvMan = contentView.findViewById(R.id.tv_man);
        TextView tvWoman = contentView.findViewById(R.id.tv_woman);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvMan.setOnClickListener(v -> {
            dialog.dismiss();
            updateField("gender","1","男",genderItem);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvWoman.setOnClickListener(v -> {
            dialog.dismiss();
            updateField("gender","2","女",genderItem);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialog.setContentView(contentView);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Takes the full display width, so the sheet spans the bottom edge of the screen.
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(params);
    }

    private void showBirthdayDialog(){
        EditDialog dialog = new EditDialog(this, R.style.Rectification_dialog_style_bottom);
        View contentView = LayoutInflater.from(this).inflate(R.layout.rectification_dialog_birthday, null);

        DatePicker datePicker = contentView.findViewById(R.id.date_picker);

        // Today is the latest selectable date, so a future birthday cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());

        String birthday = birthdayItem.getItem_right();

        // The current item text seeds the picker and is read as year-month-day split on '-'. For
        // 1990-03-07 this calls init(1990, 2, 7), because DatePicker months start at 0. Text in
        // another form would throw while parsing. Empty text leaves the picker on its default
        // date.
        if (!birthday.isEmpty()) {
            String[] split = birthday.split("-");
            datePicker.init(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), null);
        }

        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            // The month comes back zero-based and is shifted up by one. Month and day are padded
            // to two digits, so 5 March 2024 becomes 2024-03-05, the same form the pre-fill above
            // parses.
            int year = datePicker.getYear();
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();
            StringBuilder sb = new StringBuilder();
            sb.append(year);
            sb.append("-");
            if (month < 10) {
                sb.append("0").append(month);
            } else {
                sb.append(month);
            }
            sb.append("-");
            if (day < 10) {
                sb.append("0").append(day);
            } else {
                sb.append(day);
            }

            updateField("birthday", sb.toString(), sb.toString(), birthdayItem);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialog.setContentView(contentView);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Sends one basic-info field and shows displayText in the given item only on success; on
     * failure the item keeps its old text. value is what the server receives and displayText what
     * the user sees, for example gender 1 shown as 男. For the birthday both are the same string.
     */
    public final void updateField(String key, String value, final String displayText, RectificationCommItemView item) {

        createPresenter().updateBasicInfo(key, value, new UserInfoPresenter.ResultCallback() {
            @Override
            public void onSuccess2() {
                item.setItem_right(displayText);
            }
            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the avatar picker started in onViewClick. Other codes and cancelled
        // picks are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Bitmap bmp = null;
            try {
                Uri uri = data.getData();
                String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? UriPathUtils.getPath(this, uri) : uri.getPath();
                // decodeFile returns null when the file cannot be decoded as an image. The size
                // calls below then throw, and the catch shows the wrong-file toast. A null result
                // intent ends the same way.
                bmp = BitmapFactory.decodeFile(path);
                bmp.getWidth();
                bmp.getHeight();

                // Only the file path goes to the presenter. On onSuccess3 the avatar loads from
                // the returned URL; a failure leaves the old image in place.
                createPresenter().fetchDownloadUrl(path, new UserInfoPresenter.UrlCallback() {
                    @Override
                    public void onSuccess3(String url) {
                        headImage.setImageURL(url);
                    }
                    @Override
                    public void onFailure() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "请选择正确文件", Toast.LENGTH_SHORT).show();
            } finally {
                // The decoded bitmap only served as the check above. The finally block recycles it
                // whenever decoding succeeded, including after a later exception.
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
    }

    @Override
    public void finish() {
        // Closes the screen first and then calls exitListener. This happens for any call to
        // finish, including a click on the back image.
        super.finish();
        if (RectificationConfig.exitListener != null) {
            RectificationConfig.exitListener.onExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to PermissionHelper, which also issued the request in
        // onViewClick.
        PermissionHelper.INSTANCE.handlePermissionResult(this,requestCode,permissions,grantResults);
    }
}

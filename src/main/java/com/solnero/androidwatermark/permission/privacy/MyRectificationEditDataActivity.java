/*
 * Profile editing screen. Nickname, avatar, gender and birthday are loaded through
 * UserInfoPresenter into item rows. Each change the user makes is sent back through the presenter,
 * and the row is updated only when the server reports success. The birthday picker reads three
 * parallel nested lists that are built once in initView. The avatar path runs through a permission
 * check, a content picker, onActivityResult, an upload and finally display of the returned URL.
 * Closing through finish also notifies the PrivacyListenerHolder listener when one is set.
 */
package com.solnero.androidwatermark.permission.privacy;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hd.rectificationlib.presenter.UserInfoPresenter;
import com.hd.rectificationlib.base.BaseActivity;
import com.hd.rectificationlib.config.AppConfig2;
import com.hd.rectificationlib.config.RectificationConfig;
import com.hd.rectificationlib.model.PersonalInfo;
import com.hd.rectificationlib.model.UserInfoApi;
import com.hd.rectificationlib.util.CircleImageView;
import com.hd.rectificationlib.util.SignUtils;
import com.hd.rectificationlib.view.EditDialog;
import com.hd.rectificationlib.view.RectificationCommItemView;
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator;
import com.solnero.androidwatermark.permission.PermissionHelper;
import com.solnero.androidwatermark.util.AndroidVersion;
import com.solnero.androidwatermark.util.ImageUtils;
import com.solnero.androidwatermark.util.LogUtil2;
import com.solnero.androidwatermark.util.UriUtils2;
import com.lannovo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MyRectificationEditDataActivity extends BaseActivity {

    /**
     * Set from loaded basic info and from the gender dialog. The dialog reads it to highlight the
     * current choice.
     */
    private int gender = 1;//1男 2女
    /**
     * years.get(i), months.get(i) and days.get(i).get(j) are parallel: index i is year 1900 + i
     * and index j is month j + 1. This is the three-level structure handed to the picker.
     */
    private List<String> years;
    private List<List<List<String>>> days;
    private List<List<String>> months;
    private CircleImageView avatarView;
    private ImageView photoView;
    private RectificationCommItemView nicknameItem, genderItem, birthdayItem;

    /**
     * The lists start empty so initBirthdayData can append to them.
     */
    public MyRectificationEditDataActivity() {
        this.years = new ArrayList<>();
        this.months = new ArrayList<>();
        this.days = new ArrayList<>();
    }

    /**
     * 权限
     */
    private void getPermission() {
        // The callback is registered on the helper before the request starts. Its success branch
        // opens the image picker.
        PermissionHelper instance = PermissionHelper.INSTANCE;
        instance.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void authorizationSuccess() {

                /**
                 * 跳转相册
                 */
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                String[] fileTypes = {"image/png", "image/jpeg"};
                innerIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileTypes);
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, 0x01);
            }

            @Override
            public void authorizationFailure() {

            }
        });

        instance.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }


    /**
     * A value of exactly len characters is returned as is. Otherwise len - 1 zeros are put in
     * front, so "7" with len 2 gives "07".
     */
    private String fillZero(String val, int len) {
        if (val.length() == len) {
			return val;
		} else {
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < len - 1; i++) {
				str.append("0");
			}
			str.append(val);
			return str.toString();
		}
    }

    @Override
    public void finish() {
        // The listener is called after super.finish on every close that goes through finish,
        // including the return button.
        super.finish();

        if (PrivacyListenerHolder.listener != null) {
            PrivacyListenerHolder.listener.onAgree();
        }
    }

    /**
     * Each call builds a new presenter whose listener writes into the row views. The views must
     * therefore be looked up before any load is started.
     */
    private UserInfoPresenter createInfoHelper() {
        return new UserInfoPresenter(this, new UserInfoPresenter.UserInfoListener() {

            @Override
            public void onUserInfo(UserInfoApi.UserInfo data) {
                nicknameItem.setItem_right(data.getNickname());

                avatarView.setImageURL(data.getHead_portrait());
            }

            @Override
            public void onBasicInfo(PersonalInfo.BasicInfo data) {

                gender = data.getGender();
                // Any gender value other than 1 is shown with the female label.
                genderItem.setItem_right(data.getGender() == 1 ? "男" : "女");
                birthdayItem.setItem_right(data.getBirthday());
            }
        });
    }

    /**
     * Fills years from 1900 to the current year in Asia/Shanghai time. The current year gets
     * months only up to the current month, and that month gets days only up to today. For example,
     * on day 15 of month 3 the last year holds months "1" to "3", and its last month holds "1" to
     * "15".
     */
    private void initBirthdayData() {
        Calendar gc = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
        gc.setTimeInMillis(System.currentTimeMillis());

        int curYear = gc.get(Calendar.YEAR);
        int curMonth = gc.get(Calendar.MONTH) + 1;
        int curDay = gc.get(Calendar.DAY_OF_MONTH);


        for (int i = 1900; i <= curYear; i++) {
            this.years.add(i + "");
            int maxMonth = 12;
            if (i == curYear) {
                maxMonth = curMonth;
            }
            List<String> tmp1 = new ArrayList<>();
            List<List<String>> tmp2 = new ArrayList<>();
            for (int j = 1; j <= maxMonth; j++) {
                tmp1.add(j + "");
                List<Integer> aa = Arrays.asList(1, 3, 5, 7, 8, 10, 12);
                List<Integer> bb = Arrays.asList(4, 6, 9, 11);

                // 28 stays only for February in a common year; the two month lists give 31 or 30,
                // and a leap year gets 29.
                int day = 28;
                if (i == curYear && j == curMonth) {
                    day = curDay;
                } else if (aa.contains(j)) {
                    day = 31;
                } else if (bb.contains(j)) {
                    day = 30;
                } else if (!isCommonYear(i)) {
                    day = 29;
                }

                List<String> tmp3 = new ArrayList<>();
                for (int k = 1; k <= day; k++) {
                    tmp3.add(k + "");
                }
                tmp2.add(tmp3);
            }
            this.months.add(tmp1);
            this.days.add(tmp2);
        }


    }

    // true when February of the year has 28 days
    private boolean isCommonYear(int year) {
        // Gregorian rule: 1900 is divisible by 100 but not by 400, so it gives true and 28 days.
        // 2000 and 2024 give false and 29 days.
        boolean dd;
        dd = (year % 4 != 0) || (year % 100 == 0 && year % 400 != 0);
        return dd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        avatarView = findViewById(R.id.avatar);
        nicknameItem = findViewById(R.id.nickname);
        genderItem = findViewById(R.id.gender);
        birthdayItem = findViewById(R.id.birthday);

        photoView = findViewById(R.id.iv_photo);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Each load uses its own presenter, and all three report through the listener built in
        // createInfoHelper.
        createInfoHelper().syncServerTime();

        createInfoHelper().loadBasicInfo();

        createInfoHelper().loadUserInfo();

        toolbar.setBackgroundColor(AppConfig2.getThemeColor());


        // For any login type other than phone number, the advise, avatar, nickname and photo views
        // are hidden. onViewClick also ignores avatar and nickname taps in that case.
        boolean local_model = AppConfig2.getLoginType() != RectificationConfig.LoginType.PHONE_NUMBER;
        if (local_model) {
            findViewById(R.id.advise).setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            nicknameItem.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
        }

        // showBirthdayPicker reads the last entries of these lists, so they must be filled before
        // the birthday row is tapped.
        initBirthdayData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap dst = null;
        if (resultCode == RESULT_OK && requestCode == 0x01) {
            // Any exception in decoding, path lookup or starting the upload, including a null data
            // intent, is caught and shown as a toast.
            try {
                Uri uri = data.getData();

                dst = ImageUtils.decodeUriToBitmap(this, uri);
                String filePath;
                // On Android Q the decoded bitmap is written to the cache to get a file path.
                // Older versions resolve the path straight from the uri.
                if (AndroidVersion.isAndroidQ()) {
                    filePath = ImageUtils.saveBitmapToCache(this, dst);
                } else {
                    filePath = UriUtils2.getPathFromUri(this, uri);
                }
                int width = dst.getWidth();
                int height = dst.getHeight();

                createInfoHelper().fetchDownloadUrl(filePath, new UserInfoPresenter.UrlCallback() {
                    @Override
                    public void onSuccess3(String url) {
                        avatarView.setImageURL(url);
                    }


                    @Override
                    public void onFailure() {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MyRectificationEditDataActivity.this, "请选择正确文件", Toast.LENGTH_SHORT).show();
            } finally {
                // The bitmap is recycled after the upload request has been issued, whether or not
                // an exception occurred.
                if (dst != null) {
                    dst.recycle();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content lay out behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to PermissionHelper, which drives the callback registered in
        // getPermission.
        PermissionHelper.handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void onViewClick(View v) {
        // Clicks are dropped whenever SignUtils.tryAcquire refuses them.
        if (!SignUtils.tryAcquire()) {
			return;
		}
        int id = v.getId();
        if (id == R.id.return_exit) {
            finish();

        } else if (id == R.id.gender) {
            showGenderDialog();

        } else if (id == R.id.birthday) {
            showBirthdayPicker();

        }
        // Avatar and nickname taps are handled only for phone-number login. Any other id falls
        // through both chains with no effect.
        if (AppConfig2.getLoginType() == RectificationConfig.LoginType.PHONE_NUMBER) {
            if (id == R.id.avatar) {
				// Without storage permission an explanation dialog is shown first, and its button
				// starts getPermission through onPermissionClick. With the permission already
				// held, getPermission still goes through requestPermissions before opening the
				// picker.
				if (!PermissionHelper.INSTANCE.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					PermissionExplainDialogGenerator.createDialogForPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "", this::onPermissionClick)
							.show(getSupportFragmentManager(), "PermissionExplainDialog");
				} else {
					getPermission();
				}
            } else if (id == R.id.nickname) {
                showNicknameDialog();

            }
        }
    }

    private void onPermissionClick(View view) {
		getPermission();
	}

    private void showNicknameDialog() {
        EditDialog dialog = new EditDialog(this, R.style.edit_data_dialog_style);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_rectification_edit_data_nickname, null);
        EditText inputView = root.findViewById(R.id.et_nickname);
        // 取消
        TextView cancelView = root.findViewById(com.dalrivio.lite.R.id.tv_cancel);
        // 修改
        TextView sureView = root.findViewById(R.id.tv_sure);

        cancelView.setOnClickListener(v -> {
            dialog.dismiss();
        });

        sureView.setOnClickListener(v -> {
            dialog.dismiss();
            UserInfoPresenter infoHelper = createInfoHelper();

            // The nickname sent is the input text at the moment of confirming. The row shows that
            // same text only after the update succeeds.
            infoHelper.updateNickname(inputView.getText().toString(), new UserInfoPresenter.ResultCallback() {
                @Override
                public void onSuccess2() {
                    nicknameItem.setItem_right(inputView.getText().toString());
                }

                @Override
                public void onFailure() {

                }
            });

        });
        // Prefills the current nickname and places the cursor at its end.
        inputView.setText(nicknameItem.getItem_right());
        inputView.setSelection(nicknameItem.getItem_right().length());
        dialog.setContentView(root);
        dialog.show();

        WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();
        // The dialog is 85% of the screen width, e.g. 1080 px gives 918 px.
        windowLayoutParams.width = (int) (0.85 * Resources.getSystem().getDisplayMetrics().widthPixels);
        dialog.getWindow().setAttributes(windowLayoutParams);

    }

    private void showGenderDialog() {
        EditDialog dialog = new EditDialog(this, R.style.edit_data_dialog_style_bottom);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_rectification_edit_data_gender, null);
        // 男
        TextView maleView = root.findViewById(R.id.tv_male);
        maleView.setOnClickListener(v -> {
            dialog.dismiss();
            // The gender field changes before the request, so the next dialog highlights this
            // choice even if the update fails.
            gender = 1;

            submitItem("gender", gender + "", "男", genderItem);

        });
        // 女
        TextView femaleView = root.findViewById(R.id.tv_female);
        femaleView.setOnClickListener(v -> {
            dialog.dismiss();
            gender = 2;

            submitItem("gender", gender + "", "女", genderItem);

        });
        // 取消
        TextView cancelView = root.findViewById(com.dalrivio.lite.R.id.tv_cancel);
        cancelView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);

        // The current gender is drawn in the highlight color and the other option in gray.
        maleView.setTextColor(gender == 1 ? Color.parseColor("#0091FF") : Color.parseColor("#333333"));
        femaleView.setTextColor(gender == 2 ? Color.parseColor("#0091FF") : Color.parseColor("#333333"));
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width, anchored to the bottom edge.
        lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;

        dialog.getWindow().setAttributes(lp);
    }

    private void showBirthdayPicker() {
        Calendar gc = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"), Locale.CHINA);
        gc.setTimeInMillis(System.currentTimeMillis());
        String birthday = birthdayItem.getItem_right();

        // The defaults are the last entries, which is today's date.
        int curYear = this.years.size() - 1;
        int curMonth = this.months.get(curYear).size() - 1;
        int curDay = this.days.get(curYear).get(curMonth).size() - 1;

        LogUtil2.log("MyRectificationEditData", curYear + " " + curMonth + " " + curDay);
        LogUtil2.log("MyRectificationEditData", this.years.get(curYear) + " " + this.months.get(curYear) + " " + this.days.get(curYear).get(curMonth));


        // A stored birthday is "yyyy-MM-dd", and each part has its leading zeros stripped to match
        // the list entries. "1990-05-07" becomes "1990", "5", "7", which is indices 90, 4, 6. The
        // defaults are replaced only when all three parts are found.
        if (!birthday.isEmpty()) {

            // 用户已有出生日期
            String[] split = birthday.split("-");
            LogUtil2.log("MyRectificationEditData", Arrays.toString(split));

            int yearIndex = this.years.indexOf(stripLeadingZeros(split[0]));
            if (yearIndex != -1) {
                int monthIndex = this.months.get(yearIndex).indexOf(stripLeadingZeros(split[1]));
                if (monthIndex != -1) {
                    int dayIndex = this.days.get(yearIndex).get(monthIndex).indexOf(stripLeadingZeros(split[2]));
                    if (dayIndex != -1) {
                        curYear = yearIndex;
                        curMonth = monthIndex;
                        curDay = dayIndex;
                    }
                }
            }
        }

        LogUtil2.log("MyRectificationEditData", curYear + " " + curMonth + " " + curDay);
        LogUtil2.log("MyRectificationEditData", this.years.get(curYear) + " " + this.months.get(curYear) + " " + this.days.get(curYear).get(curMonth));

        com.bigkoo.pickerview.builder.OptionsPickerBuilder pvCustomTime = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            onBirthdaySelected(options1, option2, options3, v);
        });
        // Non-cyclic wheels, so scrolling stops at the first and last entries.
        pvCustomTime.setCyclic(false, false, false);

        pvCustomTime.setCancelText("取消");
        pvCustomTime.setSubmitText("确定");
        pvCustomTime.setTitleText("选择出生日期");


        pvCustomTime.setOutSideCancelable(true);
        pvCustomTime.setLabels("年", "月", "日");
        pvCustomTime.setTitleBgColor(getResources().getColor(R.color.white));
        pvCustomTime.setBgColor(getResources().getColor(android.R.color.white));

        // The initial selection is set on the builder before build.
        pvCustomTime.setSelectOptions(curYear, curMonth, curDay);
        pvCustomTime.setItemVisibleCount(5);
        OptionsPickerView<String> pvTime = pvCustomTime.build();
        // The three linked lists make the month wheel follow the chosen year and the day wheel
        // follow the chosen month.
        pvTime.setPicker(this.years, this.months, this.days);
        pvTime.show();
    }

    /**
     * Maps the wheel positions back through the same lists and zero-pads month and day: positions
     * 90, 4, 6 give "1990-05-07". That string is both sent under the key "birthday" and shown in
     * the row.
     */
    private void onBirthdaySelected(int options1, int option2, int options3, View v) {
        StringBuffer temp = new StringBuffer();

        String y = years.get(options1);
        String m = months.get(options1).get(option2);
        String d = days.get(options1).get(option2).get(options3);

        temp.append(y);
        temp.append("-");
        temp.append(fillZero(m, 2));
        temp.append("-");
        temp.append(fillZero(d, 2));

        LogUtil2.log("MyRectificationEditData", temp.toString());

        submitItem("birthday", temp.toString(), temp.toString(), birthdayItem);

    }

    /**
     * Keeps the text from the first non-'0' character, so "007" gives "7". An all-zero string such
     * as "00" never moves zeroIndex from 0 and is returned unchanged.
     */
    private String stripLeadingZeros(String source) {
        char[] chars = source.toCharArray();

        int zeroIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '0') {
                zeroIndex = i;
                break;
            }
        }

        return source.substring(zeroIndex);
    }

    /**
     * The value sent and the value shown are separate: gender sends "1" or "2" but shows a text
     * label. The row is left unchanged when the update fails.
     */
    public final void submitItem(String key, String value, String displayValue, RectificationCommItemView item) {
        UserInfoPresenter infoHelper = createInfoHelper();

        infoHelper.updateBasicInfo(key, value, new UserInfoPresenter.ResultCallback() {
            @Override
            public void onSuccess2() {
                item.setItem_right(displayValue);
            }

            @Override
            public void onFailure() {

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rectification_edit_data_local;
    }


}

/*
 * A process-wide singleton that shows one popup menu with replace, crop and recorder buttons above
 * an anchor view. showMenu dismisses any earlier menu, inflates a new one and wires each button to
 * a handler. Each handler calls the matching Callback method, dismisses and clears the menu, then
 * reports the click to Sensors Analytics. calculatePopWindowPos places the menu, and showMenu then
 * lifts it by 6dp. forceDismiss lets a caller close a visible menu and learn whether one was open.
 */
package com.lannovo.uisdk.ui.template.helper.use;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lannovo.uisdk.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;

public class PopupWindowHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile PopupWindowHelper sInstance;

    private PopupWindowHelper() {
    }

    /**
     * The menu last shown, or null; handlers, forceDismiss and showMenu null it after dismissing.
     */
    private PopupWindow mPopMenu;

    public interface Callback {
        void replace();

        void crop();

        void recorder();

    }

    @SensorsDataInstrumented
    private void onReplaceClick(Callback callback, View v) {
        // The callback runs before dismissal, so it must not open a new menu through showMenu,
        // because the next lines would dismiss and clear that new menu instead.
        callback.replace();
        mPopMenu.dismiss();
        mPopMenu = null;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCropClick(Callback callback, View v) {
        callback.crop();
        mPopMenu.dismiss();
        mPopMenu = null;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 得到popwindow的x坐标和y坐标
     *
     * @param view:第三方控件(也就点击的view)
     * @param cView:弹出的popwindow(需要自己测量大小的view)
     */
    private int[] calculatePopWindowPos(final View view, final View cView) {
        final int windowPos[] = new int[2];
        final int viewPos[] = new int[2];
        view.getLocationOnScreen(viewPos);//x,y坐标是点击的这个第三方View的位置
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();

        final int offset_x = 20;//弹出的view距屏幕边缘的距离
        int widthPixels = CoreUtils.getMetrics().widthPixels;

        // measure(0, 0) passes UNSPECIFIED specs, which gives the menu's natural wrap-content size
        // before it is shown.
        cView.measure(0, 0);
        int cViewHeight = cView.getMeasuredHeight();//弹出的popwindow的高度

        int cViewWidth = cView.getMeasuredWidth();//弹出的popwindow的宽度

        // Example with a screen 1080 wide and a menu 400 wide: an anchor at x 100 and 80 wide has
        // its centre at 140, which is less than 200, so x is 20. An anchor at x 900 leaves 140 on
        // the right, so x is 1080-400-20=660. An anchor at x 500 is centred, so x is 540-200=340.
        if (viewPos[0] + viewWidth / 2 < cViewWidth / 2) {//空间小于弹出的popwindow的宽度
            windowPos[0] = offset_x;//最左边
        } else if ((widthPixels - viewPos[0] - viewWidth / 2) < cViewWidth / 2) {//空间小于弹出的popwindow的宽度
            windowPos[0] = widthPixels - cViewWidth - offset_x;//最右边
        } else {
            windowPos[0] = viewPos[0] + viewWidth / 2 - cViewWidth / 2;//最中间
        }

        // The menu's bottom sits half the anchor's height above its top; for an anchor top of 800,
        // anchor height 100 and menu height 150, y is 800-150-50=600.
        windowPos[1] = viewPos[1] - cViewHeight - viewHeight / 2;

        return windowPos;
    }

    @SensorsDataInstrumented
    private void onRecorderClick(Callback callback, View v) {
        callback.recorder();
        mPopMenu.dismiss();
        mPopMenu = null;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static PopupWindowHelper getInstance() {
        if (sInstance == null) {
            synchronized (PopupWindowHelper.class) {
                if (sInstance == null) {
                    sInstance = new PopupWindowHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * Returns true only when a menu was actually visible and has now been closed.
     */
    public boolean forceDismiss() {
        if (mPopMenu != null && mPopMenu.isShowing()) {
            mPopMenu.dismiss();
            mPopMenu = null;
            return true;
        }
        return false;
    }

    public void showMenu(Context context, View view, boolean bChange, Callback callback) {
        if (mPopMenu != null) {
            mPopMenu.dismiss();
            mPopMenu = null;
        }
        // With a null anchor, the old menu is still dismissed but no new one is shown.
        if (view == null) {
            return;
        }

        View mFilterEditMenuView = LayoutInflater.from(context)
                .inflate(R.layout.lannovo_popup_use_menu, null);

        mPopMenu = new PopupWindow(mFilterEditMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mFilterEditMenuView.findViewById(R.id.btn_replace).setOnClickListener(v -> onReplaceClick(callback, v));

        mFilterEditMenuView.findViewById(R.id.btn_crop).setOnClickListener(v -> onCropClick(callback, v));

        // The recorder button is forced enabled, whatever the layout declares.
        mFilterEditMenuView.findViewById(R.id.btn_recorder).setEnabled(true);
        mFilterEditMenuView.findViewById(R.id.btn_recorder).setOnClickListener(v -> onRecorderClick(callback, v));

        mPopMenu.setAnimationStyle(R.style.vemultitrack_popup);
        mPopMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a transparent background, outside touches and focus let a tap outside or the back
        // key close the popup; mPopMenu then stays non-null but not showing, which showMenu
        // handles by dismissing again.
        mPopMenu.setOutsideTouchable(true);
        mPopMenu.setFocusable(true);

        int[] loc = calculatePopWindowPos(view, mFilterEditMenuView);

        loc[1] = loc[1] - CoreUtils.dip2px(context, 6);
        // START|TOP makes loc absolute screen coordinates, matching getLocationOnScreen.
        mPopMenu.showAtLocation(view, Gravity.START | Gravity.TOP, loc[0],
                loc[1]);
    }
}

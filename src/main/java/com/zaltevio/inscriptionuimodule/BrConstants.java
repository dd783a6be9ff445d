/*
 * Binding variable ids 0 to 2; the lowercase fields alias ALL and CLICK_LISTENER with equal
 * values.
 */
package com.zaltevio.inscriptionuimodule;

public class BrConstants {
    public static final int ALL = 0;
    // 点击监听
    public static final int CLICK_LISTENER = 1;
    public static final int WINDOW_PERMISSION_ACTIVITY = 2;
    public static final int all = ALL, clickListener = CLICK_LISTENER;
}

package com.zaltevio.inscriptionuimodule.suspension

/**
 * Commands sent on the "FloatingCode" channel. FloatingControlService acts only on the floating,
 * countdown and scroll values.
 */
enum class LiveDataBusEntity {
    //显示悬浮窗
    SHOW_FLOATING,
    //关闭悬浮窗
    CLOSE_FLOATING,
    //隐藏悬浮窗
    HIDE_FLOATING,
    //展示悬浮按钮
    SHOW_FLOATING_BUTTON,
    //展示悬浮设置菜单
    SHOW_FLOATING_SETTINGS,
    //打开倒计时
    SHOW_COUNT_DOWN,
    //开始滚动
    START_SCROLL,
    //关闭相机
    CLOSE_CAMERA,
    //关闭画板
    CLOSE_DRAWING,
    //录制开始
    RECORDER_START,
    //录制暂停
    RECORDER_PAUSE,
    //录制结束
    RECORDER_STOP,
    //录制出意外
    RECORDER_STOP_ACCIDENT
}

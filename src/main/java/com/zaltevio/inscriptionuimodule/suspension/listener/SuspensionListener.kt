/*
 * Callback interface through which an implementer receives color strings, a float progress value
 * and an integer state.
 */
package com.zaltevio.inscriptionuimodule.suspension.listener

interface SuspensionListener {
    /**
     * 回调设置的对应文字
     */
    fun onBackgroundColorChanged(color: String)
    fun onTextColorChanged(color: String)

    /**
     * 回调进度
     */
    fun onProgress(progress: Float)

    /**
     * 悬浮球移动停靠之后的状态改变
     */
    fun onStateChanged(state: Int)
}

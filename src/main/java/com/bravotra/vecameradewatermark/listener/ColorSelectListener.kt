/*
 * Callbacks that receive a chosen color string, for text or background.
 */
package com.bravotra.vecameradewatermark.listener

interface ColorSelectListener {

    /**
     * 选择文字颜色
     */
    fun onTextColorSelected(textColor:String)

    /**
     * 设置背景颜色
     */
    fun onBgColorSelected(bgColor:String)
}

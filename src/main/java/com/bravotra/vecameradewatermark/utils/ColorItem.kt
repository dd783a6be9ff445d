package com.bravotra.vecameradewatermark.utils

/**
 * 颜色item
 * @param color：颜色值
 * @param bgRes：颜色资源图片
 */
class ColorItem(val color: String, bgRes: Int, isSelected: Boolean) {
    /**
     * Mutable so the adapter can move the selection. bgRes is only a constructor parameter and is
     * not stored.
     */
    var isSelected = isSelected
}

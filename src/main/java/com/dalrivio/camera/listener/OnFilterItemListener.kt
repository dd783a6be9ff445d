/*
 * Callback for a chosen filter, with its category and list position.
 */
package com.dalrivio.camera.listener

import com.dalrivio.camera.bean.FilterInfo
import com.dalrivio.camera.bean.Sort

interface OnFilterItemListener {
    fun onFilter(sort: Sort, filterInfo: FilterInfo, position: Int)
}

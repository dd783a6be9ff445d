/*
 * Stores two small settings in the default MMKV instance: the id of a draft being edited, with -1
 * meaning none, and whether the UI example should show, which defaults to true.
 */
package com.dalrivio.veflow.helper

import com.tencent.mmkv.MMKV

object MMkvHelper {
    private const val editDraftId = "draftId"
    private const val uiExample = "uiExample" // 是否显示UI示例说明

    fun startDraft(id: Long) {
        MMKV.defaultMMKV().encode(editDraftId, id)
    }

    fun undoneDraft() : Long {
        return MMKV.defaultMMKV().decodeLong(editDraftId, -1L)
    }

    fun endDraft() {
        MMKV.defaultMMKV().encode(editDraftId, -1)
    }

    fun isShowExample() : Boolean {
        return MMKV.defaultMMKV().decodeBool(uiExample, true)
    }

    fun setUIExample(show:Boolean){
        MMKV.defaultMMKV().encode(uiExample, show)
    }

}

package com.dalrivio.veflow.helper

import com.tencent.mmkv.MMKV

object MMkvHelper {
    private const val editDraftId = "draftId"
    private const val uiExample = "uiExample" // 是否显示UI示例说明

    fun startDraft(id: Long) {
        // endDraft writes -1, the same value undoneDraft passes as its fallback.
        MMKV.o().v(editDraftId, id)
    }

    fun undoneDraft() : Long {
        return MMKV.o().i(editDraftId, -1L)
    }

    fun endDraft() {
        MMKV.o().u(editDraftId, -1)
    }

    fun isShowExample() : Boolean {
        return MMKV.o().c(uiExample, true)
    }

    fun setUIExample(show:Boolean){
        MMKV.o().z(uiExample, show)
    }

}

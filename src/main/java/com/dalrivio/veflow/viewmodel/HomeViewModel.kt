/*
 * Holds the home screen's draft and template state. Two switchMap streams, keyed by _draft and
 * minVerExample, reload the drafts for the configured uuid and the "flow_model_list" category
 * whenever freshDraft or freshExample posts a value. The plain lists _draftList and _exampleList
 * cache results that the screen hands back through the setters. updateCloud reads the draft cache,
 * so setDraftList must run first for it to check anything. Deletions and updates go to the draft
 * source on the IO dispatcher.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.viewmodel.source.CategorySource
import com.dalrivio.veflow.viewmodel.source.DraftSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    var mDraftSource: DraftSource = FlowSdkInit.draftSource

    /**
     * 当前的草稿
     */
    var currentDraft = MutableLiveData<Draft>()

    /**
     * 草稿数据
     */
    private val _draft = MutableLiveData("0")
    /**
     * Each value posted to _draft, even the same "0", makes switchMap call getAllDraft again.
     */
    val draftLiveData: LiveData<List<Draft>> =
        _draft.switchMap { mDraftSource.getAllDraft(FlowSdkInit.flowConfig.uuid) }
    private val _draftList = ArrayList<Draft>()


    /**
     * 模板数据
     */
    private val minVerExample: MutableLiveData<String> = MutableLiveData("0")
    private val _exampleList = ArrayList<CategoryInfo>()
    private val _exampleLiveData = minVerExample.switchMap {
        CategorySource.getData("flow_model_list")
    }

    /**
     * Returns the backing list itself, not a copy, so edits by the caller change the cache.
     */
    fun getDraftList(): MutableList<Draft> = _draftList

    fun getExample(): LiveData<Result<List<CategoryInfo>>> {
        return _exampleLiveData
    }

    fun getExampleList(): MutableList<CategoryInfo> = _exampleList

    /**
     * After a 500 ms delay, drops the record and then deletes its files under localpath.
     */
    fun deleteDraft(info: Draft) {
        viewModelScope.launch(Dispatchers.IO) {
            delay(500)
            mDraftSource.deleteDraft(info)
            FileUtils.deleteAll(info.localpath)
        }
    }
    fun deleteDraftList(infoList: List<Draft>){
        viewModelScope.launch(Dispatchers.IO) {
            delay(500)
            for (info in infoList){
                mDraftSource.deleteDraft(info)
                FileUtils.deleteAll(info.localpath)
            }

        }
    }

    fun updateCloud(list: List<DraftCloudInfo>) {
        viewModelScope.launch {
            // For every cached draft with a cloudId, clears the id when no cloudDraft.ubid matches
            // it; for example, ids "a" and "b" checked against ubids ["a"] clear only "b".
            for (draft in _draftList) {
                if (draft.cloudId == null) {
                    continue
                }
                var isUnivalent = false
                for (cloudInfo in list) {
                    if (cloudInfo.cloudDraft.ubid == draft.cloudId) {
                        isUnivalent = true
                        break
                    }
                }
                if (!isUnivalent) {
                    draft.cloudId = null//云端草稿已删除
                    updateDraft(draft)
                }
            }
            // Runs after the loop and triggers a reload of draftLiveData.
            freshDraft()
        }
    }

    fun updateDraft(info: Draft) {
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.updateDraft(info)
        }
    }

    fun freshDraft() {
        _draft.postValue("0")
    }

    fun freshExample() {
        minVerExample.postValue("0")
    }

    fun setDraftList(list: List<Draft>) {
        _draftList.clear()
        _draftList.addAll(list)
    }

    fun setExampleList(list: List<CategoryInfo>) {
        _exampleList.clear()
        _exampleList.addAll(list)
    }

    fun setCurrent(info: Draft?) {
        currentDraft.postValue(info)
    }
}

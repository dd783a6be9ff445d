/*
 * Holds state for backing up drafts. Local drafts load through a switchMap keyed by
 * FlowSdkInit.flowConfig.uuid. Cloud drafts load through a second switchMap keyed by a uuid that
 * freshCloud posts. An in-memory upload queue of BackupInfo items is kept alongside these loads.
 * Screens signal uploads and progress through uploadLiveData and uploadProgressLiveData, and cache
 * loaded rows with addDataList and setCloudDraftList.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.viewmodel.source.DraftSource

class BackupViewModel : ViewModel() {

    private var mDraftSource: DraftSource = FlowSdkInit.draftSource

    /**
     * Starts at "0", so observing dataLiveData first requests getAllDraft("0") before refresh
     * supplies the real uuid.
     */
    private val _backupLiveData = MutableLiveData("0")
    private val _dataList = arrayListOf<BackupInfo>()

    val dataList: MutableList<BackupInfo>
        get() = _dataList

    private val _dataLiveData = _backupLiveData.switchMap {
        FlowSdkInit.draftSource.getAllDraft(it)
    }

    val dataLiveData: LiveData<List<Draft>>
        get() = _dataLiveData

    /*
                    上传相关
                     */
    /**
     * 上传队列管理
     */
    private val _uploadList = arrayListOf<BackupInfo>()
    val uploadList: MutableList<BackupInfo>
        get() = _uploadList

    fun setUploadList(list: List<BackupInfo>) {
        list.forEach {
            // Skips items already queued, judged by BackupInfo equality, so repeated calls add no
            // duplicates.
            if (!_uploadList.contains(it))
                _uploadList.add(it)
        }
    }

    /**
     * Matches on draft id rather than BackupInfo equality, and returns false when that draft is
     * already queued.
     */
    fun isCanUpload(draft: Draft): Boolean {
        for (backupInfo in _uploadList) {
            if (draft.id == backupInfo.draft.id) {
                return false
            }
        }
        return true
    }

    /**
     * 触发上传事件
     */
    val uploadLiveData = MutableLiveData<Boolean>(true)

    /**
     * 更新上传列表进度
     */
    val uploadProgressLiveData = MutableLiveData<BackupInfo?>(null)

    /**
     * Uses postValue, so it can be called off the main thread; with no argument it posts null.
     */
    fun refreshProgress(ubi: BackupInfo? = null) {
        uploadProgressLiveData.postValue(ubi)
    }

    /**
     * 开始上传
     */
    fun startUpload() {
        uploadLiveData.postValue(true)
    }


    /**
     * 从上传队列删除
     */
    fun deleteUpload(info: BackupInfo) {
        _uploadList.remove(info)
    }

    /**
     * Uses setValue, so call it on the main thread; each value set runs getAllDraft again with
     * that uuid.
     */
    fun refresh() {
        _backupLiveData.value = FlowSdkInit.flowConfig.uuid
    }

    fun addDataList(list: List<BackupInfo>) {
        _dataList.clear()
        _dataList.addAll(list)
    }

    /*
        转存相关
     */
    private val _cloudDraftList = arrayListOf<DraftCloudInfo>()

    val cloudDraftList: MutableList<DraftCloudInfo>
        get() = _cloudDraftList

    private val _cloudDraft = MutableLiveData("0")
    /**
     * Each posted uuid swaps in a new getCloudDraft source; as with _backupLiveData, the initial
     * "0" is requested first.
     */
    private val _cloudDraftLiveData = _cloudDraft.switchMap {
        mDraftSource.getCloudDraft(it)
    }

    fun freshCloud(uuid: String) {
        _cloudDraft.postValue(uuid)
    }

    val cloudDraftLiveData: LiveData<Result<List<DraftCloudInfo>>>
        get() = _cloudDraftLiveData as LiveData<Result<List<DraftCloudInfo>>>

    fun setCloudDraftList(list: List<DraftCloudInfo>) {
        _cloudDraftList.clear()
        _cloudDraftList.addAll(list)
    }

    fun deleteCloudDraft(uuid: String, ubid: String): LiveData<Result<String>> {
        return mDraftSource.deleteCloudDraft(uuid, ubid)
    }

    suspend fun insertDraft(info: ProjectDraft): Long {
        return mDraftSource.insertDraft(info)
    }

}

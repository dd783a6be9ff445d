/*
 * Wraps draft storage for the view-model layer: the cloud calls to create, update, delete and list
 * drafts go through DraftRepository on the IO dispatcher, and fire turns each one into a LiveData
 * that emits a single Result. Local drafts are read straight from the database's draft DAO. Writes
 * to local drafts run in suspend functions. saveDraft stamps the update time and, on exit, moves
 * liquify and mosaic resources into the draft's local path. It then writes the draft JSON and
 * finally updates the database row, in that order.
 */
package com.dalrivio.veflow.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.db.AppDatabase
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.repository.DraftRepository

import kotlin.Result
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import okhttp3.RequestBody

class DraftSource(private val dataBase: AppDatabase) {

    /**
     * [createCloudDraft] 创建云草稿
     */
    fun createCloudDraft(
        uuid: String, duration: Float, name: String, zipName: RequestBody, cover: RequestBody
    ) = fire(Dispatchers.IO) {
        val draft = DraftRepository.createCloudDraft(uuid, duration, name, zipName, cover)
        // A code of 0 counts as success. Any other code becomes a failed Result whose
        // RuntimeException carries the code and message, so observers handle it the same way as an
        // exception caught in fire.
        if (draft.code == 0) {
            Result.success(draft.data.ubid)
        } else {
            Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
        }
    }


    /**
     * [updateCloudDraft] 编辑云草稿
     */
    fun updateCloudDraft(
        uuid: String, ubid: String, duration: Float, name: String, zipName: RequestBody, cover: RequestBody
    ) = fire(Dispatchers.IO) {
        val draft = DraftRepository.updateCloudDraft(uuid, ubid, duration, name, zipName, cover)
        if (draft.code == 0) {
            Result.success(draft.msg)
        } else {
            Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
        }
    }


    /**
     * [deleteCloudDraft] 删除云草稿
     */
    fun deleteCloudDraft(
        uuid: String, ubid: String
    ) = fire(Dispatchers.IO) {
        val draft = DraftRepository.deleteCloudDraft(uuid, ubid)
        if (draft.code == 0) {
            Result.success(draft.msg)
        } else {
            Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
        }
    }


    /**
     * [getCloudDraft] 获取云草稿列表
     */
    fun getCloudDraft(
        uuid: String
    ) = fire(Dispatchers.IO) {
        val draft = DraftRepository.getCloudDraft(uuid)
        if (draft.code == 0) {
            val content: MutableList<DraftCloudInfo> = ArrayList()
            for (cloudInfo in draft.draftList) {
                // On every item, updatetime is overwritten with createtime before it is used in
                // the download path key and in the sort, so both actually depend on creation time.
                cloudInfo.updatetime = cloudInfo.createtime
                val info = DraftCloudInfo(cloudInfo).apply {
                    // The path key joins file and updatetime, so the same file with a different
                    // time maps to a different local path. The status is DOWN_SUCCESS only when
                    // that path already counts as downloaded.
                    val path = FlowPathUtils.getDownPath(cloudInfo.file + cloudInfo.updatetime)
                    downPath = path
                    downStatue =
                        if (FlowPathUtils.isDownload(downPath)) DownloadStatue.DOWN_SUCCESS else DownloadStatue.DOWN_NONE
                }
                content.add(info)
            }
            // Sorts newest first. For example, times 100, 300, 200 end up as 300, 200, 100.
            if (content.size > 1) {
                content.sortByDescending { it.cloudDraft.updatetime }
            }
            Result.success(content)
        } else {
            Result.failure(RuntimeException("response status is ${draft.code} and ${draft.msg}"))
        }
    }


    /**
     * 获取本地草稿列表
     */
    fun getAllDraft(author: String) = dataBase.getDraftDao().getDraftAll(author)


    /**
     * 根据id获取本地草稿
     */
    fun getDraftId(id: Long) = dataBase.getDraftDao().getDraftInfo(id)


    /**
     * 插入草稿
     */
    suspend fun insertDraft(info: ProjectDraft) = withContext(Dispatchers.IO) {
        dataBase.getDraftDao().insert(info.draft)
    }


    /**
     * 插入草稿
     */
    suspend fun insertDraft(info: Draft) = withContext(Dispatchers.IO) {
        dataBase.getDraftDao().insert(info)
    }


    /**
     * 更新草稿
     */
    suspend fun updateDraft(info: ProjectDraft?) {
        // A null draft is silently ignored and nothing is written.
        if (info == null) return
        coroutineScope {
            dataBase.getDraftDao().update(info.draft)
        }
    }


    /**
     * 更新草稿
     */
    suspend fun updateDraft(draft: Draft) = coroutineScope {
        dataBase.getDraftDao().update(draft)
    }


    /**
     * 删除草稿
     */
    suspend fun deleteDraft(draft: Draft) = coroutineScope {
        dataBase.getDraftDao().deleteMusic(draft)
    }

    /**
     * [saveDraft] 保存草稿
     */
    suspend fun saveDraft(info: ProjectDraft, updateTime: Boolean = true, exit: Boolean = false) {
        // Drafts with a createTime of zero or less are never saved. They get no time stamp, no
        // resource move, no JSON write and no database update.
        if (info.draft.createTime <= 0) return
        if (updateTime) {
            info.draft.updateTime = System.currentTimeMillis()
        }

        // Resources are moved only when exit is true, and this happens before the JSON and
        // database writes.
        if (exit) {
            info.filterLiquifyInfo.moveResource(info.draft.localpath)
            info.mosaicList.forEach {
                it.moveResource(info.draft.localpath)
            }
        }

        // The JSON is written before the row update, so updateDraft is reached only if
        // saveDraftJson does not throw.
        info.saveDraftJson()
        updateDraft(info)
    }

    /**
     * [fire] 生成可观察对象
     */
    private fun <T> fire(context: CoroutineContext, block: suspend () -> Result<T>) =
        liveData<Result<T>>(context) {
            // Any Exception thrown by block becomes a failed Result. Either way, the LiveData
            // emits exactly one value.
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure<T>(e)
            }
            emit(result)
        }

}

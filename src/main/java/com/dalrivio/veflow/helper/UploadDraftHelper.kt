/*
 * Uploads a list of draft backups to the cloud one entry at a time. startUpload stores the list,
 * and uploadNext picks the first entry in WAIT or FAIL_AGAIN state. BackupDraftHelper packs that
 * entry into a zip and a cover file, and upload then sends both through DraftSource, either
 * creating a new cloud draft or updating an existing one. onSuccess and onFailed clear the busy
 * flag, reset the progress LiveData and call uploadNext again, so the chain continues until no
 * eligible entry is left. Progress is posted per chunk from the request bodies, and the coroutine
 * scope is cancelled when the observed lifecycle is destroyed.
 */
package com.dalrivio.veflow.helper

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.asFlow
import com.dalrivio.common.utils.NetWorkUtils
import com.dalrivio.common.utils.ToastUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.viewmodel.source.DraftSource
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.Source
import okio.source

class UploadDraftHelper(var context: Context) : LifecycleObserver {

    private var mDraftSource: DraftSource = FlowSdkInit.draftSource

    private val mJob = SupervisorJob()
    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling the others. Launches
     * that name no dispatcher run on Dispatchers.Default.
     */
    private val mUploadScope = CoroutineScope(mJob)

    private val progressLiveData = MutableLiveData<BackupInfo?>(null)

    fun getProgress(): MutableLiveData<BackupInfo?> = progressLiveData

    private var mDataList: MutableList<BackupInfo>? = null

    /**
     * This busy flag is written from background coroutines and read on the caller's thread, hence
     * volatile; while it is true, only one upload is in flight.
     */
    @Volatile
    private var mUploadIng = false

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Once the job is cancelled, running uploads stop and later launches on mUploadScope do
        // not start.
        mJob.cancel()
    }

    fun startUpload(backupInfo: MutableList<BackupInfo>) {
        // The list is replaced even while an upload runs, so the running chain's next uploadNext
        // reads this new list.
        this.mDataList = backupInfo

        if (mUploadIng)
            return

        if (backupInfo.isNotEmpty() && judgment()) {
            uploadNext()
        }
    }

    private fun uploadNext() {
        if (mUploadIng)
            return
        val dataList = mDataList ?: return
        if (dataList.isNotEmpty()) {
            //Upload one at a time (zip package and cover)
            for (uploadInfo in dataList) {
                // Entries in FAIL state are skipped. Because onFailed sets FAIL, an entry that
                // fails is not picked again within this chain.
                if (uploadInfo.uploadStatue == UploadStatue.WAIT || uploadInfo.uploadStatue == UploadStatue.FAIL_AGAIN) {
                    if (!judgment()) {
                        mUploadIng = false
                        return
                    }
                    mUploadIng = true
                    // If the list is changed from another thread while this loop runs, the
                    // iteration can throw.
                    mUploadScope.launch(Dispatchers.IO) {
                        BackupDraftHelper.backupDraft(uploadInfo.draft,
                            successCallback = { zipPath, coverPath ->
                                mUploadScope.launch {
                                    upload(
                                        uploadInfo, File(zipPath), File(coverPath)
                                    )
                                }
                            },
                            failedCallback = {
                                onFailed(uploadInfo, it)
                            })
                    }
                    // Returning after one launch keeps uploads sequential; the next one is started
                    // from onSuccess or onFailed.
                    return
                }
            }
            //nothing left waiting: the remaining uploads failed
            mUploadScope.launch(Dispatchers.Main) {
                ToastUtils.show(context, context.getString(R.string.flow_upload_failed_prompt))
            }
        } else {
            // The list empties because onSuccess removes each uploaded entry, so an empty list
            // means every upload finished.
            mUploadScope.launch(Dispatchers.Main) {
                ToastUtils.show(context, context.getString(R.string.flow_upload_completed))
            }
        }
    }

    private fun judgment() : Boolean {
        return if (!NetWorkUtils.isConnected(context)) {
            ToastUtils.show(context, context.getString(R.string.common_check_network))
            false
        } else {
            true
        }
    }

    private suspend fun upload(uploadInfo: BackupInfo, file: File, cover: File) {
        if (!file.exists() || !cover.exists()) {
            onFailed(uploadInfo, "zip or cover is null")
            return
        }
        uploadInfo.progress = 0
        // The total covers both files because both request bodies add to the same progress
        // counter. For example, a zip of 3000 bytes and a cover of 1000 bytes give a total of
        // 4000.
        uploadInfo.totalSize = file.length() + cover.length()
        uploadInfo.uploadStatue = UploadStatue.UPLOAD
        progressLiveData.postValue(uploadInfo)

        // The update path needs both the update flag and an existing cloud id; otherwise a new
        // cloud draft is created.
        if (uploadInfo.update && uploadInfo.draft.cloudId != null) {
            mDraftSource.updateCloudDraft(
                FlowSdkInit.flowConfig.uuid,
                uploadInfo.draft.cloudId!!,
                0f,
                uploadInfo.draft.name,
                createCustomRequestBody(file, uploadInfo), createCustomRequestBody(cover, uploadInfo)
            ).asFlow().take(1).collect {
                if (it.isSuccess) {
                    onSuccess(uploadInfo)
                } else {
                    // With failNum at 4 or more, the cloud id is cleared, so the next attempt for
                    // this entry takes the create branch.
                    if (uploadInfo.failNum > 3) {
                        //After more than three failures the cloud id is dropped so the draft is uploaded as a new one
                        uploadInfo.draft.cloudId = null
                    }
                    onFailed(uploadInfo, it.toString())
                }
            }
        } else {
            mDraftSource.createCloudDraft(FlowSdkInit.flowConfig.uuid, 0f, uploadInfo.draft.name, createCustomRequestBody(file, uploadInfo), createCustomRequestBody(cover, uploadInfo)).asFlow().take(1).collect {
                if (it.isSuccess) {
                    // The id returned by the create call is stored on the draft, so later uploads
                    // of it can take the update path.
                    it.getOrNull()?.let { newId ->
                        uploadInfo.draft.cloudId = newId
                    }
                    onSuccess(uploadInfo)
                } else {
                    onFailed(uploadInfo, it.toString())
                }
            }
        }
    }

    private fun onSuccess(uploadInfo: BackupInfo) {
        uploadInfo.uploadStatue = UploadStatue.SUCCESS
        uploadInfo.draft.cloudTime = System.currentTimeMillis()
        // The draft is saved locally in its own coroutine and is not awaited before the next
        // upload starts.
        mUploadScope.launch {
            mDraftSource.updateDraft(uploadInfo.draft)
        }
        //remove from the list
        mDataList?.remove(uploadInfo)
        mUploadIng = false
        progressLiveData.postValue(null)
        uploadNext()
    }

    private fun onFailed(uploadInfo: BackupInfo, msg : String) {
        uploadInfo.uploadStatue = UploadStatue.FAIL
        uploadInfo.errorMsg = msg
        mUploadIng = false
        progressLiveData.postValue(null)
        uploadNext()
    }

    private fun createCustomRequestBody(file: File, uploadInfo: BackupInfo): RequestBody {
        return object : RequestBody() {
            override fun contentLength(): Long {
                // The reported length matches the bytes writeTo streams, which keeps progress
                // within totalSize.
                return file.length()
            }

            override fun contentType(): MediaType? {
                return MultipartBody.FORM
            }

            override fun writeTo(sink: BufferedSink) {
                try {
                    file.source().use { source: Source ->
                        val buffer = Buffer()
                        var readCount: Long
                        // Each read moves up to 2048 bytes into the buffer and returns -1 at end
                        // of file. Every chunk written adds readCount to progress and posts it.
                        while (source.read(buffer, 2048).also { readCount = it } != -1L) {
                            sink.write(buffer, readCount)
                            uploadInfo.progress += readCount
                            progressLiveData.postValue(uploadInfo)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}

/*
 * Holds the video editing session of one project draft: it loads an existing draft or builds a new
 * one from a media file, saves it, and reports its life cycle through a status LiveData. The
 * current ProjectDraft sits in _shortVideo; the load and create paths replace it on the IO
 * dispatcher and then call onFirst. Edits are recorded through onModifyDraft into UndoHelper.
 * undoInfo swaps one category of the draft with a snapshot and returns the state it replaced, so
 * each undo or redo step stores its own inverse on the other stack. exitFlow saves the draft and
 * posts the final Exit or Export status last.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.data.FilterInfo
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.EffectUndo
import com.dalrivio.veflow.bean.info.FilterLiquifyUndo
import com.dalrivio.veflow.bean.info.FilterUndo
import com.dalrivio.veflow.bean.info.MediaUndo
import com.dalrivio.veflow.bean.info.MusicUndo
import com.dalrivio.veflow.bean.info.StickerUndo
import com.dalrivio.veflow.bean.info.SubtitleExtUndo
import com.dalrivio.veflow.bean.info.SubtitleUndo
import com.dalrivio.veflow.bean.info.ToningUndo
import com.dalrivio.veflow.bean.info.UndoInfo
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.bean.type.ProjectDraftError
import com.dalrivio.veflow.bean.type.ProjectDraftExit
import com.dalrivio.veflow.bean.type.ProjectDraftExport
import com.dalrivio.veflow.bean.type.ProjectDraftFirst
import com.dalrivio.veflow.bean.type.ProjectDraftStatue
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.helper.UndoHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.source.DraftSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

internal class FlowViewModel : ViewModel() {
    /**
     * The draft store comes from the SDK's global setup, so every FlowViewModel uses that same
     * instance.
     */
    private val mDraftSource = FlowSdkInit.draftSource
    /**
     * Undo history belongs to this ViewModel instance, so it lasts only as long as the ViewModel.
     */
    private val mUndoHelper = UndoHelper()

    val mPlayStatue = MutableLiveData<Boolean>()

    private val _shortVideoStatue = MutableLiveData<ProjectDraftStatue>()
    fun getShortVideoStatue(): MutableLiveData<ProjectDraftStatue> = _shortVideoStatue

    /**
     * A placeholder until setDraft or setMediaPath installs a real draft; setDraft reads this
     * object's draft.createTime to decide whether a draft is already loaded.
     */
    private var _shortVideo = ProjectDraft(Draft(0L, ""))
    fun getShortVideo(): ProjectDraft = _shortVideo

    // 退出时导出路径
    private var _exportPath: String? = null
    fun getExportPath(): String? = _exportPath

    /**
     * Called only after _shortVideo has been replaced, so the id passed to MMkvHelper.startDraft
     * belongs to the new draft.
     */
    private fun onFirst() {
        _shortVideoStatue.postValue(ProjectDraftFirst)
        MMkvHelper.startDraft(_shortVideo.draft.id)
    }

    /**
     * 刷新对象
     * @param type ProjectDraftBuild/ProjectDraftExit/ProjectDraftError
     */
    fun onRefresh(type: ProjectDraftStatue = ProjectDraftBuild) {
        // postValue can be called from the IO coroutines here; if several posts happen before the
        // main thread runs, observers may see only the last one.
        _shortVideoStatue.postValue(type)
    }

    fun onError(msg: String) {
        _shortVideoStatue.postValue(ProjectDraftError(msg))
    }

    /****************************************** 草稿 ******************************************/

    fun getDraftId(id: Long): LiveData<Draft> {
        // Unchecked cast of whatever the draft source returns for this id.
        return mDraftSource.getDraftId(id) as LiveData<Draft>
    }

    fun setDraft(draft: Draft) {
        // Ignores the call once a draft with a positive createTime is loaded, so a repeated call,
        // such as a LiveData observer firing again, does not reload it and wipe the current edits.
        if (_shortVideo.draft.createTime > 0) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {

            //处理草稿数据
            ProjectDraft(draft).apply {
                // The JSON is recovered and registrations restored before the object is published
                // in _shortVideo, so observers of ProjectDraftFirst get a fully built draft.
                recoverDraftJson()
                restoreRegistered()
                _shortVideo = this
                onFirst()
            }
        }
    }

    /**
     * 保存草稿
     */
    fun saveDraft(updateTime: Boolean = true) {
        // Runs in the background and is not awaited; updateTime is passed straight through to the
        // draft source.
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.saveDraft(_shortVideo, updateTime)
        }
    }

    /**
     * 退出剪辑
     */
    fun exitFlow(path: String? = null) {
        // Set before the coroutine starts, because the final status reads it: null gives
        // ProjectDraftExit, and any path gives ProjectDraftExport.
        _exportPath = path
        viewModelScope.launch(Dispatchers.IO) {
            // Passes false where saveDraft passes updateTime, so leaving does not refresh the
            // draft's time.
            mDraftSource.saveDraft(_shortVideo, false, true)
            MMkvHelper.endDraft()
            // Posted only after the save and MMkvHelper.endDraft, so the UI can leave knowing the
            // draft is stored.
            _shortVideoStatue.postValue(if (_exportPath == null) ProjectDraftExit else ProjectDraftExport)
        }
    }

    /**
     * 设置媒体文件路径
     */
    fun setMediaPath(path: String) {
        // Saves the current draft first, then builds a new one in a folder named after the current
        // milliseconds, stores it, and makes it the active draft.
        viewModelScope.launch(Dispatchers.IO) {
            //保存草稿
            mDraftSource.updateDraft(_shortVideo)

            //新建草稿
            val time1 = System.currentTimeMillis()
            val localPath = FlowPathUtils.getDraftPath(time1.toString())
            // With no folder, no draft is created and only an error status is posted; the draft
            // update above has already run.
            if (localPath == null) {
                onError("draft path is null")
                return@launch
            }
            val draft = Draft(time1, localPath)
            draft.author = FlowSdkInit.flowConfig.uuid

            val shortVideo = ProjectDraft(draft)

            //视频
            val mediaObject = MediaObject(path)
            mediaObject.setClearImageDefaultAnimation(true)
            // If the media is rejected, an error is posted and the new draft is dropped;
            // _shortVideo keeps the old draft.
            try {
                val mediaInfo = shortVideo.mediaInfo
                val scene: Scene = VirtualVideo.createScene()
                scene.addMedia(mediaObject)
                mediaInfo.scene = scene
            } catch (e: InvalidArgumentException) {
                onError(e.toString())
                return@launch
            }

            //数据
            shortVideo.asp = mediaObject.width * 1.0f / mediaObject.height
            shortVideo.saveDraftJson()

            //拷贝封面
            FileUtils.syncCopyFile(File(path), File(shortVideo.draft.localpath, "cover.jpg"), null)

            //保存草稿, 获取id
            draft.id = mDraftSource.insertDraft(shortVideo)

            //重启
            _shortVideo = shortVideo
            onFirst()
        }
    }

    /****************************************** 修改 ******************************************/

    fun onModifyDraft(info: UndoInfo?, saveStep: Boolean = true, saveDraftNow: Boolean = true) {
        // A null info records nothing and saves nothing; the false passed here differs from the
        // true passed on the redo path.
        info?.apply {
            if (saveStep) {
                mUndoHelper.saveStep(this, false)
            }
            if (saveDraftNow) {
                saveDraft()
            }
        }
    }

    /***************************************** 撤销 *******************************************/

    fun onDeleteStep() {
        mUndoHelper.deleteStep()
    }

    /**
     * Captures a copy of the draft's current state for the category of undoInfo, installs the
     * snapshot carried by undoInfo, and returns the copy under the same name; any other subtype
     * changes nothing and returns null.
     */
    private fun undoInfo(undoInfo: UndoInfo): UndoInfo? {
        val shortVideo = getShortVideo()
        when (undoInfo) {
            is MediaUndo -> {
                val info = MediaUndo(undoInfo.name, shortVideo.mediaInfo.onCopy())
                shortVideo.mediaInfo = undoInfo.media
                return info
            }
            is EffectUndo -> {
                val infoList = ArrayList<EffectInfo>()
                shortVideo.effectInfo?.apply {
                    infoList.add(onCopy())
                }
                val info = EffectUndo(undoInfo.name, infoList)

                val list = undoInfo.effectList
                // Only the first element is used as the single effect; an empty list means the
                // step had no effect, so the effect is cleared.
                if (list.size > 0) {
                    shortVideo.effectInfo = list[0]
                } else {
                    shortVideo.effectInfo = null
                }
                return info
            }
            is FilterUndo -> {
                val infoList = ArrayList<FilterInfo>()
                shortVideo.filterInfo?.apply {
                    infoList.add(onCopy())
                }
                val info = FilterUndo(undoInfo.name, infoList)

                val list = undoInfo.filterList
                if (list.size > 0) {
                    shortVideo.filterInfo = list[0]
                } else {
                    shortVideo.filterInfo = null
                }
                return info
            }
            is ToningUndo -> {
                // Toning may be null on either side; a null snapshot restores the no-toning state.
                val info = ToningUndo(undoInfo.name, shortVideo.toningInfo?.onCopy())
                shortVideo.toningInfo = undoInfo.toning
                return info
            }
            is StickerUndo -> {
                val infoList = ArrayList<StickerInfo>()
                for (info in shortVideo.stickerList) {
                    infoList.add(info.onCopy())
                }
                val info = StickerUndo(undoInfo.name, infoList)

                val stickerList = undoInfo.stickerList
                // The list is cleared and refilled rather than reassigned, so anyone holding the
                // list instance sees the new contents.
                shortVideo.stickerList.clear()
                if (stickerList.size > 0) {
                    shortVideo.stickerList.addAll(stickerList)
                }
                return info
            }
            is FilterLiquifyUndo -> {
                val info = FilterLiquifyUndo(undoInfo.name, shortVideo.filterLiquifyInfo.onCopy())
                shortVideo.filterLiquifyInfo = undoInfo.liquify
                return info
            }

            is SubtitleExtUndo -> {
                val infoList = ArrayList<SubtitleExtInfo>()
                for (info in shortVideo.subtitleTemplateList) {
                    infoList.add(info.onCopy())
                }
                val info = SubtitleExtUndo(undoInfo.name, infoList)

                val stickerList = undoInfo.subtitleExtList
                shortVideo.subtitleTemplateList.clear()
                if (stickerList.size > 0) {
                    shortVideo.subtitleTemplateList.addAll(stickerList)
                }
                return info
            }

            is SubtitleUndo -> {
                val infoList = ArrayList<SubtitleInfo>()
                for (info in shortVideo.subtitleList) {
                    infoList.add(info.onCopy())
                }
                val info = SubtitleUndo(undoInfo.name, infoList)

                val stickerList = undoInfo.subtitleList
                shortVideo.subtitleList.clear()
                if (stickerList.size > 0) {
                    shortVideo.subtitleList.addAll(stickerList)
                }
                return info
            }
            is MusicUndo -> {
                val infoList = ArrayList<MusicInfo>()
                for (info in shortVideo.musicList) {
                    infoList.add(info.onCopy())
                }
                val info = MusicUndo(undoInfo.name, infoList)

                val stickerList = undoInfo.musicList
                shortVideo.musicList.clear()
                if (stickerList.size > 0) {
                    shortVideo.musicList.addAll(stickerList)
                }
                return info
            }
            else -> {}
        }
        return null
    }

    /**
     * 重做步骤
     */
    fun onClickReduction(num: Int, callBack: ((String?) -> Unit)) {
        // Runs on viewModelScope's main dispatcher. For each of num steps, it takes an entry from
        // the helper, applies it, and saves its inverse with saveStep(…, true). For example, num =
        // 3 with only 2 entries applies 2 and then reports null.
        viewModelScope.launch {
            var name: String? = null
            for (i in 0 until num) {
                val info = mUndoHelper.onClickReduction()
                if (info != null) {
                    name = info.name
                    mUndoHelper.saveStep(undoInfo(info), true)
                } else {
                    // Running out of entries resets the name, so the callback gets null rather
                    // than the name of the last step applied.
                    name = null
                    break
                }
            }
            // Refreshes once after the whole batch, so observers rebuild a single time.
            onRefresh()
            callBack.invoke(name)
        }
    }

    /**
     * 撤销步骤
     */
    fun onClickAddUndo(num: Int, callBack: ((String?) -> Unit)) {
        // Mirror of onClickReduction: each undone entry is applied, and its inverse goes to the
        // reduction stack through saveReduction.
        viewModelScope.launch {
            var name: String? = null
            for (i in 0 until num) {
                val info = mUndoHelper.onClickAddUndo()
                if (info != null) {
                    name = info.name
                    mUndoHelper.saveReduction(undoInfo(info))
                } else {
                    name = null
                    break
                }
            }
            onRefresh()
            callBack.invoke(name)
        }
    }

    fun getHistoryList() = mUndoHelper.getHistoryList()

    fun getUndoLiveData() = mUndoHelper.undoLiveData

    fun getUndoSize() = mUndoHelper.getUndoSize()

    fun getReductionSize() = mUndoHelper.getReductionSize()
}

/*
 * Keeps undo and redo steps in two deques of at most 30 entries, newest at the front. Each deque
 * has a parallel HistoryInfo list, newest at the end, and every push and pop keeps the two in
 * step. Saving a step that does not come from redo clears the redo side. Saves and deleteStep post
 * a constant to undoLiveData only so observers refresh.
 */
package com.dalrivio.veflow.helper

import androidx.lifecycle.MutableLiveData
import com.dalrivio.veflow.bean.info.HistoryInfo
import com.dalrivio.veflow.bean.info.UndoInfo
import com.dalrivio.veflow.listener.UndoListener
import java.util.concurrent.LinkedBlockingDeque

class UndoHelper : UndoListener {
    private val mUndoInfoList = LinkedBlockingDeque<UndoInfo?>(30) //撤销队列
    private val mReductionInfoList = LinkedBlockingDeque<UndoInfo?>(30) //恢复队列
    private val mHistoryUndoList = mutableListOf<HistoryInfo>() //操作栈
    private val mHistoryReductionList = mutableListOf<HistoryInfo>() //操作栈

    /**用于通知UI控件刷新 */
    val undoLiveData = MutableLiveData("0")

    /**
     * 撤销，取出最近一步
     */
    override fun onClickAddUndo(): UndoInfo? {
        // Pops the newest undo step and drops the last history entry; nothing is posted to
        // undoLiveData here.
        if (!mUndoInfoList.isEmpty()) {
            if (mHistoryUndoList.size > 0)
                mHistoryUndoList.removeAt(mHistoryUndoList.size - 1)
            return mUndoInfoList.pollFirst()
        }
        return null
    }

    /**
     * 恢复栈
     */
    override fun onClickReduction(): UndoInfo? {
        if (!mReductionInfoList.isEmpty()) {
            if (mHistoryReductionList.size > 0)
                mHistoryReductionList.removeAt(mHistoryReductionList.size - 1)
            return mReductionInfoList.pollFirst()
        }
        return null
    }

    /**
     * 保存恢复
     * @param info
     */
    override fun saveReduction(info: UndoInfo?) {
        if (null == info) return
        // offerFirst fails once 30 steps are held, and the step is then dropped with no history
        // entry.
        if (mReductionInfoList.offerFirst(info)) {
            mHistoryReductionList.add(HistoryInfo(isUndo = false, name = info.name))
        }

        undoLiveData.postValue("0")
    }

    /**
     * 保存撤销
     * @param info         剪辑信息
     * @param reduction 是否为恢复栈中出
     */
    override fun saveStep(info: UndoInfo?, reduction: Boolean) {
        if (null == info) return
        if (!reduction) {
            mReductionInfoList.clear()
            mHistoryReductionList.clear()
        }
        // At capacity the oldest step (deque tail) and oldest history entry (list head) are
        // evicted first, so the push below keeps the newest 30.
        if (mUndoInfoList.size >= 30) {
            mUndoInfoList.pollLast()
            if (mHistoryUndoList.size > 0)
                mHistoryUndoList.removeAt(0)

        }
        // If the offer still fails, one more eviction is made before a single retry.
        if (!mUndoInfoList.offerFirst(info)) {
            mUndoInfoList.pollLast()
            if (mHistoryUndoList.size > 0)
                mHistoryUndoList.removeAt(0)
            if (mUndoInfoList.offerFirst(info)) {
                mHistoryUndoList.add(HistoryInfo(isUndo = true, name = info.name))
            }
        } else {
            mHistoryUndoList.add(HistoryInfo(isUndo = true, name = info.name))
        }
        undoLiveData.postValue("0")
    }

    override fun deleteStep() {
        if (!mUndoInfoList.isEmpty()) {
            mUndoInfoList.pollFirst()
            //操作栈 同步
            if (mHistoryUndoList.size > 0)
                mHistoryUndoList.removeAt(mHistoryUndoList.size - 1)
            undoLiveData.postValue("0")
        }
    }

    /**
     * 历史操作列表
     */
    fun getHistoryList(): MutableList<HistoryInfo> {
        // Returns a new list: undo history from oldest to newest, followed by redo history in the
        // order it was saved.
        val listInfo = mutableListOf<HistoryInfo>()
        mHistoryUndoList.forEach {
            listInfo.add(it)
        }
        mHistoryReductionList.forEach {
            listInfo.add(it)
        }
        return listInfo
    }

    fun getUndoSize(): Int {
        return mUndoInfoList.size
    }

    fun getReductionSize(): Int {
        return mReductionInfoList.size
    }
}

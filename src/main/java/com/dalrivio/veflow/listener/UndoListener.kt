/*
 * Callback contract for saving, deleting and restoring undo and reduction snapshots held as
 * UndoInfo values.
 */
package com.dalrivio.veflow.listener

import com.dalrivio.veflow.bean.info.UndoInfo

interface UndoListener {

    fun saveReduction(info: UndoInfo?)

    fun saveStep(info: UndoInfo?, reduction: Boolean)

    fun deleteStep()

    fun onClickAddUndo(): UndoInfo?

    fun onClickReduction(): UndoInfo?
}

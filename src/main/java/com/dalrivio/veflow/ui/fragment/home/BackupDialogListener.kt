/*
 * Answers the overwrite prompt for a list of drafts. Both choices queue the list on the fragment's
 * view model, start the upload and close the fragment, but confirming first sets update on every
 * item.
 */
package com.dalrivio.veflow.ui.fragment.home

import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.veflow.bean.info.BackupInfo

class BackupDialogListener(private val list: List<BackupInfo>, private val fragment: BackupFragment) :
    PopupDialogListener {
    override fun onDialogCancel() {
        fragment.mBackupViewModel.setUploadList(list)
        fragment.mBackupViewModel.startUpload()
        fragment.mListener?.onCancel(fragment)
    }

    override fun onDialogSure() {
        list.forEach { //更新文件
            it.update = true
        }
        fragment.mBackupViewModel.setUploadList(list)
        fragment.mBackupViewModel.startUpload()
        fragment.mListener?.onCancel(fragment)
    }
}

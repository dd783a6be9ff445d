/*
 * Lists local drafts that can be backed up, lets the user tick them, and queues the ticked ones
 * for upload. Drafts arrive through the view model's LiveData and are wrapped as BackupInfo with
 * their folder size. They fill the adapter's list, which is the same list the view model holds.
 * Pressing backup either starts the upload at once or, when a ticked draft already has a cloud id,
 * asks first through BackupDialogListener. Either way the host listener is told to close this
 * fragment.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.PathUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.BackupDraftAdapter
import com.dalrivio.veflow.viewmodel.BackupViewModel

import kotlinx.android.synthetic.main.flow_fragment_backup.view.*

import java.io.File

import kotlin.jvm.JvmStatic

/*
 * 描述：云备份页面
 */
class BackupFragment : BaseFragment() {
    private lateinit var mBackupDraftAdapter: BackupDraftAdapter
    /**
     * Taken from the context in init when the host implements OnDraftListener. When it is null, a
     * back press falls through to the base class.
     */
    internal var mListener: OnDraftListener? = null
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance, upload
     * list included. It is internal so BackupDialogListener can reach it.
     */
    internal val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackupViewModel::class.java)
    }

    private fun initDraft() {
        mBackupDraftAdapter = BackupDraftAdapter(mBackupViewModel.dataList)
        requireView().rvDraft.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().rvDraft.adapter = mBackupDraftAdapter
        mBackupDraftAdapter.addChildClickViewIds(R.id.cbSelected)
        mBackupDraftAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cbSelected) {
                val info = adapter.getItem(position) as BackupInfo
                // Flips the tick on the tapped item and redraws every row.
                info.isSelected = !info.isSelected
                mBackupDraftAdapter.notifyDataSetChanged()
            }
        }
    }
    
    private fun showDialog(list:List<BackupInfo>) {
        OptionsDialog.create(requireContext(),getString(R.string.flow_upload_prompt_title),getString(R.string.flow_upload_prompt), getString(R.string.flow_upload_cover), getString(R.string.flow_upload_new),false,false,BackupDialogListener(list, this), null).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_backup
    }

    override fun init() {
        if (requireContext() is OnDraftListener){
            mListener = requireContext() as OnDraftListener
        }
        initDraft()
        requireView().btnBackup.setOnClickListener {
            val list = ArrayList<BackupInfo>()
            var isCloudRepeat = false
            mBackupDraftAdapter.data.forEach {//筛选出选中的草稿
                // Only ticked drafts that pass isCancelCloud are queued, each set to WAIT before
                // the upload starts.
                if (it.isSelected && it.draft.isCancelCloud()) {
                    it.uploadStatue = UploadStatue.WAIT
                    list.add(it)
                    if (!isCloudRepeat && it.draft.cloudId != null) {//云端已存在则标记
                        isCloudRepeat = true
                    }
                }
            }
            // An empty selection only shows a toast, and nothing is queued.
            if (list.size > 0) {
                if (isCloudRepeat) {
                    showDialog(list)
                }else{
                    mBackupViewModel.setUploadList(list)
                    mBackupViewModel.startUpload()
                    mListener?.onCancel(this)
                }
            }else{
                onToast(getString(R.string.flow_backup_selected))
            }
        }
        requireView().btnExport.visibility = View.INVISIBLE
        requireView().btnClose.setOnClickListener {
            onBackPressed()
        }
        mBackupViewModel.dataLiveData.observe(this) {
            if (it != null) {
                val list = ArrayList<BackupInfo>()
                it.forEach { draft ->
                    if (draft.isCancelCloud() && mBackupViewModel.isCanUpload(draft)) {
                        val needInfo = BackupInfo(draft)
                        // The size is measured synchronously on the main thread, once per
                        // uploadable draft, each time data arrives.
                        needInfo.totalSize = PathUtils.getFolderSize(File(draft.localpath)) //计算大小
                        list.add(needInfo)
                    }
                }
                mBackupViewModel.addDataList(list)
            }
            // Redraws even when null arrives, so the list shows whatever the view model already
            // holds.
            mBackupDraftAdapter.notifyDataSetChanged()
        }
        // Requested only after the observer above is in place.
        mBackupViewModel.refresh()
    }

    override fun onBackPressed(): Int {
        if (mListener == null) {
            return super.onBackPressed()
        } else {
            mListener?.onCancel(this)
            return 0
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): BackupFragment {
            return BackupFragment()
        }
    }
}

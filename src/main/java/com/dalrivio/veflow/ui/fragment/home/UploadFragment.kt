/*
 * Shows the upload queue kept in the activity's BackupViewModel as a list, with a line progress
 * bar driven by that view model's upload progress LiveData. init needs the view to exist: it wires
 * the close button, builds the adapter over uploadList, then observes progress for the lifetime of
 * the view. A non-null progress value updates the bar and one row, and a null value hides the bar
 * and may show an empty prompt from a ViewStub. Tapping an item's status icon deletes it or
 * retries it, depending on its UploadStatue.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.WrapContentLinearLayoutManager
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.UploadAdapter
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel
import com.dalrivio.veflow.widget.LineProView

class UploadFragment : BaseFragment() {

    /**
     * Set only when the host context implements OnDraftListener; when set, back presses go to its
     * onCancel instead of the base handling.
     */
    private var mListener: OnDraftListener? = null

    private var mUploadAdapter: UploadAdapter? = null

    /**
     * 草稿-空列表提示
     */
    private var mNotMedia: View? = null

    /**
     * Set once the view is destroyed and cleared when a new view is set up. The progress observer
     * is bound to the view's lifecycle; this flag also keeps it from calling requireView(), which
     * would throw after the view is gone.
     */
    private var mIsOnDestroy = false

    /**
     * Scoped to the activity, so it is the same instance other fragments of that activity get;
     * lazy access needs the fragment to be attached.
     */
    private val mHomeViewModel: HomeViewModel by lazy {
        ViewModelProvider(requireActivity())[HomeViewModel::class.java]
    }

    private val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity())[BackupViewModel::class.java]
    }

    companion object {
        @JvmStatic
        fun newInstance() = UploadFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_upload
    }

    override fun init() {
        // Reset here because the same fragment instance can get a fresh view after onDestroyView
        // has set the flag.
        mIsOnDestroy = false
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }
        initView()
        initDraft()
        // A non-null value shows the bar with totalSize as its maximum and refreshes that item's
        // row; null hides the bar, redraws the whole list and shows the empty prompt if uploadList
        // is empty.
        mBackupViewModel.uploadProgressLiveData.observe(viewLifecycleOwner) {
            if (!mIsOnDestroy) {
                it?.let {
                    requireView().findViewById<LineProView>(R.id.progress).visibility = View.VISIBLE
                    requireView().findViewById<LineProView>(R.id.progress).maxProgress = it.totalSize
                    requireView().findViewById<LineProView>(R.id.progress).progress = it.progress
                    mUploadAdapter?.refreshItem(it)
                } ?: run {
                    requireView().findViewById<LineProView>(R.id.progress).visibility = View.INVISIBLE
                    mUploadAdapter?.notifyDataSetChanged()
                    if (mBackupViewModel.uploadList.size <= 0) {
                        draftNull()
                    }
                }
            }
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.btnExport).visibility =
            View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            this.onBackPressed()
        }
    }

    /**
     * 草稿任务列表
     */
    private fun initDraft() {
        mUploadAdapter = UploadAdapter(mBackupViewModel.uploadList)
        with(requireView().findViewById<RecyclerView>(R.id.rvDraft)) {
            layoutManager = WrapContentLinearLayoutManager(
                requireContext(), RecyclerView.VERTICAL, false
            )
            adapter = mUploadAdapter
        }

        mUploadAdapter?.addChildClickViewIds(R.id.ivStatue)
        // Only clicks on the ivStatue child registered above reach this listener.
        mUploadAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivStatue) {
                mUploadAdapter?.getItem(position)?.let {
                    // WAIT and FAIL_AGAIN items are removed and the draft list refreshed; a FAIL
                    // item becomes FAIL_AGAIN with failNum raised by one and uploading restarts,
                    // so tapping it again while it is still FAIL_AGAIN deletes it.
                    if (it.uploadStatue == UploadStatue.WAIT) {
                        mBackupViewModel.deleteUpload(it)
                        mHomeViewModel.freshDraft()
                    } else if (it.uploadStatue == UploadStatue.FAIL_AGAIN) {
                        mBackupViewModel.deleteUpload(it)
                        mHomeViewModel.freshDraft()
                    } else if (it.uploadStatue == UploadStatue.FAIL) {
                        it.uploadStatue = UploadStatue.FAIL_AGAIN
                        it.failNum++
                        mBackupViewModel.startUpload()
                    }
                    // Runs for every status, including ones that take no action above.
                    mUploadAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returns 0 after handing the cancel to the listener; without a listener the base result is
     * returned.
     */
    override fun onBackPressed(): Int {
        mListener?.let {
            it.onCancel(this)
        } ?: let {
            return super.onBackPressed()
        }
        return 0
    }

    /**
     * 草稿-显示空列表提示
     */
    private fun draftNull() {
        // A ViewStub can be inflated only once, so the first call inflates it and sets the prompt
        // text, and later calls only make it visible again.
        if (null == mNotMedia) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
            requireView().findViewById<TextView>(R.id.tvPrompt)?.text =
                getString(R.string.flow_draft_upload_none)
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mIsOnDestroy = true
        // Cleared so that the next view's own stub is inflated rather than reusing a view from the
        // destroyed layout.
        mNotMedia = null
    }
}

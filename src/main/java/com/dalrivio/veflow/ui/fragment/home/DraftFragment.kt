/*
 * Shows the saved drafts in a two-column staggered grid and lets the user open, export, rename and
 * delete them, delete several at once, and see how many drafts can be backed up. The draft list
 * lives in the activity-scoped HomeViewModel. init builds the adapter from getDraftList, observes
 * draftLiveData, stores a copy of each emission back through setDraftList and refreshes the grid,
 * then calls freshDraft to load. Grid clicks either change the multi-select state kept on the
 * adapter or reach the host through OnDraftListener. Menu actions act on currentDraft, which the
 * click handlers set first.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.ProjectDraftAdapter
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel
import com.dalrivio.veflow.widget.dialog.RenameDialog
import com.dalrivio.veflow.widget.dialog.SelectDialog

class DraftFragment : BaseFragment() {
    private lateinit var mDraftAdapter: ProjectDraftAdapter
    /**
     * Set only when the context implements OnDraftListener; otherwise it stays null and backup,
     * export and open requests are silently dropped.
     */
    private var mListener: OnDraftListener? = null

    private var mRenameDialog: RenameDialog? = null
    /**
     * Scoped to the activity, so other screens of the same activity share this instance; being
     * lazy, it is first resolved inside init, after the fragment is attached.
     */
    private val mHomeViewModel by lazy {
        ViewModelProvider(requireActivity())[HomeViewModel::class.java]
    }
    private val mBackupViewModel by lazy {
        ViewModelProvider(requireActivity())[BackupViewModel::class.java]
    }
    private var mSelectDialog: SelectDialog? = null
    private var mNotMedia: View? = null
    private var mBackupView: View? = null
    /**
     * Text shown by draftNull in the empty-state view; it is filled from flow_draft_none near the
     * end of init.
     */
    private var mNullPrompt: String? = null
    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_draft
    }

    override fun init() {
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }
        // Reset because the same fragment can get a new view after onDestroyView set this to true.
        mIsDestroy = false
        // Must come before observe, since the observer calls notifyDataSetChanged on the lateinit
        // adapter.
        initDraft()
        mHomeViewModel.draftLiveData.observe(viewLifecycleOwner) { draftList: List<Draft>? ->
            if (!mIsDestroy) {
                // A null emission is treated like an empty result: the empty state is shown and
                // the view model gets an empty list.
                if (draftList == null) {
                    draftNull()
                    mHomeViewModel.setDraftList(ArrayList())
                } else if (draftList.isEmpty()) {
                    draftNull()
                    if (mBackupView != null) {
                        mBackupView?.visibility = View.GONE
                    }
                    mHomeViewModel.setDraftList(ArrayList())
                    requireView().findViewById<TextView>(R.id.tvBackup).text =
                        getString(R.string.flow_backup_num, 0)
                    requireView().findViewById<Button>(R.id.btnBackup).isEnabled = false
                } else {
                    mNotMedia?.visibility = View.GONE
                    // A copy is stored, so the view model holds its own mutable list rather than
                    // the emitted one.
                    val drafts: MutableList<Draft> = ArrayList()
                    drafts.addAll(draftList)
                    mHomeViewModel.setDraftList(drafts)
                    mBackupView?.visibility = View.VISIBLE
                    // Backup count is the number of drafts where isCancelCloud is true, minus the
                    // size of uploadList, floored at 0. With 5 such drafts and 2 uploads the label
                    // shows 3 and the button is enabled; with 1 draft and 3 uploads it shows 0 and
                    // the button is disabled.
                    val draftNum = drafts.count {
                        it.isCancelCloud()
                    }
                    val backupNum =
                        Math.max(draftNum - mBackupViewModel.uploadList.size, 0)
                    requireView().findViewById<TextView>(R.id.tvBackup).text =
                        getString(R.string.flow_backup_num, backupNum)
                    requireView().findViewById<Button>(R.id.btnBackup).isEnabled = backupNum > 0
                }
                mDraftAdapter.notifyDataSetChanged()
            }
        }
        // A ViewStub can be inflated only once and is removed from the layout afterwards, so the
        // inflated view is cached; onDestroyView clears it so a new view inflates its own stub.
        if (mBackupView == null) {
            mBackupView = requireView().findViewById<ViewStub>(R.id.backup).inflate()
        } else if (mBackupView != null) {
            mBackupView?.visibility = View.VISIBLE
        }
        // tvBackup and btnBackup exist only after the backup stub is inflated. Until the first
        // emission the count is 0 and the button is disabled.
        requireView().findViewById<TextView>(R.id.tvBackup).text =
            getString(R.string.flow_backup_num, 0)
        requireView().findViewById<Button>(R.id.btnBackup).isEnabled = false
        requireView().findViewById<Button>(R.id.btnBackup).setOnClickListener{
            mListener?.onClickBackup()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Passes a copy of the selection to deleteDraftList. Afterwards it always leaves
        // multi-select mode and hides the button, even when nothing was selected.
        requireView().findViewById<FloatingActionButton>(R.id.btnDelete).setOnClickListener{
            if (mDraftAdapter.multipleList.size > 0 ) {
                val list: MutableList<Draft> = ArrayList()
                list.addAll(mDraftAdapter.multipleList)
                mHomeViewModel.deleteDraftList(list)
            }
            mDraftAdapter.mMultipleChoice = false
            requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mNullPrompt = getString(R.string.flow_draft_none)
        // Results arrive through the draftLiveData observer registered above.
        mHomeViewModel.freshDraft()
    }

    /**
     * Returns 0 when the back press only ends multi-select mode; otherwise the base class decides.
     * The isInitialized check covers back presses that come before init has run.
     */
    override fun onBackPressed(): Int {
        if (this::mDraftAdapter.isInitialized) {
           if (mDraftAdapter.mMultipleChoice) {
               mDraftAdapter.mMultipleChoice = false
               requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                   View.GONE
               return 0
           }
        }
        return super.onBackPressed()
    }


    /**
     * Shows the empty-state view, inflating its stub on first use and later just making it visible
     * again.
     */
    private fun draftNull() {
        if (mNotMedia == null) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else if (mNotMedia != null) {
            mNotMedia?.visibility = View.VISIBLE
        }
        val tvPrompt = requireView().findViewById<TextView>(R.id.tvPrompt)
        if (tvPrompt != null) {
            tvPrompt.text = mNullPrompt
        }
    }

    private var mIsDestroy = false
    /**
     * After this, mIsDestroy makes the observer ignore emissions, and the stub views are dropped
     * so the next init inflates fresh ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mIsDestroy = true
        mBackupView = null
        mNotMedia = null
    }

    private fun initDraft() {
        mDraftAdapter = ProjectDraftAdapter(mHomeViewModel.getDraftList())
        val rvDraft =
            requireView().findViewById<RecyclerView>(R.id.rvDraft)
        rvDraft.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        rvDraft.adapter = mDraftAdapter
        // Only these child ids are sent to the child-click listener below.
        mDraftAdapter.addChildClickViewIds(R.id.ivMore, R.id.btnChoice)
        mDraftAdapter.setOnItemChildClickListener { adapter, view, position ->
            val draft = mDraftAdapter.getItem(position)
            if (view.id == R.id.ivMore) {
                // currentDraft must be set before the menu opens, because every menu action reads
                // it.
                mHomeViewModel.setCurrent(draft)
                showMenuDialog()
            } else if (view.id == R.id.btnChoice) {
                mDraftAdapter.addChoice(draft)
                // The delete button is visible only while multipleList is non-empty after
                // addChoice.
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    if (mDraftAdapter.multipleList.size > 0) View.VISIBLE else View.GONE
            }
        }

        mDraftAdapter.setOnItemClickListener { adapter, view, position ->
            val draft = mDraftAdapter.getItem(position)
            // In multi-select mode a tap changes the selection instead of opening the draft.
            if (mDraftAdapter.mMultipleChoice){
                mDraftAdapter.addChoice(draft)
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                   if( mDraftAdapter.multipleList.size > 0) View.VISIBLE else View.GONE
            }else{
                mHomeViewModel.setCurrent(draft)
                onSelectedDraft(mDraftAdapter.getItem(position))
            }
        }

        // A long press toggles multi-select mode. Entering it selects the pressed draft and shows
        // the delete button; leaving it only hides the button. Returning true consumes the event.
        mDraftAdapter.setOnItemLongClickListener { adapter, view, position ->
            mDraftAdapter.mMultipleChoice = !mDraftAdapter.mMultipleChoice
            if (mDraftAdapter.mMultipleChoice){
                val draft = mDraftAdapter.getItem(position)
                mDraftAdapter.addChoice(draft)
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    View.GONE
            }
            true
        }
    }

    /**
     * Only the draft id goes to the host; with no listener, nothing happens.
     */
    private fun onSelectedDraft(draft: Draft) {
        mListener?.onClickFlow(draft.id)
    }


    /**
     * Returns early if a rename dialog is already showing. A confirmed name is written into
     * currentDraft in place and saved with updateDraft; if currentDraft is null, the dialog just
     * closes.
     */
    private fun renameDialog()  {
        if (mRenameDialog?.isShowing == true){
            return
        }
        mRenameDialog =
            RenameDialog.Builder(requireContext()).apply {
                setName(mHomeViewModel.currentDraft.value?.name)
                setListener(object: RenameDialog.OnClickRenameListener{
                    override fun cancel() {
                        mRenameDialog?.dismiss()
                    }

                    override fun changeName(name: String) {
                        mRenameDialog?.dismiss()
                        val value = mHomeViewModel.currentDraft.value
                        if (value != null) {
                            value.name = name
                            mHomeViewModel.updateDraft(value)
                        }
                    }
                })
            }.create().apply {
                show()
            }
    }

    /**
     * Options are added in the order export, edit, rename, delete. onSelect maps indices 0 to 3
     * onto that order, which assumes all four drawables loaded.
     */
    private fun showMenuDialog() {
        if (mSelectDialog?.isShowing == true){
            return
        }

        val options: MutableList<SelectDialog.SelectOption> =
            ArrayList()
        val export =  ContextCompat.getDrawable(requireContext(), R.drawable.flow_ic_home_export)
        if (export != null) {
            // A drawable has empty bounds until they are set, so each icon is sized to its
            // intrinsic width and height.
            export.setBounds(0, 0, export.intrinsicWidth, export.intrinsicHeight)
            options.add(
                SelectDialog.SelectOption(
                    getString(R.string.flow_menu_export),
                    export
                )
            )
        }
        val go =  ContextCompat.getDrawable(requireContext(), R.drawable.flow_ic_home_go)
        if (go != null) {
            go.setBounds(0, 0, go.intrinsicWidth, go.intrinsicHeight)
            options.add(SelectDialog.SelectOption(getString(R.string.flow_menu_edit), go))
        }
        val rename =  ContextCompat.getDrawable(requireContext(), R.drawable.flow_ic_home_rename)
        if (rename != null) {
            rename.setBounds(0, 0, rename.intrinsicWidth, rename.intrinsicHeight)
            options.add(
                SelectDialog.SelectOption(
                    getString(R.string.flow_menu_rename),
                    rename
                )
            )
        }
        val delete =  ContextCompat.getDrawable(requireContext(), R.drawable.flow_ic_home_delete)
        if (delete != null) {
            delete.setBounds(0, 0, delete.intrinsicWidth, delete.intrinsicHeight)
            options.add(
                SelectDialog.SelectOption(
                    getString(R.string.flow_menu_delete),
                    delete
                )
            )
        }
        mSelectDialog =
            SelectDialog.Builder(requireContext()).apply{
                setOption(options)
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                setListener(object: SelectDialog.OnClickSelectListener{
                    override fun onSelect(index: Int) {
                        // The dialog is dismissed before the chosen action runs; a rename opens
                        // its own dialog.
                        mSelectDialog?.dismiss()

                        if (index == 0) {
                            mListener?.onClickExport()
                        } else if (index == 1) {
                            val value = mHomeViewModel.currentDraft.value
                            if (value != null) {
                              onSelectedDraft(value)
                            }
                        } else if (index == 2) {
                            renameDialog()
                        } else if (index == 3) {
                            val value = mHomeViewModel.currentDraft.value
                            if (value != null) {
                                // The draft is removed from the adapter at once and then deleted
                                // through the view model.
                                mDraftAdapter.remove(value)
                                mHomeViewModel.deleteDraft(value)
                            }
                        }
                    }

                })
            }.create().apply {
                show()
            }
    }

    companion object {
        /**
         * Lets Java callers write DraftFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): DraftFragment {
            return DraftFragment()
        }
    }
}

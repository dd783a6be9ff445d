/*
 * Lists saved watermarked videos from the local database in a two-column grid and lets the user
 * open, share, inspect, rename or delete each one. initViews loads the rows into videoList,
 * toggles the empty-state text, then binds FileAdapter over that same list. Each tap first goes
 * through the storage permission check. A request code then picks either the external player or
 * the bottom menu. Menu edits change the file, the database row, videoList and the adapter
 * together, so positions stay aligned across all four.
 */
package com.solnero.androidwatermark.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.FileAdapter
import com.solnero.androidwatermark.base.BaseDialog2
import com.solnero.androidwatermark.base.BaseFragment
import com.solnero.androidwatermark.data.VideoEntity
import com.solnero.androidwatermark.data.local.AppDatabase
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.MediaUtil
import java.io.File

class VideoListFragment  : BaseFragment() {
    /**
     * Built in initViews over videoList itself, so every set or remove made here must be followed
     * by a matching notify call.
     */
    private lateinit var fileAdapter: FileAdapter
    /**
     * List positions match the adapter positions received from click callbacks. An entry is
     * changed only after the file operation behind it succeeds.
     */
    private val videoList = ArrayList<VideoEntity>()
    /**
     * Request code carried through the permission flow: 0 opens the video, and menuAction (1)
     * shows the item menu.
     */
    private val openAction: Int = 0
    private val menuAction: Int = 1

    override fun getLayoutId() = R.layout.fragment_video_list_layout

    override fun initViews(savedInstanceState: Bundle?, mRootView: View) {

        val gridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = DefaultItemAnimator()


        // Loaded once when the views are created. Later renames and deletes patch this list in
        // place instead of reloading it.
        videoList.addAll(AppDatabase.getInstance(context).watermarkDao().getAll())
        // Runs before the adapter exists, which is fine because it reads only videoList and the
        // empty-state view.
        refresh()

        fileAdapter = FileAdapter(requireContext(), videoList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = fileAdapter

        // Tapping the name opens the menu and tapping the item opens the video. Both paths go
        // through checkPermissionAndRun first.
        fileAdapter.setListener(object : FileAdapter.OnItemClickListener2 {
            override fun onItemNameClick(position: Int) {
                checkPermissionAndRun(menuAction, position)
            }

            override fun onClickItem(position: Int) {
                checkPermissionAndRun(openAction, position)
            }
        })
    }

    fun requestPermissionThen(requestCode: Int, position: Int) {
        // The callback is set before the request, so on grant the request code and position given
        // here choose the action.
        PermissionHelper.setCallback(object : PermissionHelper.PermissionCallback {
            override fun authorizationSuccess() {
                if (openAction == requestCode) {
                    openVideo(position)
                } else if (menuAction == requestCode) {
                    showItemMenu(position)
                }
            }

            override fun authorizationFailure() {
            }

        })
        PermissionHelper.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    fun refresh() {
        // Shows the empty-state text only when no videos remain. It is called after loading and
        // after each successful delete.
        if (videoList.size <= 0) {
            requireView().findViewById<TextView>(R.id.tv_no_content).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_no_content).visibility = View.GONE
        }
    }

    /**
     * Builds a full-width bottom dialog whose share, info, rename and delete entries all act on
     * the video captured at this position.
     */
    fun showMenuDialog(position: Int) {
        val video = videoList.get(position)
        val dialog = BaseDialog2(requireContext(), R.style.bottomDialog)
        val inflate = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_menu, null)
        inflate.findViewById<TextView>(R.id.tv_share).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(Intent.ACTION_SEND)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val fileUri = androidx.core.content.FileProvider.getUriForFile(requireContext(), "com.solnero.androidwatermark.fileProvider", File(video.filePath))
                intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(video.filePath)))
            }
            intent.setType("video/mp4")
            startActivity(Intent.createChooser(intent, getString(R.string.send_to)))
        }
        inflate.findViewById<TextView>(R.id.tv_info).setOnClickListener {
            dialog.dismiss()
            ConfirmDialog().showPathDialog(requireContext(), video.filePath)
        }
        // Names of all listed videos are handed to the rename dialog along with the current name.
        val nameList = ArrayList<String>()
        for (video in videoList) {
            nameList.add(video.fileName)
        }
        inflate.findViewById<TextView>(R.id.tv_rename).setOnClickListener {
            ConfirmDialog().showRenameDialog(requireContext(), video.fileName!!, object : ConfirmDialog.PathPickListener {
                override fun onPathPicked(pathName: String) {
                    if (FileUtil.renameFile(video.filePath, pathName)) {
                        showToast(getString(R.string.after_a_successful))
                        // The extension comes from the old path, so fileName must be set before
                        // filePath changes. For /sdcard/a/clip.mp4 renamed to new, fileName
                        // becomes new.mp4 and filePath becomes /sdcard/a/new.mp4.
                        video.fileName = pathName + video.filePath!!.substring(video.filePath!!.lastIndexOf("."), video.filePath!!.length)
                        video.filePath = video.filePath!!.substring(0, video.filePath!!.lastIndexOf("/") + 1) + pathName + video.filePath!!.substring(video.filePath!!.lastIndexOf("."), video.filePath!!.length)

                        AppDatabase.getInstance(context).watermarkDao().update(video)
                        videoList.set(position, video)
                        fileAdapter.notifyItemChanged(position)
                    } else {
                        showToast(getString(R.string.after_failure))
                    }
                }

            }, nameList)
            // The menu closes right after the rename dialog opens. The result arrives later
            // through onPathPicked.
            dialog.dismiss()
        }
        inflate.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            dialog.dismiss()
            // The database row and list entry are removed only after the file itself is deleted.
            // refresh then reveals the empty text if this was the last video.
            if (FileUtil.deleteFile(video.filePath)) {
                showToast(getString(R.string.delete_the_succeed))
                AppDatabase.getInstance(context).watermarkDao().delete(video)

                videoList.removeAt(position)
                fileAdapter.notifyItemRemoved(position)
                refresh()
            } else {
                showToast(getString(R.string.delete_failed))
            }
        }
        dialog.setContentView(inflate)
        dialog.show()
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)//可设置dialog的位置
        val lp = dialog.window!!.attributes
        lp.width = (requireContext().resources.displayMetrics.widthPixels) //宽度为屏幕宽度
        dialog.window!!.attributes = lp
    }


    /**
     * Without the permission, an explanation dialog shows first and its callback starts the
     * request. With it, the request runs at once, so both cases reach the action through the
     * PermissionHelper callback.
     */
    fun checkPermissionAndRun(requestCode: Int, position: Int) {
        if (!PermissionHelper.hasPermissions(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionExplainDialogGenerator.createDialogForPermissions(
                requireContext(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                ""
            ) {
                requestPermissionThen(requestCode, position)
            }.show(childFragmentManager, "PermissionExplainDialog")
        } else requestPermissionThen(requestCode, position)
    }

    /**
     * Only a file that passes MediaUtil.isValidVideo goes to an external player. Otherwise a
     * damaged-file toast appears.
     */
    private fun openVideo(position: Int) {
        if (MediaUtil.isValidVideo(videoList.get(position).filePath)) {
            val intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val fileUri = androidx.core.content.FileProvider.getUriForFile(requireContext(), "com.solnero.androidwatermark.fileProvider", File(videoList[position].filePath))
                intent.setDataAndType(fileUri, "video/*")
            } else {
                // Pre-N branch: a plain file URI is built from the stored path.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val fileUri = Uri.parse("file://" + videoList[position].filePath)
                intent.setDataAndType(fileUri, "video/*")
            }
            requireContext().startActivity(intent)
        } else {
            showToast(getString(R.string.file_is_damaged))
        }
    }

    private fun showItemMenu(position: Int) {
        // Uses the same validity check as openVideo, so the menu opens only for files that pass
        // it.
        if (MediaUtil.isValidVideo(videoList.get(position).filePath)) {
            showMenuDialog(position)
        } else {
            showToast(getString(R.string.file_is_damaged))
        }
    }
}

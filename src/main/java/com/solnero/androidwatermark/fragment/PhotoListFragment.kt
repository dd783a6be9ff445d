/*
 * Shows the image records loaded from the local database in a two-column grid and lets the user
 * view, share, open, rename or delete each file. Every tap goes through ensureWritePermission,
 * which may first show an explanation dialog, then requestWritePermission, whose success callback
 * uses a type code to pick openImage or the validity check followed by the bottom menu. listImage
 * is the one list shared with FileAdapter, so each rename or delete edits it in place, updates the
 * database row and notifies the adapter at the same position. refresh keeps the empty-state text
 * in step with the list size.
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
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.FileAdapter
import com.solnero.androidwatermark.base.BaseDialog2
import com.solnero.androidwatermark.base.BaseFragment
import com.solnero.androidwatermark.data.ImageEntity
import com.solnero.androidwatermark.data.local.AppDatabase
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.MediaUtil
import java.io.File

class PhotoListFragment : BaseFragment() {

    /**
     * Type code meaning "open the image in an external viewer"; it is compared against the type
     * carried through the permission flow.
     */
    private var currentType = 0

    /**
     * Type code meaning "check the file and show the bottom menu"; after permission is granted,
     * any type other than these two does nothing.
     */
    private val defaultType = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_list
    }

    /**
     * Backing list handed to FileAdapter by reference, so positions here and in the adapter must
     * stay identical.
     */
    private val listImage = ArrayList<ImageEntity>()

    private lateinit var fileAdapter: FileAdapter

    override fun initViews(savedInstanceState: Bundle?, view: View) {
        val linearLayoutManager = GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .setLayoutManager(linearLayoutManager)
        //设置item增加\移除动画
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .setItemAnimator(DefaultItemAnimator())
        //初始化数据
        listImage.addAll(AppDatabase.getInstance(requireContext()).localDao().getAll())

        // Called before the adapter exists; it reads only listImage, so the empty-state text
        // already matches the rows just loaded.
        refresh()
        fileAdapter = FileAdapter(requireContext(), listImage)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setAdapter(fileAdapter)
        // Name taps lead to the menu (defaultType) and whole-item taps lead to the viewer
        // (currentType).
        fileAdapter.setListener(object : FileAdapter.OnItemClickListener2 {
            override fun onItemNameClick(position: Int) {
                ensureWritePermission(defaultType, position)
            }

            override fun onClickItem(position: Int) {
                ensureWritePermission(currentType, position)
            }
        })
    }

    /**
     * Guards the menu: a file that MediaUtil does not accept as an image only produces the
     * damaged-file toast.
     */
    private fun onImageTapped(position: Int) {
        if (MediaUtil.instance.isValidImage(listImage[position].filePath)) {
            showMenuDialog(position)
        } else {
            showToast(getString(R.string.file_is_damaged))
        }
    }

    /**
     * The callback is registered before requestPermissions so it is in place when the result
     * arrives; a denial leaves the screen unchanged.
     */
    fun requestWritePermission(type: Int, position: Int) {
        PermissionHelper.instance.apply {
            setCallback(object : PermissionHelper.PermissionCallback {
                override fun authorizationSuccess() {
                    // Example: an item tap passes 0, which matches currentType, so the image
                    // opens; a name tap passes 1, which matches defaultType, so the menu appears.
                    if (currentType == type) {
                        openImage(position)
                    } else if (defaultType == type) {
                        onImageTapped(position)
                    }
                }

                override fun authorizationFailure() {
                }

            })
            requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    private fun openImage(position: Int) {
        if (MediaUtil.instance.isValidImage(listImage[position].filePath)) {
            val intent = Intent(Intent.ACTION_VIEW)
            // The read grant lets the receiving viewer open the content URI without storage access
            // of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(
                    FileProvider.getUriForFile(
                        requireContext(),
                        "com.solnero.androidwatermark.fileProvider",
                        File(listImage[position].filePath)
                    ), "image/*"
                )
            } else {
                intent.setDataAndType(
                    Uri.parse("file://" + listImage[position].filePath),
                    "image/*"
                )
            }
            requireContext().startActivity(intent)
        } else {
            showToast(getString(R.string.file_is_damaged))
        }
    }

    fun refresh() {
        // The empty-state text is shown only when no records remain.
        if (listImage.size <= 0) {
            requireView().findViewById<TextView>(R.id.tv_no_content).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_no_content).visibility = View.GONE
        }
    }

    /**
     * When the permission is already held, the request is made directly; otherwise an explanation
     * dialog is shown first and its confirm action makes the same request.
     */
    fun ensureWritePermission(type: Int, position: Int) {
        PermissionHelper.instance.run {
            if (hasPermissions(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestWritePermission(type, position)
            } else {
                var dialog = PermissionExplainDialogGenerator.createDialogForPermissions(
                    requireContext(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    "",
                ) {
                    requestWritePermission(type, position)
                }
                dialog.show(getChildFragmentManager(), "PermissionExplainDialog");
            }
        }
    }

    /**
     * Bottom menu dialog for the image at [position]
     * @param position
     */
    fun showMenuDialog(position: Int) {
        // The entity and position are captured once here, and every menu action below acts on
        // them, so they assume the list has not shifted while the dialog is open.
        val task: ImageEntity = listImage[position]
        val dialog = BaseDialog2(requireContext(), R.style.BaseAlertDialog)
        val view =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_dialog_file_menu, null)
        val tvShare = view.findViewById<TextView>(R.id.tv_share)
        tvShare.setOnClickListener {
            dialog.dismiss()
            val share = Intent(Intent.ACTION_SEND)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The read grant is set only on the content-URI branch; the older branch shares a
                // plain file URI.
                share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                share.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        requireContext(),
                        "com.solnero.androidwatermark.fileProvider",
                        File(
                            task.filePath
                        )
                    )
                )
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(task.filePath)))
            }
            share.type = "image/*"
            startActivity(Intent.createChooser(share, getString(R.string.file_share)))
        }
        val tvOpen = view.findViewById<TextView>(R.id.tv_open)
        tvOpen.setOnClickListener {
            dialog.dismiss()
            ConfirmDialog().openFile(requireContext(), task.filePath)
        }
        // Every current file name, this one included, is handed to the rename dialog.
        val filterList: ArrayList<String> = ArrayList()
        for (task1 in listImage) {
            filterList.add(task1.fileName)
        }
        val tvRename = view.findViewById<TextView>(R.id.tv_rename)
        tvRename.setOnClickListener {
            val confirmDialog = ConfirmDialog()
            confirmDialog.showRenameDialog(
                requireContext(),
                task.fileName,
                object : ConfirmDialog.PathPickListener {
                    override fun onPathPicked(pathName: String) {
                        val isSuccess: Boolean = FileUtil.getInstance()
                            .renameFile(task.filePath, pathName)
                        if (isSuccess) {
                            showToast(getString(R.string.after_a_successful))
                            // The new name keeps the old extension and directory. Example:
                            // filePath /sdcard/WM/a.jpg renamed to b gives suffix .jpg, fileName
                            // b.jpg and filePath /sdcard/WM/b.jpg.
                            val suffix = task.filePath.substring(
                                task.filePath.lastIndexOf("."),
                                task.filePath.length
                            )
                            val file: String = pathName + suffix
                            task.fileName = file
                            val path: String = task.filePath.substring(
                                0,
                                task.filePath.lastIndexOf("/") + 1
                            )
                            // The right-hand side is evaluated before the assignment, so the
                            // suffix still comes from the old path.
                            task.filePath = path + pathName + task.filePath.substring(
                                task.filePath.lastIndexOf("."),
                                task.filePath.length
                            )
                            // The database row is updated after the entity fields change, then the
                            // adapter redraws only that position.
                            AppDatabase.getInstance(requireContext()).localDao().update(task)
                            listImage[position] = task
                            fileAdapter.notifyItemChanged(position)
                        } else {
                            showToast(getString(R.string.after_failure))
                        }
                    }
                },
                filterList
            )
            dialog.dismiss()
        }
        val tvDelete = view.findViewById<TextView>(R.id.tv_delete)
        tvDelete.setOnClickListener {
            dialog.dismiss()
            // The file is removed first; the database row, list entry and adapter item are dropped
            // only if that succeeds, and refresh then shows the empty text if this was the last
            // item.
            val isSuccess = FileUtil.getInstance().deleteFile(task.filePath)
            if (isSuccess) {
                showToast(getString(R.string.delete_the_succeed))
                AppDatabase.getInstance(requireContext()).localDao().delete(task)
                listImage.removeAt(position)
                fileAdapter.notifyItemRemoved(position)
                refresh()
            } else {
                showToast(getString(R.string.delete_failed))
            }
        }
        // 设置布局
        dialog.setContentView(view)
        // Window attributes are adjusted after show(): the dialog is pinned to the bottom and
        // stretched to the full screen width in pixels.
        dialog.show()
        val window: Window = dialog.window!!
        window.setGravity(Gravity.BOTTOM) //底部
        val lp: WindowManager.LayoutParams = dialog.window!!.getAttributes()
        lp.width = requireContext().getResources().getDisplayMetrics().widthPixels
        dialog.window!!.setAttributes(lp)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

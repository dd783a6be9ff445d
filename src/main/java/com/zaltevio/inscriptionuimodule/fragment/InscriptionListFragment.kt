/*
 * Shows the saved prompt lines in a list and routes each row's buttons to reading,
 * floating-window, recording, editing or deletion. initView adds a welcome entry once per install,
 * guarded by a SharedPreferences flag. It then loads all rows into one local list that the adapter
 * and every click callback share, and subscribes to the "REFRESH" event channel. A delete posts to
 * that channel, and the observer reloads the same list from the DAO and redraws it, so the list
 * and the database are kept in step only through that event.
 */
package com.zaltevio.inscriptionuimodule.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bravotra.vecameradewatermark.VECameraInitializer
import com.bravotra.vecameradewatermark.activity.TempromRecorderActivity
import com.welbetec.framekt.base.BaseViewModel
import com.solnero.recorder.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zaltevio.inscriptionuimodule.InscriptionUitl
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.activity.EditInscriptionActivity
import com.zaltevio.inscriptionuimodule.activity.InscriptionDetailActivity
import com.zaltevio.inscriptionuimodule.activity.WindowPermissionActivity
import com.zaltevio.inscriptionuimodule.adapter.InscriptionListAdapter
import com.zaltevio.inscriptionuimodule.databinding.FragmentInscriptionListBinding
import com.zaltevio.inscriptionuimodule.db.LinesBeanDao
import com.zaltevio.inscriptionuimodule.db.LinesDatabase
import com.zaltevio.inscriptionuimodule.model.AuthorityEntity
import com.zaltevio.inscriptionuimodule.model.LinesBean
import com.zaltevio.inscriptionuimodule.model.LiveDataBusEntity
import com.zaltevio.inscriptionuimodule.permission.ToolsDispenseEnum
import com.zaltevio.inscriptionuimodule.suspension.FloatingControlService
import com.zaltevio.inscriptionuimodule.suspension.ScreenSizeHelper
import com.zaltevio.inscriptionuimodule.utils.DialogUtils
import com.zaltevio.inscriptionuimodule.utils.PermissionUtils

class InscriptionListFragment : BaseFragment<BaseViewModel, FragmentInscriptionListBinding>() {

    private lateinit var inscriptionListAdapter: InscriptionListAdapter
    /**
     * Set in initView; the click callbacks and the refresh observer use it, so nothing may touch
     * it before initView runs.
     */
    lateinit var linesDatabase: LinesDatabase
    lateinit var linesBeanDao: LinesBeanDao

    companion object {
        /**
         * Takes no arguments, so the fragment gets no arguments bundle.
         */
        fun createInstance(): InscriptionListFragment {
            return InscriptionListFragment()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val sp = requireActivity().getSharedPreferences("inscription", Context.MODE_PRIVATE)
        linesDatabase = LinesDatabase.getDatabase(requireActivity())
        linesBeanDao = linesDatabase.getLinesBeanDao()
        // The flag defaults to false, so the first run inserts one welcome row and later runs skip
        // this block.
        if (!sp.getBoolean("addLines", false)) {
            val editor = sp.edit()
            editor.putBoolean("addLines", true);
            editor.apply();
            val name = getString(R.string.welcome_teleprompter)
            val describe = getString(R.string.welcome_teleprompter_describe)
            val linesBean = LinesBean.getLinesBean(name, describe)
            linesBeanDao.insert(linesBean)
        }
        // This single list instance is held by the adapter and the callbacks, and the observer
        // clears and refills it in place, so positions from the adapter index into the current
        // data.
        val lines = ArrayList<LinesBean>()
        // The !! throws if the DAO returns null instead of a list.
        lines.addAll(linesBeanDao.getAll()!!)
        inscriptionListAdapter = InscriptionListAdapter(R.layout.item_lines, lines)
        //设置按钮的点击事件
        inscriptionListAdapter.setButtonClickListener(object :
            InscriptionListAdapter.ButtonClickListener {
            override fun onStartClick(position: Int) {
                // The dialog's three actions open the reader, the floating-window setup, or
                // short-video recording for the tapped row.
                DialogUtils.showInscriptionDialog(
                    requireActivity(),
                    inscription = {
                        //打开提词器
                        if (ScreenSizeHelper.isServiceRunning(
                                requireActivity(),
                                "com.zaltevio.inscriptionuimodule.suspension.FloatingControlService"
                            )
                        ) {
                            FloatingControlService.stop(requireActivity())
                        }
                        val intent =
                            Intent(requireActivity(), InscriptionDetailActivity::class.java)
                        intent.putExtra("id", lines[position].id)
                        startActivity(intent);
                    },
                    suspension = {
                        //查看提示悬浮球
                        WindowPermissionActivity.launch(requireActivity(), ToolsDispenseEnum.FLOATING,lines[position].id)
                    },
                    {
                        //短视频拍摄
                        PermissionUtils.checkPermission(
                            requireActivity(),
                            AuthorityEntity.AuthorityName.CAMERA_MIC
                        ) {
                            if (ScreenSizeHelper.isServiceRunning(
                                    requireActivity(),
                                    "com.zaltevio.inscriptionuimodule.suspension.FloatingControlService"
                                )
                            ) {
                                FloatingControlService.stop(requireActivity())
                            }
                            // Sets up the camera library, using the app's external files directory
                            // as its path; the !! throws when that directory is unavailable.
                            VECameraInitializer.initialize(
                                InscriptionUitl.application,
                                InscriptionUitl.application.getExternalFilesDir("")!!.path,
                                "YOUR_LICENSE_KEY"
                            )
                            val intent =
                                Intent(requireActivity(), TempromRecorderActivity::class.java)
                            // The recorder receives the row's text, while the other screens
                            // receive its id.
                            intent.putExtra("content", lines[position].content)
                            (context as Activity?)!!.startActivityForResult(intent, 9542)
                        }
                    })
            }

            // Tapping the content opens the editor for that row by id, using the same request code
            // as recording.
            override fun onContentClick(position: Int) {
                val intent = Intent(requireActivity(), EditInscriptionActivity::class.java)
                intent.putExtra("id", lines[position].id)
                (context as Activity?)!!.startActivityForResult(intent, 9542)
            }

            override fun onMoreClick(position: Int) {
                // The first lambda edits the row and the second deletes it.
                DialogUtils.showEditDialog(requireActivity(), {
                    val intent = Intent(requireActivity(), EditInscriptionActivity::class.java)
                    intent.putExtra("id", lines[position].id)
                    (context as Activity?)!!.startActivityForResult(intent, 9542)
                }, {
                    linesBeanDao.delete(lines[position])
                    // The observer below does the reload, so the adapter only changes after this
                    // post.
                    LiveEventBus.get<Any>("REFRESH").post(LiveDataBusEntity.DELETE)
                })
            }
        })
        binding.recyclerView.setAdapter(inscriptionListAdapter)
        // Bound to the fragment's lifecycle. Any posted value triggers a full reload; the payload
        // is not read.
        LiveEventBus.get<Any>("REFRESH")
                .observe(
                        this
                ) {
                    lines.clear()
                    lines.addAll(linesBeanDao.getAll()!!)
                    // The whole list is redrawn because it was replaced wholesale.
                    inscriptionListAdapter.notifyDataSetChanged()
                }


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_inscription_list
    }

    /**
     * No view model is used, so null is returned.
     */
    override fun createViewModel(): BaseViewModel? {
        return null
    }

}

/*
 * Hosts an EditInscriptionFragment for the record whose id comes in the launching intent. The
 * header's finish button writes the fragment's edited LinesBean back to the database. After
 * saving, it posts a REFRESH event and opens a save dialog with four actions: open the detail
 * screen, open the floating-window permission screen, start the camera recorder, or close. When
 * the recorder returns OK, its video path is passed back as this activity's result before it
 * finishes. Permission results go to PermissionUtils so its pending checks can go on.
 */
package com.zaltevio.inscriptionuimodule.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.bravotra.vecameradewatermark.VECameraInitializer
import com.bravotra.vecameradewatermark.activity.TempromRecorderActivity
import com.welbetec.framekt.base.BaseViewModel
import com.solnero.recorder.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zaltevio.inscriptionuimodule.InscriptionUitl
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.bindingadapter.click.setOnNotQuickClick
import com.zaltevio.inscriptionuimodule.databinding.ActivityEditInscriptionBinding
import com.zaltevio.inscriptionuimodule.db.LinesBeanDao
import com.zaltevio.inscriptionuimodule.db.LinesDatabase
import com.zaltevio.inscriptionuimodule.fragment.EditInscriptionFragment
import com.zaltevio.inscriptionuimodule.model.AuthorityEntity
import com.zaltevio.inscriptionuimodule.model.LinesBean
import com.zaltevio.inscriptionuimodule.model.LiveDataBusEntity
import com.zaltevio.inscriptionuimodule.permission.ToolsDispenseEnum
import com.zaltevio.inscriptionuimodule.utils.DialogUtils
import com.zaltevio.inscriptionuimodule.utils.PermissionUtils

class EditInscriptionActivity : BaseActivity<BaseViewModel, ActivityEditInscriptionBinding>() {
    lateinit var linesDatabase: LinesDatabase
    lateinit var linesBeanDao: LinesBeanDao
    private lateinit var editInscriptionFragment:EditInscriptionFragment
    override fun getLayoutId() = R.layout.activity_edit_inscription
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.includeHead.tvTitle.text = getString(R.string.edit_lines)
        mBinding.includeHead.tvRight.visibility = View.VISIBLE
        mBinding.includeHead.tvRight.text = getString(R.string.finish)
        // If the intent has no "id" extra, the fragment gets 0.
        editInscriptionFragment = EditInscriptionFragment.newInstance(intent.getIntExtra("id",0))
        linesDatabase = LinesDatabase.getDatabase(this)
        linesBeanDao = linesDatabase.getLinesBeanDao()
        // commitAllowingStateLoss lets the fragment be added even if the activity's state has
        // already been saved.
        supportFragmentManager.beginTransaction().add(R.id.container, editInscriptionFragment)
            .commitAllowingStateLoss()
        mBinding.includeHead.tvRight.setOnNotQuickClick {
            // updateLinesBean returns the fragment's current edit; blank or null content stops the
            // save with a toast, and nothing is written.
            val linesBean = editInscriptionFragment.updateLinesBean()
            if (linesBean.content.isNullOrBlank()) {
                Toast.makeText(this, getString(R.string.input_lines_content), Toast.LENGTH_LONG)
                    .show()
                return@setOnNotQuickClick
            }
            // Without a title, the first 10 characters of the content are used
            if (TextUtils.isEmpty(linesBean.title)) {
                // Example: content "Hello world again" gives the title "Hello worl", while content
                // "Hi" stays "Hi".
                linesBean.title = if (linesBean.content.length >= 10) {
                    linesBean.content.substring(0, 10)
                } else {
                    linesBean.content
                }
            }
            linesBeanDao.update(linesBean) //更新数据
            // The event is posted only after the row is updated, so listeners on "REFRESH" that
            // reload see the saved data.
            LiveEventBus.get<Any>("REFRESH").post(LiveDataBusEntity.UPDATE)
            DialogUtils.showSaveDialog(
                this,
                {
                    val intent = Intent(this, InscriptionDetailActivity::class.java)
                    intent.putExtra("id", linesBean.id)
                    startActivity(intent)
                }, {
                    WindowPermissionActivity.launch(
                        this,
                        ToolsDispenseEnum.FLOATING,
                        linesBean.id
                    )
                }, {
                    // The recorder starts only inside this callback, once camera and microphone
                    // permission passes, and the camera library is set up just before with the
                    // app's external files directory.
                    PermissionUtils.checkPermission(
                        this,
                        AuthorityEntity.AuthorityName.CAMERA_MIC
                    ) {
                        VECameraInitializer.initialize(
                            InscriptionUitl.application,
                            InscriptionUitl.application.getExternalFilesDir("")!!.path,
                            "YOUR-VECAMERA-LICENSE-KEY"
                        );
                        // 9542 is the request code that onActivityResult matches to read the
                        // recorded video path.
                        startActivityForResult(
                            Intent(this, TempromRecorderActivity::class.java).apply {
                                putExtra("content",linesBean.content)
                            },
                            9542
                        )
                    }
                }, {finish()})

        }
        mBinding.includeHead.ivBack.setOnNotQuickClick {
            finish()
        }
    }

    override fun createViewModel(): BaseViewModel? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result closes this screen; only request 9542 also passes the video path back, and
        // other request codes finish with no result set here.
        if(resultCode == RESULT_OK){
            if(requestCode == 9542){
                val videoPath = data!!.getStringExtra("intent_key_video_path")
                setResult(RESULT_OK, Intent().apply {
                    putExtra("intent_key_video_path",videoPath)
                })
            }
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on lets PermissionUtils run the callback held by an earlier
        // checkPermission call, such as the recorder launch.
        PermissionUtils.onRequestPermissionsResult(this,
            requestCode, permissions, grantResults)
    }
}

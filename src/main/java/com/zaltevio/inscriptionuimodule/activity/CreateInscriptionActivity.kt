/*
 * Hosts an editing fragment and, when the header's right button is tapped, saves the entered line
 * to the local database: the first tap inserts a row and later taps update that same row. After
 * each save it posts a REFRESH event and shows a dialog offering the detail page, a floating
 * window, camera recording or going back. A recording that returns successfully has its video path
 * handed back to this activity's caller. Permission results are passed on to PermissionUtils so
 * the camera check can continue.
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
import com.zaltevio.inscriptionuimodule.bindingadapter.ClickBindingAdapter
import com.zaltevio.inscriptionuimodule.databinding.ActivityCreateInscriptionBinding
import com.zaltevio.inscriptionuimodule.db.LinesBeanDao
import com.zaltevio.inscriptionuimodule.db.LinesDatabase
import com.zaltevio.inscriptionuimodule.fragment.CreateInscriptionFragment
import com.zaltevio.inscriptionuimodule.model.AuthorityEntity
import com.zaltevio.inscriptionuimodule.model.LiveDataBusEntity
import com.zaltevio.inscriptionuimodule.permission.ToolsDispenseEnum
import com.zaltevio.inscriptionuimodule.utils.DialogUtils
import com.zaltevio.inscriptionuimodule.utils.PermissionUtils

/**
 * 生成台词
 */
class CreateInscriptionActivity :
    BaseActivity<BaseViewModel, ActivityCreateInscriptionBinding>() {
    /**
     * Becomes true after the first insert, so repeated taps on the finish button update the stored
     * row instead of inserting duplicates.
     */
    private var saved: Boolean = false
    override fun getLayoutId(): Int? {
        return R.layout.activity_create_inscription
    }

    /**
     * No view model is used; the screen reads and writes through the DAO directly.
     */
    override fun createViewModel(): BaseViewModel? {
        return null
    }

    private lateinit var createInscriptionFragment: CreateInscriptionFragment
    lateinit var linesDatabase: LinesDatabase
    lateinit var linesBeanDao: LinesBeanDao

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.includeHead.tvTitle.text = getString(R.string.edit_lines)
        mBinding.includeHead.tvRight.visibility = View.VISIBLE
        mBinding.includeHead.tvRight.text = getString(R.string.finish)
        // The finish handler pulls data from this fragment through buildLinesBean, so it must be
        // created and added before that button can be used.
        createInscriptionFragment = CreateInscriptionFragment.newInstance()
        linesDatabase = LinesDatabase.getDatabase(this)
        linesBeanDao = linesDatabase.getLinesBeanDao()
        supportFragmentManager.beginTransaction()
            .add(R.id.container, createInscriptionFragment)
            .commitAllowingStateLoss()

        ClickBindingAdapter.setOnNotQuickClick(mBinding.includeHead.tvRight) {
            val bean = createInscriptionFragment.buildLinesBean()
            // Trimming makes whitespace-only content count as empty; the save stops there with a
            // toast and nothing is written.
            if (TextUtils.isEmpty(bean.content.trim().toString())) {
                Toast.makeText(this, getString(R.string.input_lines_content), Toast.LENGTH_LONG)
                    .show()
                return@setOnNotQuickClick
            }
            if (TextUtils.isEmpty(bean.title)) {
                //如果标题为空，则将台词内容的前10个字作为标题
                bean.title = if (bean.content.length >= 10) {
                    bean.content.substring(0, 10)
                } else {
                    bean.content
                }
            }
            var id = 0L
            if (!saved) {
                //当前数据未保存到数据库
                id = linesBeanDao.insert(bean)
                bean.id = id.toInt()
                saved = true
            } else {
                //当前数据已经保存到数据库，此时更新即可
                linesBeanDao.update(bean)
                // On updates the id comes from the bean, so the navigation below gets the same id
                // either way.
                id = bean.id.toLong()
            }
            // ADD is posted after both inserts and updates, so listeners refresh on every save.
            LiveEventBus.get<Any>("REFRESH")
                .post(LiveDataBusEntity.ADD)
            // Every option except shooting closes this screen at once; shooting keeps it open
            // until onActivityResult handles the recording.
            DialogUtils.showSaveDialog(this, inscription = {
                //进入台词详情页，并且关闭当前页面
                val intent = Intent(this, InscriptionDetailActivity::class.java)
                intent.putExtra("id", id.toInt())
                startActivity(intent)
                finish()
            }, suspension = {
                WindowPermissionActivity.launch(
                    this,
                    ToolsDispenseEnum.FLOATING,
                    id.toInt()
                )
                finish()
            }, shooting = {
                PermissionUtils.checkPermission(
                    this,
                    AuthorityEntity.AuthorityName.CAMERA_MIC, toDetail = {
                        VECameraInitializer.initialize(
                            InscriptionUitl.application,
                            InscriptionUitl.application.getExternalFilesDir("")!!.path,
                            "YOUR-LICENSE-KEY"
                        )
                        val intent =
                            Intent(this@CreateInscriptionActivity, TempromRecorderActivity::class.java)
                        intent.putExtra("content", bean.content)
                        startActivityForResult(intent, 0x2546)
                    }
                )
            }, back = {
                finish()
            })
        }
        ClickBindingAdapter.setOnNotQuickClick(mBinding.includeHead.ivBack) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful result closes the screen, but only request 0x2546 first copies the video
        // path into the result for the caller. A result other than RESULT_OK leaves the screen
        // open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x2546) {
                //将录制好的视频路径返回给上一页
                val path = data!!.getStringExtra("intent_key_video_path")
                val intent = Intent()
                intent.putExtra("intent_key_video_path", path)
                setResult(RESULT_OK, intent)
            }
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on lets the CAMERA_MIC check started by the shooting option run its
        // toDetail callback once the user answers.
        PermissionUtils.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
    }
}

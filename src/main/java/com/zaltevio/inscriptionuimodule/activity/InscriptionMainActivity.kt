/*
 * Shows the script list screen: it sets the header title, adds an InscriptionListFragment to
 * R.id.container and, on Android O and above, registers two notification channels. The create
 * button opens CreateInscriptionActivity for a result with request code 9542. On RESULT_OK, the
 * returned video path goes back to this activity's own caller under "edit_result", and the screen
 * finishes. Back presses, from the key or the header icon, go through a confirmation dialog, and
 * permission results are forwarded to PermissionUtils.
 */
package com.zaltevio.inscriptionuimodule.activity

import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.welbetec.framekt.base.BaseViewModel
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.solnero.recorder.base.BaseActivity
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.bindingadapter.click.setOnNotQuickClick
import com.zaltevio.inscriptionuimodule.databinding.ActivityInscriptionMainBinding
import com.zaltevio.inscriptionuimodule.fragment.InscriptionListFragment
import com.zaltevio.inscriptionuimodule.utils.PermissionUtils
import com.zaltevio.inscriptionuimodule.utils.PromptDialogUtils

class InscriptionMainActivity : BaseActivity<BaseViewModel,ActivityInscriptionMainBinding>(){
    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var inscriptionListFragment: InscriptionListFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_inscription_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        FirebaseAnalyticsUtils.getInstance().logViewEvent("提词器编辑页")
        mBinding.includeHead.tvTitle.text = getString(R.string.teleprompter)
        mBinding.includeHead.ivBack.setOnNotQuickClick {
            // Routed through onBackPressed so the header icon gets the same confirmation dialog as
            // the back key.
            onBackPressed()
        }
        mBinding.ivCreate.setOnNotQuickClick {
            // 9542 must match the request code checked in onActivityResult; change both together.
            startActivityForResult(Intent(this, CreateInscriptionActivity::class.java), 9542)
        }

        inscriptionListFragment = InscriptionListFragment.createInstance()
        // commitAllowingStateLoss lets the add go through even if state was already saved, at the
        // risk of this transaction not being restored later.
        supportFragmentManager.beginTransaction().add(R.id.container, inscriptionListFragment).commitAllowingStateLoss()
        // NotificationChannel only exists from API 26, so both calls and createChannel are limited
        // to O and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an ID that already exists does not add a second channel, so this can run
            // on every launch.
            createChannel(
                "NotificationFloating",
                "浮窗模式",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            createChannel(
                "NotificationGeneral",
                "通知",
                NotificationManager.IMPORTANCE_HIGH
            )
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(channelId: String, channelName: String, importance: Int) {
        val notificationChannel = NotificationChannel(channelId, channelName, importance)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes fall through and leave this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == 9542) {
            val videoPath = data!!.getStringExtra("intent_key_video_path")
            val intent = Intent()
            intent.putExtra("edit_result", videoPath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed is never called: only the dialog's onLeft finishes the screen, and
        // onRight leaves it open.
        PromptDialogUtils.showPromptDialog(this,getString(R.string.edit_back_title1), getString(R.string.sure), getString(R.string.cancel), object : PromptDialogUtils.DialogClickListener{
            override fun onLeft() {
                finish()
            }
            override fun onRight() {
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun createViewModel(): BaseViewModel? {
        return null
    }
}

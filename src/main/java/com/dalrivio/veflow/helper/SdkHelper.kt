/*
 * Holds the one customization callback set by initCallBack and routes SDK requests to it. The
 * album and music calls return the callback's result contracts, or null when no callback is set.
 * onExport posts the context to a main-looper handler, so the callback's onExport runs on the main
 * thread on a later loop pass, even when called from another thread.
 */
package com.dalrivio.veflow.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.entry.FlowSdkCustomizeCallBack

object SdkHelper {

    private var mFlowSdkCallBack: FlowSdkCustomizeCallBack? = null

    private const val MSG_EXPORT = 1
    
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_EXPORT) {
                mFlowSdkCallBack?.onExport(msg.obj as Context)
            }
            // Clearing obj drops the message's reference to the context once it is handled.
            msg.obj = null
        }
    }

    fun initCallBack(callBack: FlowSdkCustomizeCallBack?) {
        mFlowSdkCallBack = callBack
    }

    fun getAlbumContracts() : ActivityResultContract<Void?, java.util.ArrayList<String>?>? {
        return mFlowSdkCallBack?.onActionAlbum()
    }

    fun getMusicContracts() : ActivityResultContract<Void?, java.util.ArrayList<String>?>? {
        return mFlowSdkCallBack?.onActionMusic()
    }

    fun onExport(context: Context) {
        if (mFlowSdkCallBack != null) {
            mHandler.obtainMessage(MSG_EXPORT).run {
                obj = context
                sendToTarget()
            }
        }
    }
}

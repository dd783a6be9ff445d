/*
 * Lets the user pick an audio document in the system picker and passes its file path to the
 * listener. The click handler in init launches mMusicContracts, which is lateinit and only set in
 * initRegisterContract, so that method must run before the button is tapped. The result callback
 * turns the returned uri into a path with UriUtils and calls onUseMusic.
 */
package com.dalrivio.music.ui.fragment.local

import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.alvaza.utils.UriUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.music.R
import com.dalrivio.music.listener.OnMusicListener

/**
 * 从本地导入音乐
 */
class ImportFragment : BaseFragment() {
    private var mListener: OnMusicListener? = null

    private lateinit var mMusicContracts: ActivityResultLauncher<Array<String>>

    override fun getLayoutId(): Int {
        return R.layout.music_fragment_music_local_import
    }

    override fun init() {
        requireView().findViewById<Button>(R.id.btnImport).setOnClickListener {
            mMusicContracts.launch(arrayOf("audio/*"))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun initRegisterContract() {
        mMusicContracts =
            registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
                if (uri != null) {
                    // A null uri means the picker closed without a choice, so nothing is reported.
                    mListener?.onUseMusic(UriUtils.getUriLegacyPath(requireContext(), uri))
                }
            }
    }

    fun setListener(listener: OnMusicListener?) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): ImportFragment {
            return ImportFragment()
        }
    }
}

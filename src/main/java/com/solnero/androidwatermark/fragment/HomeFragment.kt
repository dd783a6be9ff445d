/*
 * Home tab that shows the tool cards and the tool list, and turns a tapped tool into a picker or
 * editor launch. A tap first goes through the storage permission explain step and SDK
 * initialisation; then openTool starts the screen for the tool's id and the tap is logged. When a
 * picker returns with RESULT_OK, onActivityResult takes the first picked item, turns it into a
 * path and starts the editor that the request code stands for.
 */
package com.solnero.androidwatermark.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.MediaType
import com.bravotra.watermark.WatermarkSdk
import com.dalrivio.veflow.entry.FlowSdkInit
import com.pelvovik.activity.TemplateActivity
import com.dalrivio.publik.SelectMediaActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.activity.AddImageWatermarkActivity
import com.solnero.androidwatermark.activity.VideoAddSubtitlesActivity
import com.solnero.androidwatermark.activity.RemoveImageWatermarkActivity
import com.solnero.androidwatermark.activity.RemoveVideoWatermarkActivity
import com.solnero.androidwatermark.activity.SmartCutoutActivity
import com.solnero.androidwatermark.activity.VideoCanvasActivity
import com.solnero.androidwatermark.adpter.FunctionAdapter
import com.solnero.androidwatermark.adpter.HomeToolkitCatalog
import com.solnero.androidwatermark.adpter.SaveSucceedAdapter
import com.solnero.androidwatermark.base.BaseFragment
import com.solnero.androidwatermark.dalrivio.MediaPickerLauncher
import com.solnero.androidwatermark.dalrivio.SdkConfigHelper
import com.solnero.androidwatermark.model.ToolkitBean
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.util.UriUtils2
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.solnero.sensors.bean.HdTaskResult
import com.task.easyphoto.activity.ErasePenActivity
import com.zaltevio.inscriptionuimodule.activity.InscriptionMainActivity
import java.io.File

/* Home tab: the home tool cards (homeToolkits) and the tool list (ToolkitCatalog), which opens each tool by its id; an album result for a card or tool opens its editor. */
class HomeFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_home

    override fun initViews(savedInstanceState: Bundle?, view: View) {
        // The cards are laid out in a three-column grid.
        view.findViewById<RecyclerView>(R.id.rv_home_toolkit).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = SaveSucceedAdapter(requireActivity())
        }
        view.findViewById<RecyclerView>(R.id.rvFunction).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // FunctionAdapter gets onFunctionClick as a function reference, so each row tap
            // arrives there with its ToolkitBean.
            adapter = FunctionAdapter(::onFunctionClick)
        }
    }

    private fun onFunctionClick(toolBean: ToolkitBean) {
        val activity = requireActivity()
        // Everything after the tap runs inside the callbacks of the permission step and initSdk,
        // so nothing is opened or logged until both call back.
        HomeToolkitCatalog.requestStoragePermissionWithExplain(activity) {
            SdkConfigHelper.initSdk {
                openTool(activity, toolBean.toolId)
                FirebaseAnalyticsUtils.getInstance().logClickEvent("首页", "按钮", toolBean.analysis)
                HomeViewModel.currentName = toolBean.analysis
                // overridePendingTransition applies to the activity started just before it, so it
                // has to stay after openTool.
                activity.overridePendingTransition(R.anim.anim_right_in, R.anim.no_anim)
                SensorsEvents.trackTask2(toolBean.name, -1f, HdTaskResult.Success)
            }
        }
    }

    /** Album codes of tools 9-14 (trim, cover, reverse, speed, compress, MD5), which ActivityResultHandler hands to the SDK editors. */
    private val videoToolCodes = intArrayOf(2009, 2008, 2007, 2003, 2017, 2026)

    /**
     * An id with no branch does nothing.
     */
    private fun openTool(activity: FragmentActivity, toolId: Int) {
        when (toolId) {
            4 -> MediaPickerLauncher.selectMedia(activity)
            5 -> MediaPickerLauncher.openAlbumFromActivity(activity, HomeViewModel.eraseBrushId, 2)
            6 -> MediaPickerLauncher.openAlbumFromActivity(activity, HomeViewModel.portraitCutoutId, 2)
            7 -> MediaPickerLauncher.openAlbumFromActivity(activity, HomeViewModel.articleCutoutId, 2)
            // The range branch below indexes videoToolCodes by toolId - 9: tool 9 uses 2009 and
            // tool 14 uses 2026, so the range and the six-entry array must change together.
            8 -> MediaPickerLauncher.openAlbumFromActivity(activity, HomeViewModel.canvasAdjustId, 1)
            in 9..14 -> MediaPickerLauncher.openAlbumFromActivity(activity, videoToolCodes[toolId - 9], 1)
            15 -> {
                // Each time tool 15 is chosen, the watermark SDK is set up with a cache folder
                // under AppConfig2.cacheDirPath before its picker starts.
                WatermarkSdk.initialize(activity, AppConfig2.cacheDirPath + "watermark", "YOUR_LICENSE_KEY")
                activity.startActivityForResult(Intent(activity, com.bravotra.watermark.activity.SelectMediaActivity::class.java), 1021)
            }
            16 -> MediaPickerLauncher.openOneKeyPuzzle(activity)
            17 -> MediaPickerLauncher.openAlbumFromActivity(activity, 1027, 2)
            // With no home contract, nothing starts. The contract only supplies an intent, and the
            // launch uses startActivity, so no result comes back.
            18 -> FlowSdkInit.getHomeContracts()?.let { activity.startActivity(it.createIntent(activity, null)) }
            19 -> activity.startActivityForResult(Intent(activity, InscriptionMainActivity::class.java), 1025)
            20 -> TemplateActivity.newInstance(activity, true, 1026)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first entry of the "album_result" list is used; a missing list, an empty list
        // or a non-OK result ends here.
        val first = data?.extras?.getStringArrayList("album_result")?.firstOrNull()
        if (resultCode != Activity.RESULT_OK || first == null) return
        val uri = Uri.parse(first)
        // On API 30 and above, the entry is resolved to a file path through UriUtils2; below that,
        // the entry string itself is taken as the path.
        val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) UriUtils2.getPathFromUri(requireContext(), uri) else first
        val ctx = requireContext()
        // Picture editors get the path and a Uri rebuilt from it; video editors get the path and
        // the Uri parsed from the result.
        val image = { c: Class<*> -> Intent(ctx, c).putExtra("imagePath", path).putExtra("imageUri", UriUtils2.getUriFromPath(ctx, path)) }
        val video = { c: Class<*> -> Intent(ctx, c).putExtra("videoPath", path).putExtra("videoUri", uri) }
        // A request code with no branch returns without starting anything.
        val intent = when (requestCode) {
            // Both cut-out codes open SmartCutoutActivity and are told apart by from: 1 for
            // portrait, 0 for article.
            HomeViewModel.portraitCutoutId -> image(SmartCutoutActivity::class.java).putExtra("from", 1)
            HomeViewModel.articleCutoutId -> image(SmartCutoutActivity::class.java).putExtra("from", 0)
            // Whether the add-watermark result opens the video editor or the picture editor
            // depends on SelectMediaActivity.selectType at the moment the result arrives.
            HomeViewModel.addWatermarkId -> if (SelectMediaActivity.selectType == MediaType.MEDIA_VIDEO_TYPE)
                video(VideoAddSubtitlesActivity::class.java) else image(AddImageWatermarkActivity::class.java)
            HomeViewModel.canvasAdjustId -> video(VideoCanvasActivity::class.java)
            // The erase pen gets a File for the path under "resultFile", not a path string or a
            // Uri.
            HomeViewModel.eraseBrushId -> Intent(ctx, ErasePenActivity::class.java).putExtra("resultFile", File(path))
            HomeViewModel.removePictureWatermarkId -> image(RemoveImageWatermarkActivity::class.java)
            HomeViewModel.removeVideoWatermarkId -> video(RemoveVideoWatermarkActivity::class.java)
            else -> return
        }
        startActivity(intent)
    }
}

package com.solnero.androidwatermark.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.MediaType
import com.dalrivio.publik.SelectMediaActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.activity.AddImageWatermarkActivity
import com.solnero.androidwatermark.activity.VideoAddSubtitlesActivity
import com.solnero.androidwatermark.activity.RemoveImageWatermarkActivity
import com.solnero.androidwatermark.activity.RemoveVideoWatermarkActivity
import com.solnero.androidwatermark.activity.SmartCutoutActivity
import com.solnero.androidwatermark.activity.VideoCanvasActivity
import com.solnero.androidwatermark.adpter.SaveSucceedAdapter
import com.solnero.androidwatermark.base.BaseFragment
import com.solnero.androidwatermark.util.UriUtils2
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.task.easyphoto.activity.ErasePenActivity
import java.io.File

/* Home tab: the home tool cards (homeToolkits); an album result for one of them opens its editor. */
class HomeFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_home

    override fun initViews(savedInstanceState: Bundle?, view: View) {
        view.findViewById<RecyclerView>(R.id.rv_home_toolkit).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = SaveSucceedAdapter(requireActivity())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val first = data?.extras?.getStringArrayList("album_result")?.firstOrNull()
        if (resultCode != Activity.RESULT_OK || first == null) return
        val uri = Uri.parse(first)
        val path = if (Build.VERSION.SDK_INT >= 30) UriUtils2.getPathFromUri(requireContext(), uri) else first
        val ctx = requireContext()
        val image = { c: Class<*> -> Intent(ctx, c).putExtra("imagePath", path).putExtra("imageUri", UriUtils2.getUriFromPath(ctx, path)) }
        val video = { c: Class<*> -> Intent(ctx, c).putExtra("videoPath", path).putExtra("videoUri", uri) }
        val intent = when (requestCode) {
            HomeViewModel.portraitCutoutId -> image(SmartCutoutActivity::class.java).putExtra("from", 1)
            HomeViewModel.articleCutoutId -> image(SmartCutoutActivity::class.java).putExtra("from", 0)
            HomeViewModel.addWatermarkId -> if (SelectMediaActivity.selectType == MediaType.MEDIA_VIDEO_TYPE)
                video(VideoAddSubtitlesActivity::class.java) else image(AddImageWatermarkActivity::class.java)
            HomeViewModel.canvasAdjustId -> video(VideoCanvasActivity::class.java)
            HomeViewModel.eraseBrushId -> Intent(ctx, ErasePenActivity::class.java).putExtra("resultFile", File(path))
            HomeViewModel.removePictureWatermarkId -> image(RemoveImageWatermarkActivity::class.java)
            HomeViewModel.removeVideoWatermarkId -> video(RemoveVideoWatermarkActivity::class.java)
            else -> return
        }
        startActivity(intent)
    }
}

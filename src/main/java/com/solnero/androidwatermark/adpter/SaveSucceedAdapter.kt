/*
 * Shows the HomeToolkitCatalog.homeToolkits list as rows with an icon and a name, and turns a tap
 * into opening a media picker. A tap first goes through the storage-permission request with its
 * explanation. Only when that callback runs is the SDK initialised, and only in the SDK's callback
 * is the picker chosen from the item's requestCode.
 */
package com.solnero.androidwatermark.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.dalrivio.MediaPickerLauncher
import com.solnero.androidwatermark.dalrivio.SdkConfigHelper
import com.solnero.sensors.bean.HdTaskResult

class SaveSucceedAdapter(val context: FragmentActivity) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_toolkit_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = HomeToolkitCatalog.homeToolkits[position]
        holder.ivIcon.setImageResource(data.imageId)
        holder.tvName.setText(data.nameId)
        holder.itemView.setOnClickListener {
            HomeToolkitCatalog.requestStoragePermissionWithExplain(context) {
                SdkConfigHelper.initSdk {
                    // A requestCode of -1 opens the general media picker. Any other code is passed
                    // to openAlbumFromActivity together with the item's mediaType.
                    when (data.requestCode) {
                        -1 -> MediaPickerLauncher.selectMedia(context)
                        else -> MediaPickerLauncher.openAlbumFromActivity(context, data.requestCode, data.mediaType)

                    }
                }
                // These two lines run in the permission callback right after initSdk is called,
                // not inside the SDK callback. So the slide transition and the Success event do
                // not depend on the SDK callback having run.
                context.overridePendingTransition(R.anim.anim_right_in, R.anim.no_anim)
                SensorsEvents.trackTask2(data.name, -1f, HdTaskResult.Success)
            }
        }
    }

    override fun getItemCount(): Int {
        return HomeToolkitCatalog.homeToolkits.size
    }
}

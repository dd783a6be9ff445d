/*
 * Binds each Drawable in the banner's data list into the holder's image view by loading it through
 * Glide, with the request tied to that item's view.
 */
package com.solnero.androidwatermark.fragment

import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.solnero.androidwatermark.adapter.MyBannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class VipBannerAdapter(dataList: MutableList<Drawable?>) :
    MyBannerImageAdapter<Drawable?>(dataList) {
    override fun onBindView(
        holder: BannerImageHolder?,
        data: Drawable?,
        position: Int,
        size: Int
    ) {
        Glide.with(holder!!.itemView)
            .load(data)
            .into(holder.imageView)
    }
}

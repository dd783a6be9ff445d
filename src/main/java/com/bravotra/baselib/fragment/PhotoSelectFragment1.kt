/*
 * Shows photos from the view model in a four-column grid and passes the uri of a tapped photo to
 * uriCallback. initView sets up the grid, the adapter over viewModel.items and an observer on
 * loadingState. Each successful load rebinds every cell. Binding stores the cell's PhotoBean as
 * the image view's tag, and onPhotoClick reads it back from there.
 */
package com.bravotra.baselib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bravotra.baselib.R
import com.bravotra.baselib.bean.PhotoBean
import com.bravotra.baselib.databinding.FragmentPhotoSelectBinding
import com.bravotra.baselib.util.GridItemDecoration
import com.bravotra.baselib.viewmodel.PhotoSelectViewModel1

import java.util.ArrayList

class PhotoSelectFragment1 :
    BasePhotoFragment<FragmentPhotoSelectBinding, PhotoSelectViewModel1>() {

    override fun getLayoutId() = R.layout.fragment_photo_select

    override fun initView(savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.recyclerView.addItemDecoration(
            GridItemDecoration(
                4,
                5,
                0,
                4,
                null
            )
        )
        // The function reference becomes one View.OnClickListener that every cell shares.
        binding.recyclerView.adapter = PhotoSelectAdapter1(viewModel.items, ::onPhotoClick)
        // Bound to this fragment's lifecycle, so updates arrive only while it is active.
        viewModel.loadingState.observe(this, ::onDataUpdated)
    }

    private fun onPhotoClick(view: View) {
        if (null != uriCallback) {
            // The tag is set on every bind, so a recycled cell yields the uri it now shows.
            val uri = (view.tag as PhotoBean).uri
            uriCallback!!.invoke(uri)
        } else {
            Toast.makeText(requireContext(), "No select listener is set!", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * A false result leaves the grid as it was.
     */
    private fun onDataUpdated(success: Boolean) {
        if (success) {
            binding.recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    inner class PhotoSelectAdapter1(
        private val mData: ArrayList<PhotoBean>,
        private val listener: View.OnClickListener
    ) : RecyclerView.Adapter<PhotoSelectAdapter1.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_photo_select_grid, parent, false)
            val viewHolder = ViewHolder(view)
            // The listener is attached once per holder, not on each bind, because the clicked item
            // is found from the tag.
            viewHolder.imageView.setOnClickListener(listener)
            return viewHolder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item: PhotoBean = mData[position]
            holder.imageView.tag = item
            // Glide ties the load to the fragment's lifecycle.
            Glide.with(this@PhotoSelectFragment1)
                .load(item.uri)
                .into(holder.imageView)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        inner class ViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.photo)
        }
    }
}

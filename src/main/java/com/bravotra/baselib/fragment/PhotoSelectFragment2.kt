/*
 * Shows photos in a grid grouped under date headers, loads further pages when the user scrolls to
 * the end, and reports taps or checkbox selections through callbacks. The view model's items list
 * mixes String date headers and ImageItem2 photos. The adapter maps each item to a view type, the
 * span lookup makes headers full width, and the decoration spaces items by the tag each bind puts
 * on the root view. The loadingState observer refreshes the count and the whole list after each
 * load, and selections are kept by adapter position until the fragment stops.
 */
package com.bravotra.baselib.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bravotra.baselib.R
import com.bravotra.baselib.model.ImageItem2
import com.bravotra.baselib.databinding.FragmentPhotoSelectBinding
import com.bravotra.baselib.util.DateUtils2
import com.bravotra.baselib.util.UriUtils2
import com.bravotra.baselib.view.ManageDialog
import com.bravotra.baselib.viewmodel.PhotoSelectViewModel2

open class PhotoSelectFragment2(val photoSpanCount: Int = 3) : BasePhotoFragment<FragmentPhotoSelectBinding, PhotoSelectViewModel2>() {

    /**
     * Time of the last accepted tap outside select mode, used with clickIntervalMillis to drop
     * repeats.
     */
    private var lastClickTime: Long = 0

    // 设置点击的有效间隔时间,防止快速点击
    private val clickIntervalMillis = 500
    /**
     * Selected photos keyed by adapter position, in the order they were checked; the whole map is
     * handed to photosCallback after each change.
     */
    private val selectedPhotos = LinkedHashMap<Int, ImageItem2>()

    /**
     * Number of items as of the last loadingState refresh; the scroll listener compares the last
     * visible position with itemCount - 1 to detect the end of the list.
     */
    private var itemCount = 0
    private var lastPosition = 0



    override fun getLayoutId() = R.layout.fragment_photo_select

    /**
     * Created on first use because requireActivity only works once the fragment is attached.
     */
    private val manageDialog by lazy {
        ManageDialog(requireActivity(), getString(R.string.loading))
    }

    /**
     * Shows the checkboxes and makes photo taps toggle selection instead of calling uriCallback.
     */
    private var selectMode: Boolean = false


    override fun initView(savedInstanceState: Bundle?) {
        // Each row holds photoSpanCount cells; the adapter's span lookup widens date headers to
        // the full row.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), photoSpanCount)
        binding.recyclerView.addItemDecoration(PhotoItemDecoration())
        binding.recyclerView.adapter = PhotoSelectAdapter2(viewModel.items)

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 当 RecyclerView 停止滚动时，检查是否滑动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition() == itemCount - 1) {
                    // 滑动到底部，可以加载更多数据或执行其他操作
                    if (viewModel.hasMore){
                        // Asks for the next page; the loading dialog is shown only if more remains
                        // after this call, and the loadingState observer hides it again.
                        viewModel.loadPhoto(requireContext())
                        if (viewModel.hasMore){
                            manageDialog.setDialogVisible(true)
                        }
                    }
                }
            }
        })

        // When true is posted, hides the dialog, records the new size for the bottom-of-list check
        // and rebinds every row, since the number and position of the new items are not tracked
        // here.
        viewModel.loadingState.observe(this) { isLoading ->
            if (isLoading) {
                manageDialog.setDialogVisible(false)
                itemCount = viewModel.items.size
                binding.recyclerView.adapter!!.notifyDataSetChanged()
            }
        }
    }


    /**
     * Sets per-item spacing from the root view tag written during binding: 0 for date headers, -1
     * for photos, which fall to the else branch with no left or bottom gap.
     */
    inner class PhotoItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            when (view.tag) {

                0 -> {
                    outRect.left = 16
                    outRect.top = 15
                    outRect.bottom = 8
                }

                1 -> {
                    outRect.left = 0
                    outRect.bottom = 0
                }

                2 -> {
                    outRect.left = 0
                    outRect.bottom = 0
                }

                3 -> {
                    outRect.left = 0
                    outRect.bottom = 0
                }

                else -> {
                    outRect.left = 0
                    outRect.bottom = 0
                }
            }

            // Clears the bottom offset for items within photoSpanCount of the end, e.g. with 10
            // items and 3 columns, positions 7 to 9 leave 2, 1 and 0 items after them, all under
            // 3, so they get none.
            if (photoSpanCount > parent.adapter!!.itemCount - parent.getChildAdapterPosition(view) - 1) {
                outRect.bottom = 0
            }
        }
    }

    /**
     * Case-insensitive suffix check on the file path, so IMG_1.JPG passes while a .gif path does
     * not.
     */
    fun isSupportedImage(path: String): Boolean {
        val supportedFormats = listOf(".jpg", ".png", ".bmp", ".jpeg", ".webp", ".heic", ".cr2", ".heif")
        return supportedFormats.any { path.lowercase().endsWith(it) }
    }


    inner class PhotoSelectAdapter2(private var mPhotoList: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Date string compared with each header; a match is shown as the localized today label.
         */
        private val todayLabel = DateUtils2.getCurrentDate()
        /**
         * Most photos that can be checked at once.
         */
        private val maxSelect = 9

        /**
         * Cached bounds of the last section found, so positions inside it skip the search.
         */
        private var sectionStart = -1
        private var sectionEnd = -1

        /**
         * Walks back from position to the previous String header and forward to the next one, one
         * step each way per loop. With [date, photo, photo, date, photo] and position 2, start
         * stops at 0 and end at 3; with no header before, start ends at -1, and with none after,
         * end ends at the list size.
         */
        private fun findSectionBounds(position: Int) {
            if (position in sectionStart..sectionEnd) return
            var start = position
            var end = position

            // 向前查找 Section 的开始位置，向后查找结束位置
            var foundStart = false
            var foundEnd = false

            do {
                if (!foundStart && start >= 0 && mPhotoList[start] !is String ) {
                    start--
                } else {
                    foundStart = true
                }

                if (!foundEnd && end < mPhotoList.size &&  mPhotoList[end] !is String ) {
                    end++
                } else {
                    foundEnd = true
                }

            } while (!foundStart || !foundEnd)

            sectionStart = start
            sectionEnd = end
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                // Date headers (view type 0) take all photoSpanCount cells so each starts a new
                // row; photos take one cell, e.g. three per row with the default of 3.
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val viewType = getItemViewType(position)
                        if (viewType == 0) {
                            return photoSpanCount
                        }
                        return 1
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return mPhotoList.size
        }

        /**
         * Strings become headers (0) and ImageItem2 photos become 1; any other type is also
         * reported as 0.
         */
        override fun getItemViewType(position: Int): Int {
            val item = mPhotoList[position]
            return when (item) {
                is String -> 0
                is ImageItem2 -> 1
                else -> 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_photo_select_date, parent, false)
                DateHolder(view)
            } else {
                val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_photo_select_grid2, parent, false)
                PhotoHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            lastPosition = position
            when (holder) {
                is DateHolder -> {
                    val date = mPhotoList[position] as String
                    // Shows today's label for the current date, otherwise the date followed by its
                    // weekday name.
                    if (date == todayLabel) {
                        holder.dateText.text = requireContext().getString(R.string.string_today)
                    } else {
                        holder.dateText.text = "${date} ${DateUtils2.getWeekdayName(date)}"
                    }
                    // Read by PhotoItemDecoration to give headers their padding.
                    holder.rootView.tag = 0
                }

                is PhotoHolder -> {
                    val item = mPhotoList[position] as ImageItem2

                    holder.photoView.tag = item

                    // Photos whose URI points at an app resource get a visible demo label.
                    if (item.getUri().toString().contains("android.resource:")) {
                        holder.demoText.visibility = View.VISIBLE
                    } else {
                        holder.demoText.visibility = View.GONE
                    }

                    if (selectMode) {
                        holder.checkBox.visibility = View.VISIBLE
                    } else {
                        holder.checkBox.visibility = View.GONE
                    }

                    // In select mode a tap toggles the checkbox, which runs the checked listener
                    // below; formats rejected by isSupportedImage only show a toast, and a null
                    // path is let through.
                    holder.photoView.setOnClickListener {
                        if (selectMode) {
                            val path = UriUtils2.getPath(requireContext(), item.getUri())
                            if (path != null && !isSupportedImage(path)) {
                                Toast.makeText(requireContext(), "暂不支持此格式", Toast.LENGTH_SHORT).show()
                            } else{
                                holder.checkBox.isChecked = !holder.checkBox.isChecked
                            }
                        } else {
                            val clickTime = System.currentTimeMillis()
                            // Accepts the tap if more than 500 ms passed since the last one or the
                            // clock went backwards; e.g. with the last tap at 1000, a tap at 1300
                            // is ignored and one at 1600 goes to uriCallback.
                            if (clickTime - lastClickTime > clickIntervalMillis || clickTime - lastClickTime < 0) {
                                lastClickTime = clickTime //更新点击时间
                                if (uriCallback != null) {
                                    uriCallback!!(item.getUri())
                                } else {
                                    Toast.makeText(requireContext(), "No select listener is set!", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                    }

                    if (selectMode) {
                        // Removes the listener of whatever item this recycled holder showed
                        // before, so restoring the checked state here does not add or remove a
                        // selection.
                        holder.checkBox.setOnCheckedChangeListener(null)
                        holder.checkBox.isChecked = selectedPhotos.contains(position) && selectedPhotos[position]?.isSelected() == true

                        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                            val path = UriUtils2.getPath(requireContext(), item.getUri())
                            if (isChecked) {
                                // With nine already selected the tenth is refused. Unchecking the
                                // box here runs this listener again with isChecked false, which
                                // removes the absent position and calls photosCallback with the
                                // unchanged map.
                                if (selectedPhotos.size > maxSelect - 1) {
                                    holder.checkBox.isChecked = false
                                    item.setSelected(false)
                                    Toast.makeText(context, "最多选择${maxSelect}张照片噢！", Toast.LENGTH_SHORT).show()
                                } else if (path != null && !isSupportedImage(path)) {
                                    holder.checkBox.isChecked = false
                                    item.setSelected(false)
                                    Toast.makeText(requireContext(), "暂不支持此格式", Toast.LENGTH_SHORT).show()
                                } else {
                                    item.setSelected(true)
                                    selectedPhotos[position] = item
                                    // photosCallback is force-unwrapped, so it must be set before
                                    // any box is checked or unchecked in select mode.
                                    photosCallback!!(selectedPhotos)
                                }

                            } else {
                                selectedPhotos.remove(position)
                                photosCallback!!(selectedPhotos)
                                item.setSelected(false)
                            }
                        }
                    }

                    // Items with an image id of 0 or less are loaded by URI; others pass the
                    // ImageItem2 itself to Glide.
                    Glide.with(this@PhotoSelectFragment2).load(
                        if (0 >= item.getImageId()) item.getUri() else item
                    )
                        .into(holder.photoView)

                    // 示例：将相同日期的相片放在一个单独的 section 中
                    findSectionBounds(position)

                    // Marks a photo row so the decoration's else branch applies.
                    holder.rootView.tag = -1
                }
            }
        }

        /**
         * Holder for a header row; rootView carries the tag the decoration reads.
         */
        inner class DateHolder(view: View) : RecyclerView.ViewHolder(view) {
            val rootView: View = view
            val dateText: TextView = itemView.findViewById(R.id.date)
        }

        inner class PhotoHolder(view: View) : RecyclerView.ViewHolder(view) {
            val rootView: View = view
            val photoView: ImageView = itemView.findViewById(R.id.photo)
            val demoText: TextView = itemView.findViewById(R.id.tv_demo)
            val checkBox: CheckBox = itemView.findViewById(R.id.cb_check)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        selectedPhotos.clear()
    }

    override fun onStop() {
        super.onStop()
        // Selections do not survive a stop; after returning, every checkbox binds unchecked
        // because the position lookup finds nothing.
        selectedPhotos.clear()
    }

    override fun initListeners() {

    }
}

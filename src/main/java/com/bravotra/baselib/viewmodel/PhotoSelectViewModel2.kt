/*
 * Loads MediaStore images page by page, newest-modified first, 1000 per query. It builds one flat
 * list that mixes date-title strings with ImageItem2 entries. loadPhoto queries on IO, clears
 * items for the first page, then appends each page on Main and sets loadingState to true. offset
 * and hasMore carry the paging state from one call to the next. Observers see loadingState turn
 * false when a load starts and should read items after it turns true.
 */
package com.bravotra.baselib.viewmodel

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bravotra.baselib.model.ImageItem2
import com.bravotra.baselib.util.DateUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoSelectViewModel2 : BaseViewModel() {
    var offset = 0
    private val pageSize = 1000// 设置每次加载的图片数量
    fun loadPhoto(context:Context,demoList: ArrayList<ImageItem2> = ArrayList()) {
        // Once a page has come back short, later calls return without querying.
        if (!hasMore) {
            return
        }
        loadingState.value = false
        viewModelScope.launch(Dispatchers.IO) {
            // On API 30 (R) and later, sort and limit go in as query bundle arguments. Older
            // versions append limit and offset to the sortOrder string.
            val cursor = if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                val queryArgs = Bundle().apply {
                    putString(
                        ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                        "${MediaStore.Images.Media.DATE_MODIFIED} desc"
                    )
                    putString(
                        ContentResolver.QUERY_ARG_SQL_LIMIT,
                        "$pageSize offset $offset"
                    )
                }
                context.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        queryArgs,
                        null
                    )
            }else {
                context.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        "${MediaStore.Images.Media.DATE_MODIFIED} desc limit $pageSize offset $offset"
                    )
            }
            // The first page clears items on Main and puts demoList entries ahead of any photos.
            if (offset == 0) {
                withContext(Dispatchers.Main) {
                    items.clear()
                    if (demoList.size>0){
                        items.addAll(demoList)
                    }
                }
            }
            cursor?.use {_cursor->
                val idColumn = _cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dateIndex=_cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                val pathIndex = _cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // thisTime is reset on every call, so titles are compared only within the same
                // page, not with the last title of the previous page.
                var thisTime = ""
                val pageItems = ArrayList<Any>()
                while (_cursor.moveToNext()) {
                    val id: Long = _cursor.getLong(idColumn)
                    val date:Long = _cursor.getLong(dateIndex)
                    val path:String = _cursor.getString(pathIndex)
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                    // DATE_ADDED is in seconds, so it is multiplied by 1000 to get milliseconds.
                    // For example, 1700000000 becomes 1700000000000. Sorting uses DATE_MODIFIED,
                    // but titles come from DATE_ADDED.
                    val title = DateUtils2.formatDate(date * 1000)
                    // 日期变化时插入时间标题
                    if (thisTime!=title) {
                        // For example, photos dated A, A, B produce: title A, item, item, title B,
                        // item.
                        pageItems.add(title)
                    }
                    val item = ImageItem2(uri, title, id, context.contentResolver,path)
                    pageItems.add(item)
                    thisTime = title
                }
                // offset moves forward by the rows read. A full page of 1000 makes the next call
                // start at offset 1000 with hasMore true. A page of 640 sets hasMore to false.
                offset += _cursor.count
                hasMore = pageSize==_cursor.count
                // items is changed only on Main, and only after the whole page has been built.
                withContext(Dispatchers.Main) {
                    items.addAll(pageItems)
                    loadingState.value = true
                }
            }
        }
    }
    /**
     * Entries are String date titles or ImageItem2 photos; code outside the class can read the
     * list but not replace it.
     */
    var items = ArrayList<Any>()// 图片列表，使用 Any 类型以便区分照片和时间
        private set
    val loadingState = MutableLiveData<Boolean>()// 加载状态
    var hasMore = true// 是否还有更多照片
}

/*
 * Exposes paged MusicInfo rows from the app database for one category; setCategory should run
 * before pagingData is collected.
 */
package com.dalrivio.music.viewmodel

import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.db.AppDatabase
import com.dalrivio.music.entry.MusicSdkInit
import com.dalrivio.music.viewmodel.source.MusicPagingSource

import kotlinx.coroutines.flow.Flow

class MusicCategoryViewModel: ViewModel() {

    private var _category:String = ""

    /**
     * Each read builds a new Pager with pages of 10, and its factory reads _category whenever it
     * creates a source.
     */
    val pagingData:Flow<PagingData<MusicInfo>>
        get() = Pager(
            config = PagingConfig(pageSize = 10),
            pagingSourceFactory = {
                MusicPagingSource(AppDatabase.getDatabase(MusicSdkInit.context), _category)
            }
        ).flow

    /**
     * A null category keeps the previous one.
     */
    fun setCategory(category:String?){
        category?.let {
            this@MusicCategoryViewModel._category = category
        }
    }

}

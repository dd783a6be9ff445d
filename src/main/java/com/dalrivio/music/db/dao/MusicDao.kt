package com.dalrivio.music.db.dao

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalrivio.music.db.entity.Music

/**
 * 音乐Dao
 */
@Keep
@Dao
interface MusicDao {
    /**
     * 插入一个音乐
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(musicInfo: Music): Long

    /**
     * 更新一个音乐
     */
    @Update
    fun update(info: Music)

    /**
     * 获取收藏的音乐列表
     */
    @Query("select * from music where collect = 1 order by id desc")
    fun getCollectList(): LiveData<List<Music>>

    /**
     * 获取浏览过的音乐列表
     */
    @Query("select * from music where browsed > 0 order by id desc")
    fun getBrowsedList(): LiveData<List<Music>>

    /**
     * 获得某个音乐
     */
    @Query("select * from music where id = :id")
    fun getMusicInfo(id: String): List<Music>

    /**
     * 删除一个音乐
     */
    @Delete
    fun deleteMusic(info: Music)
}

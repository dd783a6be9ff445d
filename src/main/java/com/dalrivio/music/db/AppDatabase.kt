/*
 * Lazily builds one Room database named "dalrivio_music_database" over the Music table, caches it
 * in the companion object, and hands out its MusicDao.
 */
package com.dalrivio.music.db

import android.content.Context
import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dalrivio.music.db.dao.MusicDao
import com.dalrivio.music.db.entity.Music

/**
 * 数据库
 */
@Keep
@Database(entities = [Music::class], version = 1)
public abstract class AppDatabase : RoomDatabase() {
    companion object {

        private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Returns the cached instance when set. Otherwise it builds from the application
            // context, so the cached database holds no Activity.
            return instance ?: Room.databaseBuilder(context.applicationContext,
                AppDatabase::class.java,
                "dalrivio_music_database").build().apply {
                // Caches the new database so later calls reuse it.
                instance = this
            }
        }
    }

    /**
     * 获取音乐的Dao
     */
    abstract fun getMusicDao(): MusicDao
}

/*
 * Room database for the video and image entities, kept as one process-wide instance that
 * getInstance creates on first use.
 */
package com.solnero.androidwatermark.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.solnero.androidwatermark.data.ImageEntity
import com.solnero.androidwatermark.data.VideoEntity

@Database(entities = [VideoEntity::class, ImageEntity::class], version = 1,exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        private fun buildDatabase(context: Context): AppDatabase {
            // allowMainThreadQueries turns off Room's main-thread check, so DAO calls may run on
            // the UI thread without throwing.
            return Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "Watermark.db",
            ).allowMainThreadQueries().build()
        }

        fun getInstance(context: Context?): AppDatabase {
            // The Volatile field is read without a lock and then read again inside synchronized,
            // so only one thread builds the database.
            return instance ?: synchronized(this) {
                // The context is needed only on first creation, when a null context throws through
                // !!; later calls may pass null.
                instance ?: buildDatabase(context!!).also {
                    instance = it
                }
            }
        }
    }

    abstract fun watermarkDao(): WatermarkDao
    abstract fun localDao(): ImageDao
}

/*
 * Lazily builds one Room database holding the Draft table and shares it through the companion
 * object. Callers get the database from getDatabase and then reach the table through getDraftDao.
 */
package com.dalrivio.veflow.db

import android.content.Context
import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dalrivio.veflow.db.dao.DraftDao
import com.dalrivio.veflow.db.entity.Draft

@Keep
@Database(entities = [Draft::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getDraftDao(): DraftDao

    companion object {
        private var instance: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase {
            // The database is built on the first call and reused after that. It is built with the
            // application context, so the cached instance does not keep an Activity context.
            if (instance == null) {
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "dalrivio_flow_database"
                ).build()
            }
            // This cannot be null here, because the branch above assigns it when it was unset.
            return instance as AppDatabase
        }
    }
}

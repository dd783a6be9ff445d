/*
 * Holds a single process-wide Room database named inscription with the LinesBean table, created
 * lazily on the first getDatabase call.
 */
package com.zaltevio.inscriptionuimodule.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zaltevio.inscriptionuimodule.model.LinesBean

@Database(entities = [LinesBean::class], version = 1, exportSchema = true)
abstract class LinesDatabase : RoomDatabase() {

    companion object {
        @Volatile
        private var INSTANCE: LinesDatabase? = null

        fun getDatabase(context: Context?): LinesDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second check runs under the lock, so concurrent first calls build only one
                // instance; context must be non-null on that first call or the !! throws.
                INSTANCE ?: buildDatabase(context!!).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): LinesDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                LinesDatabase::class.java,
                "inscription"
            ).allowMainThreadQueries().build()
        }
    }

    abstract fun getLinesBeanDao(): LinesBeanDao
}

/*
 * Room DAOs for the image and video tables of saved media, whose lists come back newest first by
 * lastModifiedTime, plus the converter that stores FunctionType by its constant name.
 */
package com.solnero.androidwatermark.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.TypeConverter
import androidx.room.Update
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.data.ImageEntity
import com.solnero.androidwatermark.data.VideoEntity

/* Room access to the saved-media tables, and the FunctionType column converter. */
@Dao
interface ImageDao {
    @Insert fun insert(e: ImageEntity)
    @Update fun update(e: ImageEntity)
    @Delete fun delete(e: ImageEntity)
    @Query("SELECT * FROM image ORDER BY lastModifiedTime DESC") fun getAll(): List<ImageEntity>
    /**
     * Returns how many image rows already have exactly this path; 0 means none.
     */
    @Query("SELECT COUNT(*) FROM image WHERE filePath = :path") fun countByPath(path: String): Int
}

@Dao
interface WatermarkDao {
    @Insert fun insert(e: VideoEntity)
    @Update fun update(e: VideoEntity)
    @Delete fun delete(e: VideoEntity)
    @Query("SELECT * FROM video ORDER BY lastModifiedTime DESC") fun getAll(): List<VideoEntity>
    @Query("SELECT COUNT(*) FROM video WHERE filePath = :path") fun countByPath(path: String): Int
}

class Converters {
    @TypeConverter fun toName(t: FunctionType?): String? = t?.name
    /**
     * valueOf throws IllegalArgumentException for a name that is no longer a constant; null passes
     * through as null in both directions.
     */
    @TypeConverter fun toType(s: String?): FunctionType? = s?.let { FunctionType.valueOf(it) }
}

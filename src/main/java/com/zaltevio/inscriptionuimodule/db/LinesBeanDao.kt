/*
 * Declares the Room queries and writes for LinesBean rows; getAll returns them newest first by
 * their time column.
 */
package com.zaltevio.inscriptionuimodule.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zaltevio.inscriptionuimodule.model.LinesBean

@Dao
interface LinesBeanDao {
    @Query("SELECT * FROM LinesBean ORDER BY time DESC")
    fun getAll(): List<LinesBean>?

    @Query("SELECT * FROM LinesBean where id = :id ")
    fun getById(id: Int): LinesBean?

    @Insert
    fun insert(linesbean: LinesBean): Long

    /**
     * Update and delete find the row by the entity's primary key.
     */
    @Update
    fun update(linesbean: LinesBean)

    @Delete
    fun delete(linesbean: LinesBean)
}

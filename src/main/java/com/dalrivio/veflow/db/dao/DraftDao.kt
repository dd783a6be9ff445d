/*
 * Declares the Room reads and writes on the draft table. The list and single-draft reads return
 * LiveData, which emits again when the table changes. queryDraftInfo reads once and returns the
 * row directly.
 */
package com.dalrivio.veflow.db.dao

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalrivio.veflow.db.entity.Draft

@Keep
@Dao
interface DraftDao {
    /**
     * Returns the row id. A row with an existing primary key is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: Draft): Long

    @Update
    fun update(info: Draft)

    @Delete
    fun deleteMusic(info: Draft)

    @Query("select * from draft order by updateTime desc")
    fun getDraftAll(): LiveData<List<Draft>>

    /**
     * Uses the same newest-first order, limited to rows whose author equals the given value.
     */
    @Query("select * from draft where author = :author order by updateTime desc")
    fun getDraftAll(author: String): LiveData<List<Draft>>

    @Query("select * from draft where id = :id")
    fun getDraftInfo(id: Long): LiveData<Draft?>

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from draft where id = :id")
    fun queryDraftInfo(id: Long): Draft?
}

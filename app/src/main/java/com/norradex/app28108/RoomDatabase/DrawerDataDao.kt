/*
 * Room data access for Data rows, offering batch writes and a single-row read.
 */
package com.norradex.app28108.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.norradex.app28108.ModelClasses.GenericDrawer.Data

@Dao
interface DrawerDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg data: Data)

    @Update
    fun update(vararg data: Data)

    @Delete
    fun delete(vararg data: Data)

    /**
     * The query has no LIMIT, so Room returns the first row, or null when the table is empty.
     */
    @Query("SELECT * FROM Data")
    fun getDrawer(): Data?
}

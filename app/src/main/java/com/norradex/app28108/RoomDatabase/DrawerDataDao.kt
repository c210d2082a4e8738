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
    fun insert(vararg address: Data)

    @Update
    fun update(vararg address: Data)

    @Delete
    fun delete(vararg address: Data)

    /**
     * Room maps only the first row of Data here, and returns null when the table is empty.
     */
    @Query("SELECT * FROM Data")
    fun getDrawer(): Data?
}

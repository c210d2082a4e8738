/*
 * Room data access for DrawerItems kept in the drawer table, offering batch writes, a full clear
 * and a single-row read.
 */
package com.norradex.app28108.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.norradex.app28108.ModelClasses.GenericDrawer.DrawerItems

@Dao
interface DrawerItemsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg drawerItems: DrawerItems)

    @Update
    fun update(vararg drawerItems: DrawerItems)

    @Delete
    fun delete(vararg drawerItems: DrawerItems)

    @Query("delete from drawer")
    fun deleteAll()

    /**
     * Gives the first row of the drawer table, or null when the table is empty.
     */
    @Query("SELECT * FROM drawer")
    fun getDrawer(): DrawerItems?
}

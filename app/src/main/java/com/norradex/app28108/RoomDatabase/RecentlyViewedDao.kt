/*
 * Room data access for RecentlyViewedProducts rows, offering batch insert, update and delete, a
 * full clear and a one-row read.
 */
package com.norradex.app28108.RoomDatabase

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.norradex.app28108.ModelClasses.RecentlyViewedProducts

@Dao
interface RecentlyViewedDao {
    /**
     * REPLACE overwrites a row whose primary key already exists, so inserting with an existing key
     * updates that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg products: RecentlyViewedProducts)

    @Update
    fun update(vararg products: RecentlyViewedProducts)

    @Delete
    fun delete(vararg products: RecentlyViewedProducts)

    @Query("delete from recentlyviewedproducts")
    fun deleteAll()

    @Query("SELECT * FROM recentlyviewedproducts")
    fun getRecentlyViewedProducts(): RecentlyViewedProducts?
}

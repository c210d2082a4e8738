package com.norradex.app28108.RoomDatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norradex.app28108.ModelClasses.GenericFilter.CategoryListData;

/**
 * The cached product category tree of the category screen. Java, so that Kotlin callers can read
 * it both as categorydata and getCategorydata().
 */
@Dao
public interface CategoryListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CategoryListData... categoryListData);

    @Delete
    void delete(CategoryListData... categoryListData);

    @Query("DELETE FROM categorylistdata")
    void deleteAll();

    /** The cache last stored, or null when there is none. */
    @Query("SELECT * FROM categorylistdata ORDER BY rowid DESC LIMIT 1")
    CategoryListData getCategorydata();
}

package com.norradex.app28108.RoomDatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norradex.app28108.ModelClasses.GenericFilter.BlogCategoryListData;

/**
 * The cached blog category tree of the blog category screen.
 */
@Dao
public interface BlogCategoryListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BlogCategoryListData... blogCategoryListData);

    @Delete
    void delete(BlogCategoryListData... blogCategoryListData);

    @Query("DELETE FROM blogcategorylistdata")
    void deleteAll();

    /** The cache last stored, or null when there is none. */
    @Query("SELECT * FROM blogcategorylistdata ORDER BY rowid DESC LIMIT 1")
    BlogCategoryListData getCategorydata();
}

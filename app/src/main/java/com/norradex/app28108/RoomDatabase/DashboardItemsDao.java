package com.norradex.app28108.RoomDatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems;

import java.util.List;

/**
 * The dashboard sections of the home screen, as the last dashboard answer gave them. Java, so
 * that Kotlin callers can read the list both as dashboardArrayList and getDashboardArrayList().
 */
@Dao
public interface DashboardItemsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DashboardItems... dashboardItems);

    @Delete
    void delete(List<DashboardItems> dashboardItems);

    @Query("DELETE FROM dashboarditems")
    void deleteAll();

    /**
     * Every stored section (an empty list when none is stored), in the order they were stored.
     * Room returns an ArrayList, which callers cast to.
     */
    @Query("SELECT * FROM dashboarditems ORDER BY rowid")
    List<DashboardItems> getDashboardArrayList();
}

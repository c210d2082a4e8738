package com.norradex.app28108.RoomDatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems
import com.norradex.app28108.ModelClasses.GenericDrawer.Data
import com.norradex.app28108.ModelClasses.GenericDrawer.DrawerItems
import com.norradex.app28108.ModelClasses.GenericFilter.BlogCategoryListData
import com.norradex.app28108.ModelClasses.GenericFilter.CategoryListData
import com.norradex.app28108.ModelClasses.RecentlyViewedProducts

/**
 * The app's local cache: the drawer menu, the dashboard sections, the recently viewed products
 * and the category trees, so that screens can show the last data before the network answers.
 * Nested objects are stored as JSON text by DataConverter. Queries must run off the main thread.
 */
@Database(
    entities = [DrawerItems::class, Data::class, RecentlyViewedProducts::class, DashboardItems::class,
        CategoryListData::class, BlogCategoryListData::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(DataConverter::class)
abstract class AppDataBase : RoomDatabase() {
    abstract fun drawerItemsDao(): DrawerItemsDao
    abstract fun recentlyViewedDao(): RecentlyViewedDao
    abstract fun dashboardItemsDao(): DashboardItemsDao
    abstract fun categorylist(): CategoryListDao
    abstract fun blogcategorylist(): BlogCategoryListDao

    companion object {
        private const val DATABASE_NAME = "app_database"

        private var INSTANCE: AppDataBase? = null

        /** The one database of the app, opened on first use. */
        fun getAppDatabase(context: Context): AppDataBase {
            synchronized(this) {
                return INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, DATABASE_NAME).build()
                    .also { INSTANCE = it }
            }
        }
    }
}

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
        private var owner: Context? = null

        /**
         * The one database of the running application. A new Application (as a test host makes
         * for each test) gets its own, opened on its own files.
         */
        fun getAppDatabase(context: Context): AppDataBase {
            val application = context.applicationContext ?: context
            synchronized(this) {
                val current = INSTANCE
                if (current != null && owner === application) return current
                current?.close()
                val database = Room.databaseBuilder(application, AppDataBase::class.java, DATABASE_NAME).build()
                INSTANCE = database
                owner = application
                return database
            }
        }
    }
}

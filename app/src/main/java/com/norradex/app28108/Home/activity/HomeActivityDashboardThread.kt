/*
 * Checks the database's dashboard list. Only if it is non-null and non-empty does it post
 * HomeActivityDashboardUpdateRunnable to the UI thread to refresh the home fragment's adapter.
 * Exceptions such as a null ctx are printed and logged, not thrown.
 */
package com.norradex.app28108.Home.activity

import android.util.Log

import com.norradex.app28108.RoomDatabase.AppDataBase

internal class HomeActivityDashboardThread(var homeActivity: HomeActivity) : Runnable {
    override fun run() {
        try {
            if (AppDataBase.getAppDatabase(homeActivity.ctx!!)!!.dashboardItemsDao()!!.dashboardArrayList != null && !AppDataBase.getAppDatabase(homeActivity.ctx!!)!!.dashboardItemsDao()!!.dashboardArrayList.isEmpty()) {
                homeActivity.runOnUiThread(HomeActivityDashboardUpdateRunnable(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("dashboard fragment issue: ", Unit.toString())
        }
    }
}

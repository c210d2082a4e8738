/*
 * Reads the drawer items from the app database via drawerItemsDao and stores them in
 * HomeActivity.drawerItems.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.RoomDatabase.AppDataBase

internal class HomeActivityOnResumeDrawerRunnable(var outer: HomeActivityOnResumeRunnable) : Runnable {
    override fun run() {
        outer.homeActivity.drawerItems = AppDataBase.getAppDatabase(outer.homeActivity)!!.drawerItemsDao()!!.getDrawer()
    }
}

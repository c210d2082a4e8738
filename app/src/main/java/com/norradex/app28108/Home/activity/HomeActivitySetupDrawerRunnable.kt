/*
 * Same drawer load as the resume path: fetches getDrawer() from the app database into
 * HomeActivity.drawerItems.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.RoomDatabase.AppDataBase

internal class HomeActivitySetupDrawerRunnable(var outer: HomeActivitySetupRunnable) : Runnable {
    override fun run() {
        outer.homeActivity.drawerItems = AppDataBase.getAppDatabase(outer.homeActivity)!!.drawerItemsDao()!!.getDrawer()
    }
}

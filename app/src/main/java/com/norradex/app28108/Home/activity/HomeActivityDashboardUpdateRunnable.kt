package com.norradex.app28108.Home.activity

import com.norradex.app28108.Home.fragment.HomeFragment
import com.norradex.app28108.R

/**
 * Must run on the UI thread because it touches the fragment's adapter.
 */
internal class HomeActivityDashboardUpdateRunnable(var outer: HomeActivityDashboardThread) : Runnable {
    override fun run() {
        // Nothing to refresh once homeContainer holds no HomeFragment or its adapter is gone.
        val homeFragment = outer.homeActivity.supportFragmentManager.findFragmentById(R.id.homeContainer) as? HomeFragment
        homeFragment?.adapter?.notifyDataSetChanged()
    }
}

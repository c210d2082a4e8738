package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.widget.Scroller

/**
 * Scroller that runs every scroll in the same time, whatever duration is asked for.
 */
class FixedSpeedScroller(context: Context, private val fixedDuration: Int) : Scroller(context) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, fixedDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, fixedDuration)
    }
}

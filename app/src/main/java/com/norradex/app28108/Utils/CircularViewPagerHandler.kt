package com.norradex.app28108.Utils

import androidx.viewpager.widget.ViewPager

/**
 * Makes a ViewPager wrap around: a swipe past the last page shows the first one, and a swipe back
 * from the first page shows the last one.
 */
class CircularViewPagerHandler(private val viewPager: ViewPager) : ViewPager.OnPageChangeListener {

    private var currentPosition = 0
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        // A drag that ends without settling on another page was a swipe against an edge.
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            val lastPosition = (viewPager.adapter?.count ?: 0) - 1
            if (lastPosition > 0) {
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(lastPosition, false)
                } else if (currentPosition == lastPosition) {
                    viewPager.setCurrentItem(0, false)
                }
            }
        }
        scrollState = state
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }
}

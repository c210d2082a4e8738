package com.norradex.app28108

/**
 * Item types of the dashboard rows.
 */
object Dashboard_Item_Type {
    const val RECENTLY_VIEWD_SECTION = 1
}

package com.norradex.app28108.Utils

import com.norradex.app28108.ModelClasses.DashboardModel.DashboardItems

/**
 * Orders the dashboard sections by their position. Positions are numbers sent as text, so they
 * are compared as numbers ("10" comes after "6"); a position that is not a number comes after
 * every numbered one, and those compare as text.
 */
class DataCompare {
    companion object : Comparator<DashboardItems> {
        override fun compare(first: DashboardItems, second: DashboardItems): Int {
            val a = first.position?.trim()
            val b = second.position?.trim()
            val na = a?.toIntOrNull()
            val nb = b?.toIntOrNull()
            return when {
                na != null && nb != null -> na.compareTo(nb)
                na != null -> -1
                nb != null -> 1
                else -> (a ?: "").compareTo(b ?: "")
            }
        }
    }
}

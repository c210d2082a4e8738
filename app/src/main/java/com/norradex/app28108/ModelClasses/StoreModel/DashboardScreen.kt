/*
 * Dashboard screen switch; show_web_view_header_footer stays null when missing from the JSON.
 */
package com.norradex.app28108.ModelClasses.StoreModel

data class DashboardScreen(
    val show_web_view_header_footer: Int? = null
)

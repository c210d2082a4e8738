package com.norradex.app28108.ModelClasses.StoreModel

/**
 * include holds the ids of the pages to show, sent as include[]=id.
 */
data class CustomMenuPages(
    val enable: Boolean? = false,
    val include: ArrayList<Int>? = ArrayList()
)

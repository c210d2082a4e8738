package com.norradex.app28108.ModelClasses.GenericFilter

/**
 * One filter group of SharedPreference.filtersArrayList: the names picked in it and how many are
 * picked.
 */
data class Filter(
    val selectedItems: ArrayList<String>? = null,
    var selectedCount: Int = 0
)

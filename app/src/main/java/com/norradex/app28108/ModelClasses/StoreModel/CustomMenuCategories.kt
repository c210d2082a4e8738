/*
 * Category entry switch of the custom menu; enable starts false, not null.
 */
package com.norradex.app28108.ModelClasses.StoreModel

data class CustomMenuCategories(
    val enable: Boolean? = false
)

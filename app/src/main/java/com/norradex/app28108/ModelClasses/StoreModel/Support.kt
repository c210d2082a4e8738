/*
 * Wraps one nullable support string, which defaults to empty.
 */
package com.norradex.app28108.ModelClasses.StoreModel

data class Support(
    val support: String? = ""
)

package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Only a status of exactly 0 shows the "powered by" row; a missing status stays null.
 */
data class WhiteLabelFeature(
    val status: Int? = null
)

package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Social profile links; a missing link stays null.
 */
data class AppsSocialLinks(
    val facebook: String? = null,
    val googlePlus: String? = null,
    val linkedin: String? = null,
    val instagram: String? = null,
    val twitter: String? = null,
    val youtube: String? = null,
    val pintrest: String? = null,
    val tumblr: String? = null
)

package com.norradex.app28108.dummyDashboard.dummyModel

/**
 * Demo item of the dummy dashboard: a name and an image URL.
 */
data class CatModel(
    val name: String? = null,
    val url: String? = null
)

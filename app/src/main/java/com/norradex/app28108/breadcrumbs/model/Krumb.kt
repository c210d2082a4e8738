package com.norradex.app28108.breadcrumbs.model

/**
 * One step of a breadcrumb trail, shown by its title.
 */
data class Krumb(val title: String)

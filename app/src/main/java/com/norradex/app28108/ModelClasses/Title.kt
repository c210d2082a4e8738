package com.norradex.app28108.ModelClasses

/**
 * WordPress "title": {"rendered": ...}. rendered stays null when missing.
 */
data class Title(
    val rendered: String? = null
)

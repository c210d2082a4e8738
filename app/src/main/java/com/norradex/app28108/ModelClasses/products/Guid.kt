package com.norradex.app28108.ModelClasses.products

/**
 * WordPress "guid" of a blog post.
 */
data class Guid(
    val rendered: String? = null
)

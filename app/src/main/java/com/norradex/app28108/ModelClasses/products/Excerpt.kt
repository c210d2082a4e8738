package com.norradex.app28108.ModelClasses.products

/**
 * WordPress "excerpt" of a blog post.
 */
data class Excerpt(
    val `protected`: Boolean? = null,
    val rendered: String? = null
)

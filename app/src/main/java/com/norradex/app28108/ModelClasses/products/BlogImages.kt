package com.norradex.app28108.ModelClasses.products

/**
 * Image sizes of a blog post; the blog list shows large.
 */
data class BlogImages(
    val large: String? = null
)

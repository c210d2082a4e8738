package com.norradex.app28108.ModelClasses

import com.norradex.app28108.ModelClasses.products.Content

/**
 * A WordPress page from API_GET_PAGES. content is never null, so content.rendered can be read
 * directly.
 */
data class PagesData(
    val title: Title? = null,
    val link: String? = null,
    val content: Content = Content(),
    val date: String? = null
)

package com.norradex.app28108.ModelClasses.products

/**
 * A WordPress blog post. The blog list builds its loading footer through the full positional
 * constructor, so every post field stays in this order.
 */
data class BlogProduct(
    val author: Int? = null,
    val blog_images: BlogImages? = null,
    val categories: ArrayList<Int>? = null,
    val comment_status: String? = null,
    val content: Content? = null,
    val date: String? = null,
    val date_gmt: String? = null,
    val excerpt: Excerpt? = null,
    val featured_image_src: String? = null,
    val featured_media: Int? = null,
    val format: String? = null,
    val guid: Guid? = null,
    val id: Int? = null,
    val link: String? = null,
    val meta: String? = null,
    val modified: String? = null,
    val modified_gmt: String? = null,
    val ping_status: String? = null,
    val slug: String? = null,
    val status: String? = null,
    val sticky: Boolean? = null,
    val tags: ArrayList<Int>? = null,
    val template: String? = null,
    val title: Title? = null,
    val type: String? = null
)

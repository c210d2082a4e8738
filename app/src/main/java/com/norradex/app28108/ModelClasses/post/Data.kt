package com.norradex.app28108.ModelClasses.post

/**
 * The "data" object of the getPostData answer.
 */
data class Data(
    val post_content: String? = null
)

package com.norradex.app28108.ModelClasses.products

import com.google.gson.annotations.SerializedName

/**
 * A product review. rating is any JSON number, read through its text form.
 */
data class ProductReviews(
    val reviewer: String = "",
    val reviewer_avatar_urls: ReviewerAvatarUrls = ReviewerAvatarUrls(),
    val date_created: String = "",
    val rating: Any = 0,
    val review: String = ""
)

/**
 * Avatar URLs keyed by size in pixels ("96", "48", "24"), which cannot be Kotlin names.
 */
data class ReviewerAvatarUrls(
    @SerializedName("96") val nineSix: String = "",
    @SerializedName("48") val fourEight: String = "",
    @SerializedName("24") val twoFour: String = ""
)

package com.norradex.app28108.Utils

/**
 * String constants shared by the screens: HTTP methods handed to Ion, keys and values of the
 * store API's JSON answers, WooCommerce order statuses, and intent keys.
 */
object Const {
    // HTTP methods, passed as they are to Ion's load(method, url).
    const val GET = "GET"
    const val POST = "POST"

    // The store API answers {"success": "true", "data": {...}, "message": "..."}.
    const val SUCCESS = "success"
    const val TRUE = "true"
    const val DATA = "data"

    // WooCommerce order statuses, as the orders API spells them.
    const val PENDING = "pending"
    const val PROCESSING = "processing"
    const val COMPLETED = "completed"
    const val ONHOLD = "on-hold"
    const val CANCELLED = "cancelled"
    const val REFUNDED = "refunded"
    const val FAILED = "failed"
    const val TRASH = "trash"
    const val ANY = "any"

    // WebViewActivity's callingClass when it opens the payment page of a new order.
    const val FROM_PAYMENT_ACTIVITY = "FROM_PAYMENT_ACTIVITY"

    // Preference key of the last product search typed on the home screen.
    const val SEARCHED_QUERY = "SEARCHED_QUERY"

    // Key of the bundle extra that the list screens read with getBundleExtra("extra"). Both
    // spellings name the same key.
    const val Extra = "extra"
    const val extra = "extra"
}

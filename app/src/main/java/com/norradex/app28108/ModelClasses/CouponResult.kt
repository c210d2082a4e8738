package com.norradex.app28108.ModelClasses

/**
 * The coupon applied in the cart, as the orders send it in coupon_lines.
 */
data class CouponResult(
    val code: String? = null,
    val id: Int? = null,
    val amount: String? = null,
    val free_shipping: Boolean = false
)

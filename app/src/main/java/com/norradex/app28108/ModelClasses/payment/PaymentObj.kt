package com.norradex.app28108.ModelClasses.payment

/**
 * A payment gateway: id goes into the order's payment_method, title into payment_method_title.
 */
data class PaymentObj(
    val id: String? = null,
    val title: String = ""
)

package com.norradex.app28108.ModelClasses.ShippingAndTaxesNew

/**
 * One row of the price breakdown; amount is shown as sent.
 */
data class Cart(
    val title: String? = null,
    val amount: String? = null
)

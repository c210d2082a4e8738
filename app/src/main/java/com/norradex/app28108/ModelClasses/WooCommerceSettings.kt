package com.norradex.app28108.ModelClasses

/**
 * One WooCommerce setting, e.g. id "woocommerce_currency_pos" with value "left". value is any JSON
 * value, so callers check its type.
 */
data class WooCommerceSettings(
    val id: String? = null,
    val value: Any? = null
)

package com.norradex.app28108.ModelClasses.Shipping

/**
 * A shipping method that applies to the order. The sentinel id "0" with title
 * "zone_zero_with_no_shipping_methods" means the zone has no methods.
 */
data class ShippingZoneMethods(
    val id: String = "",
    val title: String? = null,
    val cost: Double? = null,
    val method_id: String? = null
)

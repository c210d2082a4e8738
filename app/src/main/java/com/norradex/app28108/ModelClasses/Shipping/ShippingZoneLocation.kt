package com.norradex.app28108.ModelClasses.Shipping

/**
 * type is "postcode", "state" or "country"; code is the postcode pattern, "CC:SS" or the country
 * code.
 */
data class ShippingZoneLocation(
    val type: String? = null,
    val code: String? = null
)

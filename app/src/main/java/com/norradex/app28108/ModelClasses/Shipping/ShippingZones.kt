package com.norradex.app28108.ModelClasses.Shipping

/**
 * A shipping zone. shippingZoneLocationList is not in the zone JSON: the app fills it from the
 * zone's locations request, so it starts empty.
 */
data class ShippingZones(
    val id: Int = 0,
    val shippingZoneLocationList: ArrayList<ShippingZoneLocation> = ArrayList()
)

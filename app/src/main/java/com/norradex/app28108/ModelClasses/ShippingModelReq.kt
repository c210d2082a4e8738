package com.norradex.app28108.ModelClasses

import java.io.Serializable

/**
 * Addresses and the last picked custom field of the checkout, filled in code and passed between
 * the checkout screens in a Bundle. Every value starts as "", so an untouched optional field
 * (company, address_2) is left out of the order.
 */
data class ShippingModelReq(
    var billing: Billing = Billing(),
    var shipping: Shipping = Shipping(),
    var additional: Additional = Additional(),
    var userId: Int? = 0
) : Serializable {

    data class Billing(
        var first_name: String = "",
        var last_name: String = "",
        var company: String = "",
        var address_1: String = "",
        var address_2: String = "",
        var city: String = "",
        var state: String = "",
        var postcode: String = "",
        var country: String = "",
        var email: String = "",
        var phone: String = "",
        var key: String = "",
        var value: String = ""
    ) : Serializable

    data class Shipping(
        var first_name: String = "",
        var last_name: String = "",
        var company: String = "",
        var address_1: String = "",
        var address_2: String = "",
        var city: String = "",
        var state: String = "",
        var postcode: String = "",
        var country: String = "",
        var key: String = "",
        var value: String = ""
    ) : Serializable

    data class Additional(
        var key: String = "",
        var value: String = ""
    ) : Serializable
}

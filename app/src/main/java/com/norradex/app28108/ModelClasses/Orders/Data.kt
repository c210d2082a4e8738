package com.norradex.app28108.ModelClasses.Orders

import java.io.Serializable

/**
 * One order of the orders list. Serializable, since it is passed to the order details screen in a
 * Bundle. An empty Data() (the list's loading footer) has no line_items.
 */
data class Data(
    val id: String? = null,
    val status: String? = null,
    val order_key: String? = null,
    val total: String? = null,
    val date_created: String? = null,
    val line_items: ArrayList<Line_items>? = null,
    // Shown by the order details screen.
    val billing: HashMap<String, String>? = null,
    val shipping: HashMap<String, String>? = null,
    val payment_method_title: String? = null,
    val shipping_total: String? = null,
    val total_tax: String? = null,
    val discount_total: String? = null
) : Serializable

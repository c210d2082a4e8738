package com.norradex.app28108.ModelClasses.Orders

import java.io.Serializable

/**
 * One product line of an order. Serializable, as a field of the Serializable order.
 */
data class Line_items(
    val name: String? = null,
    val price: Float? = null,
    val quantity: Int? = null,
    val image: String? = null,
    val currency: String? = null
) : Serializable

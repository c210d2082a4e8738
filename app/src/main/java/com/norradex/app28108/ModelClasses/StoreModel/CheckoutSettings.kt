package com.norradex.app28108.ModelClasses.StoreModel

/**
 * A missing switch stays null, which the checkout screens treat as off.
 */
data class CheckoutSettings(
    val show_payment_methods_screen_bool: Int? = null
)

/*
 * True when a country's code differs from the WooCommerce setting's value, so filtering removes
 * the country the setting names.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.ModelClasses.Countries
import com.norradex.app28108.ModelClasses.WooCommerceSettings

internal class CheckoutActivityCountryNotWcFilter(private val settings: WooCommerceSettings) : (Countries) -> Boolean {
    override fun invoke(country: Countries): Boolean {
        return country.code != settings.value
    }

}

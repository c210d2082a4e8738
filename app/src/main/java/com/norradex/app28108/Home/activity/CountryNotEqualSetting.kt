/*
 * Predicate keeping countries whose code differs from settings.value, which is read again on every
 * call.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.ModelClasses.Countries
import com.norradex.app28108.ModelClasses.WooCommerceSettings

internal class CountryNotEqualSetting(private val settings: WooCommerceSettings) : (Countries) -> Boolean {
    override fun invoke(country: Countries): Boolean = country.code != settings.value
}

/*
 * Keeps a country only when its code differs from the settings value, which is read again at each
 * call.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.ModelClasses.Countries
import com.norradex.app28108.ModelClasses.WooCommerceSettings

class CountryNotEqualsSettingFilter(private val settings: WooCommerceSettings): (Countries) -> Boolean {
    override fun invoke(country: Countries)= !country.code.equals(settings.value)
}

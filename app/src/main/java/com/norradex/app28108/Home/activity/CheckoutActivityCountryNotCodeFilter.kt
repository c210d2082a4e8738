/*
 * True for countries whose code differs from the given one, so filtering with it drops that
 * country.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.ModelClasses.Countries

internal class CheckoutActivityCountryNotCodeFilter(private val code: String) : (Countries) -> Boolean {
    override fun invoke(country: Countries): Boolean {
        return country.code != code
    }

}

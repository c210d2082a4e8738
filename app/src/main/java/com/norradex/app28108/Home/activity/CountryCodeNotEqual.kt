/*
 * Predicate that keeps countries whose code differs from the given string.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.ModelClasses.Countries

internal class CountryCodeNotEqual(private val code: String) : (Countries) -> Boolean {
    override fun invoke(country: Countries): Boolean = country.code != code
}

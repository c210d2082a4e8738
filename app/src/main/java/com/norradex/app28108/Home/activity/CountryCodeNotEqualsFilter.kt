/*
 * Predicate that keeps a country only when its code differs from the given code.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.ModelClasses.Countries

class CountryCodeNotEqualsFilter(val code :String): (Countries) -> Boolean {
    override fun invoke(country: Countries): Boolean
    = !country.code.equals(code)
}

/*
 * Matches only products whose virtual field equals false, selecting the non-virtual products.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.ModelClasses.products.Product

import java.util.function.Predicate

internal object CheckoutActivityNonVirtualPredicate : Predicate<Product> {
    override fun test(product: Product): Boolean {
        return product.virtual == false
    }
}

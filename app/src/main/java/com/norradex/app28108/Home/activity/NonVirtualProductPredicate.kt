/*
 * Matches a product only when its virtual flag equals false, which keeps non-virtual products.
 */
package com.norradex.app28108.Home.activity

import com.norradex.app28108.ModelClasses.products.Product
import java.util.function.Predicate

object NonVirtualProductPredicate : Predicate<Product> {
    override fun test(product: Product) = product.virtual == false
}

/*
 * Mutable holder of text, Int drawable and color string for one dashboard entry.
 */
package com.norradex.app28108.dashboardDemoModel

class SaleItemModel(
    var text: String,
    var drawable: Int,
    var color: String
)

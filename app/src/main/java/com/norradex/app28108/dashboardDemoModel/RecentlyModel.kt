/*
 * Plain mutable holder pairing a text, an Int drawable and a color string.
 */
package com.norradex.app28108.dashboardDemoModel

class RecentlyModel(
    var text: String,
    var drawable: Int,
    var color: String
)

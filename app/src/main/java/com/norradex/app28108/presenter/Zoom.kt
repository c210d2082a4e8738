package com.norradex.app28108.presenter

/**
 * Receives a value from a list row, e.g. "1" when a checkbox is checked and "0" when unchecked.
 */
interface Zoom {
    fun data(value: String)
}

package com.norradex.app28108.ModelClasses.ShippingAndTaxesNew

/**
 * Element of the fetch-cart taxes list; no member of it is read.
 */
class Taxes

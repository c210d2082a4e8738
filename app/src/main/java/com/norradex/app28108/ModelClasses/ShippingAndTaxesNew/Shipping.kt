package com.norradex.app28108.ModelClasses.ShippingAndTaxesNew

/**
 * Element of the fetch-cart shipping list; only the list's size is read.
 */
class Shipping

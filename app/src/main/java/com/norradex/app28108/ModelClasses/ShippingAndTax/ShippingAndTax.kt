package com.norradex.app28108.ModelClasses.ShippingAndTax

/**
 * Type of an unused field of the order summary; it has no members.
 */
class ShippingAndTax

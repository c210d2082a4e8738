/*
 * Business contact phone and email of the store; each stays null when missing.
 */
package com.norradex.app28108.ModelClasses.StoreModel

data class AppBusinessDetails(
    val business_contact_phone: String? = null,
    val business_contact_email: String? = null
)

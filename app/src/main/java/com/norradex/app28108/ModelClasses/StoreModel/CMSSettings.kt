package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Web view switches, compared as the strings "1" and "0". A missing switch stays null.
 */
data class CMSSettings(
    val enable_web_view_interface_bool: String? = null,
    val enable_hyperlinks_on_web_view_bool: String? = null,
    val enable_form_inputs_on_web_view_bool: String? = null
)

/*
 * Consent form status and its title and description text; status starts 0 and data starts as an
 * empty form.
 */
package com.norradex.app28108.ModelClasses.StoreModel

data class ConsentFormFeature(
    val status: Int? = 0,
    val data: ConsentFormData? = ConsentFormData()
)

data class ConsentFormData(
    val form_title: String? = null,
    val form_description: String? = null
)

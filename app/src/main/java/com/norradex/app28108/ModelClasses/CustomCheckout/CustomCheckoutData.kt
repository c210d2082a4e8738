/*
 * Describes a checkout form as three lists of field descriptors: shipping, billing and additional.
 * Shipping and billing entries carry identical properties; additional entries swap the country
 * properties for priority and display_options.
 */
package com.norradex.app28108.ModelClasses.CustomCheckout

data class CustomCheckoutData(
    val checkout_shipping_fields: List<CheckoutShippingField>,
    val checkout_billing_fields: List<CheckoutBillingField>,
    val checkout_additional_fields: List<CheckoutAdditionalField>
) {
    /**
     * Backticks let the keyword class serve as a property name; typed Any, it needs a type check
     * before use.
     */
    data class CheckoutShippingField(
        val label: String,
        val required: Boolean,
        val `class`: Any,
        val autocomplete: String,
        val type: String,
        val options: List<String>,
        val placeholder: String,
        val enabled: Boolean,
        val validate: List<String>,
        val custom: Boolean,
        val field_name: String,
        val country_field: String,
        val country: String
    )

    /**
     * Same properties as CheckoutShippingField but a distinct type, so values are not
     * interchangeable.
     */
    data class CheckoutBillingField(
        val label: String,
        val required: Boolean,
        val `class`: Any,
        val autocomplete: String,
        val type: String,
        val options: List<String>,
        val placeholder: String,
        val enabled: Boolean,
        val validate: List<String>,
        val custom: Boolean,
        val field_name: String,
        val country_field: String,
        val country: String
    )

    /**
     * Here class is a List of strings, and priority holds an untyped value.
     */
    data class CheckoutAdditionalField(
        val type: String,
        val `class`: List<String>,
        val autocomplete: String,
        val label: String,
        val placeholder: String,
        val options: List<String>,
        val priority: Any,
        val enabled: Boolean,
        val custom: Boolean,
        val field_name: String,
        val validate: List<String>,
        val required: Boolean,
        val display_options: List<Any>
    )
}

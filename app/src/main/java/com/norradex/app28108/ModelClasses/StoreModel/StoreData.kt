/*
 * Describes one store as nullable properties: site and callback addresses, currency, plugins,
 * pages, taxonomies, theme, storage directory, account settings and app version requirements.
 */
package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Every parameter has a default, so StoreData() can be built with no arguments; nested objects
 * start as fresh instances, while countryname, min_app_version and update_url start as null.
 */
data class StoreData(
    var ams_url: String? = "",
    var api_enabled: Boolean? = true,
    var currency: String? = "",
    var active_plugins: List<ActivePlugins>? = emptyList(),
    var currency_symbol: String? = "",
    var home_url: String? = "",
    var pages: List<Page>? = emptyList(),
    val payment_fail_callback_urls: List<String>? = ArrayList(),
    val payment_success_callback_urls: List<String>? = ArrayList(),
    var site_url: String? = "",
    var store_id: String? = "",
    var taxonomies: Taxonomies? = Taxonomies(),
    var isSelected : Boolean? = false,
    var countryname : String? = null,
    var flag : String? = "",
    var domain : String? = "",
    var theme : Theme? = Theme(),
    val aws_url : String? = "",
    val service_type : Int? = 0,
    val service : Int? = 0,
    val aws_directory : AwsDirectory? = AwsDirectory(),
    val account_settings : ArrayList<AccountSetttings>? = ArrayList(),
    val min_app_version : String? = null,
    val update_url : String? = null
)

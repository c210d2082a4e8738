package com.norradex.app28108.constants

/**
 * Keys shared by the screens (preference keys, intent and bundle keys, JSON keys), the installed
 * app version, and the currency symbol of the selected store.
 */
object Constants {
    // The installed version, shown on the drawer and on My Account, and compared with the store's
    // minimum version by ForcedUpdateChecker. Same as versionName in the manifest.
    const val APP_CODE_VERSION = "1.0"

    // Preference keys (SharedPreference).
    const val LOGIN_SESSION = "LOGIN_SESSION"
    const val IS_GUEST = "IS_GUEST"
    const val IS_PORTAL_SESSION = "IS_PORTAL_SESSION"
    const val IS_NOT_FIRSTITME = "IS_NOT_FIRSTITME"
    const val IsChecked = "IsChecked"
    const val AGE_ABOVE18 = "AGE_ABOVE18"
    const val email = "email"
    const val USER_ID = "USER_ID"
    const val currencySymbolKey = "currencySymbolKey"
    const val SHIPPING_ENABLE = "SHIPPING_ENABLE"
    const val DETECTED_COUNTRY = "DETECTED_COUNTRY"
    const val DISCOUNT = "DISCOUNT"
    const val TOTAL_PRICE_OF_CART = "TOTAL_PRICE_OF_CART"
    const val FINAL_PRICE = "FINAL_PRICE"
    const val screenSize = "screenSize"

    // Intent and bundle keys.
    const val EXTRAS = "extras"
    const val TITLE = "title"
    const val CATEGORY_ID = "category_id"
    const val CATEGORIES_ID = "categories_id"
    const val SECTION_NAME = "section_name"
    const val SECTION_NAME_LABEL = "section_name_label"
    const val STICKY = "sticky"
    const val PRODUCT_ID = "product_id"
    const val POST_ID = "post_id"
    const val DASHBOARD = "dashboard"

    // JSON key of the text the store API sends with a failure.
    const val MESSAGE = "message"

    // Tag of the HomeFragment inside HomeActivity.
    const val homeFragment = "homeFragment"

    // Currency symbol of the selected store, HTML entities decoded. HomeActivity sets it when the
    // store arrives; every price on screen is written with it.
    var currencySymbol: String = ""
}

package com.norradex.app28108.Utils.Network

import com.norradex.app28108.R
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.Utils.wacApp

/**
 * The URLs the app requests. Each one is also the api type a screen passes to NetworkCall and
 * compares answers against, so no two are equal.
 *
 * The backend's address is a setting: the string resource api_base_url (res/values/config.xml),
 * or [baseUrl] when a test or the launcher sets it. API_PAYMENT_URL is the store's own web
 * address (home_url of the saved store), where its order-pay pages live.
 *
 * Reached as API.instance and API.getInstance() (API.Companion.getInstance() from Java). Each call
 * gives a fresh instance, so the URLs follow the setting and the store saved at that moment.
 */
class API private constructor(base: String, storeUrl: String) {

    // App-builder backend: store settings, dashboard, menus, checkout fields
    val API_STORE = base + "api/store"
    val API_DASHBOARD = base + "api/dashboard"
    val API_MENU = base + "api/menu"
    val CHECKOUT_FIELDS = base + "api/checkout-fields"

    // The store: settings, catalogue and blog
    val API_GET_PRODUCT_CATEGORIES = base + "api/product-categories"
    val API_GET_PAGES = base + "api/pages"
    val API_GET_COUNTRIES = base + "api/countries"
    val API_WOOCOMMERCE_SETTINGS = base + "api/woocommerce-settings"
    val API_GET_BLOG_CATEGORIES = base + "api/blog-categories"
    val API_GET_POST_DATA = base + "api/post"
    val API_GET_BLOGS = base + "api/posts"
    val API_GET_PRODUCTS = base + "api/products"
    val API_PRODUCT_DETAILS = base + "api/products/"
    val API_GET_BRANDS = base + "api/brands"

    // The store: customers
    val API_USER_DETAILS = base + "api/user-details"
    val API_FORGOT_PASSWORD = base + "api/forgot-password"
    val API_LOGOUT = base + "api/logout"
    val API_REGISTER = base + "api/register"
    val API_LOGIN = base + "api/login"

    // The store: shipping, cart totals and orders
    val API_APPLICABLE_SHIPPING_METHODS = base + "api/applicable-shipping-methods"
    val API_SHIPPING_ZONE = base + "api/shipping-zones"
    val API_SHIPPING_ZONE_LOCATIONS = base + "api/shipping-zone-locations"
    val API_SHIPPING_ZONE_METHODS = base + "api/shipping-zone-methods"
    val API_FETCH_CART = base + "api/fetch-cart"
    val API_SHIPPING_AND_TAXES = base + "api/shipping-and-taxes"
    val API_CREATE_ORDER = base + "api/orders/create"
    val CREATE_GUEST_ORDER = base + "api/orders/create-guest"
    val API_MY_ORDERS = base + "api/orders"
    val API_CHECK_COUPON = base + "api/coupons/check"
    val API_PAYMENT_GATEWAYS = base + "api/payment-gateways"

    /** The store's address without the last "/": callers append "/checkout/order-pay/...". */
    val API_PAYMENT_URL = storeUrl

    companion object {
        /** Replaces the api_base_url setting when set (tests and the launcher). */
        @JvmStatic
        var baseUrl: String? = null

        @JvmStatic
        fun getInstance(): API {
            val base = (baseUrl ?: wacApp.context.getString(R.string.api_base_url)).trim().let { if (it.endsWith("/")) it else "$it/" }
            val store = SharedPreference.getInstance().selectedStore
            val storeUrl = listOf(store?.home_url, store?.site_url, base).first { !it.isNullOrBlank() }!!.trimEnd('/')
            return API(base, storeUrl)
        }

        @get:JvmName("instance")
        val instance: API
            get() = getInstance()
    }
}

package com.norradex.app28108.ModelClasses.StoreModel

/**
 * Login and sign-up screen styling. Every value stays null when missing, so the callers' own
 * fallbacks (for example "#000000") apply.
 */
data class LoginsignupScreen(
    val user_id: String? = null,
    val app_id: String? = null,
    val opacity_color: String? = null,
    val opacity_percent: String? = null,
    val login_screen_bg_image: String? = null,
    val login_screen_bg_color: String? = null,
    val login_screen_app_logo_image: String? = null,
    val login_screen_app_logo_text: String? = null,
    val login_screen_app_logo_text_color: String? = null,
    val login_screen_primary_color: String? = null,
    val login_screen_secondary_color: String? = null,
    val login_screen_button_color: String? = null,
    val login_screen_button_text_color: String? = null
)

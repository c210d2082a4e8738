package com.norradex.app28108.ModelClasses.StoreModel

/**
 * disable_login_signup_module defaults to 0 because Java callers unbox it; the other switches and
 * the share URL stay null when missing.
 */
data class GeneralSettings(
    val guest_browsing_allowed_bool: Int? = null,
    val disable_login_signup_module: Int? = 0,
    val app_share_allowed_bool: Int? = null,
    val app_share_url: String? = null
)

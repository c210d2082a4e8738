package com.norradex.app28108.ModelClasses

/**
 * The logged-in customer kept by SharedPreference.loggedInUser. Only userDetail is read (it is
 * serialised with Gson), so it holds any JSON value.
 */
data class LoggedInUser(
    val userDetail: Any? = null
)

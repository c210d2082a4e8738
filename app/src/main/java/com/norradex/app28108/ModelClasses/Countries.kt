package com.norradex.app28108.ModelClasses

/**
 * One country of the API_GET_COUNTRIES list. states is empty, never null, for a country with no
 * states.
 */
data class Countries(
    val name: String = "",
    val code: String = "",
    val states: ArrayList<State> = ArrayList()
) {
    data class State(
        val name: String = "",
        val code: String = ""
    )
}
